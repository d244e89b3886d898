/*
 * Robolectric tests of the launcher activity: its rotating banner, the registration form against
 * the in-memory server, the input checks that stop a request, and banner taps that download or
 * launch. Each form test builds a fresh activity with submit, so one test can register a contact
 * and then submit it again from a new activity.
 */
package com.zenvovex.server3.bjdinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvovex.server3.bjdinstaller.Activity.AppList;
import com.zenvovex.server3.bjdinstaller.Sharedprefernces.Sharedprefrence;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends ServerTest {

    @Test
    public void startShowsFormAndRotatesBanners() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        Activity activity = controller.get();
        View banner = activity.findViewById(R.id.rv_banner);
        // Right after create the banner is invisible. It turns visible only after start, once the
        // first entry, Weather, is shown.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        controller.start().resume().visible();
        TextView heading = activity.findViewById(R.id.tv_headline);
        waitFor(() -> heading.getText().toString().equals("Weather"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Four seconds of looper time move the banner on to its next entry, Music.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Music", heading.getText().toString());
        controller.pause().stop().destroy();
        // After destroy, the same four seconds leave Music in place, so the rotation stops with
        // the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Music", heading.getText().toString());
    }

    @Test
    public void registerThenRegisterAgain() throws Exception {
        Activity activity = submit("Asha", "9876500001", "");
        waitFor(activity::isFinishing);
        assertEquals("Registered successfully.", ShadowToast.getTextOfLatestToast());
        // The server keys users by contact, so this is the userid the app should have saved.
        String userid = server.users.get("9876500001");
        Sharedprefrence prefs = Sharedprefrence.getsharedprefInstance(activity);
        assertEquals(userid, prefs.getUserDetail());
        assertTrue(prefs.isRegistered());
        assertEquals(AppList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The second run clears the saved user and revokes phone-state permission. The userid that
        // comes back must therefore come from the server's already-registered reply.
        prefs.setUserDetail("");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        activity = submit("Asha", "9876500001", "asha@mail.com");
        waitFor(activity::isFinishing);
        assertEquals("Already registered.", ShadowToast.getTextOfLatestToast());
        assertEquals(userid, prefs.getUserDetail());
        assertEquals(AppList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badInputOrNoConnectionSendsNothing() throws Exception {
        // Each invalid form shows its own toast and sends nothing. A blank name also sets an error
        // on the name field.
        Activity activity = submit("", "9876500002", "");
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        assertEquals("Field Cannot be blank", ((EditText) activity.findViewById(R.id.name)).getError().toString());
        // Nine digits and ten letters both fail the mobile check.
        submit("Ravi", "987650000", "");
        assertEquals("Enter  Correct Mobile No.", ShadowToast.getTextOfLatestToast());
        submit("Ravi", "abcdefghij", "");
        assertEquals("Enter  Correct Mobile No.", ShadowToast.getTextOfLatestToast());
        submit("Ravi", "9876500002", "ravi@mail");
        assertEquals("Not Valid Email Id.", ShadowToast.getTextOfLatestToast());
        // With no active network the check stops the request. assertNull proves that none of the
        // five submits ever showed a dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("Ravi", "9876500002", "");
        assertEquals("Please Check Internet Connection.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerTapDownloadsOrLaunches() throws Exception {
        Activity activity = launch().start().resume().visible().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tv_headline)).getText().toString().equals("Weather"));
        // Weather's package is not installed, so tapping the banner downloads weather.apk into
        // Downloads/Weather.
        activity.findViewById(R.id.ll_ban12).performClick();
        assertDownloadOpensInstall(activity, "apk/weather.apk", "Weather");

        // Once the package has a launcher activity, the same tap starts that activity instead.
        ComponentName weather = install("com.example.weather");
        activity.findViewById(R.id.ll_ban12).performClick();
        assertEquals(weather, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /** Fills the form of a new launcher activity and taps submit. */
    private static Activity submit(String name, String mobile, String email) throws Exception {
        // Created but not started, which is enough for the form's click.
        Activity activity = launch().get();
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }
}

/*
 * Robolectric tests of the AppList activity against the in-memory server. Rows keep their
 * numbering and names after a rebind, and an unknown user id gets the server's message as a toast.
 * A tapped row either reports an installed package or records the download and starts it. Each
 * test uses its own contact through open, so entries in the shared server's user map never clash.
 */
package com.zenvovex.server3.bjdinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvovex.server3.bjdinstaller.Activity.AppList;
import com.zenvovex.server3.bjdinstaller.Sharedprefernces.Sharedprefrence;
import com.zenvovex.server3.bjdinstaller.constants.UrlConstants;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AppListTest extends ServerTest {

    @Test
    public void listShowsAppsLastFirst() throws Exception {
        RecyclerView list = open("9876500010");
        String[] names = {"Torch", "Notes", "Calculator"};
        // The second pass checks that notifyDataSetChanged plus one 16 ms frame rebinds the same
        // values; for example, row 0 shows "1 - " and Torch both times.
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < 3; n++) {
                assertEquals((n + 1) + " - ", text(list.getChildAt(n), R.id.subview_no));
                assertEquals(names[n], text(list.getChildAt(n), R.id.subview_name));
            }
            list.getAdapter().notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void unknownUserSeesServerMessage() throws Exception {
        // "unknown" is neither a number the server hands out nor a "user" + contact id, so the
        // list request gets the not-registered reply.
        Sharedprefrence.getsharedprefInstance(RuntimeEnvironment.getApplication()).setUserDetail("unknown");
        Robolectric.buildActivity(AppList.class).setup();
        waitFor(() -> "User not registered.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tapDownloadsAndReportsOrSaysInstalled() throws Exception {
        RecyclerView list = open("9876500011");
        Activity activity = (Activity) list.getContext();
        install("com.example.notes");
        // Row 1 is Notes, whose package is now installed, so the tap only toasts and queues no
        // download.
        list.getChildAt(1).performClick();
        assertEquals("Application Already Installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        list.getChildAt(0).performClick();
        waitFor(() -> "Download recorded.".equals(ShadowToast.getTextOfLatestToast()));
        String userid = server.users.get("9876500011");
        // The recorded fields must be exactly these four, and appid "3" belongs to the Torch row
        // tapped above.
        assertEquals(Map.of("imei", UrlConstants.getDeviceId(activity), "userid", userid, "appid", "3", "appname", "Torch"),
                server.downloads.get(server.downloads.size() - 1));
        assertDownloadOpensInstall(activity, "apk/torch.apk", "torch.apk");
        // Starting the download also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /** Opens the list for a user that the server holds and waits for its three rows. */
    private static RecyclerView open(String contact) throws InterruptedException {
        // Puts the user straight into the server's map as "user" + contact, skipping registration,
        // and saves the same id as the app's current user.
        server.users.put(contact, "user" + contact);
        Sharedprefrence.getsharedprefInstance(RuntimeEnvironment.getApplication()).setUserDetail("user" + contact);
        RecyclerView list = Robolectric.buildActivity(AppList.class).setup().get().findViewById(R.id.state_news_list);
        // Three rows is the whole list, so every row is bound before any assertion reads it.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

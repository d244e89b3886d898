/*
 * Shared base for the tests. A static AppServer on a free port starts once per JVM and serves
 * every test class that follows, since only the null check guards it. Before each test the
 * choreographer is paused, so frames run only when a helper idles the main looper. The helpers
 * launch the manifest's launcher activity, add fake packages, check a queued download and poll
 * until a condition holds.
 */
package com.zenvovex.server3.bjdinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;

import server.AppServer;

/** Starts the replacement server on 127.0.0.1 once, points the app at it and steps the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port; address records the port actually bound.
            server = new AppServer(0);
            // Set before any test runs, so it is in place before the first activity is created.
            System.setProperty("bjd.domain", server.address);
        }
    }

    @Before
    public void pauseFrames() {
        // With frames paused nothing draws on its own; time moves only when a test calls idleFor.
        ShadowChoreographer.setPaused(true);
    }

    /** Creates the manifest's launcher activity. */
    protected static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the activity class from the launch intent rather than naming it, and hands the
        // intent on to the activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).create();
    }

    /** Installs a package with a launcher activity, whose component it returns. */
    protected static ComponentName install(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // addActivityIfNotPresent makes a second install of the same package harmless. The
        // MAIN/LAUNCHER filter is what a launch lookup for the package matches.
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, filter);
        return main;
    }

    /** Checks the download of the server's file into Downloads/name, whose completion opens the install prompt. */
    protected static void assertDownloadOpensInstall(Activity activity, String file, String name) {
        // Reads the request with id 0, the first one queued, so a test must check its first
        // download here.
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        String destination = "file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + name;
        assertEquals(server.address + "/API/APPINSTALLAPI/" + file, shadowOf(request).getUri().toString());
        assertEquals(destination, shadowOf(request).getDestination().toString());
        // Sends the completion broadcast by hand and runs one frame so the app's receiver can
        // start the install intent.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(destination, install.getData().toString());
    }

    /** Steps the main looper a frame at a time until done holds, while the server and Picasso answer. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and one 16 ms frame, about 5 s of wall time. The sleep
        // gives the server thread and image loads time to answer.
        for (int n = 0; n < 500 && !done.getAsBoolean(); n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }
}

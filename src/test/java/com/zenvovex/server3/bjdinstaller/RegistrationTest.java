package com.zenvovex.server3.bjdinstaller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class RegistrationTest extends ServerTest {

    @Test
    public void startShowsFormAndRotatesBanners() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        Activity activity = controller.get();
        View banner = activity.findViewById(R.id.rv_banner);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        controller.start().resume().visible();
        TextView heading = activity.findViewById(R.id.tv_headline);
        waitFor(() -> heading.getText().toString().equals("Weather"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Music", heading.getText().toString());
    }
}

/*
 * Renders the launcher activity with native graphics once iv_appicon holds a drawable, and writes
 * the whole window as a PNG to target/screen.png. It asserts nothing beyond the icon appearing.
 */
package com.zenvovex.server3.bjdinstaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start: the replacement server, the launcher activity under Robolectric, and a PNG of its screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServerTest {

    @Test
    public void start() throws Exception {
        Activity activity = launch().start().resume().visible().get();
        ImageView icon = activity.findViewById(R.id.iv_appicon);
        waitFor(() -> icon.getDrawable() != null);
        // Half a second more of looper time lets the remaining frames run before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality of 100 is ignored. The target folder must exist, or the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Stand-in for the GIF library's native renderer, which is built for Android devices only: a Robolectric
 * shadow of GifTextView whose setBackgroundResource shows the drawable as a plain View does.
 * Registered for every Robolectric run in src/test/resources/robolectric.properties.
 */
package gif;

import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextView;

import pl.droidsonroids.gif.GifTextView;

@Implements(GifTextView.class)
public class ShadowGifTextView extends ShadowTextView {

    @RealObject
    View view;

    @Implementation
    protected void setBackgroundResource(int resid) {
        // Loads any resource as a plain drawable, while the library decodes GIFs as GifDrawable.
        view.setBackground(view.getContext().getDrawable(resid));
    }
}

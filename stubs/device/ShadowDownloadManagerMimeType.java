/*
 * Stand-in for a part of the device that Robolectric's DownloadManager shadow lacks: its cursor has no
 * media type column, so getMimeTypeForDownloadedFile answers the request's own MIME type, as a device does
 * for a download whose server named none. Registered in src/test/resources/robolectric.properties.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.class)
public class ShadowDownloadManagerMimeType extends ShadowDownloadManager {

    @Implementation
    protected String getMimeTypeForDownloadedFile(long id) {
        // Returns only the request's MIME type, while a device otherwise reports the type the
        // server sent.
        CharSequence type = shadowOf(getRequest(id)).getMimeType();
        return type == null ? null : type.toString();
    }
}

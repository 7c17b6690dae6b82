/*
 * Starts a single overlay helper for the app, chosen from a class hierarchy: both newer helpers
 * are stored in an OverlayHelperLegacy variable, so each is a subtype of it and is started through
 * the same init(Context) call.
 */
package app.equalizer;

import android.content.Context;
import android.os.Build;

import com.music.overlay.helper.OverlayHelperApi21;
import com.music.overlay.helper.OverlayHelperApi24;
import com.music.overlay.helper.OverlayHelperLegacy;

public class PlatformHelperLauncher {

    /**
     * Picks the implementation for the running Android version and initializes it
     * with the given context
     */
    public static void initPlatformHelper(Context context) {
        try {
            OverlayHelperLegacy overlayHelper;
            // Checked from newest to oldest, so a device on N or later gets the Api24 helper even
            // though it also passes the LOLLIPOP check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                overlayHelper = new OverlayHelperApi24();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                overlayHelper = new OverlayHelperApi21();
            } else {
                overlayHelper = new OverlayHelperLegacy();
            }
            // Any exception from construction or init is logged and swallowed, so the caller gets
            // no sign that initialization failed.
            overlayHelper.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Turns fullscreen on or off for an activity by reading its window's layout attributes, changing
 * only FLAG_FULLSCREEN and writing them back.
 */
package app.equalizer;

import android.app.Activity;
import android.view.WindowManager;

public class FullscreenHelper {
    public static void exitFullscreen(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN while keeping the other window flags.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(layoutParams);
    }

    public static void enterFullscreen(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // OR-ing in the bit leaves the other flags alone, and calling it twice gives the same
        // result as calling it once.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(layoutParams);
    }
}

package app.equalizer;

import android.app.Activity;
import android.view.WindowManager;

public class FullscreenHelper {
    public static void exitFullscreen(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // -1025 is ~0x400, clearing FLAG_FULLSCREEN while keeping the other window flags.
        layoutParams.flags &= -1025;
        activity.getWindow().setAttributes(layoutParams);
    }

    public static void enterFullscreen(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // 0x400 is WindowManager.LayoutParams.FLAG_FULLSCREEN.
        layoutParams.flags |= 0x400;
        activity.getWindow().setAttributes(layoutParams);
    }
}

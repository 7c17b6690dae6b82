package com.lb.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A transparent status bar with the content laid out behind it; the layouts size their own
 * status_bar_space views to make room.
 */
public class WindowUtil {

    /**
     * Called before setContentView. fullScreen = true also hides the status bar; false leaves the
     * fullscreen flag as it is.
     */
    public static void initWindow(Activity activity, boolean fullScreen) {
        applyWindow(activity, fullScreen);
    }

    /**
     * Called again after a theme change, which may have reset the window's bar settings. Other
     * system UI flags (such as the light status bar) are kept.
     */
    public static void refreshWindow(Activity activity, boolean fullScreen) {
        applyWindow(activity, fullScreen);
    }

    private static void applyWindow(Activity activity, boolean fullScreen) {
        // A null activity leaves every window untouched.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so these two lines must come before it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN puts content under the bar; LAYOUT_STABLE keeps the insets the
            // same when the bar is later hidden.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat can only make the bar translucent, not fully transparent, but content still
            // goes behind it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen size, orientation and tablet checks.
 */
public class ScreenUtil {

    /**
     * A tablet is a large or extra-large screen. It decides whether the *Ipad screens are opened,
     * so every caller must use this one test.
     */
    public static boolean isPad(Context context) {
        // SCREENLAYOUT_SIZE_LARGE and XLARGE count as a tablet. An undefined size (0) never does.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        // The configured orientation is used, not the width against the height. For that, see
        // isWideScreen.
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        // With an undefined orientation, both isPortrait and isLandscape return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * True when the screen area is wider than it is tall.
     */
    public static boolean isWideScreen(Configuration configuration) {
        // A square area counts as not wide.
        return configuration.screenWidthDp > configuration.screenHeightDp;
    }

    /** Width of the app's screen area in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the app's screen area in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen width times ratio, e.g. 0.9 gives 972 on a 1080 px wide screen.
     */
    public static int getWidthByRatio(Context context, float ratio) {
        // The product is truncated, not rounded: 0.95 on a 1080 px screen gives 1026.
        return (int) (getScreenWidth(context) * ratio);
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * The physical diagonal of the display in inches, from its real size and dpi.
     */
    public static double getScreenInches(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
        if (display != null) {
            // The real metrics include the system bars, so the full panel is measured.
            display.getRealMetrics(metrics);
        } else {
            // Without a display, the app area is used instead. It can be smaller than the panel
            // and so gives a smaller diagonal.
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        // A 1080x1920 panel at 480 dpi measures 2.25 x 4 in, so the diagonal is about 4.59 in.
        return Math.sqrt(width * width + height * height);
    }
}

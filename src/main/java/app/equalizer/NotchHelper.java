/*
 * Lets an activity's window draw into the display cutout. On Android P and later it sets the
 * standard short-edge cutout mode. On Oreo-level devices where OverlayPermission.isHuawei() is
 * true, it sets a vendor flag through reflection instead. Older devices and other vendors are left
 * unchanged.
 */
package app.equalizer;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class NotchHelper {
    public static void applyNotchMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setShortEdgeCutoutMode(activity.getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && OverlayPermission.isHuawei()) {
            applyHuaweiNotchFlag(activity.getWindow());
        }
    }

    private static void setShortEdgeCutoutMode(Window window) {
        if (window == null)
            return;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Lets content extend into the cutout on the short edges.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(layoutParams);
    }

    private static void applyHuaweiNotchFlag(Window window) {
        if (window == null)
            return;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            // The vendor class is found by name at runtime. On devices without it, this line
            // throws, and the catch below logs the error.
            Class<?> clazz = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object object = clazz.getConstructor(WindowManager.LayoutParams.class).newInstance(layoutParams);
            // Any failure in the lookup, the constructor or the invoke goes to the same catch,
            // which only logs and then returns.
            clazz.getMethod("addHwFlags", int.class).invoke(object, 65536);
        } catch (Exception exception) {
            Log.e("test", "other Exception");
        }
    }
}

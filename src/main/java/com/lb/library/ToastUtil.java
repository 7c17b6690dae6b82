package com.lb.library;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of string resources, shown with the application context so they outlive the screen.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void show(Context context, int resId, int duration) {
        // A null context shows nothing instead of throwing.
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), resId, duration).show();
    }
}

package com.lb.library;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * Platform version and device checks.
 */
public class DeviceUtil {

    public static boolean isAtLeast(int sdkInt) {
        // Inclusive: isAtLeast(26) is true on API 26 itself.
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isAtLeastKitKat() {
        return isAtLeast(Build.VERSION_CODES.KITKAT);
    }

    public static boolean isOreoOrAbove() {
        return isAtLeast(Build.VERSION_CODES.O);
    }

    /**
     * Whether the services may show their notification and so run in the foreground. They are
     * started with startForegroundService from API 26 on, which requires startForeground, so this
     * holds on every version the notification builder supports.
     */
    public static boolean isSupported() {
        return isAtLeast(Build.VERSION_CODES.JELLY_BEAN);
    }

    /**
     * The system's low-RAM flag.
     */
    public static boolean isLowEndDevice() {
        Context context = ApplicationHelper.getInstance().getApplication();
        // Without an application context the device is treated as not low-end.
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isLowRamDevice();
    }

    /**
     * True when the device does not let apps change the volume.
     */
    public static boolean isVolumeFixed() {
        Context context = ApplicationHelper.getInstance().getApplication();
        // AudioManager.isVolumeFixed only exists from API 21, so earlier versions report false
        // instead of calling it.
        if (context == null || !isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isVolumeFixed();
    }

    /**
     * vivo devices, where a zero stream volume is written differently (the caller also matches
     * the model).
     */
    public static boolean needsMuteWorkaround() {
        // Case-insensitive, so "VIVO" also matches. A null manufacturer gives false rather than
        // throwing.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Drawing over other apps needs a user-granted permission from Android 6.0 on.
     */
    public static boolean isOverlayCheckRequired() {
        return isAtLeast(Build.VERSION_CODES.M);
    }

    /**
     * The vendor's secondary (runtime) permission screen exists from Android 6.0 on.
     */
    public static boolean isSecondaryPermissionSupported() {
        return isAtLeast(Build.VERSION_CODES.M);
    }
}

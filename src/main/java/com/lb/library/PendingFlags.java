package com.lb.library;

import android.app.PendingIntent;
import android.os.Build;

/**
 * PendingIntent flags with the mutability the platform requires: from Android 12 every
 * PendingIntent must say whether it is mutable.
 */
public class PendingFlags {

    /**
     * FLAG_UPDATE_CURRENT, immutable where the platform knows the flag.
     */
    public static int getFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23, so earlier versions get FLAG_UPDATE_CURRENT
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * The given flags made mutable on Android 12 and later, for a PendingIntent that others must
     * fill in (such as a widget list's click template).
     */
    public static int resolve(int flags) {
        // Before Android 12 the flags are returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return flags;
    }
}

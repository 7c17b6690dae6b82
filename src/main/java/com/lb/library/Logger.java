package com.lb.library;

import android.util.Log;

/**
 * Debug-gated wrappers around android.util.Log. The flag is public and writable: the app sets it
 * at start-up, and callers also test it before building their own log lines.
 */
public class Logger {

    /**
     * Off by default, so nothing is logged until the flag is set.
     */
    public static boolean debug = false;

    /**
     * Logs a caught error when debugging is on.
     */
    public static void e(String tag, Throwable throwable) {
        if (debug) {
            // The message is the throwable's toString; String.valueOf also copes with a null
            // throwable.
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }

    /**
     * Logs a message when debugging is on.
     */
    public static void log(String tag, String message) {
        if (debug) {
            // String.valueOf logs a null message as "null" instead of passing null to Log.
            Log.d(tag, String.valueOf(message));
        }
    }
}

/*
 * Rate-limits clicks through one static timestamp: shouldAllow passes the first call and any call
 * at least 500 ms after the last passed one.
 */
package app.equalizer;

public class ClickThrottle {

    private static long lastClickTime = 0;

    public static boolean shouldAllow() {
        long now = System.currentTimeMillis();
        if (lastClickTime == 0) {
            lastClickTime = now;
            return true;
        }

        if (now - lastClickTime >= 500) {
            lastClickTime = now;
            return true;
        }

        return false;
    }
}

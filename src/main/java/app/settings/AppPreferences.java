/*
 * Reads and writes two boolean app settings through EqualizerSupport: whether to use English,
 * default false, and whether vibration is on, default true. Only the vibration setting can be
 * written here.
 */
package app.settings;

import music.equalizer.control.EqualizerSupport;

public class AppPreferences {

    private static String getEnglishKey() {
        return "preference_use_english";
    }

    public static boolean isUseEnglish() {
        return EqualizerSupport.getInstance().getBoolean(getEnglishKey(), false);
    }

    private static String getVibrateKey() {
        return "preference_vibrate_enabled";
    }

    public static boolean isVibrateEnabled() {
        return EqualizerSupport.getInstance().getBoolean(getVibrateKey(), true);
    }

    public static void setVibrateEnabled(boolean enabled) {
        EqualizerSupport.getInstance().putBoolean(getVibrateKey(), enabled);
    }
}

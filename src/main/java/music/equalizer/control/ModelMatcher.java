package music.equalizer.control;

import android.os.Build;

/**
 * Tells whether the app runs on a given device model.
 */
public class ModelMatcher {

    public static boolean matches(String model) {
        return Build.MODEL != null && Build.MODEL.trim().equalsIgnoreCase(model);
    }
}

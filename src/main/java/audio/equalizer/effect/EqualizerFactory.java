/*
 * Picks a backend by type: type 1 gets DynamicsProcessing on Android 10 or later, and every other
 * case falls back to the legacy equalizer.
 */
package audio.equalizer.effect;

import android.os.Build;

public class EqualizerFactory {
    public static EqualizerBackend create(int type) {
        if (1 == type && isSupported(type)) {
            return new DynamicsProcessingEqualizer();
        }
        return new LegacyEqualizer();
    }

    public static boolean isSupported(int type) {
        if (0 == type) return true;
        if (1 == type) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        }
        return false;
    }
}

package music.equalizer.control;

import android.app.PendingIntent;
import android.media.audiofx.AudioEffect;
import android.os.Build;

import com.lb.library.Logger;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes and flags for the app's PendingIntents.
 */
public class PendingRequestCode {

    private static final AtomicInteger requestCode = new AtomicInteger();

    /**
     * A new code on every call, so a PendingIntent never replaces an earlier one with other
     * extras.
     */
    public static int nextCode() {
        return requestCode.incrementAndGet();
    }

    // PendingIntents must state their mutability from Android 12; these are never filled in
    public static int getPendingIntentFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    public static boolean isEffectSupported(UUID type) {
        try {
            for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects()) {
                if (type.equals(descriptor.type)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.e("PendingRequestCode", e);
        }
        return false;
    }
}

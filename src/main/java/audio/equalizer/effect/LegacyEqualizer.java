/*
 * Drives a five-band equalizer through the platform Equalizer effect on the caller's thread.
 * ensureEnabled attaches the effect lazily and release frees it. Levels go into the bandLevels
 * array shared with the other backend and reach the effect only while it exists. A failed attach
 * leaves the field null, so the setters just store levels.
 */
package audio.equalizer.effect;

import android.media.audiofx.Equalizer;
import android.util.Log;

import com.lb.library.Logger;

import java.util.Arrays;

public class LegacyEqualizer implements EqualizerBackend {
    private Equalizer equalizer;

    /**
     * Creates the effect if needed, at priority Integer.MAX_VALUE on audio session 0, and enables
     * it; any failure nulls the field so the setters skip the effect.
     */
    private void ensureEnabled() {
        try {
            if (null == equalizer) {
                equalizer = new Equalizer(Integer.MAX_VALUE, 0);
            }
            equalizer.setEnabled(true);
        } catch (Exception e) {
            Logger.e("BEqualizer", e);
            equalizer = null;
        }
    }

    @Override
    public int getBandLevel(int index) {
        return bandLevels[index];
    }

    @Override
    public void init() {
        try {
            if (null == equalizer) {
                // Create, release and create the equalizer again.
                ensureEnabled();
                release();
                ensureEnabled();
            }
        } catch (Exception e) {
            Logger.e("BEqualizer", e);
            // On any failure the effect is freed, leaving the backend with no effect attached.
            release();
        }
    }

    @Override
    public int getBandFrequency(int index) {
        // Index 7 wraps to 7 % 5 = 2, which is 910 Hz.
        return BAND_FREQUENCIES_5[index % BAND_FREQUENCIES_5.length];
    }

    @Override
    public int getBandCount() {
        return 5;
    }

    @Override
    public void setBandLevel(int index, int value) {
        if (Logger.debug) Log.e("EqualizerImpl", "setBandValue index:" + index + " value:" + value);
        bandLevels[index] = value;
        if (equalizer != null) {
            try {
                // Equalizer levels are in millibels, so a stored 100 means 1 dB. Both casts
                // truncate to 16 bits; for example, 40000 wraps to -25536.
                equalizer.setBandLevel((short) index, (short) getBandLevel(index));
            } catch (Exception e) {
                Logger.e("BEqualizer", e);
            }
        }
    }

    @Override
    public void setBandLevels(int[] values) {
        if (Logger.debug) Log.e("EqualizerImpl", "setBandValue values:" + Arrays.toString(values));
        if (values != bandLevels) {
            // Copies ten entries even though only five are applied, so values needs at least ten.
            System.arraycopy(values, 0, bandLevels, 0, 10);
        }
        if (equalizer != null) {
            for (int i = 0; i < 5; i++) {
                try {
                    equalizer.setBandLevel((short) i, (short) getBandLevel(i));
                } catch (Exception e) {
                    Logger.e("BEqualizer", e);
                    // The first failing band stops the loop, and later bands keep their old
                    // levels.
                    break;
                }
            }
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void release() {
        if (equalizer != null) {
            try {
                equalizer.setEnabled(false);
            } catch (Exception e) {
                Logger.e("BEqualizer", e);
            }
            try {
                equalizer.release();
            } catch (Exception e) {
                Logger.e("BEqualizer", e);
            }
            // Nulled even if disabling or releasing threw, so the next init creates a fresh
            // effect.
            equalizer = null;
        }
    }
}

/*
 * Drives a ten-band equalizer through Android's DynamicsProcessing effect, applying each band's
 * level as the pre-EQ gain on every channel. Band levels live in the shared bandLevels array and
 * are written on the caller's thread. Every call that touches the platform effect runs as a task
 * on the ThreadPool executor and takes the static LOCK. init builds the processor from the stored
 * levels, and setBandLevel and setBandLevels push gains only once a processor exists. release
 * tears the processor down through releaseProcessor, which nulls both fields so later updates skip
 * the effect.
 */
package audio.equalizer.effect;

import android.annotation.SuppressLint;
import android.media.audiofx.DynamicsProcessing;
import android.util.Log;

import com.lb.library.Logger;
import com.lb.library.concurrent.ThreadPool;

import java.util.Arrays;

@SuppressLint("NewApi")
public class DynamicsProcessingEqualizer implements EqualizerBackend {
    /**
     * Static, so one lock guards the effect for every instance of this class; the empty array
     * serves only as a monitor.
     */
    private static final byte[] LOCK = new byte[0];
    /**
     * Set together in init and cleared together in releaseProcessor; the update methods check both
     * before touching the effect.
     */
    private DynamicsProcessing processor;
    private DynamicsProcessing.Eq equalizer;

    /**
     * Callers hold LOCK. Disabling and releasing sit in separate try blocks, so a failure to
     * disable still releases the effect. The finally clears both fields even when release throws.
     */
    private void releaseProcessor() {
        if (processor != null) {
            try {
                processor.setEnabled(false);
                if (Logger.debug) Log.e("DynamicsProcessingImpl", "setEnable: " + false);
            } catch (Exception e) {
                Logger.e("DynamicsProcessingImpl", e);
            }
            try {
                processor.release();
                if (Logger.debug) Log.e("DynamicsProcessingImpl", "release succeed");
            } catch (Exception e) {
                Logger.e("DynamicsProcessingImpl", e);
            } finally {
                processor = null;
                equalizer = null;
            }
        }
    }

    @Override
    public int getBandLevel(int index) {
        // Reads the level array shared with LegacyEqualizer, in hundredths of a decibel as the
        // gain math applies it; an index outside 0 to 9 makes the array access throw.
        return bandLevels[index];
    }

    @Override
    public void init() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    // Skips rebuilding when a processor already exists, so repeated init calls
                    // leave the live effect alone.
                    if (processor != null) return;
                    int tryCount = 2;
                    // Builds the processor twice and stops at the first failure.
                    while (tryCount-- > 0) {
                        try {
                            // Frees the processor built by the previous pass, so only the last
                            // successful pass stays live.
                            releaseProcessor();
                            int bandCount = BAND_FREQUENCIES_10.length;
                            // Arguments are in use, enabled, and one band per entry of
                            // BAND_FREQUENCIES_10.
                            equalizer = new DynamicsProcessing.Eq(true, true, bandCount);
                            equalizer.setEnabled(true);
                            for (int i = 0; i < bandCount; i++) {
                                DynamicsProcessing.EqBand band = equalizer.getBand(i);
                                if (band != null) {
                                    band.setEnabled(true);
                                    // Each band's cutoff is its table frequency; for example, band
                                    // 5 gets 1000 Hz.
                                    band.setCutoffFrequency(getBandFrequency(i));
                                    // Gain is in decibels, so a stored level of 100 becomes 1.001
                                    // dB. Because the level comes from bandLevels, values set
                                    // before init take effect here.
                                    band.setGain(getBandLevel(i) / 100f + 0.001f);
                                }
                            }
                            // Configures one channel, with pre-EQ, multiband compressor and
                            // post-EQ each sized to bandCount bands and the limiter on; only the
                            // pre-EQ receives bands from this code.
                            DynamicsProcessing.Config config = new DynamicsProcessing.Config.Builder(DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION, 1, true, bandCount, true, bandCount, true, bandCount, true).setPreEqAllChannelsTo(equalizer).build();
                            // Priority Integer.MAX_VALUE on audio session 0.
                            processor = new DynamicsProcessing(Integer.MAX_VALUE, 0, config);
                            processor.setEnabled(true);
                            // Pushes the configured pre-EQ to every channel of the now enabled
                            // processor.
                            processor.setPreEqAllChannelsTo(equalizer);
                        } catch (Exception e) {
                            Logger.e("DynamicsProcessingImpl", e);
                            break;
                        }
                    }
                    if (Logger.debug) Log.e("DynamicsProcessingImpl", "init end");
                }
            }
        });
    }

    @Override
    public int getBandFrequency(int index) {
        // The modulo wraps large indices: index 12 gives 12 % 10 = 2, which is 125 Hz. Negative
        // indices still throw.
        return BAND_FREQUENCIES_10[index % BAND_FREQUENCIES_10.length];
    }

    @Override
    public int getBandCount() {
        // Fixed at the length of BAND_FREQUENCIES_10.
        return 10;
    }

    @Override
    public void setBandLevel(final int index, final int value) {
        // The level is stored at once, even when no processor exists yet, so a later init builds
        // the band from it.
        bandLevels[index] = value;
        if (processor != null && equalizer != null) {
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOCK) {
                        try {
                            DynamicsProcessing.EqBand band = equalizer.getBand(index);
                            if (band != null) {
                                band.setEnabled(true);
                                band.setCutoffFrequency(getBandFrequency(index));
                                // Unlike init, the gain has no 0.001 offset: level 250 becomes 2.5
                                // dB.
                                band.setGain(value / 100f);
                                if (Logger.debug) Log.e("DynamicsProcessingImpl", "setBandValue index:" + index + " value:" + value);
                                // Sends the edited band to the pre-EQ of every channel of the
                                // processor.
                                processor.setPreEqBandAllChannelsTo(index, band);
                            }
                        } catch (Exception e) {
                            Logger.e("DynamicsProcessingImpl", e);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setBandLevels(final int[] values) {
        // Skipped when the caller passes bandLevels itself; otherwise values must hold at least
        // ten entries or arraycopy throws.
        if (values != bandLevels) {
            System.arraycopy(values, 0, bandLevels, 0, 10);
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Gains are taken from values as it stands when the task runs, at level / 100 dB
                // per band.
                if (processor != null && equalizer != null) {
                    synchronized (LOCK) {
                        if (Logger.debug) Log.e("DynamicsProcessingImpl", "setBandValues values:" + Arrays.toString(values));
                        for (int i = 0; i < 10; i++) {
                            try {
                                DynamicsProcessing.EqBand band = equalizer.getBand(i);
                                if (band != null) {
                                    band.setEnabled(true);
                                    band.setCutoffFrequency(getBandFrequency(i));
                                    band.setGain(values[i] / 100f);
                                    processor.setPreEqBandAllChannelsTo(i, band);
                                }
                            } catch (Exception e) {
                                Logger.e("DynamicsProcessingImpl", e);
                                // Stops at the first failing band, leaving later bands at their
                                // previous gains.
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getType() {
        // Matches the type that EqualizerFactory maps to this class.
        return 1;
    }

    @Override
    public void release() {
        // Runs asynchronously under LOCK, so it waits for any init or band task that holds the
        // lock.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    try {
                        releaseProcessor();
                    } catch (Exception e) {
                        Logger.e("DynamicsProcessingImpl", e);
                    }
                }
            }
        });
    }
}

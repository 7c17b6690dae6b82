/*
 * Wraps AudioManager for the music stream. It lazily obtains the manager, caches the stream
 * maximum, and remembers the last level set through this helper. Two step tables map step indexes
 * to pairs of percentages, and findPresetIndex and getVolumePair convert between the two forms.
 * While setVolumeLevel is writing, the adjusting flag makes getVolumeLevel return the remembered
 * level without querying the stream.
 */
package music.equalizer.control;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

import com.lb.library.ApplicationHelper;
import com.lb.library.DeviceUtil;
import com.lb.library.Logger;

/**
 * Reads and changes the music stream volume.
 */
public class VolumeHelper {
    /**
     * Created on first use by getAudioManager.
     */
    private static AudioManager audioManager;
    // cached maximum of the music stream
    private static int maxVolume;

    /**
     * Elapsed-realtime stamp of the last setStreamVolume call that returned normally.
     */
    public static volatile long lastVolumeChangeTime;
    // last level set through setVolumeLevel, from 0 to 1
    private static float volumeLevel = 0.3f;
    // true while setVolumeLevel is changing the stream
    public static boolean adjusting;

    // percentage pairs looked up by findPresetIndex and getVolumePair
    public static final int[][] volumeStepsLow = {{0, 0}, {60, 0}, {100, 0}, {100, 30}, {100, 60}, {100, 100}};
    /**
     * In both tables, the second percentage starts rising only after the first reaches 100. The
     * high table has 8 steps against 6 in the low one.
     */
    public static final int[][] volumeStepsHigh = {{0, 0}, {30, 0}, {60, 0}, {100, 0}, {100, 25}, {100, 50}, {100, 75}, {100, 100}};

    /**
     * Moves the music stream one step up or down. Failures are logged, not thrown.
     */
    static void adjustSystemVolume(boolean increase) {
        try {
            AudioManager am = getAudioManager();
            am.adjustSuggestedStreamVolume(increase ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, 0); // no flags
        } catch (Exception e) {
            Logger.e("AudioHelper", e);
        }
    }

    /**
     * Both values are truncated, not rounded, to whole percentages, and the table needs an exact
     * match, else -1. A volume of 0 always gives index 0. For example, (0.6, 0) is index 1 in
     * volumeStepsLow and index 2 in volumeStepsHigh.
     */
    public static int findPresetIndex(float volume, float balance, int[][] steps) {
        int volI = (int) (volume * 100f);
        int balI = (int) (balance * 100f);

        if (volI == 0) return 0;

        for (int i = 0; i < steps.length; i++) {
            int[] step = steps[i];
            if (volI == step[0] && balI == step[1]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Double-checked creation on the class lock.
     */
    public static AudioManager getAudioManager() {
        if (audioManager == null) {
            synchronized (VolumeHelper.class) {
                if (audioManager == null) {
                    audioManager = (AudioManager) ApplicationHelper.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
                }
            }
        }
        return audioManager;
    }

    // Returns the remembered level while it still matches the stream, else the stream's own level
    static float getVolumeLevel() {
        // For example, with a maximum of 15 and a remembered level of 0.3, the expected volume is
        // (int) 4.5 = 4. A stream at 4 returns 0.3, and a stream at 6 returns 0.4. Any exception
        // gives 0.
        if (!DeviceUtil.isVolumeFixed() && !adjusting) {
            try {
                int max = getMaxVolume();
                AudioManager am = getAudioManager();
                int actual = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                int expected = (int) (volumeLevel * max);
                if (expected != actual) {
                    return (float) actual / max;
                }
            } catch (Exception e) {
                Logger.e("AudioHelper", e);
                return 0.0f;
            }
        }
        return volumeLevel;
    }

    /**
     * The first nonzero value is cached. A query that reports 0 or fails stores 15, so later calls
     * do not ask again.
     */
    public static int getMaxVolume() {
        if (maxVolume == 0) {
            try {
                AudioManager am = getAudioManager();
                maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                Logger.e("AudioHelper", e);
            }
        }
        if (maxVolume == 0) {
            maxVolume = 15;
        }
        return maxVolume;
    }

    /**
     * Inverse of findPresetIndex: each percentage is divided by 100. The index must lie within the
     * table.
     */
    public static float[] getVolumePair(int index, int[][] steps) {
        int[] step = steps[index];
        return new float[]{step[0] / 100f, step[1] / 100f};
    }

    /**
     * Returns false when the query throws.
     */
    static boolean isMusicPlaying() {
        try {
            AudioManager am = getAudioManager();
            return am.isMusicActive();
        } catch (Exception e) {
            Logger.e("AudioHelper", e);
            return false;
        }
    }

    /**
     * For example, a level of 0.5 with a maximum of 15 sets the stream to (int) 7.5 = 7. adjusting
     * is cleared in finally, even if setStreamVolume throws. The exception still propagates, and
     * the timestamp is then not updated.
     */
    static void setVolumeLevel(float level, int reason) {
        volumeLevel = level;

        if (!adjusting) {
            adjusting = true;
        }

        int max = getMaxVolume();

        int streamVolume = (int) (level * max);

        // On devices that pass both checks, a zero target is sent as -1 instead.
        if (streamVolume == 0 && DeviceUtil.needsMuteWorkaround() && ModelMatcher.matches("V2180GA")) {
            streamVolume = -1;
        }

        AudioManager am = getAudioManager();
        try {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);

            lastVolumeChangeTime = SystemClock.elapsedRealtime();
        } finally {
            adjusting = false;
        }
    }
}

package music.equalizer.control;

import audio.equalizer.effect.EqualizerFactory;

import com.lb.library.preference.BasePreference;

/**
 * Store of the audio settings, so they are applied again after a restart: the band type, the
 * effect chosen per type, the equalizer switch, bass, virtualizer, boost, visualizer and the
 * volume levels remembered for mute. The settings screen's switch rows with the keys
 * "preference_eq_switch_control" and "preference_use_english" keep their values in this file
 * ("equalizer_support") too.
 */
public class EqualizerSupport extends BasePreference {

    private static volatile EqualizerSupport instance;

    private EqualizerSupport() {
        super("equalizer_support");
    }

    public static EqualizerSupport getInstance() {
        if (instance == null) {
            synchronized (EqualizerSupport.class) {
                if (instance == null) {
                    instance = new EqualizerSupport();
                }
            }
        }
        return instance;
    }

    /**
     * 0 is the 5-band equalizer, 1 the 10-band one. Type 1 is given only where its backend exists,
     * so the effect table read always matches the backend in use.
     */
    public static int getEffectType() {
        int type = getInstance().getInt("preference_effect_type", 1);
        return EqualizerFactory.isSupported(type) ? type : 0;
    }

    public static void setEffectType(int type) {
        getInstance().putInt("preference_effect_type", type);
    }

    public static int getPendingEffectIndex() {
        return getInstance().getInt("preference_pending_effect_index", -1);
    }

    public static void setPendingEffectIndex(int index) {
        getInstance().putInt("preference_pending_effect_index", index);
    }

    public static int getSelectedEffectId(int type) {
        return getInstance().getInt("preference_selected_effect_id_" + type, -1);
    }

    public static void setSelectedEffectId(int type, int id) {
        getInstance().putInt("preference_selected_effect_id_" + type, id);
    }

    /**
     * True when the equalizer switch controls only the equalizer: bass and virtualizer then stay
     * on while it is off.
     */
    public static boolean isRestricted() {
        return getInstance().getBoolean("preference_eq_switch_control", false);
    }

    static boolean isEqualizerEnabled() {
        return getInstance().getBoolean("preference_equalizer_enabled", false);
    }

    static void setEqualizerEnabled(boolean enabled) {
        getInstance().putBoolean("preference_equalizer_enabled", enabled);
    }

    static float getBassLevel() {
        return getInstance().getFloat("preference_bass_level", 0f);
    }

    static void setBassLevel(float level) {
        getInstance().putFloat("preference_bass_level", level);
    }

    static float getVirtualLevel() {
        return getInstance().getFloat("preference_virtual_level", 0f);
    }

    static void setVirtualLevel(float level) {
        getInstance().putFloat("preference_virtual_level", level);
    }

    static float getBoost() {
        return getInstance().getFloat("preference_boost", 0f);
    }

    static void setBoost(float boost) {
        getInstance().putFloat("preference_boost", boost);
    }

    static boolean isVisualizerEnabled() {
        return getInstance().getBoolean("preference_visualizer_enabled", true);
    }

    static void setVisualizerEnabled(boolean enabled) {
        getInstance().putBoolean("preference_visualizer_enabled", enabled);
    }

    // -1 until the app first sets the volume
    static float getVolumeLevel() {
        return getInstance().getFloat("preference_volume_level", -1f);
    }

    static void setVolumeLevel(float level) {
        getInstance().putFloat("preference_volume_level", level);
    }

    static float getLastVolume() {
        return getInstance().getFloat("preference_last_volume", 0f);
    }

    static void setLastVolume(float volume) {
        getInstance().putFloat("preference_last_volume", volume);
    }

    static float getLastBoost() {
        return getInstance().getFloat("preference_last_boost", 0f);
    }

    static void setLastBoost(float boost) {
        getInstance().putFloat("preference_last_boost", boost);
    }
}

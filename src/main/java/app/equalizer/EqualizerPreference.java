/*
 * Holds the equalizer app's settings as one shared instance over a BasePreference store named
 * "equalizer_preference". Each setting has a private key method, a getter that supplies a default
 * when nothing is stored and a setter that writes under the same key. All four "first" flags
 * default to true, so they read true until their setter stores false.
 */
package app.equalizer;

import com.lb.library.preference.BasePreference;

public class EqualizerPreference extends BasePreference {

    /**
     * Created on the first getInstance call and then returned to every caller.
     */
    private static EqualizerPreference instance;

    private EqualizerPreference() {
        super("equalizer_preference");
    }

    /**
     * Key strings are fixed. Changing one makes the getter read its default, because values saved
     * under the old key are no longer looked up.
     */
    private String glVisualizerKey() {
        return "preference_gl_visualizer";
    }

    /**
     * Double-checked creation. The outer check skips the lock once the instance exists, and the
     * inner check stops a second thread that also saw null from creating another instance.
     */
    public static EqualizerPreference getInstance() {
        if (instance == null) {
            synchronized (EqualizerPreference.class) {
                if (instance == null) {
                    instance = new EqualizerPreference();
                }
            }
        }

        return instance;
    }

    private String lastSourceMusicPlayKey() {
        return "preference_last_source_music_play";
    }

    private String lightingEnableKey() {
        return "preference_lighting_enable";
    }

    private String notifyStyleKey() {
        return "preference_notify_style";
    }

    private String tabIndexKey() {
        return "preference_tab_index";
    }

    private String themeTypeKey() {
        return "preference_theme_type";
    }

    private String unlinkRadiusKey() {
        return "preference_unlink_radius";
    }

    private String allowedAppsKey() {
        return "preference_allowed_apps";
    }

    private String degreesSpeedKey() {
        return "preference_degrees_speed";
    }

    private String effectStyleKey() {
        return "preference_effect_style";
    }

    private String firstClickMaxVolumeKey() {
        return "preference_first_click_max_volume";
    }

    private String firstPermissionsKey() {
        return "preference_first_permissions";
    }

    private String firstSaveEffectKey() {
        return "preference_first_save_effect";
    }

    private String firstThemeEnableKey() {
        return "preference_first_theme_enable";
    }

    public int getGlVisualizer() {
        // Returns 7 until setGlVisualizer stores an index.
        return getInt(glVisualizerKey(), 7);
    }

    public String getLastSourceMusicPlay() {
        // Null until a source has been saved, so callers must handle a null result.
        return getString(lastSourceMusicPlayKey(), null);
    }

    public boolean isLightingEnabled() {
        // Lighting counts as enabled until setLightingEnabled(false) is stored.
        return getBoolean(lightingEnableKey(), true);
    }

    public int getNotifyStyle() {
        return getInt(notifyStyleKey(), 0);
    }

    public int getTabIndex() {
        return getInt(tabIndexKey(), 0);
    }

    public String getThemeType() {
        // "theme_01" is returned until setThemeType stores another theme name.
        return getString(themeTypeKey(), "theme_01");
    }

    public boolean isUnlinkRadius() {
        return getBoolean(unlinkRadiusKey(), false);
    }

    public void setAllowedApps(boolean allowedApps) {
        // Read back through isAllowedApps, which gives false while nothing is stored.
        putBoolean(allowedAppsKey(),  allowedApps);
    }

    public void setDegreesSpeed(float degreesSpeed) {
        // Read back through getDegreesSpeed, which gives 0.34 while nothing is stored.
        putFloat(degreesSpeedKey(), degreesSpeed);
    }

    public void setEffectStyle(int effectStyle) {
        putInt(effectStyleKey(), effectStyle);
    }

    public void setFirstClickMaxVolume(boolean firstClickMaxVolume) {
        putBoolean(firstClickMaxVolumeKey(), firstClickMaxVolume);
    }

    public void setFirstPermissions(boolean firstPermissions) {
        putBoolean(firstPermissionsKey(), firstPermissions);
    }

    public void setFirstSaveEffect(boolean firstSaveEffect) {
        putBoolean(firstSaveEffectKey(), firstSaveEffect);
    }

    public void setFirstThemeEnable(boolean firstThemeEnable) {
        putBoolean(firstThemeEnableKey(), firstThemeEnable);
    }

    public void setGlVisualizer(int visualizerIndex) {
        putInt(glVisualizerKey(), visualizerIndex);
    }

    public void setLastSourceMusicPlay(String sourceMusic) {
        putString(lastSourceMusicPlayKey(), sourceMusic);
    }

    public void setLightingEnabled(boolean isEnable) {
        putBoolean(lightingEnableKey(), isEnable);
    }

    public void setNotifyStyle(int style) {
        putInt(notifyStyleKey(), style);
    }

    public void setTabIndex(int tabIndex) {
        putInt(tabIndexKey(), tabIndex);
    }

    public void setThemeType(String themeType) {
        putString(themeTypeKey(), themeType);
    }

    public void setUnlinkRadius(boolean unlinkRadius) {
        putBoolean(unlinkRadiusKey(), unlinkRadius);
    }

    public boolean isAllowedApps() {
        return getBoolean(allowedAppsKey(), false);
    }

    public float getDegreesSpeed() {
        // Matches the float type written by setDegreesSpeed; the stored value must be read as a
        // float.
        return getFloat(degreesSpeedKey(), 0.34F);
    }

    public int getEffectStyle() {
        return getInt(effectStyleKey(), 0);
    }

    public boolean isFirstClickMaxVolume() {
        // True until setFirstClickMaxVolume(false) has been stored, so it marks that the action
        // has not been recorded yet.
        return getBoolean(firstClickMaxVolumeKey(), true);
    }

    public boolean isFirstPermissions() {
        return getBoolean(firstPermissionsKey(), true);
    }

    public boolean isFirstSaveEffect() {
        return getBoolean(firstSaveEffectKey(), true);
    }

    public boolean isFirstThemeEnable() {
        return getBoolean(firstThemeEnableKey(), true);
    }
}

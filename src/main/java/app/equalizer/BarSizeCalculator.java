package app.equalizer;

import music.equalizer.control.EffectManager2;

public class BarSizeCalculator {

    /**
     * Returns 0 whenever the volume part is 0, whatever the boost. For example, a boost of 0.2 and
     * a volume level of 0.5 give 20 + 50 = 70. Volume presets 1 and 2 fix the volume part at 30 and 60.
     */
    public static int calculateProgress(int volumePresetIndex) {
        float boost = EffectManager2.getInstance().getBoost();
        float volumeLevel = EffectManager2.getInstance().getVolumeLevel();
        // Boost and volume level are scaled by 100 and rounded, so 0.345 becomes 35.
        int boostProgress = Math.round(boost * 100);
        int volumeProgress = Math.round(volumeLevel  * 100);
        if (volumePresetIndex == 1) {
            volumeProgress = 30;
        } else if (volumePresetIndex == 2) {
            volumeProgress = 60;
        }
        if (volumeProgress == 0) {
            return 0;
        }
        return boostProgress + volumeProgress;
    }

}

package app.equalizer;

import music.equalizer.control.EffectManager2;

public class BarSizeCalculator {

    /**
     * Returns 0 whenever the boost part is 0, whatever the pre-amp. For example, a gain of 0.2 and
     * a ratio of 0.5 give 20 + 50 = 70. Effect types 1 and 2 fix the boost part at 30 and 60.
     */
    public static int calculateProgress(int currentEffectType) {
        float preAmpGain = EffectManager2.getInstance().getBoost();
        float amplifierRatio = EffectManager2.getInstance().getVolumeLevel();
        // Gain and ratio are scaled by 100 and rounded, so 0.345 becomes 35.
        int ampProgress = Math.round(preAmpGain * 100);
        int booProgress = Math.round(amplifierRatio  * 100);
        if (currentEffectType == 1) {
            booProgress = 30;
        } else if (currentEffectType == 2) {
            booProgress = 60;
        }
        if (booProgress == 0) {
            return 0;
        }
        return ampProgress + booProgress;
    }

}

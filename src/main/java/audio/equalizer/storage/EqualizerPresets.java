/*
 * Static tables of equalizer and reverb presets, one row per preset: element 0 is a string
 * resource id for the preset's name, and the remaining elements are band values in band order.
 * Five-band rows hold 6 ints and ten-band rows hold 11. Each getter builds a new array on every
 * call, so a caller may change the rows it receives without affecting later results.
 */
package audio.equalizer.storage;

import music.audio.bass.booster.equalizer.R;

public class EqualizerPresets {
    /**
     * Six reverb rows, each a name id followed by five band values, which in this table run from
     * -1500 to 1500.
     */
    public static int[][] getFiveBandReverbPresets() {
        // To read a band, skip element 0 and use row[1 + band]; for example, the small-room row
        // gives band 0 = -1500 and band 2 = 0.
        return new int[][]{
                {R.string.equalizer_reverb_small_room, -1500, 1500, 0, -1500, -1500},
                {R.string.equalizer_reverb_middle_room, -900, 100, 900, -600, -600},
                {R.string.equalizer_reverb_large_room, 1500, 1500, 1500, 0, 1500},
                {R.string.equalizer_reverb_middle_hall, -400, 0, 1500, 200, -1500},
                {R.string.equalizer_reverb_large_hall, -300, 0, 1500, 1500, 1500},
                {R.string.equalizer_reverb_plate, 0, -1500, -1200, 700, -100}};
    }

    /**
     * Twenty-three rows. The first, the user-defined entry, is all zeros, and so is the
     * Straightness row, so these two rows differ only in their name id.
     */
    public static int[][] getFiveBandPresets() {
        // Values in this table run from -480 to 900. For example, Heavy Metal peaks at 900 on band
        // 2, which is row element 3.
        return new int[][]{{R.string.zenlelor_effect_user_defined, 0, 0, 0, 0, 0},
                {R.string.effect_Normal, 300, 0, 0, 0, 300},
                {R.string.effect_Classical, 500, 300, -200, 400, 400},
                {R.string.effect_Dance, 600, 0, 200, 400, 100},
                {R.string.effect_Straightness, 0, 0, 0, 0, 0},
                {R.string.effect_Folk, 300, 0, 0, 200, -100},
                {R.string.effect_Heavy_Metal, 400, 100, 900, 300, 0},
                {R.string.effect_Hip_Hop, 500, 300, 0, 100, 300},
                {R.string.effect_Jazz, 400, 200, -200, 200, 500},
                {R.string.effect_Pop, -100, 200, 500, 100, -200},
                {R.string.effect_Rock, 500, 300, -100, 300, 500},
                {R.string.effect_Acoustic, 500, 300, 200, 400, 400},
                {R.string.effect_Bass_Boost, 600, 400, 100, 0, 0},
                {R.string.effect_TrebleBoost, 0, 0, 100, 400, 600},
                {R.string.effect_Vocal_Boost, -300, -200, 300, 280, -100},
                {R.string.effect_HeadPhone, 600, 500, 0, 300, 50},
                {R.string.effect_Deep, 500, 50, 350, 0, -480},
                {R.string.effect_Electronic, 500, 30, 0, 30, 500},
                {R.string.effect_Latin, 350, 0, -100, -50, 300},
                {R.string.effect_Loud, 550, 0, -120, -400, 300},
                {R.string.effect_Lounge, -300, 0, 300, -100, 100},
                {R.string.effect_Piano, 300, 200, 250, 420, 410},
                {R.string.effect_RB, 520, 300, -300, 250, 400}};
    }

    /**
     * Ten-value reverb presets, in the same name order as getFiveBandReverbPresets.
     */
    public static int[][] getTenBandReverbPresets() {
        // Each row is a name id plus ten values, so a row has 11 elements against 6 in the
        // five-band reverb table; elements 1 to 10 hold bands 0 to 9.
        return new int[][]{
                {R.string.equalizer_reverb_small_room, -1500, -1500, -1500, 1500, 1500, 1500, 1500, -1500, 200, 1500},
                {R.string.equalizer_reverb_middle_room, 0, 0, 0, 1500, 1500, 1500, 1500, 300, 1500, 300},
                {R.string.equalizer_reverb_large_room, -300, -300, -300, -300, 1000, 1000, -300, 1200, 1200, 1200},
                {R.string.equalizer_reverb_middle_hall, 500, 500, 500, 500, 1500, 1500, 1500, 1500, 300, -1500},
                {R.string.equalizer_reverb_large_hall, -1500, -1500, -1500, -1500, 1500, 1500, 1500, 0, -1500, -1500},
                {R.string.equalizer_reverb_plate, -1500, -1500, -1500, -1500, -1500, 1500, 1500, 1500, 1500, 1500}};
    }

    /**
     * The same 23 names in the same order as getFiveBandPresets, so row i in both tables names the
     * same preset at the two band counts. Values here run from -700 to 1200.
     */
    public static int[][] getTenBandPresets() {
        // For example, the Bass Boost row gives 600, 400, 600 and 200 on bands 0 to 3, and 0 on
        // bands 4 to 9.
        return new int[][]{
                {R.string.zenlelor_effect_user_defined, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                {R.string.effect_Normal, 200, 0, 0, 0, 0, 0, 0, 0, -100, 100},
                {R.string.effect_Classical, 0, 0, 0, 0, 0, 0, -600, -600, -600, -700},
                {R.string.effect_Dance, 800, 600, 200, 0, 0, -400, -600, -600, 0, 0},
                {R.string.effect_Straightness, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                {R.string.effect_Folk, 0, 300, 0, 0, 100, 400, 500, 600, 0, 0},
                {R.string.effect_Heavy_Metal, -200, 500, 400, -200, -200, -100, 200, 300, 100, 400},
                {R.string.effect_Hip_Hop, 600, 500, 800, 200, 0, 0, 0, 0, 0, 0},
                {R.string.effect_Jazz, 300, 300, 100, 200, -100, -100, 0, 100, 200, 400},
                {R.string.effect_Pop, -100, 0, 0, 100, 400, 300, 100, 0, -100, 100},
                {R.string.effect_Rock, 500, 200, -300, -600, -300, 300, 600, 800, 800, 800},
                {R.string.effect_Acoustic, 400, 400, 200, 200, 0, 100, 200, 300, 100, 300},
                {R.string.effect_Bass_Boost, 600, 400, 600, 200, 0, 0, 0, 0, 0, 0},
                {R.string.effect_TrebleBoost, 900, 900, 900, 500, 0, 400, 1100, 1100, 1100, 1100},
                {R.string.effect_Vocal_Boost, 1000, 1000, 500, -500, -300, 200, 800, 1000, 1100, 1200},
                {R.string.effect_HeadPhone, 200, 200, 0, 0, 200, 300, 400, 500, 0, 0},
                {R.string.effect_Deep, 0, 0, 200, 600, 600, 600, 200, 0, 0, 0},
                {R.string.effect_Electronic, 400, 400, 300, 200, -100, -100, 0, 100, 300, 400},
                {R.string.effect_Latin, 400, 300, -400, -600, 0, 0, 300, 400, 400, 500},
                {R.string.effect_Loud, -400, 0, 500, 600, 700, 600, 300, 200, 100, 0},
                {R.string.effect_Lounge, 200, 0, -200, -400, -200, 200, 500, 700, 800, 900},
                {R.string.effect_Piano, 0, 300, 0, 0, 100, 400, 500, 300, 0, 100},
                {R.string.effect_RB, 200, 600, 400, 0, -200, -100, 200, 200, 100, 300}};
    }
}

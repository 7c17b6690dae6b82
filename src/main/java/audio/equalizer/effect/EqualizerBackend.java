/*
 * Declares the operations both equalizer backends provide, with band frequencies for the five- and
 * ten-band layouts and the levels the backends share.
 */
package audio.equalizer.effect;

public interface EqualizerBackend {
    int[] BAND_FREQUENCIES_5 = {
            60,
            230,
            910,
            3600,
            14000
    };

    int[] BAND_FREQUENCIES_10 = {
            31,
            62,
            125,
            250,
            500,
            1000,
            2000,
            4000,
            8000,
            16000
    };

    /**
     * Interface fields are static, so every backend shares this one array; the five-band backend
     * applies only the first five slots.
     */
    int[] bandLevels = {
            100,
            100,
            100,
            100,
            100,
            100,
            100,
            100,
            100,
            100
    };

    int getBandLevel(int index);

    void init();

    int getBandFrequency(int index);

    int getBandCount();

    void setBandLevel(int index, int value);

    void setBandLevels(int[] values);

    int getType();

    void release();
}

package music.equalizer.model;

/**
 * Turns FFT capture bytes into per-bin magnitudes and three band levels.
 */
public class FftProcessor {
    /**
     * Stays null after short or null input. It is reused while the bin count stays the same.
     */
    private float[] fftMagnitudes;
    private final float[] bandLevels = new float[3];

    // 181.02 is about the largest magnitude a pair of signed bytes can reach
    private float magnitude(byte real, byte imag) {
        return (float) Math.sqrt(real * real + imag * imag) / 181.02f;
    }

    public synchronized float[] getFftMagnitudes() {
        return fftMagnitudes;
    }

    public float[] getBandLevels() {
        return bandLevels;
    }

    public synchronized void processCaptureCompleted(byte[] fft) {
        // Input under 12 bytes does not fill bins 3 to 5 for the band lookup, so magnitudes are
        // cleared instead.
        if (fft == null || fft.length < 12) {
            fftMagnitudes = null;
            return;
        }

        // For example, 1024 bytes give 513 bins. The last bin is never written in the loop.
        int numBins = fft.length / 2 + 1;

        if (fftMagnitudes == null || fftMagnitudes.length != numBins) {
            fftMagnitudes = new float[numBins];
        }

        // Bin 0 is real only. Negative values clamp to 0.
        fftMagnitudes[0] = Math.max(0.0f, fft[0] / 128.0f);

        for (int i = 1; i < numBins - 1; i++) {
            fftMagnitudes[i] = magnitude(fft[i * 2], fft[i * 2 + 1]);
        }

        for (int i = 0; i < bandLevels.length; i++) {
            // Bands come from bins 3 to 5, boosted by 1.2 and capped at 1.
            bandLevels[i] = Math.min(1.0f, fftMagnitudes[i + 3] * 1.2f);
        }
    }
}

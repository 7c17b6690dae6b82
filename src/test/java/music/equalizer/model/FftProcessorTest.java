/*
 * Feeds hand-built capture arrays to FftProcessor and checks the three band levels, and that
 * too-short captures clear the magnitudes.
 */
package music.equalizer.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FftProcessorTest {

    @Test
    public void bandLevelsComeFromBinsThreeToFiveAndShortInputClearsMagnitudes() {
        FftProcessor processor = new FftProcessor();
        // Bin n reads bytes 2n and 2n+1, so bins 3 to 5 sit at indices 6 to 11; unset bytes stay
        // zero.
        byte[] fft = new byte[16];
        fft[6] = 90;   // bin 3: 90 / 181.02 * 1.2
        fft[8] = 127;  // bin 4: capped at 1
        fft[9] = 127;
        fft[10] = 0;   // bin 5: silent
        processor.processCaptureCompleted(fft);
        assertArrayEquals(new float[]{90 / 181.02f * 1.2f, 1f, 0f}, processor.getBandLevels(), 1e-4f);

        processor.processCaptureCompleted(new byte[2]);
        assertNull(processor.getFftMagnitudes());
        processor.processCaptureCompleted(new byte[8]); // 5 bins: too few for bins 3 to 5
        assertNull(processor.getFftMagnitudes());
    }
}

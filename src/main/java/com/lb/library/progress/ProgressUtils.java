package com.lb.library.progress;

/**
 * Progress arithmetic.
 */
public class ProgressUtils {

    /**
     * Linear interpolation: fraction 0 gives start, 1 gives end.
     */
    public static float interpolate(float start, float end, float fraction) {
        // Fractions outside 0..1 extrapolate. For example start 10, end 20 and fraction 0.25 give
        // 12.5; fraction 1.5 gives 25.
        return start + (end - start) * fraction;
    }
}

package com.lb.library;

/**
 * Bit flag tests.
 */
public class FlagUtils {

    /**
     * True when every bit of flag is set in flags.
     */
    public static boolean hasFlag(int flags, int flag) {
        // A flag of 0 is always reported as set. A multi-bit flag needs all of its bits:
        // hasFlag(0b0101, 0b0110) is false.
        return (flags & flag) == flag;
    }
}

package com.lb.library;

/**
 * Number parsing with a fall-back value.
 */
public class ParseUtil {

    /**
     * Returns the default for null or text that is not a decimal int.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed: " 42 " gives 42.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            // Text that is not a number, or one beyond the int range such as "3000000000", gives
            // the default.
            return defaultValue;
        }
    }
}

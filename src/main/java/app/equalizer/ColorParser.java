/*
 * Turns a hex colour string, with or without a leading '#', into a packed ARGB int: the string
 * length picks how the digits split into channels, and Color.argb packs the result.
 */
package app.equalizer;

import android.graphics.Color;

public class ColorParser {
    /**
     * A null argument throws on startsWith, and any non-hex digit makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int parseHexColor(String hexColor) {
        int a, r, g, b;
        if ((hexColor.startsWith("#"))) {
            hexColor = hexColor.substring(1);
        }

        // An empty string, or just "#", gives opaque black.
        if (hexColor.length() == 0) {
            a = 255;
            r = 0;
            g = 0;
            b = 0;
        } else if (hexColor.length() <= 2) {
            a = 255;
            r = 0;
            g = 0;
            b = Integer.parseInt(hexColor, 16);
        } else if (hexColor.length() == 3) {
            a = 255;
            // Each digit is doubled, e.g. "F0A" gives FF00AA.
            r = Integer.parseInt(hexColor.substring(0, 1), 16) * 17;
            g = Integer.parseInt(hexColor.substring(1, 2), 16) * 17;
            b = Integer.parseInt(hexColor.substring(2, 3), 16) * 17;
        } else if (hexColor.length() == 4) {
            a = 255;
            r = 0;
            g = Integer.parseInt(hexColor.substring(0, 2), 16);
            b = Integer.parseInt(hexColor.substring(2, 4), 16);
        } else if (hexColor.length() == 5) {
            a = 255;
            r = Integer.parseInt(hexColor.substring(0, 1), 16);
            g = Integer.parseInt(hexColor.substring(1, 3), 16);
            b = Integer.parseInt(hexColor.substring(3, 5), 16);
        } else if (hexColor.length() == 6) {
            a = 255;
            r = Integer.parseInt(hexColor.substring(0, 2), 16);
            g = Integer.parseInt(hexColor.substring(2, 4), 16);
            b = Integer.parseInt(hexColor.substring(4, 6), 16);
        } else if (hexColor.length() == 7) {
            a = Integer.parseInt(hexColor.substring(0, 1), 16);
            r = Integer.parseInt(hexColor.substring(1, 3), 16);
            g = Integer.parseInt(hexColor.substring(3, 5), 16);
            b = Integer.parseInt(hexColor.substring(5, 7), 16);
        } else if (hexColor.length() == 8) {
            a = Integer.parseInt(hexColor.substring(0, 2), 16);
            r = Integer.parseInt(hexColor.substring(2, 4), 16);
            g = Integer.parseInt(hexColor.substring(4, 6), 16);
            b = Integer.parseInt(hexColor.substring(6, 8), 16);
        } else {
            // Strings longer than eight digits set every channel to -1, which the shift-and-or
            // packing turns into -1, the same int as "FFFFFFFF".
            a = -1;
            r = -1;
            g = -1;
            b = -1;
        }
        return Color.argb(a, r, g, b);
    }
}

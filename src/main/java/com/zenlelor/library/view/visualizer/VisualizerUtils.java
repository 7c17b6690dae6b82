/*
 * Helpers for the visualizer: an ease-out curve that turns spectrum amplitude into level, and a
 * parser for comma-separated color lists from XML.
 */
package com.zenlelor.library.view.visualizer;

import android.graphics.Color;
import android.text.TextUtils;

public class VisualizerUtils {

    /** easeOut 曲线：1 - (1 - progress)^(2 * divisor)。 */
    public static float easeOutCurve(float divisor, float progress) {
        // A divisor of 1 avoids pow for an exponent of 2. For example, divisor 3.5 and progress
        // 0.5 give 1 − 0.5^7, about 0.992.
        return divisor == 1.0F ? 1.0F - (1.0F - progress) * (1.0F - progress)
                : (float) (1.0D - Math.pow(1.0F - progress, 2.0F * divisor));
    }

    /** @param colorString 逗号分隔的颜色字符串。@return 解析出的颜色数组，为空或解析失败时返回 null */
    public static int[] parseColors(String colorString) {
        try {
            if (!TextUtils.isEmpty(colorString)) {
                // Entries are not trimmed. If Color.parseColor rejects any entry it throws, and
                // the catch turns the whole result into null.
                String[] hexColors = colorString.split(",");
                int[] colors = new int[hexColors.length];
                for (int i = 0; i < hexColors.length; i++) {
                    colors[i] = Color.parseColor(hexColors[i]);
                }
                return colors;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

package com.lb.library;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Unit conversion and text layout arithmetic.
 */
public class LayoutUtils {

    /**
     * dp to whole pixels, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        // With density 2.625, 10 dp gives 26.25, rounded to 26 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * sp to pixels, following the user's font scale.
     */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float pxToDp(Context context, float px) {
        // With density 3, 300 px gives 100 dp. The result is not rounded.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * The baseline that centres the paint's text vertically on centerY.
     */
    public static float getBaselineY(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive. With ascent -30, descent 10 and centerY 50, the
        // baseline is 50 - (-20)/2 = 60.
        return centerY - (metrics.ascent + metrics.descent) / 2f;
    }

    /**
     * A one-line description of a pixel size against the display, for logging.
     */
    public static String getLayoutInfo(Context context, int px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "px=" + px + ", dp=" + pxToDp(context, px) + ", density=" + metrics.density
                + ", densityDpi=" + metrics.densityDpi + ", screen=" + metrics.widthPixels + "x" + metrics.heightPixels;
    }
}

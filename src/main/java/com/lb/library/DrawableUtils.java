package com.lb.library;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import androidx.core.graphics.ColorUtils;

/**
 * Colour shapes and press selectors built in code.
 */
public class DrawableUtils {

    /**
     * Only one pressed state is needed, because each selector adds the empty default set last.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_DEFAULT = {};

    /**
     * A rounded rectangle of one colour.
     */
    public static Drawable createRoundedDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A rounded rectangle with a fill and an outline of the given width.
     */
    public static Drawable createRoundRectDrawable(float radius, float strokeWidth, int fillColor, int strokeColor) {
        // The cast holds because createRoundedDrawable always builds a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) createRoundedDrawable(radius, fillColor);
        // The stroke width is rounded to whole pixels: 1.5 gives 2 and 1.4 gives 1.
        drawable.setStroke(Math.round(strokeWidth), strokeColor);
        return drawable;
    }

    /**
     * A rounded press selector. The pressed colour is laid over the normal one, so a translucent
     * pressed colour such as 0x1a000000 darkens the normal colour by 10 %.
     */
    public static Drawable createRoundedSelector(int normalColor, int pressedColor, float radius) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added before the catch-all default; otherwise the default
        // would match first. A fully opaque pressed colour replaces the normal colour entirely.
        drawable.addState(STATE_PRESSED, createRoundedDrawable(radius, ColorUtils.compositeColors(pressedColor, normalColor)));
        drawable.addState(STATE_DEFAULT, createRoundedDrawable(radius, normalColor));
        return drawable;
    }

    /**
     * A square-cornered press selector; the pressed colour is laid over the normal one.
     */
    public static Drawable createSelector(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, new ColorDrawable(ColorUtils.compositeColors(pressedColor, normalColor)));
        drawable.addState(STATE_DEFAULT, new ColorDrawable(normalColor));
        return drawable;
    }

    /**
     * A progress bar drawable: a rounded background layer and a rounded progress layer clipped to
     * the level, under the ids ProgressBar looks for.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, float radius) {
        Drawable background = createRoundedDrawable(radius, backgroundColor);
        // ProgressBar drives the clip through the drawable level (0..10000). A level of 5000 shows
        // the leading half of the progress layer.
        Drawable progress = new ClipDrawable(createRoundedDrawable(radius, progressColor), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{background, progress});
        // The indices 0 and 1 follow the order of the layer array above.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }
}

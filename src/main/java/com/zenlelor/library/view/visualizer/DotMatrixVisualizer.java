/*
 * Draws a level meter as a staggered grid of dots. measure fits as many rows of fixed-size dots as
 * the padded height allows and spreads the spare height into the row gap. draw then paints the
 * grid three times: a grey copy of every row shifted rowOffset pixels lower, the full grid on top
 * of it, and finally the bottom rows covered by the clamped level, redrawn with the gradient. Row
 * count, gaps and dot size are set only in measure, so measure must run before draw.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.ThemeManager;
import com.lb.library.LayoutUtils;

public class DotMatrixVisualizer extends VisualizerRenderer {

    private final int rowOffset;

    private int rowCount;
    private float dotGap, rowGap, dotDiameter, dotRadius;

    public DotMatrixVisualizer(Context context, VisualizerView view, int color, int[] gradientColors, int mode, boolean mirrored) {
        super(context, view, color, gradientColors, mode, mirrored);

        this.gradientColors = ThemeManager.getInstance().getTheme().getGradientColors();

        this.color = 0xFF000000;

        // One-dp downward shift for the grey pass; it is also subtracted from the usable height in
        // measure and drawDots.
        rowOffset = LayoutUtils.dpToPx(context, 1);

        int margin = LayoutUtils.dpToPx(context, 16);
        // Margins change only when the parent's params are LinearLayout or ConstraintLayout ones;
        // mode 1 leaves out the bottom margin.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            if (mode == 1) {
                params.setMargins(margin, margin, margin, 0);
            } else {
                params.setMargins(margin, margin, margin, margin);
            }
            view.setLayoutParams(params);
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
            if (mode == 1) {
                params.setMargins(margin, margin, margin, 0);
            } else {
                params.setMargins(margin, margin, margin, margin);
            }
            view.setLayoutParams(params);
        }
    }

    private void drawDots(Canvas canvas, int dotCount, boolean bg, VisualizerBounds bounds) {
        // Draws dotCount + 1 rows counting up from the bottom row (index rowCount - 1), so a
        // dotCount of -1 draws none. For rowCount 10 and dotCount 3, rows 9, 8, 7 and 6 are drawn.
        for (int i = rowCount - 1; i >= rowCount - 1 - dotCount; i--) {
            for (int j = 0; j < 5; j++) {
                float transX = 0;
                // even rows hold four dots, shifted right by one gap
                if (i % 2 == 0) {
                    transX = dotGap + (dotDiameter + dotGap) * j;
                    if (j >= 4) {
                        break;
                    }
                } else {
                    transX = (dotDiameter + dotGap) * j;
                }
                canvas.translate(transX, bg ? rowOffset : 0);
                // Row rowCount - 1 sits on the bottom of the usable height, and each row above it
                // is one dot diameter plus rowGap higher.
                float transY = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom() - rowOffset
                        - (rowCount - i - 1) * (dotDiameter + rowGap);
                canvas.drawCircle(dotRadius, transY - dotRadius, dotRadius, paint);
                // Undoing the shift after each dot returns the canvas to the state it had on
                // entry.
                canvas.translate(-transX, bg ? -rowOffset : 0);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, VisualizerBounds bounds) {
        canvas.translate(bounds.getPaddingLeft(), bounds.getPaddingTop());
        paint.setAlpha(255);
        paint.setShader(null);
        paint.setColor(0xFF606060);
        // The order of passes sets the stacking: the grey offset pass first, then the full grid,
        // then the lit rows on top.
        drawDots(canvas, rowCount - 1, true, bounds);

        // With decay on, the whole grid is solid color (opaque black from the constructor);
        // otherwise it is the gradient at alpha 255 / 5 = 51.
        if (decayEnabled) {
            paint.setAlpha(255);
            paint.setShader(null);
            paint.setColor(color);
        } else {
            paint.setShader(barGradient);
            paint.setAlpha(255 / 5);
        }
        drawDots(canvas, rowCount - 1, false, bounds);

        if (dataEnabled || decayEnabled) {
            paint.setAlpha(255);
            paint.setShader(barGradient);
            // (int)(level * rowCount) rows light up. For rowCount 10 and level 0.45 that is 4,
            // passed as 3 because drawDots draws dotCount + 1 rows.
            drawDots(canvas, (int) (Math.max(0, Math.min(1, level)) * rowCount) - 1, false, bounds);
        }
        canvas.translate(-bounds.getPaddingLeft(), -bounds.getPaddingTop());
    }

    @Override
    public int[] measure(VisualizerBounds bounds) {
        int boundHeight = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom() - rowOffset;
        // The gaps are reset from dp on every call, so the leftover added to rowGap below does not
        // build up across measures.
        dotGap = LayoutUtils.dpToPx(context, 4);
        rowGap = LayoutUtils.dpToPx(context, 4);

        dotDiameter = dotGap;
        dotRadius = dotDiameter / 2;

        // n rows fit when n * dotDiameter + (n - 1) * rowGap <= boundHeight. For a 100 px usable
        // height with 8 px dots and gaps, 108 / 16 = 6.75 gives 6 rows using 88 px, and the 12 px
        // left over raises rowGap by 2 to 10.
        rowCount = (int) ((boundHeight + rowGap) / (dotDiameter + rowGap));
        float leftover = (boundHeight - (rowCount * (dotDiameter + rowGap) - rowGap));
        if (leftover > 0) {
            rowGap += leftover / rowCount;
        }
        // The width is five dots and four gaps plus horizontal padding, which is 72 px plus
        // padding for 8 px dots; the height is returned unchanged.
        return new int[]{
                (int) (dotDiameter * 5 + dotGap * 4 + bounds.getPaddingLeft() + bounds.getPaddingRight()),
                bounds.getHeight()
        };
    }

    @Override
    public void updateGradient(VisualizerBounds bounds) {
        super.updateGradient(bounds);
    }
}

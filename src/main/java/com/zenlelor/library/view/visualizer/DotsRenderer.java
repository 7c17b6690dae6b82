/*
 * Draws a level meter as a four-column grid of dots filled from the bottom. measure sets dot size
 * and spacing from density and fits the rows, which draw then reads. draw makes three passes with
 * drawDotGrid: faint dots in every row, full-alpha dots for the whole rows the clamped level
 * reaches, then black outlines round every dot.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.ThemeManager;
import com.lb.library.LayoutUtils;

/**
 * 点阵渐变
 */
public class DotsRenderer extends VisualizerRenderer {
    {
        // Instance initializers run after the super constructor, so these values replace any color
        // and gradientColors set there.
        gradientColors = ThemeManager.getInstance().getTheme().getGradientColors();
        color = 0xFF172F39;
    }

    //圆点半径
    private float radius;
    //圆水平间距
    private float cellGap;
    //列宽
    private float cellWidth;
    //行数
    private int rowCount;
    //行间距
    private float rowSpacing;

    /**
     * Applies 16dp margins to the host view, with no bottom margin when mode is 1; any other
     * layout params type leaves the view untouched.
     */
    public DotsRenderer(Context context, VisualizerView visualizerView, int color, int[] gradientColors, int mode, boolean mirrored) {
        super(context, visualizerView, color, gradientColors, mode, mirrored);
        int space = LayoutUtils.dpToPx(context, 16);
        ViewGroup.LayoutParams params = visualizerView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            if (mode == 1) {
                layoutParams.setMargins(space, space, space, 0);
            } else {
                layoutParams.setMargins(space, space, space, space);
            }
        } else if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
            if (mode == 1) {
                layoutParams.setMargins(space, space, space, 0);
            } else {
                layoutParams.setMargins(space, space, space, space);
            }
        } else {
            return;
        }
        visualizerView.setLayoutParams(params);
    }

    @Override
    public int[] measure(VisualizerBounds visualizerBounds) {
        float height = visualizerBounds.getHeight() - visualizerBounds.getPaddingTop() - visualizerBounds.getPaddingBottom();
        cellGap = LayoutUtils.dpToPx(context, 3);
        rowSpacing = LayoutUtils.dpToPx(context, 3);
        cellWidth = cellGap * 2;
        radius = cellWidth / 2f;

        // Rows are cellWidth tall with rowSpacing between. At 6px per 3dp, height 310 gives 316/18
        // = 17 rows using 300, and the 10px left over widens rowSpacing by 10/17.
        rowCount = (int) ((height + rowSpacing) / (cellWidth + rowSpacing));
        float extraSpace = height - (rowCount * (cellWidth + rowSpacing) - rowSpacing);
        if (extraSpace > 0) {
            rowSpacing = rowSpacing + extraSpace / rowCount;
        }

        // Four dot columns and three cellGap gaps: 4·12 + 3·6 = 66 at that density, plus
        // horizontal padding.
        return new int[]{(int) (cellWidth * 4 + cellGap * 3 + visualizerBounds.getPaddingLeft() + visualizerBounds.getPaddingRight()), visualizerBounds.getHeight()};
    }

    @Override
    public void updateGradient(VisualizerBounds visualizerBounds) {
        super.updateGradient(visualizerBounds);
    }

    @Override
    public void draw(Canvas canvas, VisualizerBounds visualizerBounds) {
        //矩阵平移
        canvas.translate(visualizerBounds.getPaddingLeft(), visualizerBounds.getPaddingTop());
        //通道背景
        paint.setAlpha(25);
        paint.setShader(barGradient);
        paint.setStyle(Paint.Style.FILL);
        drawDotGrid(canvas, rowCount - 1, visualizerBounds);
        if (dataEnabled || decayEnabled) {
            paint.setAlpha(255);
            paint.setShader(barGradient);
            paint.setStyle(Paint.Style.FILL);
            // The level picks whole rows only: 17 rows at level 0.5 gives 8, so levelRow is 7;
            // level 0 gives -1 and nothing is drawn.
            drawDotGrid(canvas, (int) (Math.max(0, Math.min(1, this.level)) * rowCount) - 1, visualizerBounds);
        }
        paint.setAlpha(255);
        // Clearing the shader lets the black color show; this pass strokes every dot over both
        // fills.
        paint.setShader(null);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        drawDotGrid(canvas, rowCount - 1, visualizerBounds);
        //矩阵移回
        canvas.translate(-visualizerBounds.getPaddingLeft(), -visualizerBounds.getPaddingTop());

    }

    /**
     * levelRow is the count of rows to draw minus one, starting at the bottom row, which is i =
     * rowCount-1. cellYOffset is the bottom edge of row i.
     */
    private void drawDotGrid(Canvas canvas, int levelRow, VisualizerBounds visualizerBounds) {
        for (int i = rowCount - 1; i >= rowCount - 1 - levelRow; i--) {
            for (int j = 0; j < 4; j++) {
                float cellXOffset = (cellWidth + cellGap) * j;
                canvas.translate(cellXOffset, 0);
                float cellYOffset = visualizerBounds.getHeight() - visualizerBounds.getPaddingTop()
                        - visualizerBounds.getPaddingBottom() - (rowCount - i - 1) * (cellWidth + rowSpacing);
                // The radius shrinks by half the stroke width so the outline pass stays within the
                // same circle as the fills.
                canvas.drawCircle(radius, cellYOffset - radius,
                        radius - 0.5f * paint.getStrokeWidth(), paint);
                canvas.translate(-cellXOffset, 0);
            }
        }
    }
}

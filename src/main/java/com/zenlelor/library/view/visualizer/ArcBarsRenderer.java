/*
 * Draws a level meter as three columns of short rounded bars stacked from the bottom. measure fits
 * as many rows as the content height allows and stores bar sizes in fields that draw and drawArc
 * read, so it must run first. draw paints every row faint as a track, then fills whole rows for
 * the clamped level plus one partly filled row, whose outline drawArc trims to the fill height.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.ThemeManager;
import com.lb.library.LayoutUtils;

/**
 * 圆弧条状渐变
 */
public class ArcBarsRenderer extends VisualizerRenderer {
    {
        // Instance initializers run after the super constructor, so this theme palette replaces
        // any gradientColors set there.
        gradientColors = ThemeManager.getInstance().getTheme().getGradientColors();
    }

    //条高度
    private float barHeight;
    //条宽度
    private float barWidth;
    //间距
    private float gap;
    //条数
    private int barCount;

    private final RectF arcRect = new RectF();

    private final Path arcPath = new Path();

    /**
     * Margins are only edited for LinearLayout or ConstraintLayout params, without a bottom margin
     * in mode 1; setLayoutParams hands the params back so the change takes effect.
     */
    public ArcBarsRenderer(Context context, VisualizerView visualizerView, int color, int[] gradientColors, int mode, boolean mirrored) {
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
        gap = LayoutUtils.dpToPx(context, 3);
        barHeight = gap * 2;
        barWidth = gap * 3.5f;
        // Rows are barHeight tall and share n-1 gaps. With gap=6px, cells are 12px, so
        // height 300 gives (300+6)/18 = 17 rows.
        barCount = (int) ((height + gap) / (barHeight + gap));
        // Leftover height is spread over barCount steps: height 310 with gap 6 gives 17 rows using
        // 300, so gap grows by 10/17 to about 6.59. The barCount check avoids dividing by zero
        // when no row fits.
        float extraSpace = height - (barCount * (barHeight + gap) - gap);
        if (extraSpace > 0 && barCount > 0) {
            gap = gap + extraSpace / barCount;
        }

        // Width is three columns plus two of the widened gaps, then horizontal padding.
        return new int[]{(int) (barWidth * 3 + gap * 2 + visualizerBounds.getPaddingLeft() + visualizerBounds.getPaddingRight()),
                visualizerBounds.getHeight()};
    }

    @Override
    public void updateGradient(VisualizerBounds visualizerBounds) {
        super.updateGradient(visualizerBounds);
    }

    @Override
    public void draw(Canvas canvas, VisualizerBounds visualizerBounds) {
        //矩阵平移
        canvas.translate(visualizerBounds.getPaddingLeft(), visualizerBounds.getPaddingTop());
        //背景条
        paint.setAlpha(25);
        paint.setShader(barGradient);
        drawArcBars(canvas, 0, barCount - 1, 1.0f, visualizerBounds);
        //数据条
        if (dataEnabled || decayEnabled) {
            if (barGradient != null) {
                paint.setAlpha(255);
                paint.setShader(barGradient);
            }

            // With 17 rows and level 0.5, rows 0 to 7 fill fully and row 8 is drawn at 0.5; at
            // level 0 toIndex is -1 and the full-row pass draws nothing.
            float barLevel = Math.max(0, Math.min(1, this.level));
            int fullLevel = (int) (barCount * barLevel);
            drawArcBars(canvas, 0, fullLevel - 1, 1.0f, visualizerBounds);
            float partialLevel = barLevel * barCount - fullLevel;
            if (partialLevel > 0) {
                drawArcBars(canvas, fullLevel, fullLevel, partialLevel, visualizerBounds);
            }
        }
        //矩阵移回
        canvas.translate(-visualizerBounds.getPaddingLeft(), -visualizerBounds.getPaddingTop());
    }

    /**
     * Indices count up from the bottom; j converts them to drawArc's index, where barCount-1 is
     * the bottom row. Each column shift is undone before the next column.
     */
    private void drawArcBars(Canvas canvas, int fromIndex, int toIndex, float level, VisualizerBounds visualizerBounds) {
        for (int i = 0; i < 3; i++) {
            float offsetX = i * (barWidth + gap);
            canvas.translate(offsetX, 0);
            for (int j = barCount - 1 - fromIndex; j >= barCount - 1 - toIndex; j--) {
                drawArc(canvas, j, level, visualizerBounds);
            }
            canvas.translate(-offsetX, 0);
        }
    }

    /**
     * 按Y从下到上绘制
     */
    private void drawArc(Canvas canvas, int index, float level, VisualizerBounds visualizerBounds) {
        // radius is a quarter of barHeight, so the corners are barHeight/2 ovals. Above
        // barHeight-radius the top corners are trimmed, from radius up the top is flat, and below
        // radius only a slice of the bottom corners is drawn.
        final float contentHeight = visualizerBounds.getHeight() - visualizerBounds.getPaddingTop() - visualizerBounds.getPaddingBottom();
        final float radius = barHeight / 4;
        final float cornerSize = 2 * radius;
        final float straightHeight = barHeight - cornerSize;
        final float barYOffset = contentHeight - (barCount - index - 1) * (gap + barHeight);
        final float top = barYOffset - barHeight;
        final float bottom = barYOffset;
        final float fillHeight = barHeight * level;
        arcPath.reset();
        if (fillHeight > barHeight - radius) {
            //满并带圆角部分
            arcRect.set(barWidth - cornerSize, bottom - cornerSize, barWidth, bottom);
            arcPath.arcTo(arcRect, 0, 90);
            arcRect.set(0, bottom - cornerSize, cornerSize, bottom);
            arcPath.arcTo(arcRect, 90, 90);
            // asin makes the top-left arc end at the fill height, and the line arcTo adds to the
            // top-right arc's start gives a flat top there. With barHeight 12: fill 12 gives 90°,
            // full corners; fill 10.5 gives 30°.
            double arc = (fillHeight - radius - straightHeight) * 1.0 / radius;
            arc = Math.max(0, Math.min(1, arc));
            arc = Math.asin(arc);
            arc = 180.f * arc / Math.PI;
            int angle = (int) arc;
            //左上角圆角部分
            arcRect.set(0, top, cornerSize, top + cornerSize);
            arcPath.arcTo(arcRect, 180, angle);
            //右上角圆角部分
            arcRect.set(barWidth - cornerSize, top, barWidth, top + cornerSize);
            arcPath.arcTo(arcRect, 360 - angle, angle);
        } else if (fillHeight >= radius) {
            //满或不满并带左下/右下圆角部分
            arcRect.set(barWidth - cornerSize, bottom - cornerSize, barWidth, bottom);
            arcPath.arcTo(arcRect, 0, 90);
            arcRect.set(0, bottom - cornerSize, cornerSize, bottom);
            arcPath.arcTo(arcRect, 90, 90);
            //两条平行线构成长矩形
            arcPath.lineTo(0, bottom - fillHeight);
            arcPath.lineTo(barWidth, bottom - fillHeight);
        } else {
            // 未满左下/右下圆角
            double arc = 1.0 - fillHeight * 1.0 / radius;
            arc = Math.max(0, Math.min(1, arc));
            arc = Math.asin(arc);
            arc = 180.f * arc / Math.PI;
            int angle = (int) arc;
            arcRect.set(barWidth - cornerSize, bottom - cornerSize, barWidth, bottom);
            arcPath.arcTo(arcRect, angle, 90 - angle);
            arcRect.set(0, bottom - cornerSize, cornerSize, bottom);
            arcPath.arcTo(arcRect, 90, 90 - angle);
        }
        arcPath.close();
        canvas.drawPath(arcPath, paint);
    }
}

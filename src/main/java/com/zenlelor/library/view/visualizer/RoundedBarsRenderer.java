/*
 * Draws a level meter as five columns of capsule-shaped bars stacked from the bottom, on a
 * drawable background. The constructor sets that background, 6dp padding and the margins; measure
 * fits rows and stores sizes in fields used by draw and drawRoundedBar, so it must run first. draw
 * paints all rows faint, then whole rows for the clamped level and one partial row, whose capsule
 * drawRoundedBar trims to the fill height.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lb.library.LayoutUtils;
import music.audio.bass.booster.equalizer.R;

/**
 * 圆角条状
 */
public class RoundedBarsRenderer extends VisualizerRenderer {
    {
        // Instance initializers run after the super constructor, so this palette and color replace
        // any set there.
        gradientColors = new int[]{0xFF18D1FF, 0xFF3652FF, 0xFFFF20E7, 0xFFFF2020, 0xFFFFF600};
        color = 0xFF212226;
    }

    //条宽度
    private float cellWidth;
    //条高度
    private float barHeight;
    //间距
    private float gap;
    //条数
    private int barCount;

    private final RectF barRect = new RectF();

    private final Path barPath = new Path();

    /**
     * Margins change only for LinearLayout or ConstraintLayout params, and mode 1 leaves the
     * bottom margin at 0; the background and padding are set in every case.
     */
    public RoundedBarsRenderer(Context context, VisualizerView visualizerView, int color, int[] gradientColors, int mode, boolean mirrored) {
        super(context, visualizerView, color, gradientColors, mode, mirrored);
        visualizerView.setBackgroundResource(R.drawable.visualizer_bg_06);
        int padding = LayoutUtils.dpToPx(context, 6);
        visualizerView.setPadding(padding, padding, padding, padding);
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
        gap = LayoutUtils.dpToPx(context, 2);
        cellWidth = gap * 2;
        barHeight = gap * 9;

        // With gap 4px, bars are 8 wide and 36 tall: height 300 gives 304/40 = 7 rows using 276,
        // so gap grows by 24/7 to about 7.43. The barCount check avoids dividing by zero.
        barCount = (int) ((height + gap) / (barHeight + gap));
        float extraSpace = height - (barCount * (barHeight + gap) - gap);
        if (extraSpace > 0 && barCount > 0) {
            gap = gap + extraSpace / barCount;
        }
        // Width uses the widened gap: 5·8 + 4·7.43 truncates to 69, plus horizontal padding.
        return new int[]{(int) (cellWidth * 5 + gap * 4 + visualizerBounds.getPaddingLeft() + visualizerBounds.getPaddingRight()),
                visualizerBounds.getHeight()};
    }

    @Override
    public void updateGradient(VisualizerBounds visualizerBounds) {
        super.updateGradient(visualizerBounds);
    }

    @Override
    public void draw(Canvas canvas, VisualizerBounds visualizerBounds) {
        canvas.translate(visualizerBounds.getPaddingLeft(), visualizerBounds.getPaddingTop());
        //背景条
        paint.setAlpha(25);
        paint.setShader(barGradient);
        drawBars(canvas, 0, barCount - 1, 1.0f, visualizerBounds);

        //数据条
        if (dataEnabled || decayEnabled) {
            if (barGradient != null) {
                paint.setAlpha(255);
                paint.setShader(barGradient);
            }

            // Level 0.5 over 7 rows is 3.5: rows 0 to 2 fill and row 3 is drawn at 0.5; at level 0
            // the full-row pass gets toIndex -1 and draws nothing.
            float barLevel = Math.max(0, Math.min(1, this.level));
            int fullLevel = (int) (barCount * barLevel);
            drawBars(canvas, 0, fullLevel - 1, 1.0f, visualizerBounds);
            float partialLevel = barLevel * barCount - fullLevel;
            if (partialLevel > 0) {
                drawBars(canvas, fullLevel, fullLevel, partialLevel, visualizerBounds);
            }
        }

        canvas.translate(-visualizerBounds.getPaddingLeft(), -visualizerBounds.getPaddingTop());
    }

    private void drawBars(Canvas canvas, int fromIndex, int toIndex, float level,
                          VisualizerBounds visualizerBounds) {
        for (int i = 0; i < 5; i++) {
            float offsetX = i * (cellWidth + gap);
            canvas.translate(offsetX, 0);
            // j turns bottom-up indices into drawRoundedBar's index, where barCount-1 is the
            // bottom bar.
            for (int j = barCount - 1 - fromIndex; j >= barCount - 1 - toIndex; j--) {
                drawRoundedBar(canvas, j, level, visualizerBounds);
            }
            canvas.translate(-offsetX, 0);
        }
    }

    /**
     * 按Y从下到上绘制
     */
    private void drawRoundedBar(Canvas canvas, int index, float level, VisualizerBounds visualizerBounds) {
        // radius is half of cellWidth, so the ends are semicircles. Above barHeight-radius the top
        // cap is trimmed, from radius up the top is flat, and below radius only a slice of the
        // bottom cap is drawn.
        final float contentHeight = visualizerBounds.getHeight() - visualizerBounds.getPaddingTop() - visualizerBounds.getPaddingBottom();
        final float radius = cellWidth / 2.f;
        final float barYOffset = contentHeight - (barCount - index - 1) * (gap + barHeight);
        final float top = barYOffset - barHeight;
        final float bottom = barYOffset;
        final float fillHeight = barHeight * level;
        barPath.reset();
        if (fillHeight > barHeight - radius) {
            //满圆角部分
            barRect.set(0, bottom - cellWidth, cellWidth, bottom);
            barPath.arcTo(barRect, 0, 180);
            //直线部分
            barPath.lineTo(0, top + radius);
            //左上角圆角部分
            barRect.set(0, top, cellWidth, top + cellWidth);
            // asin puts the end of the top-left arc at the fill height, and the line arcTo adds to
            // the right arc's start gives a flat top there. With radius 4 and barHeight 36: fill
            // 36 gives 90°, a full cap; fill 34 gives 30°.
            double arc = (fillHeight + radius - barHeight) * 1.0 / radius;
            arc = Math.max(0, Math.min(1, arc));
            arc = Math.asin(arc);
            arc = 180.f * arc / Math.PI;
            int angle = (int) arc;
            barPath.arcTo(barRect, 180, angle);
            //右上角圆角部分
            barPath.arcTo(barRect, 360 - angle, angle);
        } else if (fillHeight >= radius) {
            //满圆角部分
            barRect.set(0, bottom - cellWidth, cellWidth, bottom);
            barPath.arcTo(barRect, 0, 180);
            //两条平行线构成长矩形
            barPath.lineTo(0, bottom - fillHeight);
            barPath.lineTo(cellWidth, bottom - fillHeight);
        } else {
            //未满左下/右下圆角
            barRect.set(0, bottom - cellWidth, cellWidth, bottom);
            // A cap point at angle θ below centre sits radius·(1−sin θ) above the bottom, so
            // sweeping 180−2θ from θ keeps a slice as high as the fill: fill radius/2 gives 30°
            // and a 120° sweep, fill 0 an empty path.
            double arc = 1.0 - fillHeight * 1.0 / radius;
            arc = Math.max(0, Math.min(1, arc));
            arc = Math.asin(arc);
            arc = 180.f * arc / Math.PI;
            int angle = (int) arc;
            barPath.arcTo(barRect, angle, 90 - angle + 90 - angle);
        }
        barPath.close();
        canvas.drawPath(barPath, paint);
    }
}

/*
 * Draws a spectrum as horizontal rows of up to six square segments, one row per band, starting
 * with band 1 in the top row. measure sets segment size and fits rows to the height; draw sets the
 * gradient shader and, when data is enabled, drawSpectrum turns spectrum into band magnitudes and
 * drawBar lights segments from the left in proportion to each one.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lb.library.LayoutUtils;

/**
 * FFT频谱
 */
public class FftBarsRenderer extends VisualizerRenderer {
    {
        color = 0xFF172F39;
        gradientColors = new int[]{0xFF1FF7FF, 0xFF7C5EFF, 0xFFFF1BE7, 0xFFFF3535, 0xFFFFD735};
    }

    private final RectF barRect = new RectF();
    //列间距
    private float columnGap;
    private float totalWidth;
    //条高度
    private float barHeight;
    //行间距
    private float spacing;
    //行数
    private int barCount;

    /**
     * The horizontal margin sits on one side only: left when mirrored, right otherwise; mode 1
     * drops the bottom margin.
     */
    public FftBarsRenderer(Context context, VisualizerView visualizerView, int color, int[] gradientColors, int mode, boolean mirrored) {
        super(context, visualizerView, color, gradientColors, mode, mirrored);
        int space = LayoutUtils.dpToPx(context, 16);
        ViewGroup.LayoutParams params = visualizerView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            if (mode == 1) {
                layoutParams.setMargins(mirrored ? space : 0, space, mirrored ? 0 : space, 0);
            } else {
                layoutParams.setMargins(mirrored ? space : 0, space, mirrored ? 0 : space, space);
            }
        } else if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
            if (mode == 1) {
                layoutParams.setMargins(mirrored ? space : 0, space, mirrored ? 0 : space, 0);
            } else {
                layoutParams.setMargins(mirrored ? space : 0, space, mirrored ? 0 : space, space);
            }
        } else {
            return;
        }
        visualizerView.setLayoutParams(params);
    }

    @Override
    public int[] measure(VisualizerBounds visualizerBounds) {
        float height = visualizerBounds.getHeight() - visualizerBounds.getPaddingTop() - visualizerBounds.getPaddingBottom();
        spacing = LayoutUtils.dpToPx(context, 2);
        columnGap = LayoutUtils.dpToPx(context, 2);
        barHeight = LayoutUtils.dpToPx(context, 4);
        // Six segments, each barHeight wide, with five gaps of columnGap between them. At 2dp and 4dp
        // that is 10dp + 24dp = 34dp.
        totalWidth = columnGap * 5 + barHeight * 6;

        // With 4px spacing and 8px segments, height 300 gives 304/12 = 25 rows using 296, so
        // spacing grows by 4/25.
        barCount = (int) ((height + spacing) / (barHeight + spacing));
        float extraSpace = height - (barCount * (barHeight + spacing) - spacing);
        if (extraSpace > 0) {
            spacing = spacing + extraSpace / barCount;
        }

        return new int[]{(int) (totalWidth + visualizerBounds.getPaddingLeft() + visualizerBounds.getPaddingRight()),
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

        if (dataEnabled || decayEnabled) {
            if(paint.getShader() == null) {
                paint.setShader(barGradient);
            }
            drawSpectrum(canvas, visualizerBounds);
        }
        //矩阵移回
        canvas.translate(-visualizerBounds.getPaddingLeft(), -visualizerBounds.getPaddingTop());
    }

    private void drawSpectrum(Canvas canvas, VisualizerBounds visualizerBounds) {
        if (spectrum == null || !dataEnabled) {
            return;
        }
        // Each loop step reads a pair of values from spectrum and stores their magnitude with
        // hypot; only indices below spectrum.length/2 are read. For length 128 the pairs 2,3 to
        // 62,63 fill bands 1 to 31.
        float[] bands = new float[(spectrum.length / 2) + 1];
        bands[0] = (byte) Math.abs(spectrum[1]);
        for (int i = 2, j = 1; i < spectrum.length / 2; ) {
            float a = spectrum[i++];
            float b = spectrum[i++];
            bands[j++] = (float) Math.hypot(a, b);
            bands[j] = Math.abs(spectrum[j]);
        }
        // Nothing is drawn when the spectrum gives fewer bands than rows once band 0 is skipped.
        if (bands.length <= barCount) {
            return;
        }
        float amplitude;
        // Row i shows bands[i+1], skipping band 0; the doubled value is clamped so a row never
        // asks for more than totalWidth.
        for (int i = 0; i < barCount; i++) {
            amplitude = Math.max(0.f, Math.min(1.f, bands[i + 1] * 2f));
            drawBar(canvas, i, amplitude, visualizerBounds);
        }
    }

    /**
     * Segments are barHeight squares placed every columnGap + barHeight from the left. fullCount
     * rounds fillWidth over barHeight and every segment up to it is drawn, so segment 0 shows even
     * at level 0. With totalWidth 68 and 8px segments, level 0.5 gives round(34/8) = 4, five
     * segments; level 1 gives 9, all six.
     */
    private void drawBar(Canvas canvas, int index, float level, VisualizerBounds visualizerBounds) {
        float top = index * (spacing + barHeight);
        float bottom = top + barHeight;
        float fillWidth = level * totalWidth;
        int fullCount = 0;
        if (fillWidth > barHeight) {
            fullCount = Math.round(fillWidth / barHeight);
        }
        for (int i = 0; i < 6; i++) {
            if (i > fullCount) {
                continue;
            }
            float left = i * (columnGap + barHeight);
            // set fixes the size and offsetTo moves the rectangle to the segment's column without
            // changing that size.
            barRect.set(0, top, barHeight, bottom);
            barRect.offsetTo(left, top);
            canvas.drawRect(barRect, paint);
        }
    }
}

/*
 * Draws a level meter as two columns of stacked, rounded bars, all filled through the one
 * inherited paint with the bar gradient as its shader. measure sizes the bars from a 4 dp gap and
 * fits rows to the padded height. draw paints every bar faintly as a track, then the bars covered
 * by the clamped level at full alpha, plus one partly filled bar for the fractional remainder.
 * drawBar traces each bar into the shared path and rect, with an outline that depends on the
 * filled fraction.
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
import music.audio.bass.booster.equalizer.R;

public class RoundedBarVisualizer extends VisualizerRenderer {

    private final Path path = new Path();
    private final RectF rect = new RectF();

    private float barThickness, barWidth, barGap;
    private int barCount;

    public RoundedBarVisualizer(Context context, VisualizerView view, int color, int[] gradientColors, int mode, boolean mirrored) {
        super(context, view, color, gradientColors, mode, mirrored);

        this.gradientColors = ThemeManager.getInstance().getTheme().getGradientColors();

        int padding = LayoutUtils.dpToPx(context, 6);
        view.setBackgroundResource(R.drawable.visualizer_bg_02);
        // The view gets 6 dp of padding on every side and a fixed background drawable.
        view.setPadding(padding, padding, padding, padding);

        int margin = LayoutUtils.dpToPx(context, 16);
        // Margins change only for LinearLayout or ConstraintLayout params; mode 1 drops the bottom
        // margin.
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

    /**
     * height is the filled fraction, 0 to 1, of barThickness. Because radius is a quarter of the
     * thickness, the branches split at one radius and at three radii of fill.
     */
    private void drawBar(Canvas canvas, int index, float height, VisualizerBounds bounds) {
        float usableHeight = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
        float radius = barThickness / 4;
        float radiusDouble = radius * 2;
        float minHeight = barThickness - radiusDouble;

        // Index barCount - 1 sits on the bottom edge, and each lower index is one thickness plus
        // barGap higher.
        float bottom = usableHeight - (barCount - index - 1) * (barThickness + barGap);
        float top = bottom - barThickness;
        float barHeight = barThickness * height;

        path.reset();
        if (barHeight > barThickness - radius) {
            // 大于最大高度
            rect.set(barWidth - radiusDouble, bottom - radiusDouble, barWidth, bottom);
            path.arcTo(rect, 0, 90);
            rect.set(0, bottom - radiusDouble, radiusDouble, bottom);
            path.arcTo(rect, 90, 90);
            // For thickness 16 at full height, barHeight is 16 and arc is (16 - 4 - 8) / 4 = 1, so
            // arcDegree is 90 and the top corners are fully rounded.
            double arc = (barHeight - radius - minHeight) * 1.0 / radius;
            arc = Math.max(0, Math.min(1, arc));
            int arcDegree = (int) (180 * Math.asin(arc) / Math.PI);
            rect.set(0, top, radiusDouble, top + radiusDouble);
            path.arcTo(rect, 180, arcDegree);
            rect.set(barWidth - radiusDouble, top, barWidth, top + radiusDouble);
            path.arcTo(rect, 360 - arcDegree, arcDegree);
        } else if (barHeight >= radius) {
            // 最大高度和最小高度之间
            rect.set(barWidth - radiusDouble, bottom - radiusDouble, barWidth, bottom);
            path.arcTo(rect, 0, 90);
            rect.set(0, bottom - radiusDouble, radiusDouble, bottom);
            path.arcTo(rect, 90, 90);
            // Between one and three radii the top is flat at bottom - barHeight.
            path.lineTo(0, bottom - barHeight);
            path.lineTo(barWidth, bottom - barHeight);
        } else {
            // 小于最小高度
            double arc = 1 - barHeight * 1.0 / radius;
            // Below one radius only part of the bottom arcs is swept; at barHeight 0 both sweeps
            // are 0.
            arc = Math.max(0, Math.min(1, arc));
            int arcDegree = (int) (180 * Math.asin(arc) / Math.PI);
            rect.set(barWidth - radiusDouble, bottom - radiusDouble, barWidth, bottom);
            path.arcTo(rect, arcDegree, 90 - arcDegree);
            rect.set(0, bottom - radiusDouble, radiusDouble, bottom);
            path.arcTo(rect, 90, 90 - arcDegree);
        }
        path.close();

        canvas.drawPath(path, paint);
    }

    private void drawBars(Canvas canvas, int firstIndex, int lastIndex, float pitch, VisualizerBounds bounds) {
        for (int k = 0; k < 2; k++) {
            // The second pass, shifted by one bar width plus a gap, draws the second column.
            float x = k * (barWidth + barGap);
            canvas.translate(x, 0);
            // Indices count from the bottom, so firstIndex 0 is the bottom bar, and a lastIndex
            // below firstIndex draws nothing.
            for (int i = barCount - 1 - firstIndex; i >= barCount - 1 - lastIndex; i--) {
                drawBar(canvas, i, pitch, bounds);
            }
            canvas.translate(-x, 0);
        }
    }

    @Override
    public void draw(Canvas canvas, VisualizerBounds bounds) {
        canvas.translate(bounds.getPaddingLeft(), bounds.getPaddingTop());
        float pitch;

        // The track uses alpha 25 with the gradient already set, so the track and the lit bars
        // share one shader.
        paint.setAlpha((int) (0.1f * 255));
        paint.setShader(barGradient);
        pitch = 1f;
        drawBars(canvas, 0, barCount - 1, pitch, bounds);

        if (dataEnabled || decayEnabled) {
            if (barGradient != null) {
                paint.setAlpha(255);
                paint.setShader(barGradient);
            }

            // pitched
            float level = Math.max(0, Math.min(1, this.level));
            // For barCount 10 and level 0.37, 3.7 gives 3 full bars and a remainder pitch of about
            // 0.7 for bar 3; at level 0 nothing lit is drawn.
            int subBarCount = (int) (barCount * level);
            pitch = 1;
            drawBars(canvas, 0, subBarCount - 1, pitch, bounds);
            pitch = level * barCount - subBarCount;
            if (pitch > 0) {
                drawBars(canvas, subBarCount, subBarCount, pitch, bounds);
            }
        }
        canvas.translate(-bounds.getPaddingLeft(), -bounds.getPaddingTop());
    }

    @Override
    public int[] measure(VisualizerBounds bounds) {
        int boundHeight = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
        // The sizes are recomputed from dp each call, so the leftover added to barGap does not
        // accumulate.
        barGap = LayoutUtils.dpToPx(context, 4);
        barThickness = 2 * barGap;
        barWidth = 3 * barGap;
        // For a 130 px usable height and an 8 px gap, 138 / 24 = 5.75 gives 5 bars using 112 px.
        // The 18 px left over adds 3.6 to the gap, making it 11.6.
        barCount = (int) ((boundHeight + barGap) / (barThickness + barGap));
        float leftover = (boundHeight - (barCount * (barThickness + barGap) - barGap));
        if (leftover > 0 && barCount > 0) {
            barGap += leftover / barCount;
        }
        // The width is two bar widths and the adjusted gap plus padding; the cast truncates, so
        // 59.6 px plus padding drops its fraction.
        return new int[]{
                (int) (barWidth * 2 + barGap + bounds.getPaddingLeft() + bounds.getPaddingRight()),
                bounds.getHeight()
        };
    }

    @Override
    public void updateGradient(VisualizerBounds bounds) {
        super.updateGradient(bounds);
    }
}

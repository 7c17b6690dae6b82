/*
 * Draws a level meter as two columns of stacked, rounded bars, each row filled by one of five
 * fixed paints depending on its band. measure sizes the bars from a 4 dp gap and fits as many rows
 * as the padded height allows. draw paints every bar as a faint track, then repaints the bars
 * covered by the clamped level at full alpha; the bar just above the last full one is drawn partly
 * filled by the fractional remainder. drawBar traces each bar into the shared path and rect, with
 * an outline that depends on how much of the bar's thickness is filled.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.ThemeManager;
import com.lb.library.LayoutUtils;
import music.audio.bass.booster.equalizer.R;

public class MirrorBarVisualizer extends VisualizerRenderer {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * Each paint fills one band of rows; draw switches their alpha between the track pass and the
     * lit pass.
     */
    private final Paint paintTop, paintUpper, paintMiddle, paintLower, paintBottom;

    private float barThickness, barWidth, barGap;
    private int barCount;

    public MirrorBarVisualizer(Context context, VisualizerView view, int color, int[] gradientColors, int mode, boolean mirrored) {
        super(context, view, color, gradientColors, mode, mirrored);

        this.gradientColors = ThemeManager.getInstance().getTheme().getGradientColors();

        paintTop = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTop.setStyle(Paint.Style.FILL);
        paintTop.setColor(-15339155);
        paintUpper = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintUpper.setStyle(Paint.Style.FILL);
        paintUpper.setColor(-16720394);
        paintMiddle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintMiddle.setStyle(Paint.Style.FILL);
        paintMiddle.setColor(-5632);
        paintLower = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLower.setStyle(Paint.Style.FILL);
        paintLower.setColor(-30208);
        paintBottom = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBottom.setStyle(Paint.Style.FILL);
        paintBottom.setColor(-65507);

        int padding = LayoutUtils.dpToPx(context, 6);
        view.setBackgroundResource(R.drawable.visualizer_bg_01_x);
        view.setPadding(padding, padding, padding, padding);

        int margin = LayoutUtils.dpToPx(context, 16);
        // Margins change only when the parent's params are LinearLayout or ConstraintLayout ones;
        // in mode 1 the bottom margin is left out.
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
     * height is the filled fraction of barThickness, from 0 to 1. Because radius is a quarter of
     * the thickness, the three outline branches split at one radius and at three radii of fill.
     */
    private void drawBar(Canvas canvas, int index, float height, VisualizerBounds bounds, Paint barPaint) {
        float usableHeight = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
        float radius = barThickness / 4;
        float radiusDouble = radius * 2;
        float minHeight = barThickness - radiusDouble;

        // Index barCount - 1 lies on the bottom edge, and each lower index sits one thickness plus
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
            // Above three radii the bottom corners are full and the top corners open by asin of
            // the overshoot. For thickness 16, radius 4 and height 0.9: barHeight is 14.4, arc is
            // (14.4 - 4 - 8) / 4 = 0.6, and asin gives 36 degrees. At height 1 arc reaches 1,
            // giving full 90 degree top corners.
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
            // Between one and three radii the top is a flat edge at bottom - barHeight, joined to
            // the full bottom corner arcs.
            path.lineTo(0, bottom - barHeight);
            path.lineTo(barWidth, bottom - barHeight);
        } else {
            // 小于最小高度
            double arc = 1 - barHeight * 1.0 / radius;
            // Below one radius only part of each bottom arc is swept. At barHeight 0, arc is 1,
            // arcDegree is 90 and both sweeps are 0, so the path is empty.
            arc = Math.max(0, Math.min(1, arc));
            int arcDegree = (int) (180 * Math.asin(arc) / Math.PI);
            rect.set(barWidth - radiusDouble, bottom - radiusDouble, barWidth, bottom);
            path.arcTo(rect, arcDegree, 90 - arcDegree);
            rect.set(0, bottom - radiusDouble, radiusDouble, bottom);
            path.arcTo(rect, 90, 90 - arcDegree);
        }
        path.close();

        canvas.drawPath(path, barPaint);
    }

    private void drawBars(Canvas canvas, int firstIndex, int lastIndex, float pitch, VisualizerBounds bounds) {
        // the bars are split into five color bands
        int colorSnap = (int) (barCount / 5F);
        // The second pass is shifted right by one bar width plus a gap, which gives the second
        // column.
        for (int k = 0; k < 2; k++) {
            float x = k * (barWidth + barGap);
            canvas.translate(x, 0);
            // firstIndex and lastIndex count up from the bottom bar, which is 0, so a lastIndex
            // below firstIndex draws nothing.
            for (int i = barCount - 1 - firstIndex; i >= barCount - 1 - lastIndex; i--) {
                Paint paint;
                if (i > colorSnap * 4) {
                    paint = paintTop;
                } else if (i > colorSnap * 3) {
                    paint = paintUpper;
                } else if (i > colorSnap * 2) {
                    paint = paintMiddle;
                } else if (i > colorSnap) {
                    paint = paintLower;
                } else {
                    paint = paintBottom;
                }
                drawBar(canvas, i, pitch, bounds, paint);
            }
            canvas.translate(-x, 0);
        }
    }

    @Override
    public void draw(Canvas canvas, VisualizerBounds bounds) {
        canvas.translate(bounds.getPaddingLeft(), bounds.getPaddingTop());
        float pitch;

        // 0.1 * 255 truncates to alpha 25 for the unlit track.
        paintTop.setAlpha((int) (0.1f * 255));
        paintUpper.setAlpha((int) (0.1f * 255));
        paintMiddle.setAlpha((int) (0.1f * 255));
        paintLower.setAlpha((int) (0.1f * 255));
        paintBottom.setAlpha((int) (0.1f * 255));

        pitch = 1f;
        drawBars(canvas, 0, barCount - 1, pitch, bounds);

        if (dataEnabled || decayEnabled) {
            // The lit bars go to full alpha only when barGradient is non-null; otherwise they are
            // drawn at the track alpha.
            if (barGradient != null) {
                paintTop.setAlpha(255);
                paintUpper.setAlpha(255);
                paintMiddle.setAlpha(255);
                paintLower.setAlpha(255);
                paintBottom.setAlpha(255);
            }

            // pitched
            float level = Math.max(0, Math.min(1, this.level));
            // For barCount 12 and level 0.55, 6.6 gives 6 full bars from the bottom and a
            // remainder pitch of about 0.6 for bar 6. At level 0 subBarCount is 0 and no lit bar
            // is drawn.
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
        // The sizes are recomputed from dp on every call, so the leftover added to barGap does not
        // accumulate.
        barGap = LayoutUtils.dpToPx(context, 4);
        barThickness = 2 * barGap;
        barWidth = 3 * barGap;
        // For a 100 px usable height and an 8 px gap, the thickness is 16 and the width 24. Then
        // 108 / 24 = 4.5 gives 4 bars using 88 px, and the leftover 12 px adds 3 to the gap,
        // making it 11.
        barCount = (int) ((boundHeight + barGap) / (barThickness + barGap));
        float leftover = (boundHeight - (barCount * (barThickness + barGap) - barGap));
        // A height that fits no bar gives barCount 0 and leftover > 0; the gap is then left as is
        // rather than divided by zero.
        if (leftover > 0 && barCount > 0) {
            barGap += leftover / barCount;
        }
        // The width is two bar widths and one adjusted gap plus padding, which is 59 px plus
        // padding in that example.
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

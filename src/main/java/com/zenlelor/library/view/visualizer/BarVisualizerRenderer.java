/*
 * Draws a vertical stack of horizontal bars whose lengths grow from top to bottom. Three passes
 * cover the same shapes: a fill with the theme's gradient, an overlay from createBarShader while
 * data or decay is on, and an outline in a fixed color. measure picks the bar size, gap and count
 * from the content height and asks for the width of the longest bar plus padding. draw works in
 * content coordinates by translating by the padding and back.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.ThemeManager;
import com.lb.library.LayoutUtils;

public class BarVisualizerRenderer extends VisualizerRenderer {
    private float barGap;
    private float barHeight;
    private int barCount;
    private float minLength;
    private float maxLength;
    private final Path barPath;

    public BarVisualizerRenderer(Context context, VisualizerView view, int color, int[] gradientColors, int mode, boolean mirrored) {
        super(context, view, color, gradientColors, mode, mirrored);
        this.barPath = new Path();
        // Theme colors replace the passed gradient, and the base class's updateGradient builds
        // barGradient from them. createBarShader reads this.color, so the overlay uses the value
        // set here.
        this.gradientColors = ThemeManager.getInstance().getTheme().getGradientColors();
        this.color = 0xb3000000;

        paint.setStrokeWidth(LayoutUtils.dpToPx(context, 1.6F));

        // The top margin is always 16dp. mirrored puts the side margin on the left, otherwise it
        // goes on the right, and mode 1 drops the bottom margin. Null or any other params type
        // skips the margins and leaves the params untouched.
        int dp16 = LayoutUtils.dpToPx(context, 16.0F);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            if (mode == 1) {
                linearParams.setMargins(mirrored ? dp16 : 0, dp16, mirrored ? 0 : dp16, 0);
            } else {
                linearParams.setMargins(mirrored ? dp16 : 0, dp16, mirrored ? 0 : dp16, dp16);
            }
        } else if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams cLayoutParams = (ConstraintLayout.LayoutParams) params;
            if (mode == 1) {
                cLayoutParams.setMargins(mirrored ? dp16 : 0, dp16, mirrored ? 0 : dp16, 0);
            } else {
                cLayoutParams.setMargins(mirrored ? dp16 : 0, dp16, mirrored ? 0 : dp16, dp16);
            }
        } else {
            return;
        }
        view.setLayoutParams(params);
    }

    private void drawBars(Canvas canvas) {
        // Bar lengths grow linearly from minLength at the top bar to maxLength at the bottom bar; a
        // single bar has minLength.
        float step = barCount > 1 ? (maxLength - minLength) / (barCount - 1) : 0;
        // Insetting each corner by half the stroke keeps the outline inside the bar's rectangle.
        float margin = paint.getStrokeWidth() / 2.0F;
        for (int i = 0; i < barCount; i++) {
            float top = (barHeight + barGap) * i;
            // With the sizes from measure at g = 18, the step is 18 and five bars have lengths 36,
            // 54, 72, 90 and 108.
            float right = minLength + i * step;
            barPath.reset();
            barPath.moveTo(margin, top + margin);
            barPath.lineTo(margin, top + barHeight - margin);
            barPath.lineTo(right - margin, top + barHeight - margin);
            barPath.lineTo(right - margin, top + margin);
            barPath.close();
            canvas.drawPath(barPath, paint);
        }
    }

    @Override
    public void draw(Canvas canvas, VisualizerBounds bounds) {
        canvas.translate(bounds.getPaddingLeft(), bounds.getPaddingTop());

        paint.setShader(barGradient);
        paint.setStyle(Paint.Style.FILL);
        drawBars(canvas);
        // The overlay covers everything above a horizontal line at fadeFactor of the content
        // height. Only the part of the stack below that line, a share equal to level, shows the
        // base gradient.
        if (dataEnabled||decayEnabled){
            paint.setShader(createBarShader(bounds));
            paint.setStyle(Paint.Style.FILL);
            drawBars(canvas);
        }
        Log.d("TAG", "draw: "+dataEnabled+","+decayEnabled);
        paint.setShader(null);
        paint.setColor(0xff000000);
        paint.setStyle(Paint.Style.STROKE);
        drawBars(canvas);

        canvas.translate(-bounds.getPaddingLeft(), -bounds.getPaddingTop());
    }

    @Override
    public int[] measure(VisualizerBounds bounds) {
        float contentHeight = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
        // Everything derives from a 6dp gap g: bar height 3g, longest bar 6g, shortest bar 2g.
        float minGapPx = LayoutUtils.dpToPx(context, 6.0F);
        barGap = minGapPx;
        barHeight = minGapPx * 3.0F;
        minLength = (maxLength = 6.0F * minGapPx) / 3.0F;
        // Fits as many bar-plus-gap rows as the height allows, counting one gap fewer than bars,
        // then adds remainder divided by barCount to the gap. For example, g 18 and content 400
        // give 5 bars using 342, a remainder of 58, and a gap of 29.6.
        barCount = (int) ((contentHeight + barGap) / (barHeight + barGap));
        float remainder = contentHeight - (barCount * (barHeight + barGap) - barGap);
        if (remainder > 0.0F) {
            barGap += remainder / barCount;
        }
        // The width is set by the longest bar, not by the offered spec; the height is kept.
        return new int[]{(int) (maxLength + bounds.getPaddingLeft() + bounds.getPaddingRight()), bounds.getHeight()};
    }

    @Override
    public void updateGradient(VisualizerBounds bounds) {
        super.updateGradient(bounds);
    }
}

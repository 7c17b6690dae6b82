/*
 * Draws a rotary knob as a 240-degree arc track, with a progress arc over it and a thumb drawable
 * turned to match the progress. It also measures and positions both for the host view.
 * RotateRenderer supplies progress (0 to 100), bounds, the colors and the thumb. layout fills
 * bounds and arcBounds from the measured size and drops the cached gradient, so it has to run
 * before drawing. Each draw paints the thumb first and then the arcs, so the arcs cover any part
 * of the thumb they overlap.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lb.library.StateSets;

/** 圆弧旋钮渲染器：240° 圆弧，底部左右各留 60° 间隙形成开口。 */
public class ArcKnobRenderer extends RotateRenderer {

    /**
     * Shared by the track and progress arcs. drawProgress resets its shader and color before each
     * arc, because the previous pass may have left a gradient on it.
     */
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb square grown outward by half the stroke plus padding, so the inner edge of the
     * stroke stays padding pixels away from the thumb.
     */
    private final RectF arcBounds;
    private SweepGradient sweepGradient;

    public ArcKnobRenderer(Context context, int strokeWidth, int padding, Drawable thumb,
                           int trackColor, int idleColor, int activeColor, int[] sweepColors) {
        super(context, strokeWidth, padding, thumb, null, trackColor, idleColor, activeColor, sweepColors);
        arcPaint.setStrokeWidth(this.strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF();
    }

    /**
     * Angles run clockwise from 3 o'clock. The track starts at -210 (lower left) and sweeps 240
     * degrees to 30 (lower right), leaving a 120-degree gap centered straight down. Progress maps
     * linearly onto the sweep; for example, 50 gives 120 degrees, ending at the top.
     */
    private void drawProgress(Canvas canvas, boolean pressed) {
        arcPaint.setShader(null);
        arcPaint.setMaskFilter(null);
        arcPaint.setColor(trackColor);
        canvas.drawArc(arcBounds, -210f, 240f, false, arcPaint);
        if (pressed) {
            if (sweepColors != null) {
                applySweepGradient(arcPaint);
            } else {
                arcPaint.setShader(null);
                arcPaint.setColor(activeColor);
            }
        } else {
            arcPaint.setShader(null);
            arcPaint.setMaskFilter(null);
            arcPaint.setColor(idleColor);
        }
        float sweep = progress * 240f / 100f;
        canvas.drawArc(arcBounds, -210f, sweep, false, arcPaint);
    }

    /**
     * Rotating by angle minus 120 leaves the thumb unturned at progress 50 and turns it -120 or
     * +120 degrees at 0 or 100. Those are the same offsets from the top as the two ends of the
     * arc. The drawable's state is set from pressed on every draw.
     */
    private void drawThumb(Canvas canvas, boolean pressed) {
        float angle = progress * 240f / 100f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        canvas.save();
        canvas.rotate(angle - 120f, cx, cy);
        if (this.thumb != null) {
            thumb.setState(pressed ? StateSets.STATE_ENABLED : StateSets.STATE_DISABLED);
            thumb.setBounds(bounds);
            thumb.draw(canvas);
        }
        canvas.restore();
    }

    /** 懒创建以 arcBounds 中心为圆心、旋转 90° 的 SweepGradient，并设置给目标 Paint。 */
    private void applySweepGradient(Paint paint) {
        // Built once per layout, because its center comes from arcBounds and layout resets it to
        // null. Rotating 90 degrees moves the start of the sweep from 3 o'clock to straight down,
        // so the seam where the last color meets the first falls in the arc's gap.
        if (sweepGradient == null) {
            float cx = arcBounds.centerX();
            float cy = arcBounds.centerY();
            sweepGradient = new SweepGradient(cx, cy, sweepColors, null);
            Matrix matrix = new Matrix();
            sweepGradient.getLocalMatrix(matrix);
            matrix.setRotate(90f, cx, cy);
            sweepGradient.setLocalMatrix(matrix);
        }
        if (paint != null) {
            paint.setShader(sweepGradient);
        }
    }

    @Override
    public void drawContent(Canvas canvas, boolean pressed) {
        drawThumb(canvas, pressed);
        drawProgress(canvas, pressed);
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec, int measuredWidth, int measuredHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        // Only an AT_MOST spec with a thumb is replaced. Its width is the thumb plus view padding
        // plus stroke and padding on both sides, capped at the spec size, and is returned as
        // EXACTLY. For example, a 200 px thumb, stroke 10, padding 4 and no view padding gives 228
        // wide and 214 high, since height adds stroke and padding only once. Other specs are
        // returned unchanged.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST) {
            if (this.thumb != null) {
                int desiredWidth = this.thumb.getIntrinsicWidth() + paddingLeft + (this.strokeWidth + this.padding) * 2 + paddingRight;
                int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
                if (widthSize > 0 && desiredWidth > widthSize) {
                    desiredWidth = widthSize;
                }
                width = View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY);
            }
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
            if (this.thumb != null) {
                int desiredHeight = this.thumb.getIntrinsicHeight() + paddingTop + this.strokeWidth + this.padding + paddingBottom;
                int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
                if (heightSize > 0 && desiredHeight > heightSize) {
                    desiredHeight = heightSize;
                }
                height = View.MeasureSpec.makeMeasureSpec(desiredHeight, View.MeasureSpec.EXACTLY);
            }
        }
        return new int[]{width, height};
    }

    @Override
    public void layout(int measuredWidth, int measuredHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        arcPaint.setStrokeWidth(strokeWidth);
        // The square is sized from the width alone. For example, width 228, stroke 10, padding 4
        // and no view padding give diameter 192, bounds from 18 to 210 and arcBounds from 9 to
        // 219, with the stroke spanning 4 to 224.
        int diameter = (measuredWidth - paddingLeft - paddingRight) - (strokeWidth * 2) - (padding * 4);
        bounds.set(0, 0, diameter, diameter);
        bounds.offsetTo(paddingLeft + strokeWidth + (padding * 2), paddingTop + strokeWidth + (padding * 2));
        arcBounds.set(bounds);
        float inset = (strokeWidth / 2f) + padding;
        arcBounds.inset(-inset, -inset);
        // Forces applySweepGradient to rebuild the gradient around the new center.
        sweepGradient = null;
    }
}

/*
 * Knob renderer that draws a 240-degree track arc, a progress arc over it, and a thumb drawable
 * rotated to match the progress. layout fixes the square thumb bounds and the surrounding arc
 * rectangle from the view width and padding, then drops the cached gradient and blur so they are
 * rebuilt at the new size. measure sizes the view from the thumb under AT_MOST specs. drawContent
 * paints the thumb first and the arcs on top. Colors, stroke width, padding, progress and bounds
 * are inherited from RotateRenderer.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lb.library.StateSets;

public class ArcRotateDrawer extends RotateRenderer {

    /**
     * Square bounds pushed outward by half a stroke plus padding, so the stroke runs around the
     * thumb.
     */
    private final RectF arcRect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Built lazily on first use and cleared by layout, because it depends on the arc center.
     */
    private SweepGradient sweepGradient;
    private BlurMaskFilter blurFilter;

    public ArcRotateDrawer(Context context, int ringWidth, int innerSpacing, Drawable drawable,
                           int color, int accentColor, int gradientColor, int[] dialogColors) {
        super(context, ringWidth, innerSpacing, drawable, null, color, accentColor, gradientColor, dialogColors);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        arcRect = new RectF();
        // Cuts the inherited padding to two thirds using integer arithmetic, so 9 becomes 6 and 10
        // also becomes 6.
        padding = padding * 2 / 3;
    }

    private void drawProgressArc(Canvas canvas, boolean enable) {
        // Clears the shader and blur left over from the previous frame's progress stroke, so the
        // track is drawn flat.
        paint.setShader(null);
        paint.setMaskFilter(null);
        paint.setColor(trackColor);
        // Angles run clockwise from 3 o'clock, so the arc starts at 150 degrees (lower left) and
        // sweeps over the top to 30 degrees (lower right).
        canvas.drawArc(arcRect, -210, 240, false, paint);

        if (enable) {
            if (sweepColors != null) {
                applyGradient(paint);
            } else {
                paint.setShader(null);
                paint.setColor(activeColor);
            }
            applyBlur(paint);
        } else {
            paint.setShader(null);
            paint.setMaskFilter(null);
            paint.setColor(idleColor);
        }
        // Progress 50 gives 120 degrees, so the arc ends straight up at -90.
        float angle = progress * 240f / 100f;
        canvas.drawArc(arcRect, -210, angle, false, paint);
    }

    private void drawThumb(Canvas canvas, boolean enable) {
        float angle = progress * 240f / 100f;
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        canvas.save();
        // Subtracting 120 leaves the thumb unrotated at progress 50, turns it 120 degrees
        // counterclockwise at 0, and 120 degrees clockwise at 100.
        canvas.rotate(angle - 120, centerX, centerY);

        if (thumb != null) {
            thumb.setState(enable ? StateSets.STATE_ENABLED : StateSets.STATE_DISABLED);
            thumb.setBounds(bounds);
            thumb.draw(canvas);
        }
        canvas.restore();
    }

    private void applyBlur(Paint paint) {
        if (blurFilter == null) {
            // SOLID keeps the stroke opaque and adds a soft glow outside it, with a radius of half
            // the stroke width.
            blurFilter = new BlurMaskFilter(strokeWidth / 2f, BlurMaskFilter.Blur.SOLID);
        }
        if (paint != null) {
            paint.setMaskFilter(blurFilter);
        }
    }

    private void applyGradient(Paint paint) {
        if (sweepGradient == null) {
            final float x = arcRect.centerX();
            final float y = arcRect.centerY();
            sweepGradient = new SweepGradient(x, y, sweepColors, null);
            Matrix gradientMatrix = new Matrix();
            sweepGradient.getLocalMatrix(gradientMatrix);
            // The gradient's start is rotated to 6 o'clock, inside the 120-degree gap between the
            // arc ends, so the color seam falls where no arc is drawn.
            gradientMatrix.setRotate(90, x, y);
            sweepGradient.setLocalMatrix(gradientMatrix);
        }
        if (paint != null) {
            paint.setShader(sweepGradient);
        }
    }

    @Override
    public void drawContent(Canvas canvas, boolean enabled) {
        // The thumb goes first, so the arcs paint over it wherever they overlap.
        drawThumb(canvas, enabled);
        drawProgressArc(canvas, enabled);
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec, int measuredWidth, int measuredHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST && thumb != null) {
            // The width adds two strokes plus one padding on each side: a thumb of 100, stroke 10
            // and padding 6 give 100 + 26 × 2 = 152, plus the view padding.
            int width = paddingLeft + paddingRight
                    + thumb.getIntrinsicWidth() + (strokeWidth * 2 + padding) * 2;
            int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            if (maxWidth > 0 && width > maxWidth) {
                width = maxWidth;
            }
            // The size is forced to EXACTLY and capped by a positive AT_MOST limit; other modes
            // pass through unchanged.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST && thumb != null) {
            // The height adds the stroke-and-padding margin only once: 100 + 26 = 126 in the same
            // example.
            int height = paddingTop + paddingBottom
                    + thumb.getIntrinsicHeight() + (strokeWidth * 2 + padding);
            int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight > 0 && height > maxHeight) {
                height = maxHeight;
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }

    @Override
    public void layout(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Reapplied so the paint matches the current inherited strokeWidth.
        paint.setStrokeWidth(strokeWidth);
        // The height is not used, so the square is sized by width alone: width 200, no padding,
        // stroke 10 and padding 6 give 200 - 20 - 24 = 156.
        int widthPx = width - paddingLeft - paddingRight - strokeWidth * 2 - padding * 2 * 2;
        bounds.set(0, 0, widthPx, widthPx);
        // The left margin is one stroke plus two paddings, and the right margin works out the
        // same, so the square is centered horizontally.
        bounds.offsetTo(paddingLeft + strokeWidth + padding * 2,
                paddingTop + strokeWidth + padding * 2);
        arcRect.set(bounds);
        // The negative inset grows the rectangle by half a stroke plus padding on each side. With
        // stroke 10 and padding 6, the arc path lies 11 pixels outside the thumb square.
        arcRect.inset(-(strokeWidth / 2f + padding), -(strokeWidth / 2f + padding));

        // invalidate
        sweepGradient = null;
        // Cleared along with the gradient, because both are built for the current geometry; the
        // next draw rebuilds them.
        blurFilter = null;
    }
}

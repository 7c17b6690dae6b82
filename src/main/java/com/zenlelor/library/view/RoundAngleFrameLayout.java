/*
 * Rounds the corners of a frame layout, each corner with its own radius. It draws the children
 * into an offscreen layer and then erases each corner area that lies outside a quarter circle. The
 * radii come from XML, and a shared radius is the fallback for any corner not set on its own. The
 * corner helpers work only inside the layer that dispatchDraw opens, and dispatchDraw composites
 * the result once they finish.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import music.audio.bass.booster.equalizer.R;

public class RoundAngleFrameLayout extends FrameLayout {
    private Paint clearPaint;
    private Paint cornerPaint;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attributes all radii stay 0 and no corner is cut.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            // Shared fallback, overridden per corner: radius 8dp with topLeftRadius 0 gives three
            // round corners and a square top left.
            float radius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_raf_radius, 0);
            topLeftRadius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_raf_topLeftRadius, radius);
            topRightRadius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_raf_topRightRadius, radius);
            bottomLeftRadius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_raf_bottomLeftRadius,
                    radius);
            bottomRightRadius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_raf_bottomRightRadius,
                    radius);
            typedArray.recycle();
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT erases the existing pixels wherever this opaque paint draws, which leaves the
        // corners transparent; white serves only to give full alpha.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clearPaint = new Paint();
        // Plain paint, so the layer composites over the parent normally on restore.
        clearPaint.setXfermode(null);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        // A radius of 0 or less leaves this corner square.
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // The arc runs from the bottom point (r, height) to the left point (0, height - r).
            // For r 10 and height 100 it fills the square (0,90)-(10,100) minus the circle
            // centered at (10,90).
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // Sweeping back from the top point (r, 0) to the left point (0, r) traces the inner
            // edge, so r 12 erases square (0,0)-(12,12) outside the circle centered at (12,12).
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // Erasing with DST_OUT directly on the parent's canvas would also clear what was drawn
        // beneath this view; the layer keeps it to this view's output.
        canvas.saveLayer(rectF, clearPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // Corners are cut after the children draw, so child content is clipped; the view's own
        // background is drawn before dispatchDraw, outside this layer.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        // Composites the clipped layer onto the canvas.
        canvas.restore();
    }
}

/*
 * Directional control drawn as concentric circles: an outer stroked ring, a band split into four
 * 90-degree pads marked by arrows, and an inner disc holding a draggable knob. A press on a pad
 * sets a fixed speed along that axis, and a press on the knob lets the finger drag it. While
 * either is held, repeatTask sends the speed, multiplied by speedScale, to the callback every 30
 * ms. Release or cancel stops the repeats and recentres the knob.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.theme.Theme;
import app.theme.ThemeManager;

import com.lb.library.LayoutUtils;
import com.lb.library.ScreenUtil;

public class MyRockerView extends View {
    private final Paint paint;
    private final Paint arcPaint;
    private final PointF center;
    private final PointF knobCenter;
    private final Path arrowPath;
    private final float speedScale;
    private float innerRadius;
    private float ringRadius;
    private float outerRadius;

    private int fillColor;
    private int ringColor;
    private int innerColor;

    private int knobColor;
    private int arrowColor;
    private float strokeWidth;
    private float knobRadius;
    private float speedX;
    private float speedY;
    private RockerCallback callback;
    /**
     * Region under the current press, in the codes directionAt returns; -1 also means no press.
     */
    private int activeDirection = -1;
    private RectF arcRect;
    private final PointF vecA = new PointF();
    private final PointF vecB = new PointF();
    /**
     * Removes itself before reposting, so at most one copy is pending. It keeps firing every 30 ms
     * until onTouchEvent removes it on release.
     */
    private final Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            if (callback != null) {
                callback.onRockerMove(speedX * speedScale, speedY * speedScale);
            }
            postDelayed(this, 30);
        }
    };

    public MyRockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRockerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        speedScale = (float) LayoutUtils.dpToPx(getContext(), 4f) / ScreenUtil.getScreenWidth(getContext());
        strokeWidth = LayoutUtils.dpToPx(getContext(), 6f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        center = new PointF();
        knobCenter = new PointF();
        arrowPath = new Path();
        arcRect = new RectF();
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    /**
     * Signed angle in degrees from the positive x axis, measured via a reference point 100 px
     * right of center. The dot product (held in cross) divided by the lengths gives the cosine, so
     * acos yields 0 to 180. The z term of the cross product, -100 times dy, is negative below
     * center and flips the sign. A touch 50 px above center gives +90 and one 50 px below gives
     * -90; the center itself returns -180.
     */
    private float computeAngle(float x, float y) {
        float sx = center.x + 100;
        float sy = center.y;
        float dxSelf = x - center.x;
        float dxStart = sx - center.x;
        float dySelf = y - center.y;
        float dyStart = sy - center.y;
        float cross = dxSelf * dxStart + dySelf * dyStart;
        float mod = (float) Math.sqrt(dxSelf * dxSelf + dySelf * dySelf) * (float) Math.sqrt(dxStart * dxStart + dyStart * dyStart);
        if (mod == 0) {
            return -180;
        }
        float cosAngle = cross / mod;
        float angle = (float) Math.toDegrees((float) Math.acos(cosAngle));

        vecA.set(x - center.x, y - center.y);
        vecB.set(sx - center.x, sy - center.y);
        float direction = vecA.x * vecB.y - vecA.y * vecB.x;
        if (direction < 0) {
            angle = -angle;
        }
        return angle;
    }

    // -1: none, 0: left, 2: up, 3: right, 4: down, 5: knob
    private int directionAt(float x, float y) {
        // A point outside the band's outer edge, or inside the inner disc but off the knob, counts
        // as nothing. In the band, -45 to 45 degrees is right, 45 to 135 is up, -135 to -45 is
        // down and the rest is left.
        if (!isInRadius(x, y, ringRadius)) {
            return -1;
        }
        if (isInRadius(x, y, innerRadius)) {
            if (isInKnob(x, y)) {
                return 5;
            } else {
                return -1;
            }
        }
        float angle = computeAngle(x, y);
        if (angle < -135 || angle > 135) {
            return 0;
        }
        if (angle < -45) {
            return 4;
        }
        if (angle < 45) {
            return 3;
        }
        return 2;
    }

    /**
     * A finger within innerRadius - knobRadius of center carries the knob. Farther out, the knob
     * stops at that distance along the finger's direction, truncated to whole pixels. With radii
     * 60 and 15, a finger 80 px right of center puts the knob 45 px right.
     */
    private void moveKnob(float x, float y) {
        float dx = x - center.x;
        float dy = y - center.y;
        float dis = (float) Math.sqrt(dx * dx + dy * dy);
        // acos covers only 0 to pi, so points above center negate it to recover the full
        // direction.
        double ang = Math.acos(dx / dis) * (y < center.y ? -1 : 1);
        if (dis + knobRadius <= innerRadius) {
            knobCenter.set(x, y);
        } else {
            knobCenter.set(
                (int) (center.x + (innerRadius - knobRadius) * Math.cos(ang))
                , (int) (center.y + (innerRadius - knobRadius) * Math.sin(ang)));
        }
    }

    /**
     * Canvas arcs start at 3 o'clock and run clockwise, so each 90-degree arc is centred on its
     * pad: 135 to 225 is left, 225 to 315 is top, 315 to 45 is right and 45 to 135 is bottom.
     */
    private void drawHighlight(Canvas canvas) {
        if (activeDirection == -1) {
            return;
        }
        float startAngle;
        if (activeDirection == 0) {
            startAngle = 135;
        } else if (activeDirection == 2) {
            startAngle = 225;
        } else if (activeDirection == 3) {
            startAngle = 315;
        } else if (activeDirection == 4) {
            startAngle = 45;
        } else {
            return;
        }
        canvas.drawArc(arcRect, startAngle, 90, false, arcPaint);
    }

    /**
     * Each triangle points outward, with its tip a third of the band width in from the padding
     * edge and its base at two thirds. A 33 px band puts the tip 11 px in and the base 22 px in,
     * with a base half-width of about 7.3 px.
     */
    private void drawArrows(Canvas canvas) {
        paint.setColor(arrowColor);
        paint.setStyle(Paint.Style.FILL);
        float arrowTip = (ringRadius - innerRadius) / 3;
        float arrowBase = arrowTip * 2f;
        float arrowHalfWidth = arrowTip * 2f / 3;
        for (int i = 0; i < 4; i++) {
            arrowPath.reset();
            if (i == 0) {
                arrowPath.moveTo(getPaddingLeft() + arrowTip, center.y);
                arrowPath.lineTo(getPaddingLeft() + arrowBase, center.y - arrowHalfWidth);
                arrowPath.lineTo(getPaddingLeft() + arrowBase, center.y + arrowHalfWidth);
            } else if (i == 1) {
                arrowPath.moveTo(center.x, getPaddingTop() + arrowTip);
                arrowPath.lineTo(center.x + arrowHalfWidth, getPaddingTop() + arrowBase);
                arrowPath.lineTo(center.x - arrowHalfWidth, getPaddingTop() + arrowBase);
            } else if (i == 2) {
                arrowPath.moveTo(getWidth() - getPaddingRight() - arrowTip, center.y);
                arrowPath.lineTo(getWidth() - getPaddingRight() - arrowBase, center.y - arrowHalfWidth);
                arrowPath.lineTo(getWidth() - getPaddingRight() - arrowBase, center.y + arrowHalfWidth);
            } else {
                arrowPath.moveTo(center.x, getHeight() - getPaddingBottom() - arrowTip);
                arrowPath.lineTo(center.x + arrowHalfWidth, getHeight() - getPaddingBottom() - arrowBase);
                arrowPath.lineTo(center.x - arrowHalfWidth, getHeight() - getPaddingBottom() - arrowBase);
            }
            canvas.drawPath(arrowPath, paint);
        }
    }

    /**
     * Tests the knob's bounding square, so touches just outside the drawn circle near its corners
     * still count.
     */
    private boolean isInKnob(float x, float y) {
        return x >= knobCenter.x - knobRadius && x <= knobCenter.x + knobRadius &&
               y >= knobCenter.y - knobRadius && y <= knobCenter.y + knobRadius;
    }

    private boolean isInRadius(float x, float y, float maxRadius) {
        int distanceX = (int) Math.abs(center.x - x);
        int distanceY = (int) Math.abs(center.y - y);
        int distanceAll = (int) Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));
        return distanceAll <= maxRadius;
    }

    public void applyTheme(Theme theme) {
        boolean isLightTheme = theme.isLightTheme();
        ringColor = isLightTheme ? 0x14FFFFFF : 0x14000000;
        fillColor = isLightTheme ? 0x14000000 : 0x40FFFFFF;
        innerColor = isLightTheme ? 0x40FFFFFF : 0x0D000000;
        knobColor = theme.getMainColor();
        arrowColor = isLightTheme ? 0xFFFFFFFF : 0x1A000000;
        arcPaint.setColor(isLightTheme ? 0x14000000 : 0x1A000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // paint is shared with drawArrows, so colour and style are reset before each shape.
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(center.x, center.y, outerRadius, paint);

        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(center.x, center.y, ringRadius, paint);

        paint.setColor(innerColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(center.x, center.y, innerRadius, paint);

        paint.setColor(knobColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(knobCenter.x, knobCenter.y, knobRadius, paint);

        drawArrows(canvas);
        drawHighlight(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures normally, then again with both sides set to the smaller measured side, making
        // the view square.
        int size = MeasureSpec.makeMeasureSpec(
                Math.min(getMeasuredWidth(), getMeasuredHeight()), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.set(w / 2f, h / 2f);
        knobCenter.set(center.x, center.y);
        // For a 200 px view, no padding and an 18 px stroke: outerRadius is (200 - 18) / 2 = 91,
        // ringRadius 82, innerRadius 49.2 and knobRadius 12.3. The highlight stroke is the 32.8 px
        // band width and arcRect is inset 34.4 px, giving radius 65.6. That is the band's midline,
        // so the arc covers the band exactly.
        outerRadius = (w - getPaddingLeft() - getPaddingRight() - strokeWidth) / 2;
        ringRadius = outerRadius - strokeWidth / 2;
        innerRadius = ringRadius * 3 / 5;
        knobRadius = innerRadius / 4;
        arcPaint.setStrokeWidth(ringRadius - innerRadius);
        float gapRadius = (ringRadius - innerRadius) / 2;
        arcRect.set(getPaddingLeft() + strokeWidth + gapRadius, getPaddingTop() + strokeWidth + gapRadius, w - getPaddingRight() - strokeWidth - gapRadius, h - getPaddingBottom() - strokeWidth - gapRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onPressChanged(true) fires for any down, even one that hits no region.
                if (callback != null) {
                    callback.onPressChanged(this, true);
                }
                activeDirection = directionAt(event.getX(), event.getY());
                if (activeDirection != -1) {
                    // Pads give a fixed 0.08 along one axis, negative for left and up in screen
                    // coordinates, and keep it for the whole gesture wherever the finger goes. The
                    // knob's speed is left to the fall-through into ACTION_MOVE.
                    if (activeDirection == 0) {
                        speedX = -0.08f;
                        speedY = 0;
                    } else if (activeDirection == 2) {
                        speedX = 0;
                        speedY = -0.08f;
                    } else if (activeDirection == 3) {
                        speedX = 0.08f;
                        speedY = 0;
                    } else if (activeDirection == 4) {
                        speedX = 0;
                        speedY = 0.08f;
                    }
                    removeCallbacks(repeatTask);
                    post(repeatTask);
                    invalidate();
                }
                // no break;
            case MotionEvent.ACTION_MOVE: {
                if (activeDirection == 5) {
                    moveKnob(event.getX(), event.getY());
                    invalidate();
                    // Knob speed is its offset divided by innerRadius, so each component reaches
                    // at most (innerRadius - knobRadius) / innerRadius = 0.75 in magnitude.
                    speedX = (knobCenter.x - center.x) / innerRadius;
                    speedY = (knobCenter.y - center.y) / innerRadius;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (callback != null) {
                    callback.onPressChanged(this, false);
                }
                // Only a press that hit a region has a repeat chain to stop, and possibly a knob
                // to recentre.
                if (activeDirection != -1) {
                    if (activeDirection == 5) {
                        knobCenter.set(center.x, center.y);
                        invalidate();
                    }
                    activeDirection = -1;
                    removeCallbacks(repeatTask);
                    invalidate();
                }
                break;
            }
        }
        return true;
    }

    public void setOnCallBackListener(RockerCallback rockerListener) {
        this.callback = rockerListener;
    }

    public interface RockerCallback {
        void onRockerMove(float speedX, float speedY);

        void onPressChanged(MyRockerView view, boolean pressed);
    }
}

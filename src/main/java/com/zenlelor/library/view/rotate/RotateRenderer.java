/*
 * Holds the state and touch handling shared by knob renderers: subclasses draw, measure and lay
 * out, while this class turns finger drags into a progress value from 0 to 100. ACTION_DOWN stores
 * an anchor point. Each ACTION_MOVE takes the signed angle from anchor to finger around the center
 * of bounds and converts it to a progress step; when the value changes it moves the anchor,
 * redraws and notifies the view's listener. ACTION_UP applies the final position and releases the
 * parent. Angles are measured around the center of bounds, which the subclass's layout fills.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;

import com.lb.library.Logger;
import com.lb.library.StateSets;

import app.equalizer.CustomToast;

/** 旋钮视图绘制策略基类，策略模式。 */
public abstract class RotateRenderer {

    protected Rect bounds = new Rect();
    /**
     * Scratch vectors reused by angleBetween to hold the two offsets from the center.
     */
    protected PointF startVector = new PointF();
    protected PointF endVector = new PointF();
    protected int strokeWidth;
    protected int padding;
    protected Drawable thumb;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    protected boolean touching;
    /**
     * Drags change it in whole steps and clamp it to 0..100; setProgress stores its argument
     * without that clamp.
     */
    protected int progress;
    /**
     * Anchor of the drag: set on ACTION_DOWN and moved only when a move changes progress.
     */
    protected float touchX;
    protected float touchY;
    protected int trackColor;
    protected int idleColor;
    protected int activeColor;
    protected int[] sweepColors;

    public RotateRenderer(Context context, int strokeWidth, int padding, Drawable thumb,
                          Drawable drawable, int trackColor, int idleColor, int activeColor, int[] sweepColors) {
        this.strokeWidth = strokeWidth;
        this.padding = padding;
        this.thumb = thumb;
        this.trackColor = trackColor;
        this.idleColor = idleColor;
        this.activeColor = activeColor;
        this.sweepColors = sweepColors;
    }

    /** 绘制旋钮。 */
    public abstract void drawContent(Canvas canvas, boolean pressed);

    /** 计算以 (cx,cy) 为中心、从 (ax,ay) 转到 (bx,by) 的有向角度，顺时针为正；向量长度为 0 时无从量角，返回 0。 */
    private float angleBetween(float cx, float cy, float ax, float ay, float bx, float by) {
        // acos of the normalized dot product gives 0 to 180 degrees with no direction. The sign
        // comes from the cross product, which in screen coordinates (y down) is positive for a
        // clockwise turn. For example, center (0,0), from (1,0) to (0,1) gives +90.
        float x1 = ax - cx;
        float x2 = bx - cx;
        float y1 = ay - cy;
        float y2 = by - cy;
        float magnitude = (float) Math.sqrt((x1 * x1) + (y1 * y1)) * (float) Math.sqrt((x2 * x2) + (y2 * y2));
        if (magnitude == 0.0f) {
            return 0.0f;
        }
        float angle = (float) Math.toDegrees((float) Math.acos(((x1 * x2) + (y1 * y2)) / magnitude));
        startVector.set(x1, y1);
        endVector.set(x2, y2);
        return ((startVector.x * endVector.y) - (startVector.y * endVector.x) < 0.0f) ? -angle : angle;
    }

    public boolean isTouching() {
        return touching;
    }

    /** 根据触摸到 (x,y) 的角度偏移量重新计算 progress，返回 true 表示值变化。 */
    private boolean updateProgress(float x, float y) {
        // Half a turn covers the full range: 180 degrees equals 100 progress, so a 45-degree
        // clockwise drag adds 25. The step is truncated toward zero, so a move under 1.8 degrees
        // changes nothing. The anchor then stays put, so small moves add up until they reach a
        // step. The anchor also stays put while progress is held at 0 or 100.
        float deltaAngle = angleBetween(bounds.centerX(), bounds.centerY(), touchX, touchY, x, y) / 180.0f;
        // Dividing by 1.0 and rounding leaves the clamped integer as it is, so progress moves in
        // steps of 1.
        int newProgress = Math.round(Math.min(Math.max(0, progress + ((int) (deltaAngle * 100.0f))), 100) / 1.0f) * 1;
        if (newProgress == progress) {
            return false;
        }
        progress = newProgress;
        return true;
    }

    /** @return {widthSpec, heightSpec} */
    public abstract int[] measure(int widthMeasureSpec, int heightMeasureSpec, int measuredWidth, int measuredHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

    public abstract void layout(int measuredWidth, int measuredHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

    public void updateThumbState(boolean pressed, RotateView rotateView) {
        if (thumb != null) {
            // A disabled view always gets the disabled state, whatever pressed says.
            if (!rotateView.isEnabled()) {
                thumb.setState(StateSets.STATE_DISABLED);
            } else {
                thumb.setState(pressed ? StateSets.STATE_PRESSED : StateSets.STATE_NORMAL);
            }
            rotateView.postInvalidate();
        }
    }

    /** 处理触摸：DOWN 记录起点并按下 thumb，MOVE 更新 progress，UP/CANCEL 恢复。 */
    public boolean onTouchEvent(MotionEvent event, RotateView rotateView) {
        // Returning false for a disabled view declines the gesture, so the view stops receiving
        // its later events.
        if (!rotateView.isEnabled()) {
            return false;
        }
        CustomToast toast = rotateView.getCustomToast();
        // getAction is compared unmasked, so pointer actions from extra fingers match no case;
        // they are still consumed by the true return.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                // The last finger position is applied before the drag ends; a cancel carries no
                // finger position.
                if (event.getAction() == MotionEvent.ACTION_UP && updateProgress(event.getX(), event.getY())) {
                    OnRotateChangedListener listener = rotateView.getOnRotateChangedListener();
                    if (listener != null) {
                        listener.onRotateChanged(rotateView, progress);
                    }
                }
                updateThumbState(false, rotateView);
                // Lets the parent intercept touches again, undoing the block set on ACTION_DOWN.
                rotateView.getParent().requestDisallowInterceptTouchEvent(false);
                if (rotateView.getRotateType() == 1) {
                    toast.showShort();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchX = event.getX();
                touchY = event.getY();
                updateThumbState(true, rotateView);
                // Stops scrolling parents from taking over the drag while the knob turns.
                rotateView.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (updateProgress(event.getX(), event.getY())) {
                    // The anchor moves only after a change, which lets sub-step movements add up.
                    touchX = event.getX();
                    touchY = event.getY();
                    rotateView.postInvalidate();
                    OnRotateChangedListener listener = rotateView.getOnRotateChangedListener();
                    if (listener != null) {
                        listener.onRotateChanged(rotateView, progress);
                        if (rotateView.getRotateType() == 1) {
                            // Places the toast text, for example "+40%", at the view's horizontal
                            // center and top edge in window coordinates. Rotate type 1 is the only
                            // type that shows the toast.
                            int[] location = new int[2];
                            rotateView.getLocationInWindow(location);
                            int baseX = location[0] + (rotateView.getWidth() / 2);
                            int baseY = location[1];
                            if (Logger.debug) {
                                Log.e("qiu", "rotateView = " + baseY);
                            }
                            toast.setTextAndPosition("+" + progress + "%", baseX, baseY);
                            toast.show();
                            toast.showLong();
                        }
                    }
                }
                break;
        }
        return true;
    }

    public void setProgress(int progress, RotateView rotateView) {
        // The value is stored as given, without the 0..100 clamp that drags apply, and the
        // listener is not called. invalidate, unlike postInvalidate, is meant for the UI thread.
        int rounded = Math.round(progress / 1.0f) * 1;
        if (rounded != this.progress) {
            this.progress = rounded;
            rotateView.invalidate();
        }
    }
}

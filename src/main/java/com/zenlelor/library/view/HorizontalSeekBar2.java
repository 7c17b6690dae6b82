/*
 * Horizontal slider holding an integer progress from 0 to 1000, drawn as a rounded track, a filled
 * part and a tinted thumb drawable. Every change passes through updateProgress, which clamps the
 * value, rebuilds the rectangles via onSizeChanged, redraws and notifies the listener. A drag must
 * start on the thumb, and it moves the value by finger travel rather than jumping to the touch
 * point. setProgressAnimation drives setProgress through an ObjectAnimator.
 */
package com.zenlelor.library.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.content.res.AppCompatResources;

import app.theme.Theme;
import app.theme.ThemeManager;

import com.lb.library.StateSets;

import music.audio.bass.booster.equalizer.R;

public class HorizontalSeekBar2 extends View {
    private Paint paint;
    //数值
    private int progress;
    //相关矩形区域
    public Rect thumbRect = new Rect();
    public RectF trackRect = new RectF();
    public RectF progressRect = new RectF();
    public int thumbSize;
    //条的粗细，滑块大小是粗细的heightRatio倍
    public int barHeight;
    public float heightRatio;
    //相关颜色设置
    public int activeColor;
    public int trackColor;
    public int disabledColor;
    public Drawable thumbDrawable;
    //监听回调
    private OnSeekChangeListener listener;
    //其余
    private ObjectAnimator animator;
    /**
     * True only from a down that hit the thumb until the next up or cancel; it gates dragging and
     * is what isPressed reports.
     */
    private boolean pressed;
    private final PointF touchPoint = new PointF();


    public HorizontalSeekBar2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSeekBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Counts one progress unit per 1/1000 of track width, truncated toward zero. On a 500 px
     * track, 3.4 px of travel gives (int) 6.8 = 6 units. A travel of 0.4 px gives 0, so nothing
     * changes and the anchor stays put until the travel accumulates.
     */
    private boolean dragBy(float touchX, float touchY) {
        int shift = (int) (1000 * touchX / trackRect.width());
        if (shift != 0) {
            updateProgress(progress + shift, true);
            return true;
        }
        return false;
    }

    private void drawProgress(Canvas canvas) {
        // At zero progress the filled rectangle has no width, so nothing is drawn.
        if (progress > 0) {
            paint.setColor(isEnabled() ? activeColor : disabledColor);
            canvas.drawRoundRect(progressRect, barHeight / 2f, barHeight / 2f, paint);
        }
    }

    private void drawTrack(Canvas canvas) {
        paint.setColor(trackColor);
        canvas.drawRoundRect(trackRect, barHeight / 2f, barHeight / 2f, paint);
    }

    private void drawThumb(Canvas canvas) {
        if (thumbDrawable == null) {
            return;
        }
        canvas.save();
        // Bounds, state and tint are reapplied on each draw so the thumb follows thumbRect and the
        // enabled state.
        thumbDrawable.setBounds(thumbRect);
        thumbDrawable.setState(isEnabled() ? StateSets.STATE_ENABLED : StateSets.STATE_DISABLED);
        androidx.core.graphics.drawable.DrawableCompat.setTintList(thumbDrawable, ColorStateList.valueOf(isEnabled() ? activeColor : disabledColor));
        thumbDrawable.draw(canvas);
        canvas.restore();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getResources().obtainAttributes(attrs, R.styleable.HorizontalSeekBar2);
        if (typedArray != null) {
            // The default 12 is in pixels; with the default ratio 2.2 the thumb becomes (int) 26.4
            // = 26 px.
            barHeight = typedArray.getDimensionPixelSize(R.styleable.HorizontalSeekBar2_hsb2_barHeight, 12);
            heightRatio = typedArray.getFloat(R.styleable.HorizontalSeekBar2_hsb2_heightRatio, 2.2f);
            typedArray.recycle();
        }
        Theme theme = ThemeManager.getInstance().getTheme();
        thumbDrawable = AppCompatResources.getDrawable(context, R.drawable.thumb_circle);
        trackColor = 0x4D000000;
        activeColor = theme.getMainColor();
        disabledColor = 0xFF999999;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The thumb rectangle grown by half its size on each side, so a 26 px thumb accepts touches in
     * a 52 px square around its centre.
     */
    private boolean hitThumb(MotionEvent event) {
        //长和宽都需大于0否则大概无法触发
        return event.getX() >= thumbRect.left - thumbRect.width() / 2f && event.getX() <= thumbRect.right + thumbRect.width() / 2f && event.getY() >= thumbRect.top - thumbRect.height() / 2f && event.getY() <= thumbRect.bottom + thumbRect.height() / 2f;
    }

    /**
     * Only a clamped value that differs from the current one rebuilds the rectangles, redraws and
     * notifies; repeating the same value gives no callback.
     */
    public void updateProgress(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1000) {
            progress = 1000;
        }
        if (this.progress != progress) {
            this.progress = progress;
            // onSizeChanged doubles as the layout routine because progressRect and thumbRect
            // depend on progress.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    public int getMax() {
        return 1000;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTrack(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, while height is forced to twice the thumb size plus
        // vertical padding.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        thumbSize = (int) (barHeight * heightRatio);
        int height = getPaddingTop() + getPaddingBottom() + thumbSize * 2;
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With width 300, no padding and a 26 px thumb, the track runs 274 px from x 13 to 287. At
        // progress 500 the fill ends at 13 + 137 = 150, and the thumb's left edge is (int) (150 -
        // 13) = 137, which centres it on the end of the fill.
        trackRect.set(0, 0, w - getPaddingLeft() - getPaddingRight() - thumbSize, barHeight);
        trackRect.offsetTo(getPaddingLeft() + thumbSize / 2f, (h - getPaddingTop() - getPaddingBottom() - barHeight) / 2f);
        float progressPercentage = progress / 1000f;
        progressRect.set(trackRect);
        progressRect.right = (int) (trackRect.left + trackRect.width() * progressPercentage);
        thumbRect.set(0, 0, thumbSize, thumbSize);
        thumbRect.offsetTo((int) (progressRect.right - thumbSize / 2f), (int) ((h - getPaddingTop() - getPaddingBottom() - thumbSize) / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A down off the thumb leaves pressed false, so the gesture is consumed but
                // changes nothing; tapping the track does not move the value.
                pressed = hitThumb(event);
                if (pressed) {
                    touchPoint.set(event.getX(), event.getY());
                    if (listener != null) {
                        listener.onStartTracking(this);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (pressed) {
                    float xShift = event.getX() - touchPoint.x;
                    float yShift = event.getY() - touchPoint.y;
                    // On a 500 px track one unit is 0.5 px. After 3.4 px of travel applies 6
                    // units, 3.4 % 0.5 = 0.4, so the anchor lands 0.4 px behind the finger.
                    if (dragBy(xShift, yShift)) {
                        // The anchor moves only when progress actually changed, and only by the
                        // travel the whole units used, so leftover sub-unit travel is not lost.
                        touchPoint.set(event.getX() - xShift % (trackRect.width() / 1000), event.getY());
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Up and cancel call onStopTracking even when no onStartTracking was sent for this
                // gesture.
                pressed = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                pressed = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                break;
            }
        }
        return true;
    }

    public void setOnSeekBarChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Keep
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1000) {
            progress = 1000;
        }
        if (this.progress != progress) {
            updateProgress(progress, false);
        }
    }

    /**
     * Cancels any running animation so only one animator drives setProgress. It then animates from
     * the current progress to the clamped target over 1200 ms, or starts nothing if the two are
     * equal.
     */
    public void setProgressAnimation(int progress) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1000) {
            progress = 1000;
        }
        if (this.progress != progress) {
            animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
            animator.setDuration(1200);
            animator.start();
        }
    }

    /**
     * onProgressChanged gets fromUser true for drags and false for setProgress and animated
     * changes.
     */
    public interface OnSeekChangeListener {
        void onStartTracking(HorizontalSeekBar2 slider);

        void onStopTracking(HorizontalSeekBar2 slider);

        void onProgressChanged(HorizontalSeekBar2 slider, int progress, boolean fromUser);
    }
}

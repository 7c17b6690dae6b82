/*
 * Draws a themed seek bar with a fixed range of 0 to 100: a rounded track, a progress segment that
 * uses a gradient when the theme provides colours, and a thumb drawable. It lays out horizontally
 * or vertically depending on an attribute. onSizeChanged computes the track, progress and thumb
 * rectangles from the current progress, and it runs again after every progress or theme change,
 * which also drops the cached gradient. A touch that starts within the track or thumb span along
 * the bar's axis begins tracking and maps the touch position to progress. The public setters clamp
 * their values to the range before applying them.
 */
package com.zenlelor.library.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import app.theme.Theme;
import app.theme.ThemeManager;

import com.lb.library.StateSets;

import music.audio.bass.booster.equalizer.R;

public class HorizontalSeekBar extends View {
    // 横向
    private static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * Recomputed in onSizeChanged each time size, progress or theme changes.
     */
    private final Rect thumbRect = new Rect();
    private final RectF trackRect = new RectF();
    private final RectF progressRect = new RectF();

    private Paint paint;

    private int trackColor;
    private int progressColor;

    /**
     * Built lazily in setPaintShader from trackRect; null forces a rebuild.
     */
    private int[] gradientColors;
    private LinearGradient gradient;
    private int disabledColor;

    private Drawable thumbDrawable;
    private float thumbScale;
    private int trackSize;

    /**
     * thumbWidth is trackSize times thumbScale; thumbLength follows the drawable's height-to-width
     * ratio.
     */
    private int thumbWidth, thumbLength;

    /**
     * Always within 0 to getMax after any setter or touch.
     */
    private int progress;
    /**
     * 1 means horizontal and any other value vertical; with null attrs it stays 0, so the bar is
     * vertical.
     */
    private int orientation;
    private SeekBarChangeListener listener;
    /**
     * True only while a drag that began on the bar is in progress; isPressed reports this instead
     * of the framework's pressed state.
     */
    private boolean pressed;
    private ObjectAnimator progressAnimator;

    /**
     * onProgressChanged gets fromUser true for touch changes and false for setProgress, including
     * each animation step.
     */
    public interface SeekBarChangeListener {

        void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTracking(HorizontalSeekBar seekBar);

        void onStopTracking(HorizontalSeekBar seekBar);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalSeekBar);
            orientation = typedArray.getInt(R.styleable.HorizontalSeekBar_hsb_orientation, ORIENTATION_HORIZONTAL);
            typedArray.recycle();
        }
        Theme theme = ThemeManager.getInstance().getTheme();
        thumbDrawable = theme.getThumbDrawable(context);
        // 滑道高度
        trackSize = theme.getSeekBarHeight(context);
        thumbScale = theme.getSeekBarThumbScale(context);
        disabledColor = ThemeManager.getInstance().getDefaultTextColor();
        trackColor = theme.getDarkColor();
        progressColor = theme.getMainColor();
        gradientColors = theme.getSeekColors();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Fixed maximum; every progress-to-position mapping divides by it.
     */
    public int getMax() {
        return 100;
    }

    public int getProgress(){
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

    /**
     * Horizontal example: w 300, no padding, trackSize 4, thumbScale 5 and a square drawable give
     * a 20 by 20 thumb; the track is 280 wide starting at 10; progress 50 puts progressRect.right
     * at 150 and the thumb's left at 140.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 计算滑块宽高
        thumbWidth = (thumbLength = (int) (trackSize * thumbScale));
        if (thumbDrawable != null) {
            thumbLength = (int) ((float) thumbDrawable.getIntrinsicHeight() / thumbDrawable.getIntrinsicWidth() * thumbWidth);
        }

        float trackWidth, trackHeight;
        // The track is shortened by thumbLength, so a thumb centred on either end still fits
        // inside the view.
        if (orientation != ORIENTATION_HORIZONTAL) {
            trackWidth = trackSize;
            trackHeight = h - getPaddingTop() - getPaddingBottom() - thumbLength;
        } else {
            trackWidth = w - getPaddingLeft() - getPaddingRight() - thumbLength;
            trackHeight = trackSize;
        }
        // 设置滑道位置
        trackRect.set(0, 0, trackWidth, trackHeight);
        // Centred in the whole view, not in the padded area.
        trackRect.offset((w - trackWidth) / 2, (h - trackHeight) / 2);

        // 设置已选中部分位置
        float scale = progress / (float) getMax();
        progressRect.set(trackRect);
        if (orientation != ORIENTATION_HORIZONTAL) {
            // Vertical progress fills from the bottom, so a lower scale pushes the top edge down.
            progressRect.top = (int) (trackRect.top + trackRect.height() * (1 - scale));
        } else {
            progressRect.right = (int) (trackRect.left + trackRect.width() * scale);
        }

        // 设置滑块位置
        thumbRect.set(0, 0, thumbWidth, thumbLength);
        int thumbLeft, thumbTop;
        if (orientation != ORIENTATION_HORIZONTAL) {
            // The thumb is centred on the progress edge along the track and centred across it.
            thumbLeft = (int) ((w - getPaddingLeft() - getPaddingRight() - thumbWidth) / 2f);
            thumbTop = (int) (progressRect.top - thumbLength / 2f);
        } else {
            thumbLeft = (int) (progressRect.right - thumbWidth / 2f);
            thumbTop = (int) ((h - getPaddingTop() - getPaddingBottom() - thumbLength) / 2f);
        }
        thumbRect.offset(thumbLeft, thumbTop);
        // 重置渐变色
        gradient = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled means the gesture is not consumed at all.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Tracking starts only on a qualifying touch; otherwise moves are ignored. Up and
                // cancel still call onStopTracking either way.
                pressed = isTouchOnThumb(event);
                if (pressed) {
                    updateProgressFromTouch(event.getX(), event.getY());
                    if (listener != null) {
                        listener.onStartTracking(this);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (pressed) {
                    updateProgressFromTouch(event.getX(), event.getY());
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                pressed = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                break;
            }
        }
        // Every event is consumed while enabled, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * Clamps the touch to the track, then maps it linearly; returns whether progress changed.
     * Horizontal example: track left 10, width 280, x 150 gives 100 * 140 / 280 = 50.
     */
    private boolean updateProgressFromTouch(float x, float y) {
        int progress;
        if (orientation != ORIENTATION_HORIZONTAL) {
            if (y < trackRect.top) {
                y = trackRect.top;
            }
            if (y > trackRect.bottom) {
                y = trackRect.bottom;
            }
            // Measured up from the bottom: with bottom 290 and height 280, y 220 gives 100 * (-70)
            // / (-280) = 25.
            progress = (int) (100f * ((y - trackRect.bottom)) / (-trackRect.height()));
        } else {
            if (x < trackRect.left) {
                x = trackRect.left;
            }
            if (x > trackRect.right) {
                x = trackRect.right;
            }
            // 把当前位置换算成进度
            progress = (int) (100f * ((x - trackRect.left)) / (trackRect.width()));
        }

        // 更新进度
        if (progress != this.progress) {
            updateProgress(progress, true);
            return true;
        }
        return false;
    }

    /**
     * Checks only the coordinate along the bar: a touch passes if it falls within the track span
     * or the thumb span, whatever the other coordinate is.
     */
    private boolean isTouchOnThumb(MotionEvent event) {
        boolean check;
        if (orientation != ORIENTATION_HORIZONTAL) {
            check = event.getY() >= trackRect.top
                    && event.getY() <= trackRect.bottom
                    || event.getY() >= thumbRect.top
                    && event.getY() <= thumbRect.bottom;
        } else {
            check = event.getX() >= trackRect.left
                    && event.getX() <= trackRect.right
                    || event.getX() >= thumbRect.left
                    && event.getX() <= thumbRect.right;
        }
        return check;
    }

    /**
     * The shader is cleared because drawProgress may leave a gradient on the shared paint.
     */
    private void drawTrack(Canvas canvas) {
        // 绘制滑道背景
        paint.setShader(null);
        paint.setColor(trackColor);
        canvas.drawRoundRect(trackRect, trackSize / 2f, trackSize / 2f, paint);
    }

    private void drawProgress(Canvas canvas) {
        // Zero progress draws no segment, only the track.
        if (progress > 0) {
            // 绘制已选进度
            if (gradientColors != null) {
                // When disabled, the flat disabled colour replaces the gradient.
                if (isEnabled()) {
                    setPaintShader(paint);
                } else {
                    paint.setShader(null);
                    paint.setColor(disabledColor);
                }
            } else {
                paint.setShader(null);
                paint.setColor(isEnabled() ? progressColor : disabledColor);
            }
            canvas.drawRoundRect(progressRect, trackSize / 2f, trackSize / 2f, paint);
        }
    }

    /**
     * Without a drawable no thumb is drawn; horizontal bars draw it rotated 90 degrees about its
     * centre, inside save/restore.
     */
    private void drawThumb(Canvas canvas) {
        if (thumbDrawable != null) {
            if (orientation == ORIENTATION_HORIZONTAL) {
                canvas.save();
                canvas.rotate(90, thumbRect.left + thumbRect.width() / 2f, thumbRect.top + thumbRect.height() / 2f);
                thumbDrawable.setBounds(thumbRect);
                thumbDrawable.setState(isEnabled() ? StateSets.STATE_ENABLED : StateSets.STATE_DISABLED);
                thumbDrawable.draw(canvas);
                canvas.restore();
            } else {
                thumbDrawable.setBounds(thumbRect);
                thumbDrawable.setState(isEnabled() ? StateSets.STATE_ENABLED : StateSets.STATE_DISABLED);
                thumbDrawable.draw(canvas);
            }
        }
    }

    /**
     * Cached until the next layout pass; horizontal runs left to right and vertical bottom to top,
     * so the first colour always sits at zero progress.
     */
    private void setPaintShader(Paint p) {
        if (gradient == null) {
            if (orientation == ORIENTATION_HORIZONTAL) {
                gradient = new LinearGradient(trackRect.left, trackRect.bottom / 2f, trackRect.right, trackRect.bottom / 2f, gradientColors, null, Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(trackRect.right / 2f, trackRect.bottom, trackRect.right / 2f, trackRect.top, gradientColors, null, Shader.TileMode.CLAMP);
            }
        }
        if (p != null) {
            p.setShader(gradient);
        }
    }

    /**
     * Clamps first (150 becomes 100 and -5 becomes 0), then rebuilds the geometry at the current
     * size, redraws, and notifies only when the value actually changed.
     */
    public void updateProgress(int newProgress, boolean fromUser) {
        if (newProgress < 0) {
            newProgress = 0;
        }
        if (newProgress > getMax()) {
            newProgress = getMax();
        }
        if (this.progress != newProgress) {
            this.progress = newProgress;
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, newProgress, fromUser);
            }
        }
    }

    /**
     * Any running animation is cancelled first. ObjectAnimator then drives the "progress" property
     * through setProgress for 1000 ms, so the listener gets one non-user change per step.
     */
    public void setProgressAnimation(int progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > getMax()) {
            progress = getMax();
        }
        if (this.progress != progress) {
            progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
            progressAnimator.setDuration(1000);
            progressAnimator.start();
        }
    }

    @Keep
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > getMax()) {
            progress = getMax();
        }
        if (this.progress != progress) {
            updateProgress(progress, false);
        }
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reapplies the theme's drawable, sizes and colours, and rebuilds geometry and gradient;
     * disabledColor keeps the value read in the constructor.
     */
    public void setStyleType(Theme theme) {
        thumbDrawable = theme.getThumbDrawable(getContext());
        // 滑道高度
        trackSize = theme.getSeekBarHeight(getContext());
        thumbScale = theme.getSeekBarThumbScale(getContext());
        trackColor = theme.getDarkColor();
        progressColor = theme.getMainColor();
        gradientColors = theme.getSeekColors();
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }
}

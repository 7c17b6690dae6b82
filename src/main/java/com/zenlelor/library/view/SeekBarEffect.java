/*
 * Draws a vertical slider for an effect value: a round track, a fill rising from the bottom, tick
 * marks on both sides and a thumb drawable, plus the value as text while dragging. Progress runs
 * from 0 to maxProgress and is mapped onto -15 to +15 only for the label. onSizeChanged derives
 * the layout sizes. onDraw depends on its order: drawTrack places trackRect before the fill,
 * gradient, ticks and thumb use it, and drawThumb sets thumbBounds for the label and the hit test.
 * Drags and the progress setters go through updateProgress, which clamps, redraws and reports to
 * the listener.
 */
package com.zenlelor.library.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import app.theme.Theme;
import app.theme.ThemeManager;

import com.lb.library.LayoutUtils;
import com.lb.library.StateSets;

import music.audio.bass.booster.equalizer.R;

public class SeekBarEffect extends View {
    /**
     * Steps across the full track; the fill and thumb use progress / maxProgress, so 500 of 1000
     * is mid-track.
     */
    public int maxProgress = 1000;
    public int progress = 0;
    /**
     * True only during a gesture that began on the thumb; it gates dragging and the value label.
     */
    public boolean touching;
    /**
     * Set by drawThumb and read by the hit test and the label, so it reflects the last frame
     * drawn.
     */
    private final Rect thumbBounds;
    private ObjectAnimator progressAnimator;
    private OnSeekBarChangeListener changeListener;
    private Drawable thumbDrawable;
    private final RectF trackRect;
    private final RectF fillRect;
    /**
     * Finger position at the last applied drag step; moves are measured from here.
     */
    private final PointF touchPoint;
    private final Paint trackPaint;
    private final Paint textPaint;
    private float thumbWidth;
    private float thumbHeight;
    private float trackWidth;
    private float trackLength;
    private float contentWidth;
    private float contentHeight;
    /**
     * Track width in pixels, with the thumb width equal to this times thumbScale; both stay 0 when
     * no attributes are given.
     */
    private int baseSize;
    private float thumbScale;
    private int minValue;
    private int maxValue;
    private int markIndex;
    private int trackColor;
    private int fillColor;
    private int[] gradientColors;
    /**
     * Cached shader built from trackRect; every size pass clears it so that it is rebuilt for the
     * current track.
     */
    private LinearGradient gradient;
    private final int tickColorA;
    private final int tickColorB;
    private final int tickStrokeWidth;

    public SeekBarEffect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarEffect);
            int defaultBaseSize = LayoutUtils.dpToPx(context, 12F);
            baseSize = typedArray.getDimensionPixelOffset(R.styleable.SeekBarEffect_sbe_baseSize, defaultBaseSize);
            // For example, baseSize 36px and scale 3.4 give a thumb about 122px wide.
            thumbScale = typedArray.getFloat(R.styleable.SeekBarEffect_sbe_thumbScale, 3.4f);

            typedArray.recycle();
        }

        thumbBounds = new Rect();
        trackRect = new RectF();
        fillRect = new RectF();
        touchPoint = new PointF();
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(LayoutUtils.spToPx(context, 22F));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Theme theme = ThemeManager.getInstance().getTheme();
        thumbDrawable = theme.getThumbDrawable(context);
        trackColor = theme.getDarkColor();
        fillColor = theme.getMainColor();
        gradientColors = theme.getSeekColors();
        tickColorA = 0xFF19191C;
        tickColorB = 0xFF303033;
        tickStrokeWidth = LayoutUtils.dpToPx(context, 1F);
        // Label range; formatValue maps progress linearly onto it.
        setRange(-15, 15);
    }

    private boolean dragBy(float dx, float dy) {
        // Converts vertical pixels to steps, and dragging up gives a negative dy that raises
        // progress: trackLength 500 and dy -10 give 10 * 1000 / 500 = 20. dx is ignored.
        int transProgress = -(int) (dy * this.maxProgress / this.trackLength);
        // A move worth less than one step truncates to 0 and returns false, so the caller keeps
        // the old touch point and small moves add up until they count.
        boolean changed = transProgress != 0;
        if (changed) {
            updateProgress(this.progress + transProgress, true);
        }
        return changed;
    }

    private void drawProgressFill(Canvas canvas) {
        if (gradientColors != null) {
            if (isEnabled()) {
                setPaintShader(trackPaint);
            } else {
                trackPaint.setShader(null);
                trackPaint.setColor(0xFF808080);
            }
        } else {
            trackPaint.setShader(null);
            trackPaint.setColor(isEnabled() ? fillColor : 0xFF808080);
        }

        // A zero maxProgress yields an empty fill.
        float np = maxProgress > 0 ? (float) progress / maxProgress : 0f;
        fillRect.set(trackRect);
        // The fill grows up from the track bottom: progress 250, height 400 and bottom 450 give a
        // top of 350.
        fillRect.top = (int) (trackRect.bottom - trackRect.height() * np);
        float r = fillRect.width() / 2f;
        canvas.drawRoundRect(fillRect, r, r, trackPaint);
    }

    private void drawTrack(Canvas canvas) {
        trackPaint.setShader(null);
        trackPaint.setColor(trackColor);
        // The drawn track is 5/6 of trackWidth, centered in the content width.
        float width = trackWidth * 5f / 6f;
        float left = getPaddingLeft() + (contentWidth - width) / 2f;
        float top = getPaddingTop();
        // Equals half the thumb height, so a thumb centered on either end stays inside the
        // padding: content 600 and thumb 100 give a 500px track starting 50px down.
        float vOffset = (contentHeight - trackLength) / 2f;
        trackRect.set(0f, 0f, width, trackLength);
        trackRect.offsetTo(left, top + vOffset);
        float r = trackRect.width() / 2f;
        canvas.drawRoundRect(trackRect, r, r, trackPaint);
    }

    private void drawTicks(Canvas canvas) {
        try {
            trackPaint.setShader(null);
            trackPaint.setStrokeWidth(tickStrokeWidth);
            float xInset = trackWidth / 6f;
            // 19 rows over 18 gaps put the first tick on the track top and the last on its bottom.
            float stepY = trackLength / 18f;
            float topY = trackRect.top;
            float topYCorrected = trackRect.top + trackPaint.getStrokeWidth();
            // Each tick is 2/3 of trackWidth long and begins trackWidth/6 out from the track edge
            // on each side.
            float width = trackWidth - xInset * 2;

            float x0s = trackRect.left - xInset - width;
            float x0e = trackRect.left - xInset;
            float x0sShort = trackRect.left - xInset - width / 2;
            float x1s = trackRect.right + xInset;
            float x1e = trackRect.right + xInset + width;
            float x1sShort = trackRect.right + xInset + width / 2;

            for (int i = 0; i < 19; i++) {
                float y = topY + stepY * i;
                // Each row is drawn twice, the second line one stroke width lower in the second
                // color, which makes a two-tone tick.
                float lowerY = topYCorrected + stepY * i;
                float[] linesA = new float[]{x0s, y, x0e, y, x1s, y, x1e, y};
                float[] linesB = new float[]{x0s, lowerY, x0e, lowerY, x1s, lowerY, x1e, lowerY};

                // Odd rows become short ticks, keeping the half next to the track, so rows 0, 2
                // and so on to 18 are long.
                if (i % 2 != 0) {
                    linesA[0] = x0sShort;
                    linesA[6] = x1sShort;
                    linesB[0] = x0sShort;
                    linesB[6] = x1sShort;
                }

                trackPaint.setColor(tickColorA);
                canvas.drawLines(linesA, trackPaint);
                trackPaint.setColor(tickColorB);
                canvas.drawLines(linesB, trackPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawValueText(Canvas canvas) {
        if (touching) {
            try {
                textPaint.setColor(Color.WHITE);
                String valueStr = this.formatValue(progress, maxProgress);

                if (valueStr != null) {
                    float textSize = textPaint.getTextSize();
                    float x = (float) getWidth() / 2;
                    // The label sits 16px above the thumb's top edge, but never closer than 8px to
                    // the top padding.
                    float minTextY = 8F + getPaddingTop() + textSize / 2;
                    float textY = Math.max(minTextY, thumbBounds.top - 16 - textSize / 2);
                    canvas.drawText(valueStr, x, LayoutUtils.getBaselineY(textPaint, textY), textPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void drawThumb(Canvas canvas) {
        if (null != thumbDrawable) {
            // The thumb center follows the fill edge: np 0.25 on a 500px track puts it 375px below
            // trackRect.top.
            float np = (float) progress / maxProgress;
            float top = trackRect.top + (1f - np) * trackLength;
            thumbBounds.set(0, 0, (int) thumbWidth, (int) thumbHeight);
            // Centers the thumb horizontally on the track.
            thumbBounds.offsetTo((int) (trackRect.left - (thumbWidth - trackRect.width()) / 2f),
                    (int) (top - thumbHeight / 2f));
            thumbDrawable.setBounds(thumbBounds);
            thumbDrawable.setState(isEnabled() ? StateSets.STATE_ENABLED : StateSets.STATE_DISABLED);
            thumbDrawable.draw(canvas);
        }
    }

    private String formatValue(int progress, int maxProgress) {
        // No label unless a valid range is set.
        if (minValue == 0 && maxValue == 0) {
            return null;
        }
        if (minValue >= maxValue) {
            return null;
        }
        float p = (float) progress / maxProgress;
        // The cast truncates toward zero: progress 750 gives -15 + 0.75 * 30 = 7.5, shown as "+7",
        // and 250 gives -7.5, shown as "-7".
        int value = (int) (minValue + p * (maxValue - minValue));
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    public int getMarkIndex() {
        return this.markIndex;
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    public int getProgress() {
        return this.progress;
    }

    /**
     * Inclusive test against the last drawn bounds; a touch on the track outside the thumb starts
     * no drag.
     */
    private boolean isTouchInThumb(MotionEvent event) {
        return event.getX() >= this.thumbBounds.left && event.getX() <= this.thumbBounds.right && event.getY() >= this.thumbBounds.top && event.getY() <= this.thumbBounds.bottom;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawProgressFill(canvas);
        drawTicks(canvas);
        drawThumb(canvas);
        drawValueText(canvas);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = w - getPaddingLeft() - getPaddingRight();
        contentHeight = h - getPaddingTop() - getPaddingBottom();

        // The thumb height keeps the drawable's intrinsic aspect ratio; without a drawable it
        // keeps its previous value.
        this.thumbWidth = this.baseSize * this.thumbScale;
        if (null != this.thumbDrawable) {
            float aspect = this.thumbDrawable.getIntrinsicHeight() / (float) this.thumbDrawable.getIntrinsicWidth();
            this.thumbHeight = (int) (aspect * this.thumbWidth);
        }

        this.trackWidth = this.baseSize;
        // Leaves half a thumb above and below, so the thumb center spans exactly the track.
        this.trackLength = contentHeight - thumbHeight;

        // Forces setPaintShader to rebuild the gradient from the next trackRect.
        this.gradient = null;
    }

    private void setPaintShader(Paint paint) {
        if (this.gradient == null) {
            // Runs from bottom to top, so the first seek color sits at the fill's bottom; null
            // positions spread the colors evenly.
            this.gradient = new LinearGradient(trackRect.centerX(), trackRect.bottom,
                    trackRect.centerX(), trackRect.top,
                    gradientColors, null, Shader.TileMode.CLAMP);
        }
        if (paint != null) {
            paint.setShader(this.gradient);
        }
    }

    private void setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on the thumb starts tracking, but returning true anyway keeps the
                // rest of the gesture coming here.
                this.touching = isTouchInThumb(event);
                if (this.touching) {
                    touchPoint.set(event.getX(), event.getY());
                    if (this.changeListener != null) {
                        this.changeListener.onStartTrackingTouch(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - touchPoint.x;
                float dy = event.getY() - touchPoint.y;
                // The distance is measured from the last applied step, not from the press point.
                if (this.touching && dragBy(dx, dy)) {
                    touchPoint.set(event.getX(), event.getY());
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The redraw happens after this handler returns, when touching is already false,
                // so the label disappears.
                invalidate();
                // Only a drag that started on the thumb is reported as stopped.
                if (this.touching && this.changeListener != null) {
                    this.changeListener.onStopTrackingTouch(this);
                }
                this.touching = false;
        }
        return true;
    }

    /**
     * Swaps the drawable and colors, then reruns the size pass so the thumb height fits the new
     * drawable and the gradient is rebuilt with the new colors.
     */
    public void setColorTheme(Theme theme) {
        if (theme != null) {
            this.thumbDrawable = theme.getThumbDrawable(getContext());
            trackColor = theme.getDarkColor();
            fillColor = theme.getMainColor();
            gradientColors = theme.getSeekColors();
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
        }
    }

    public void setMarkIndex(int markIndex) {
        this.markIndex = markIndex;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Kept so that ObjectAnimator can still find this setter by the name "progress" after code
     * shrinking; each animation frame lands here.
     */
    @Keep
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > this.maxProgress) {
            progress = this.maxProgress;
        }
        // Only real changes go on, and updateProgress reports them with fromUser false.
        if (this.progress != progress) {
            updateProgress(progress, false);
        }
    }

    public void setProgressAnimation(int progress) {
        // Cancels a running animation first so that two animators never compete over progress.
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
            this.progressAnimator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > this.maxProgress) {
            progress = this.maxProgress;
        }
        if (this.progress != progress) {
            // Animates from the current value over 1000 ms through setProgress, so the listener
            // hears every intermediate value.
            this.progressAnimator = ObjectAnimator.ofInt(this, "progress", this.getProgress(), progress);
            this.progressAnimator.setDuration(1000);
            this.progressAnimator.start();
        }
    }

    public void setProgressWithoutAnimation(int progress) {
        // Stops any animation so it cannot overwrite the value set here.
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
            this.progressAnimator = null;
        }
        this.setProgress(progress);
    }

    public void updateProgress(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > this.maxProgress) {
            progress = this.maxProgress;
        }
        if (this.progress != progress) {
            this.progress = progress;
            // Reruns the size pass, which also clears the gradient, on every change before
            // redrawing.
            this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
            this.invalidate();
            if (this.changeListener != null) {
                // Reports the clamped value, with fromUser true for drags and false for the
                // setters.
                this.changeListener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    public interface OnSeekBarChangeListener {
        void onStopTrackingTouch(SeekBarEffect view);

        void onStartTrackingTouch(SeekBarEffect view);

        void onProgressChanged(SeekBarEffect view, int progress, boolean fromUser);
    }
}

/*
 * Animated playing indicator made of vertical round-capped bars whose top ends bounce between the
 * top padding and the bar bottom. layoutBars packs each bar into four floats of lineCoords (x, top
 * y, x, bottom y) for drawLines and gives it a starting height and direction. animateTask then
 * moves every top by stepSize every 30 ms and redraws, but runs only while setPlaying(true) is in
 * effect and the view is visible.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class PlayStateView extends View {
    /**
     * Reposts itself first, so ticks continue even before layout, when lineDirections is null and
     * nothing moves. A true direction means the top is rising; it turns at the top padding and
     * again at the bar bottom, where the bar shrinks to a dot.
     */
    private final Runnable animateTask = new Runnable() {
        @Override
        public void run() {
            postDelayed(this, 30);
            if (lineDirections != null) {
                for (int i = 0; i < barCount; i++) {
                    if (lineDirections[i]) {
                        lineCoords[i * 4 + 1] -= stepSize;
                        if (lineCoords[i * 4 + 1] <= getPaddingTop()) {
                            lineCoords[i * 4 + 1] = getPaddingTop();
                            lineDirections[i] = false;
                        }
                    } else {
                        lineCoords[i * 4 + 1] += stepSize;
                        if (lineCoords[i * 4 + 1] >= lineCoords[i * 4 + 3]) {
                            lineCoords[i * 4 + 1] = lineCoords[i * 4 + 3];
                            lineDirections[i] = true;
                        }
                    }
                }
                invalidate();
            }
        }
    };
    private Paint paint;
    private int barCount = 4;
    private float barWidth;
    private int color = 0xFFF0F0F0;
    private boolean visible;
    private boolean playing;
    private float strokeWidth;
    private float stepSize;
    private float[] lineCoords;
    private boolean[] lineDirections;

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Removing first means repeated calls never leave two chains running.
     */
    private void updateAnimation() {
        removeCallbacks(animateTask);
        if (playing && visible) {
            post(animateTask);
        }
    }

    private void layoutBars(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        lineCoords = new float[barCount * 4];
        lineDirections = new boolean[barCount];
        barWidth = (w - barCount * strokeWidth - getPaddingLeft() - getPaddingRight()) / barCount;
        // One twelfth of the content height, so a full sweep takes 12 ticks, about 360 ms.
        stepSize = (h - getPaddingTop() - getPaddingBottom()) / 12f;
        float x = getPaddingLeft() + barWidth / 2 + strokeWidth / 2;
        float fromY = h - getPaddingBottom();
        // Starting heights step by 1/barCount from 0.8, wrapping above 1, and directions alternate
        // starting with rising. Four bars start at 0.8, 0.05, 0.3 and 0.55 of the content height.
        float percentage = 0.8f;
        boolean direction = false;
        for (int i = 0; i < barCount; i++) {
            lineCoords[i * 4] = x;
            lineCoords[i * 4 + 1] = fromY - percentage * (h - getPaddingTop() - getPaddingBottom());
            lineCoords[i * 4 + 2] = x;
            lineCoords[i * 4 + 3] = fromY;
            x += barWidth + strokeWidth;
            direction = !direction;
            lineDirections[i] = direction;

            percentage += 1f / barCount;
            if (percentage > 1) {
                percentage -= 1;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLines(lineCoords, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutBars(w, h);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility given belongs to changedView, which may be an ancestor; anything but
        // VISIBLE stops the animation.
        visible = (visibility == VISIBLE);
        updateAnimation();
    }

    public void setColor(int color) {
        if (this.color == color) {
            return;
        }
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setNum(int num) {
        if (barCount == num) {
            return;
        }
        if (num < 2) {
            throw new IllegalArgumentException("illegal num in PlayStateView!");
        }
        barCount = num;
        layoutBars(getWidth(), getHeight());
        invalidate();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateAnimation();
    }
}

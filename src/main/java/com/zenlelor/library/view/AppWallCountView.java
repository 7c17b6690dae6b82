/*
 * Draws a square badge that shows the app wall's count as centred text, and hides itself when that
 * count is zero or below. When attached, it reads the current count from the AppWallManager
 * singleton and registers as a listener, so every later data change runs the same update. It
 * unregisters when detached. Measurement fixes the view at text height plus padding on both sides,
 * and drawing shrinks the font when the text has more than one character.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.listener.AppWallListener;

import music.audio.bass.booster.equalizer.R;

public class AppWallCountView extends View implements AppWallListener.OnDataChangedListener {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize = 16;
    private float padding = 6;
    /**
     * Shown until a positive count arrives; a zero or negative count only hides the view and
     * leaves the previous text in place.
     */
    private String text = "7";

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppWallCountView);
        // The fields keep their defaults when an attribute is absent.
        textSize = a.getDimension(R.styleable.AppWallCountView_awc_textSize, textSize);
        padding = a.getDimension(R.styleable.AppWallCountView_awc_padding, padding);
        a.recycle();
    }

    /**
     * Offsets a vertical centre line by the font metrics to get a drawText baseline: with descent
     * 4, top -15, bottom 4 and a height argument of 10, it returns 10 - 4 + 9.5 = 15.5.
     */
    public static float getTextBaseline(Paint paint, float height) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return height - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    /**
     * Ascent is negative, so descent minus ascent is the full glyph span, rounded up to whole
     * pixels.
     */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    /**
     * The badge is refreshed before registering, so it is correct even if no change event ever
     * arrives; the registration is undone in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 更新数据
        onDataChanged();
        // 注册数据更新监听器
        AppWallManager.getInstance().addListener(this);
    }

    @Override
    public void onDataChanged() {
        // 获取数量
        int count = AppWallManager.getInstance().getCount();
        // INVISIBLE keeps the badge's layout space, so the surrounding layout does not shift when
        // the count drops to zero.
        if (count > 0) {
            setText(String.valueOf(count));
            // 设置显示view
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 移除数据更新监听器
        AppWallManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Counts of two or more digits are drawn at 72% of the size: textSize 16 becomes 11.52.
        if (text != null && text.length() > 1) {
            // 文字比较多的时候把字体缩小一点
            paint.setTextSize(textSize * 0.72f);
            canvas.drawText(text, getWidth() / 2f, getTextBaseline(paint, getHeight() / 2.0f) - 0.5f,
                    paint);
        } else {
            paint.setTextSize(textSize);
            canvas.drawText(text, getWidth() / 2f - 0.5F, getTextBaseline(paint, getHeight() / 2.0f)
                            - 2,
                    paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is reset to the full textSize before measuring, so the square is the same
        // whether the last draw used the reduced size or not; for example, text height 19 plus
        // padding 6 gives 25 px, whatever the parent allows.
        paint.setTextSize(textSize);
        int length = (int) (getTextHeight(paint) + padding);
        int measureSpec = MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }

    /**
     * Only a redraw is requested, because the measured size does not depend on the text.
     */
    public void setText(String content) {
        text = content;
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}

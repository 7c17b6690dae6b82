/*
 * Draws a horizontal row of filled dots, one per EdgeEntity colour, capped at maxCount, and
 * measures itself to fit exactly that row plus padding. setPreviewColors copies the given entities
 * into a list the view owns, then asks for both a new layout and a redraw so size and dots stay in
 * step.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlelor.library.entity.EdgeEntity;
import com.lb.library.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class EdgeLightColorPreView extends View {

    private Paint paint;

    /**
     * Owned copy; later changes to the caller's list have no effect until setPreviewColors is
     * called again.
     */
    private final List<EdgeEntity> previewColors = new ArrayList<>();

    /**
     * The three defaults are in dp and are converted to pixels in init; XML attributes then
     * override them in pixels.
     */
    private int circleRadius = 4;
    private int spacing = 2;
    private int maxCount = 5;

    public EdgeLightColorPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public EdgeLightColorPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Conversion happens before the attributes are read, so XML dimensions, already in pixels,
        // replace the converted default instead of being converted again.
        circleRadius = LayoutUtils.dpToPx(context, circleRadius);
        spacing = LayoutUtils.dpToPx(context, spacing);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EdgeLightColorPreView);
            circleRadius = (int) a.getDimension(R.styleable.EdgeLightColorPreView_elc_radius, circleRadius);
            spacing = (int) a.getDimension(R.styleable.EdgeLightColorPreView_elc_spacing, spacing);
            maxCount = a.getInt(R.styleable.EdgeLightColorPreView_elc_count, maxCount);
            a.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startX = circleRadius + getPaddingLeft();
        float cy = circleRadius + getPaddingTop();
        for (int i = 0; i < previewColors.size() && i < maxCount; i++) {
            // 绘制颜色预览圆点
            float cx = (circleRadius * 2 + spacing) * i + startX;
            EdgeEntity entity = previewColors.get(i);
            // The dot color is taken from the entity's getColor value.
            paint.setColor(entity.getColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, circleRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size computed by super is overwritten, so the parent's specs are ignored. Three
        // colours with radius 4, spacing 2 and no padding give 3 * 8 + 2 * 2 = 28 by 8 px; an
        // empty list gives only the padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        int count = Math.min(previewColors.size(), maxCount);
        if (count > 0) {
            width += count * circleRadius * 2 + (count - 1) * spacing;
            height += circleRadius * 2;
        }
        setMeasuredDimension(width, height);
    }

    public void setPreviewColors(List<EdgeEntity> previewColors) {
        this.previewColors.clear();
        // A null argument simply leaves the preview empty.
        if (previewColors != null) {
            this.previewColors.addAll(previewColors);
        }
        // A new count changes the measured width, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }
}

/*
 * Draws one trapezoid whose left side is vertical, with a top edge a third as wide as the base,
 * filling the content height. measure stores the height and widths that drawTriangle reads. draw
 * paints the same outline three times: filled with barGradient, filled again with the shader from
 * createBarShader, then stroked in black.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.ThemeManager;
import com.lb.library.LayoutUtils;

/**
 * 三角形渐变
 */
public class TriangleRenderer extends VisualizerRenderer {

    {
        // Instance initializers run after the super constructor, so these replace any
        // gradientColors and color set there.
        gradientColors = ThemeManager.getInstance().getTheme().getGradientColors();
        color = 0xB3000000;
    }
    private final Path trianglePath = new Path();
    //高
    private float height;
    //底宽度
    private float width;
    //顶边宽度
    private float topWidth;

    /**
     * drawTriangle insets the outline by half of the stroke width set here. The horizontal margin
     * goes on the left when mirrored and on the right otherwise.
     */
    public TriangleRenderer(Context context, VisualizerView visualizerView, int color, int[] gradientColors, int mode, boolean mirrored) {
        super(context, visualizerView, color, gradientColors, mode, mirrored);
        paint.setStrokeWidth(LayoutUtils.dpToPx(context, 1.6f));
        int space = LayoutUtils.dpToPx(context, 16);
        ViewGroup.LayoutParams params = visualizerView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            if (mode == 1) {
                layoutParams.setMargins(mirrored ? space : 0, space, mirrored ? 0 : space, 0);
            } else {
                layoutParams.setMargins(mirrored ? space : 0, space, mirrored ? 0 : space, space);
            }
        } else if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
            if (mode == 1) {
                layoutParams.setMargins(mirrored ? space : 0, space, mirrored ? 0 : space, 0);
            } else {
                layoutParams.setMargins(mirrored ? space : 0, space, mirrored ? 0 : space, space);
            }
        } else {
            return;
        }
        visualizerView.setLayoutParams(params);
    }

    @Override
    public int[] measure(VisualizerBounds visualizerBounds) {
        // height is the content height, so the shape spans from top to bottom padding; width is a
        // fixed 36dp and the top edge a third of it.
        this.height = visualizerBounds.getHeight() - visualizerBounds.getPaddingTop() - visualizerBounds.getPaddingBottom();
        this.width = LayoutUtils.dpToPx(context, 36);
        this.topWidth = width /3;
        return new int[]{(int) (width + visualizerBounds.getPaddingLeft() + visualizerBounds.getPaddingRight()),
                visualizerBounds.getHeight()};
    }

    @Override
    public void updateGradient(VisualizerBounds visualizerBounds) {
        super.updateGradient(visualizerBounds);
    }

    @Override
    public void draw(Canvas canvas, VisualizerBounds visualizerBounds) {
        canvas.translate(visualizerBounds.getPaddingLeft(), visualizerBounds.getPaddingTop());
        //层叠视觉效果
        //背景
        paint.setShader(barGradient);
        paint.setStyle(Paint.Style.FILL);
        // The layers are drawn every frame whether or not data is enabled.
        drawTriangle(canvas, visualizerBounds);

        //数据
        paint.setShader(createBarShader(visualizerBounds));
        paint.setStyle(Paint.Style.FILL);
        drawTriangle(canvas, visualizerBounds);

        //描边
        paint.setShader(null);
        // With the shader cleared, this black color is what the stroke uses.
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        drawTriangle(canvas, visualizerBounds);

        canvas.translate(-visualizerBounds.getPaddingLeft(), -visualizerBounds.getPaddingTop());
    }

    private void drawTriangle(Canvas canvas, VisualizerBounds visualizerBounds) {
        // Every vertex is pulled inward by half the stroke so the 1.6dp outline stays within the
        // width and height from measure: top edge from 0 to topWidth, slanted side to the
        // bottom-right corner, base back to the left.
        float halfStrokeWidth = paint.getStrokeWidth() / 2;
        trianglePath.reset();
        // The translate in draw has already applied the padding, so the path starts at 0, 0.
        trianglePath.moveTo(halfStrokeWidth, halfStrokeWidth);
        trianglePath.lineTo(topWidth - halfStrokeWidth, halfStrokeWidth);
        trianglePath.lineTo(width - halfStrokeWidth, height - halfStrokeWidth);
        trianglePath.lineTo(halfStrokeWidth, height - halfStrokeWidth);
        trianglePath.close();
        canvas.drawPath(trianglePath, paint);
    }
}

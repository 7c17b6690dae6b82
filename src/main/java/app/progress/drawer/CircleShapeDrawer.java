/*
 * Adds a stroked circle, placed and sized from the config, to the base outline. The circle is
 * sampled into the same dot list and drawn over the outline and the corner fill.
 */
package app.progress.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import app.edge.shape.HoleLightingItem;

import com.lb.library.progress.ProgressUtils;

public class CircleShapeDrawer extends BaseShapeDrawer<HoleLightingItem> {

    private final Path circlePath = new Path();
    private float radius;
    private float circleCenterX;
    private float circleCenterY;

    @Override
    protected void buildPath(RectF rect) {
        super.buildPath(rect);
        circlePath.reset();
        circlePath.addCircle(circleCenterX, circleCenterY, radius, Path.Direction.CW);
        // These points are appended after the outline's points, which super.buildPath has just
        // reset.
        samplePath(circlePath, points, strokeWidth);
    }

    @Override
    protected void updateDimensions(Context context) {
        super.updateDimensions(context);
        // The radius tops out at a sixth of the width, and the center is kept half a stroke inside
        // the view on each axis.
        float max = width / 6f;
        radius = ProgressUtils.interpolate(Math.min(strokeWidth / 2f, max), max, config.getCircleRadius());
        circleCenterX = ProgressUtils.interpolate(strokeWidth / 2f, width - strokeWidth / 2f, config.getCircleCenterX());
        circleCenterY = ProgressUtils.interpolate(strokeWidth / 2f, height - strokeWidth / 2f, config.getCircleCenterY());
    }

    @Override
    protected void drawShape(Canvas canvas) {
        super.drawShape(canvas);
        canvas.drawPath(circlePath, strokePaint);
    }
}

/*
 * Adds a stroked pill-shaped track to the base outline; its corner radius is half its height, so
 * the short ends are fully round. The track is sampled into the same dot list and drawn after the
 * outline and the corner fill.
 */
package app.progress.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import app.edge.shape.HoleLightingItem;

import com.lb.library.progress.ProgressUtils;

import java.util.Arrays;

public class TrackShapeDrawer extends BaseShapeDrawer<HoleLightingItem> {

    private float innerHeight;
    private float innerWidth;
    private float cornerRadius;
    private final Path trackPath = new Path();
    private float trackCenterX;
    private float trackCenterY;

    @Override
    protected void buildPath(RectF rect) {
        super.buildPath(rect);
        trackPath.reset();
        float[] radii = new float[8];
        Arrays.fill(radii, cornerRadius);
        final RectF trackRect = new RectF(0, 0, innerWidth, innerHeight);
        // Offsetting by half the size centers the track on trackCenterX and trackCenterY.
        trackRect.offsetTo(trackCenterX - innerWidth / 2f, trackCenterY - innerHeight / 2f);
        trackPath.addRoundRect(trackRect, radii, Path.Direction.CW);
        samplePath(trackPath, points, strokeWidth);
    }

    @Override
    protected void updateDimensions(Context context) {
        super.updateDimensions(context);
        // The height spans up to a third of the width and the length up to two thirds, with the
        // length floored at the height. For example, a width of 1080 allows heights up to 360 and
        // lengths up to 720. The center is kept half a stroke inside the view.
        float max = width / 3f;
        innerHeight = ProgressUtils.interpolate(Math.min(strokeWidth, max), max, config.getTrackHeight());
        max = width * 2 / 3f;
        innerWidth = ProgressUtils.interpolate(Math.min(innerHeight, max), max, config.getTrackWidth());
        trackCenterX = ProgressUtils.interpolate(strokeWidth / 2f, width - strokeWidth / 2f, config.getTrackCenterX());
        trackCenterY = ProgressUtils.interpolate(strokeWidth / 2f, height - strokeWidth / 2f, config.getTrackCenterY());
        cornerRadius = innerHeight / 2f;
    }

    @Override
    protected void drawShape(Canvas canvas) {
        super.drawShape(canvas);
        canvas.drawPath(trackPath, strokePaint);
    }
}

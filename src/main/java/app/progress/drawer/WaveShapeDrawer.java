/*
 * Draws the rounded outline with a smooth dip in the middle of its top edge, formed by two cubic
 * curves that meet at one low point. updateDimensions sizes the dip, and buildPath clips the
 * outline with the region under the dip before sampling it into dot points.
 */
package app.progress.drawer;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;

import app.edge.shape.ArcShapeConfig;

import com.lb.library.LayoutUtils;
import com.lb.library.progress.ProgressUtils;

import java.util.Arrays;

public class WaveShapeDrawer extends BaseShapeDrawer<ArcShapeConfig> {

    private float tailWidth;
    private float tailHeight;
    private float controlOffsetX;
    private float controlOffsetY;

    @Override
    protected void buildPath(RectF rect) {
        points.clear();
        outerPath.reset();
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, topRadius);
        Arrays.fill(radii, 4, 8, bottomRadius);
        rect.inset(strokeWidth / 2f, strokeWidth / 2f);
        outerPath.addRoundRect(rect, radii, Path.Direction.CW);
        // Only API 19 and later get the dip, because Path.op is needed. The arc's height is cut by
        // half the stroke because rect is already inset by that much, which puts the low point
        // tailHeight below the view's top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Path intersectPath = new Path();
            RectF arc = new RectF(0, 0, tailWidth, tailHeight - strokeWidth / 2f);
            float offsetLeft = rect.left + (rect.width() - arc.width()) / 2f;
            arc.offsetTo(offsetLeft, rect.top);
            intersectPath.moveTo(rect.left, rect.top);
            if (arc.left > rect.left) {
                intersectPath.lineTo(arc.left, arc.top);
            }
            // Both curves have horizontal tangents at their ends, so the dip leaves the top edge
            // smoothly and has a rounded bottom at the center. controlOffsetX shapes the shoulders
            // and controlOffsetY shapes the bottom.
            float centerX = arc.centerX();
            intersectPath.cubicTo(arc.left + this.controlOffsetX, arc.top, centerX - this.controlOffsetY, arc.bottom, centerX, arc.bottom);
            intersectPath.cubicTo(centerX + this.controlOffsetY, arc.bottom, arc.right - this.controlOffsetX, arc.top, arc.right, arc.top);
            if (rect.right > arc.right) {
                intersectPath.lineTo(rect.right, rect.top);
            }
            intersectPath.lineTo(rect.right, rect.bottom);
            intersectPath.lineTo(rect.left, rect.bottom);
            intersectPath.close();
            outerPath.op(intersectPath, Path.Op.INTERSECT);
        }
        samplePath(outerPath, points, strokeWidth);
    }

    @Override
    protected void updateDimensions(Context context) {
        super.updateDimensions(context);
        // The dip spans at most 80% of the smaller side minus two 60dp margins, its depth at most
        // half of that, and each control offset at most a quarter of its width; the 12 floors are
        // pixels.
        float max = 0.8f * (Math.min(width, height) - 2 * LayoutUtils.dpToPx(context, 60));
        float min = Math.min(12, max);
        tailWidth = ProgressUtils.interpolate(min, max, config.getTailWidth());
        min = Math.min(12, max / 2f);
        tailHeight = ProgressUtils.interpolate(min, max / 2f, config.getTailHeight());
        max = tailWidth / 4f;
        min = Math.min(12, max);
        controlOffsetX = ProgressUtils.interpolate(min, max, config.getControlOffsetX());
        controlOffsetY = ProgressUtils.interpolate(min, max, config.getControlOffsetY());
    }
}

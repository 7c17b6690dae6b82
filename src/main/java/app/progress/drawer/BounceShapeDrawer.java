/*
 * Draws the rounded outline with a notch cut down into the middle of its top edge: a body with
 * curved sides and a flat bottom stemWidth wide. updateDimensions sizes the notch from the view
 * and the config. buildPath clips the outline with a region traced under the notch before sampling
 * it into dot points.
 */
package app.progress.drawer;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;

import app.edge.shape.CircleShapeConfig;

import com.lb.library.LayoutUtils;
import com.lb.library.progress.ProgressUtils;

import java.util.Arrays;

public class BounceShapeDrawer extends BaseShapeDrawer<CircleShapeConfig> {

    private float bodyWidth;
    private float bodyHeight;
    private float stemWidth;
    private float controlOffsetX;
    private float controlOffsetY;

    @Override
    protected void buildPath(final RectF rect) {
        points.clear();
        outerPath.reset();
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, topRadius);
        Arrays.fill(radii, 4, 8, bottomRadius);
        rect.inset(strokeWidth / 2f, strokeWidth / 2f);
        outerPath.addRoundRect(rect, radii, Path.Direction.CW);
        // The notch exists only where Path.op is available (API 19); older versions keep the plain
        // rounded rect. intersectPath runs along the top edge, dips through the notch and closes
        // along the sides and bottom, so the intersection removes the notch area from the outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Path intersectPath = new Path();
            // The height is cut by half the stroke because rect is already inset by that much,
            // which puts the notch bottom bodyHeight below the view's top.
            RectF arc = new RectF(0, 0, bodyWidth, bodyHeight - strokeWidth / 2f);
            float offsetLeft = rect.left + (rect.width() - arc.width()) / 2f;
            arc.offsetTo(offsetLeft, rect.top);
            intersectPath.moveTo(rect.left, rect.top);
            if (arc.left > rect.left) {
                intersectPath.lineTo(arc.left, arc.top);
            }
            float stepLeft = arc.left + (arc.width() - stemWidth) / 2f;
            float stepRight = stepLeft + stemWidth;
            intersectPath.cubicTo(arc.left + this.controlOffsetX, arc.top, stepLeft - this.controlOffsetY, arc.bottom, stepLeft, arc.bottom);
            if (stemWidth > 0f) {
                intersectPath.lineTo(stepRight, arc.bottom);
            }
            intersectPath.cubicTo(stepRight + this.controlOffsetY, arc.bottom, arc.right - this.controlOffsetX, arc.top, arc.right, arc.top);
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
        // The notch may span 80% of the smaller side minus two 60dp margins. The 12 floors are
        // pixels, and Math.min keeps each minimum at or below its maximum. Example: 1080x2340 px
        // at 3x density gives 0.8*(1080-360)=576, so the body width runs 12..576 and its height
        // 12..288.
        float max = 0.8f * (Math.min(width, height) - 2 * LayoutUtils.dpToPx(context, 60));
        float min = Math.min(12, max);
        bodyWidth = ProgressUtils.interpolate(min, max, config.getBodyWidth());
        min = Math.min(12, max / 2f);
        bodyHeight = ProgressUtils.interpolate(min, max / 2f, config.getBodyHeight());
        max = bodyWidth / 4f;
        min = Math.min(12, max);
        controlOffsetX = ProgressUtils.interpolate(min, max, config.getControlOffsetX());
        controlOffsetY = ProgressUtils.interpolate(min, max, config.getControlOffsetY());
        // Each control offset is at most a quarter of the body width, and the straight stem gets
        // the width that the four offsets leave.
        min = Math.min(12, bodyWidth - controlOffsetX * 2f - controlOffsetY * 2f);
        stemWidth = ProgressUtils.interpolate(min, bodyWidth - controlOffsetX * 2f - controlOffsetY * 2f, config.getStemWidth());
    }
}

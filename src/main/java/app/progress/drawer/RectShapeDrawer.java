/*
 * Draws only the base rounded outline; the factory falls back to it for any unmatched shape type.
 * It computes the stroke width and corner radii itself instead of calling the base method.
 */
package app.progress.drawer;

import android.content.Context;

import app.edge.shape.EmptyLightingItem;

import com.lb.library.LayoutUtils;
import com.lb.library.progress.ProgressUtils;

public class RectShapeDrawer extends BaseShapeDrawer<EmptyLightingItem> {

    @Override
    protected void updateDimensions(Context context) {
        float strokeWidthMin, strokeWidthMax;
        // With a background the stroke may reach 28dp instead of 12dp. Compact mode forces 28dp
        // corners; otherwise each corner is 60dp scaled by its config factor.
        if (background != null) {
            strokeWidthMin = LayoutUtils.dpToPx(context, 1);
            strokeWidthMax = LayoutUtils.dpToPx(context, 28);
        } else {
            strokeWidthMin = LayoutUtils.dpToPx(context, 1);
            strokeWidthMax = LayoutUtils.dpToPx(context, 12);
        }
        strokeWidth = ProgressUtils.interpolate(strokeWidthMin, strokeWidthMax, config.getStrokeWidth());
        if (compact) {
            topRadius = LayoutUtils.dpToPx(context, 28);
            bottomRadius = LayoutUtils.dpToPx(context, 28);
        } else {
            topRadius = LayoutUtils.dpToPx(context, 60) * config.getTopRadius();
            bottomRadius = LayoutUtils.dpToPx(context, 60) * config.getBottomRadius();
        }
    }
}

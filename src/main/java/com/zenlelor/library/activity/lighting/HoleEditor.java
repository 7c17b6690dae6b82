/*
 * Edits a HoleLightingItem whose hole is either a track (shape 0, with width and height) or a
 * circle (shape 1, with a radius); the rocker treats any non-zero shape as a circle. A selector
 * group switches the shape and shows only the sliders for that shape. The sliders write fractions
 * into the item, and a rocker nudges the active shape's centre by deltas added to cached fields
 * that are clamped to 0..1. Every change is reported through the change listener, including a
 * shape switch, which replaces the item.
 */
package com.zenlelor.library.activity.lighting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.view.EqualizerSingleGroup2;
import com.zenlelor.library.view.MyRockerView;
import com.lb.library.ViewHelper;

import app.edge.shape.HoleLightingItem;
import app.edge.shape.LightingItemFactory;
import app.theme.ThemeManager;

import music.audio.bass.booster.equalizer.R;

public class HoleEditor extends ShapeEditor<HoleLightingItem> implements ShapeTuneItemView.OnSeekPercentChangedListener, EqualizerSingleGroup2.EqualizerSingleGroup2Listener, MyRockerView.RockerCallback {
    private EqualizerSingleGroup2 shapeSelectGroup;
    private ShapeTuneItemView circleRadiusView;
    private ShapeTuneItemView capsuleWidthView;
    private ShapeTuneItemView capsuleHeightView;
    /**
     * Hole centres are cached here so each rocker move adds to the last clamped value; the circle
     * pair is used when the hole shape is not 0.
     */
    private float trackCenterX;
    private float trackCenterY;
    private float circleCenterX;
    private float circleCenterY;

    public HoleEditor(ActivityEdgeLighting activity, HoleLightingItem item) {
        super(activity, item);
        // The centres are seeded from the item given at construction. They are not reloaded when
        // onItemSelected swaps in a new item, so the next rocker move starts from these cached
        // values.
        trackCenterX = item.getTrackCenterX();
        trackCenterY = item.getTrackCenterY();
        circleCenterX = item.getCircleCenterX();
        circleCenterY = item.getCircleCenterY();
    }

    @Override
    protected View createView(LayoutInflater inflater, LinearLayout parent) {
        View view = inflater.inflate(R.layout.layout_lighting_hole, parent, false);

        shapeSelectGroup = view.findViewById(R.id.shape_select_group);
        shapeSelectGroup.setOnSingleSelectListener(this);

        circleRadiusView = view.findViewById(R.id.hole_circle_radius);
        circleRadiusView.setOnSeekPercentChangedListener(this);

        capsuleWidthView = view.findViewById(R.id.hole_capsule_width);
        capsuleWidthView.setOnSeekPercentChangedListener(this);

        capsuleHeightView = view.findViewById(R.id.hole_capsule_height);
        capsuleHeightView.setOnSeekPercentChangedListener(this);

        MyRockerView rockerView = view.findViewById(R.id.hole_rockerView);
        rockerView.setOnCallBackListener(this);

        // Visibility is set from the item's shape before bindItem runs, so the sliders for the
        // other shape are hidden from the start.
        updateVisibility(item.getHoleShape());

        ThemeManager.getInstance().applyTheme(view);
        return view;
    }

    @Override
    protected void bindItem(HoleLightingItem item) {
        shapeSelectGroup.setSelectIndex(item.getHoleShape());
        // Radius and track sizes are 0..1 fractions that setProgress scales to the seek bar's max.
        circleRadiusView.setProgress(item.getCircleRadius());
        capsuleWidthView.setProgress(item.getTrackWidth());
        capsuleHeightView.setProgress(item.getTrackHeight());
    }

    @Override
    public void onSeekTrackingChanged(View view, boolean touching) {
        activity.setDisallowTouchIntercept(touching);
    }

    @Override
    public void onSeekPercentChanged(View view, float percent) {
        // The three size sliders are matched by identity; a view outside them changes nothing but
        // still triggers onChanged.
        if (circleRadiusView == view) {
            item.setCircleRadius(percent);
        } else if (capsuleWidthView == view) {
            item.setTrackWidth(percent);
        } else if (capsuleHeightView == view) {
            item.setTrackHeight(percent);
        }

        if (listener != null) {
            listener.onChanged(item);
        }
    }

    @Override
    public void onItemSelected(EqualizerSingleGroup2 view, int position) {
        updateVisibility(position);

        // Switching the hole shape takes a new hole item (type 2), so the preview builds the drawer
        // for the new shape; it carries the saved values, which the sliders and offsets show
        HoleLightingItem newItem = (HoleLightingItem) LightingItemFactory.getShape(2);
        // Only the shape index is set here; the item's other values are whatever the factory
        // returns for type 2.
        newItem.setHoleShape(position);

        // From here on, slider and rocker edits go to the new item. The sliders are not rebound to
        // its values.
        item = newItem;

        if (listener != null) {
            listener.onChanged(item);
        }
    }

    @Override
    public boolean onBeforeSelect(EqualizerSingleGroup2 view, int position) {
        return false;
    }

    private void updateVisibility(int position) {
        // Index 1 shows the radius slider and index 0 shows both track sliders; any other index
        // hides all three.
        ViewHelper.setVisible(circleRadiusView, position == 1);
        ViewHelper.setVisible(capsuleWidthView, position == 0);
        ViewHelper.setVisible(capsuleHeightView, position == 0);
    }

    @Override
    public void onCheckBoxChanged(ImageView imageView, boolean check) {

    }

    @Override
    public void onRockerMove(float deltaX, float deltaY) {
        // Shape 0 moves the track centre, any other shape the circle centre.
        if (item.getHoleShape() == 0) {
            // The clamped value is what gets cached. For example, a cached X of 0.95 plus a delta
            // of 0.1 clamps to 1.0, and a following delta of -0.1 then gives 0.9.
            trackCenterX = clampUnit(trackCenterX + deltaX);
            trackCenterY = clampUnit(trackCenterY + deltaY);
            item.setTrackCenterX(trackCenterX);
            item.setTrackCenterY(trackCenterY);
        } else {
            circleCenterX = clampUnit(circleCenterX + deltaX);
            circleCenterY = clampUnit(circleCenterY + deltaY);
            item.setCircleCenterX(circleCenterX);
            item.setCircleCenterY(circleCenterY);
        }

        if (listener != null) {
            listener.onChanged(item);
        }
    }

    @Override
    public void onPressChanged(MyRockerView view, boolean touching) {
        // Same touch-intercept handling as the sliders, driven by the rocker's press state.
        activity.setDisallowTouchIntercept(touching);
    }

    /**
     * Pins a centre coordinate to 0..1: -0.2 becomes 0, 1.3 becomes 1, and values already in range
     * pass through unchanged.
     */
    private float clampUnit(float value) {
        if (value < 0f) {
            return 0f;
        }
        if (value > 1f) {
            return 1f;
        }
        return value;
    }
}

/*
 * Edits a CircleShapeConfig through five sliders mapped to body width, stem width, body height and
 * the two control offsets. createView wires each slider to this editor, and bindItem pushes the
 * item's fractions into the sliders. A user drag writes the fraction back into the matching field
 * before notifying the change listener. Dragging also reports the touch state to the activity.
 */
package com.zenlelor.library.activity.lighting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;

import app.edge.shape.CircleShapeConfig;
import app.theme.ThemeManager;

import music.audio.bass.booster.equalizer.R;

public class NotchEditor extends ShapeEditor<CircleShapeConfig> implements ShapeTuneItemView.OnSeekPercentChangedListener {
    /**
     * The top width slider drives the body width and the bottom width slider drives the stem
     * width; all five stay null until createView runs.
     */
    private ShapeTuneItemView topWidthView;
    private ShapeTuneItemView bottomWidthView;
    private ShapeTuneItemView heightView;
    private ShapeTuneItemView topRadiusView;
    private ShapeTuneItemView bottomRadiusView;

    public NotchEditor(ActivityEdgeLighting activity, CircleShapeConfig item) {
        super(activity, item);
    }

    @Override
    protected View createView(LayoutInflater inflater, LinearLayout parent) {
        View view = inflater.inflate(R.layout.layout_lighting_notch, parent, false);

        topWidthView = view.findViewById(R.id.notch_top_width);
        topWidthView.setOnSeekPercentChangedListener(this);

        bottomWidthView = view.findViewById(R.id.notch_bottom_width);
        bottomWidthView.setOnSeekPercentChangedListener(this);

        heightView = view.findViewById(R.id.notch_height);
        heightView.setOnSeekPercentChangedListener(this);

        topRadiusView = view.findViewById(R.id.notch_top_radius);
        topRadiusView.setOnSeekPercentChangedListener(this);

        bottomRadiusView = view.findViewById(R.id.notch_bottom_radius);
        bottomRadiusView.setOnSeekPercentChangedListener(this);

        ThemeManager.getInstance().applyTheme(view);
        return view;
    }

    @Override
    protected void bindItem(CircleShapeConfig item) {
        // Each getter's 0..1 value is scaled by the seek bar's max and truncated, so 0.5 on a max
        // of 100 gives 50.
        topWidthView.setProgress(item.getBodyWidth());
        bottomWidthView.setProgress(item.getStemWidth());
        heightView.setProgress(item.getBodyHeight());
        topRadiusView.setProgress(item.getControlOffsetX());
        bottomRadiusView.setProgress(item.getControlOffsetY());
    }

    @Override
    public void onSeekTrackingChanged(View view, boolean touching) {
        activity.setDisallowTouchIntercept(touching);
    }

    @Override
    public void onSeekPercentChanged(View view, float percent) {
        // The sending view is matched by identity; a view outside these five changes nothing but
        // still triggers onChanged.
        if (topWidthView == view) {
            item.setBodyWidth(percent);
        } else if (bottomWidthView == view) {
            item.setStemWidth(percent);
        } else if (heightView == view) {
            item.setBodyHeight(percent);
        } else if (topRadiusView == view) {
            item.setControlOffsetX(percent);
        } else if (bottomRadiusView == view) {
            item.setControlOffsetY(percent);
        }
        // listener is set through setChangeListener and may be null; in that case the edit is only
        // kept in item.
        if (listener != null) {
            listener.onChanged(item);
        }

    }

    /**
     * Check box events are ignored in this editor.
     */
    @Override
    public void onCheckBoxChanged(ImageView imageView, boolean check) {

    }
}

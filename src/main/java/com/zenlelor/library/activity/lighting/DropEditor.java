/*
 * Edits an ArcShapeConfig through four sliders. createView inflates the panel and registers this
 * editor as the listener on each slider. bindItem copies the item's tail width, tail height and
 * two control offsets into the sliders. Each user drag writes the slider's fraction back into the
 * matching field and then notifies the change listener. While a slider is being dragged, the
 * activity is told about the touch state.
 */
package com.zenlelor.library.activity.lighting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;

import app.edge.shape.ArcShapeConfig;
import app.theme.ThemeManager;

import music.audio.bass.booster.equalizer.R;

public class DropEditor extends ShapeEditor<ArcShapeConfig> implements ShapeTuneItemView.OnSeekPercentChangedListener {
    /**
     * Slider references are assigned in createView and stay null until then, so bindItem and the
     * identity checks in onSeekPercentChanged depend on attachTo having built the view first.
     */
    private ShapeTuneItemView widthView;
    private ShapeTuneItemView heightView;
    private ShapeTuneItemView topRadiusView;
    private ShapeTuneItemView bottomRadiusView;

    public DropEditor(ActivityEdgeLighting activity, ArcShapeConfig item) {
        super(activity, item);
    }

    @Override
    protected View createView(LayoutInflater inflater, LinearLayout parent) {
        View view = inflater.inflate(R.layout.layout_lighting_drop, parent, false);

        widthView = view.findViewById(R.id.drop_width);
        widthView.setOnSeekPercentChangedListener(this);

        heightView = view.findViewById(R.id.drop_height);
        heightView.setOnSeekPercentChangedListener(this);

        topRadiusView = view.findViewById(R.id.drop_radii_top);
        topRadiusView.setOnSeekPercentChangedListener(this);

        bottomRadiusView = view.findViewById(R.id.drop_radii_bottom);
        bottomRadiusView.setOnSeekPercentChangedListener(this);

        ThemeManager.getInstance().applyTheme(view);

        return view;
    }

    @Override
    protected void bindItem(ArcShapeConfig item) {
        // Progress is a 0..1 fraction; setProgress scales it by the seek bar's max and truncates,
        // so 0.57 on a max of 100 shows 57.
        widthView.setProgress(item.getTailWidth());
        heightView.setProgress(item.getTailHeight());
        // The top radius slider maps to control offset X and the bottom radius slider to control
        // offset Y; onSeekPercentChanged writes them back the same way.
        topRadiusView.setProgress(item.getControlOffsetX());
        bottomRadiusView.setProgress(item.getControlOffsetY());
    }

    @Override
    public void onSeekTrackingChanged(View view, boolean touching) {
        // Passes the tracking state on to the activity: true when a drag starts, false when it
        // stops.
        activity.setDisallowTouchIntercept(touching);
    }

    @Override
    public void onSeekPercentChanged(View view, float percent) {
        // Views are matched by identity; a call from any other view changes no field but still
        // notifies the listener.
        if (widthView == view) {
            item.setTailWidth(percent);
        } else if (heightView == view) {
            item.setTailHeight(percent);
        } else if (topRadiusView == view) {
            item.setControlOffsetX(percent);
        } else if (bottomRadiusView == view) {
            item.setControlOffsetY(percent);
        }

        // listener stays null until setChangeListener is called; the edit is then kept in item but
        // nobody is told.
        if (listener != null) {
            listener.onChanged(item);
        }
    }

    /**
     * Check box events from the drop sliders are ignored.
     */
    @Override
    public void onCheckBoxChanged(ImageView imageView, boolean check) {

    }
}

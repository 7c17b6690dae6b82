/*
 * Builds the edge-lighting settings header from a layout and keeps one current EdgeShape that the
 * shape controls edit. The constructor seeds the shape selector, radius, width and speed bars, the
 * shape editor and the border-style grid from LightingItemFactory and EqualizerPreference, and
 * registers this object as the listener for all of them. Shape edits change the shared shape field
 * and then go through applyShape, which saves the shape and pushes it to the activity's preview
 * view and to the EdgeLightingWindow singleton. Speed and border style skip the shape and are sent
 * to the same two targets directly.
 */
package com.zenlelor.library.activity.model.edge;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;
import app.adapter.BorderStyleAdapter;
import app.edge.EdgeLightingWindow;
import app.edge.shape.EdgeShape;
import app.edge.shape.LightingItemFactory;
import app.theme.ThemeManager;
import app.equalizer.EqualizerPreference;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.lighting.ShapeEditor;
import com.zenlelor.library.model.lighting.view.BorderIconSet;
import com.zenlelor.library.view.EqualizerSingleGroup2;
import com.zenlelor.library.view.recycler.SpacingDecoration;
import com.lb.library.LayoutUtils;
import com.lb.library.Logger;
import com.lb.library.ToastUtil;
import com.lb.library.ViewHelper;

import music.audio.bass.booster.equalizer.R;

public class EdgeLightingHeader implements EqualizerSingleGroup2.EqualizerSingleGroup2Listener, ShapeTuneItemView.OnSeekPercentChangedListener, ShapeEditor.ChangeListener, BorderStyleAdapter.OnStyleSelectedListener {
  private final ActivityEdgeLighting activity;
  private final View headerView;
  private final AllowedCheckController allowedCheckController;
  private EqualizerSingleGroup2 shapeSelectGroup;
  private ShapeTuneItemView radiiTopView;
  private ShapeTuneItemView radiiBottomView;
  private ShapeTuneItemView widthView;
  private ShapeTuneItemView speedView;
  /**
   * The shape the controls edit; onChanged, onItemSelected and resetToDefault replace it, so code
   * must read the field each time instead of keeping a copy.
   */
  private EdgeShape shape;
  private BorderStyleAdapter borderAdapter;
  private LinearLayout advancedContainer;
  private RecyclerView borderRecycler;
  /**
   * Rebuilt in onItemSelected and resetToDefault around the new shape, so its later edits reach
   * the object that is current.
   */
  private ShapeEditor shapeEditor;

  public EdgeLightingHeader(final ActivityEdgeLighting activity) {
    this.activity = activity;
    shape = LightingItemFactory.getDefaultShape();
    LayoutInflater inflater = activity.getLayoutInflater();
    // Inflated against a throwaway FrameLayout with attachToRoot false, so layout params resolve
    // but the header stays detached until a caller adds it through getHeaderView.
    headerView = inflater.inflate(R.layout.layout_lighting_header, new FrameLayout(activity), false);

    advancedContainer = headerView.findViewById(R.id.shape_advanced_setting_container);
    shapeEditor = ShapeEditor.create(activity, shape);
    shapeEditor.setChangeListener(this);
    shapeEditor.attachTo(advancedContainer);

    shapeSelectGroup = headerView.findViewById(R.id.shape_select_group);
    shapeSelectGroup.setSelectIndex(shape.getSelectIndex());
    shapeSelectGroup.setOnSingleSelectListener(this);

    radiiTopView = headerView.findViewById(R.id.shape_radii_top);

    radiiTopView.setProgress(shape.getTopRadius());
    radiiTopView.setOnSeekPercentChangedListener(this);
    radiiBottomView = headerView.findViewById(R.id.shape_radii_bottom);
    radiiBottomView.setOnSeekPercentChangedListener(this);
    radiiBottomView.setProgress(shape.getBottomRadius());
    // The checkbox starts from the stored isUnlinkRadius flag, and onCheckBoxChanged writes that
    // flag back.
    radiiBottomView.setCheckBox(EqualizerPreference.getInstance().isUnlinkRadius());

    widthView = headerView.findViewById(R.id.shape_width);
    widthView.setProgress(shape.getStrokeWidth());
    widthView.setOnSeekPercentChangedListener(this);

    speedView = headerView.findViewById(R.id.shape_speed);
    // Unlike the other bars, speed is seeded from EqualizerPreference rather than from the shape.
    speedView.setProgress(EqualizerPreference.getInstance().getDegreesSpeed());
    speedView.setOnSeekPercentChangedListener(this);

    allowedCheckController = new AllowedCheckController(activity, headerView);

    // 8 dp in pixels, used both as the spacing between items and as the list's padding on all four
    // sides.
    int space = LayoutUtils.dpToPx(activity, 8.0F);
    borderAdapter = new BorderStyleAdapter(inflater, BorderIconSet.getBorderIcons());
    borderAdapter.setOnStyleSelectedListener(this);

    borderRecycler = headerView.findViewById(R.id.recyclerView);
    // With HORIZONTAL orientation the span count 3 is the number of rows, so the icons scroll
    // sideways in three rows.
    borderRecycler.setLayoutManager(new GridLayoutManager(activity, 3, RecyclerView.HORIZONTAL, false));
    borderRecycler.addItemDecoration(new SpacingDecoration(space));
    borderRecycler.setPadding(space, space, space, space);
    borderRecycler.setAdapter(borderAdapter);

    // Style 0, also the fallback when nothing is saved, means no decoration; calling
    // onStyleSelected here applies the saved style to both previews at startup.
    int index = EqualizerPreference.getInstance().getInt("border_style", 0);
    onStyleSelected(index);

    ThemeManager.getInstance().applyTheme(headerView);
  }

  /**
   * Persists first, then hands the same shape to the activity's preview view and to the overlay
   * window.
   */
  private void applyShape() {
    LightingItemFactory.saveShape(shape);
    activity.getEdgeLightingView().setShape(shape);
    EdgeLightingWindow.getInstance().setShape(shape);
  }

  @Override
  public boolean onBeforeSelect(EqualizerSingleGroup2 group, int index) {
    // Below KitKat a toast is shown and true is returned to the group; on every newer level false
    // is returned.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      ToastUtil.show(activity, R.string.edge_not_support);
      return true;
    }
    return false;
  }

  @Override
  public void onChanged(EdgeShape shape) {
    this.shape = shape;
    applyShape();
  }

  @Override
  public void onSeekTrackingChanged(View v, boolean isTracking) {
    // Passes to the activity whether a bar is being dragged, so its touch-intercept setting
    // follows the drag.
    activity.setDisallowTouchIntercept(isTracking);
  }

  @Override
  public void onSeekPercentChanged(View v, float percent) {
    // Each bar maps to one shape field: for example, dragging the width bar to 0.4 sets
    // strokeWidth to 0.4, and then applyShape runs once.
    if (v == radiiTopView) {
      shape.setTopRadius(percent);
      // When this flag is true the bottom radius follows the top: a top value of 0.3 also sets the
      // bottom to 0.3 and moves its bar.
      boolean isUnlinkRadius = EqualizerPreference.getInstance().isUnlinkRadius();
      if (isUnlinkRadius) {
        shape.setBottomRadius(percent);
        radiiBottomView.setProgress(percent);
      }
    } else if (v == radiiBottomView) {
      shape.setBottomRadius(percent);
    } else if (v == widthView) {
      shape.setStrokeWidth(percent);
    } else {
      // speed is stored separately and does not change the shape
      if (v == speedView) {
        EqualizerPreference.getInstance().setDegreesSpeed(percent);
        activity.getEdgeLightingView().setDegreesSpeed(percent);
        EdgeLightingWindow.getInstance().setDegreesSpeed(percent);
      }
      // Returning here skips applyShape, so neither a speed change nor an unrecognised view saves
      // or resends the shape.
      return;
    }
    applyShape();
  }

  @Override
  public void onItemSelected(EqualizerSingleGroup2 group, int index) {
    // Replaces the shape with the one stored for the chosen index, then rebuilds the editor around
    // it so later edits reach the new object.
    shape = LightingItemFactory.getShape(index);
    shapeEditor = ShapeEditor.create(activity, shape);
    shapeEditor.setChangeListener(this);
    shapeEditor.attachTo(advancedContainer);
    applyShape();
  }

  @Override
  public void onCheckBoxChanged(ImageView v, boolean isChecked) {
    if (Logger.debug) {
      Log.e("qiu333", "isChecked = " + isChecked);
    }
    // Checking copies the top radius onto the bottom (a top of 0.6 makes the bottom 0.6) and
    // saves; unchecking leaves both values as they are.
    if (isChecked) {
      shape.setBottomRadius(shape.getTopRadius());
      radiiBottomView.setProgress(shape.getTopRadius());
      applyShape();
    }
    // The flag is stored on both paths, so onSeekPercentChanged and setControlsEnabled see the new
    // state.
    EqualizerPreference.getInstance().setUnlinkRadius(isChecked);

    // The bottom item is disabled while checked and enabled when unchecked; the filter marks its
    // checkbox parent, size and name views, and ViewHelper decides how marked views are treated.
    ViewHelper.setEnabledRecursive(radiiBottomView, !isChecked, new ViewHelper.Filter<View>() {
      @Override
      public boolean accept(View view) {
        return view.getId() == R.id.full_item_checkbox_parent || view.getId() == R.id.full_item_size || view.getId() == R.id.full_item_name;
      }
    });
  }

  @Override
  public void onStyleSelected(int index) {
    // Index 0 clears the drawable on both targets; any other index loads that icon from
    // BorderIconSet, so it must fall within its 72 entries.
    if (index != 0) {
      Drawable drawable = AppCompatResources.getDrawable(activity, BorderIconSet.getBorderIcon(index));
      activity.getEdgeLightingView().setDecorateDrawable(drawable);
      EdgeLightingWindow.getInstance().setDecorateDrawable(drawable);
    } else {
      activity.getEdgeLightingView().setDecorateDrawable(null);
      EdgeLightingWindow.getInstance().setDecorateDrawable(null);
    }
  }

  public View getHeaderView() {
    return headerView;
  }

  /**
   * This only refreshes the allowed-apps checkbox controller. Nothing else is torn down here.
   */
  public void release() {
    if (allowedCheckController != null) {
      allowedCheckController.refresh();
    }
  }

  public void resetToDefault() {
    // removeShape is called on the outgoing shape before the shape at index 0 becomes current.
    LightingItemFactory.removeShape(shape);
    shape = LightingItemFactory.getShape(0);
    // Speed is read back from the preference, not reset, and is resent to both previews later
    // because applyShape does not carry it.
    float speed = EqualizerPreference.getInstance().getDegreesSpeed();

    shapeEditor = ShapeEditor.create(activity, shape);
    shapeEditor.setChangeListener(this);
    shapeEditor.attachTo(advancedContainer);

    radiiTopView.setProgress(shape.getTopRadius());
    radiiBottomView.setProgress(shape.getBottomRadius());
    widthView.setProgress(shape.getStrokeWidth());
    speedView.setProgress(speed);
    // Leaves the shape selector with no item shown as selected.
    shapeSelectGroup.clearSelection();
    if (borderAdapter != null) {
      borderAdapter.resetStyle();
    }
    // Saves and pushes the index-0 shape to both previews.
    applyShape();
    activity.getEdgeLightingView().setDegreesSpeed(speed);
    EdgeLightingWindow.getInstance().setDegreesSpeed(speed);
  }

  public void setControlsEnabled(final boolean enabled) {
    // The filter returns true only for radiiBottomView and only when enabling, after it has set
    // that item's children itself; for every other view, and whenever disabling, it returns false.
    ViewHelper.setEnabledRecursive(headerView, enabled, new ViewHelper.Filter<View>() {
      @Override
      public boolean accept(View view) {
        // When enabling, the bottom seek bar stays disabled while isUnlinkRadius is true, so a
        // global enable keeps the radii linked; the name, checkbox and size views are enabled.
        if (enabled && view == radiiBottomView) {
          View childView = radiiBottomView.findViewById(R.id.full_item_seekBar);
          boolean seekBarEnabled = !EqualizerPreference.getInstance().isUnlinkRadius();
          childView.setEnabled(seekBarEnabled);

          childView = radiiBottomView.findViewById(R.id.full_item_name);
          childView.setEnabled(enabled);
          childView = radiiBottomView.findViewById(R.id.full_item_checkbox_parent);
          childView.setEnabled(enabled);
          childView = radiiBottomView.findViewById(R.id.full_item_checkbox);
          childView.setEnabled(enabled);
          childView = radiiBottomView.findViewById(R.id.full_item_checkbox_text);
          childView.setEnabled(enabled);
          childView = radiiBottomView.findViewById(R.id.full_item_size);
          childView.setEnabled(enabled);
          return true;
        }
        return false;
      }
    });
  }
}

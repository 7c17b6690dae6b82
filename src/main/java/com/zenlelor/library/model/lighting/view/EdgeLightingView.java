/*
 * Draws an animated preview of an edge-lighting shape and spins it while both the view and its
 * window are visible. All drawing goes to a ShapeDrawer built from the current EdgeShape. Colors,
 * border drawable, mask and compact mode are cached in fields so they can be copied onto a new
 * drawer when the shape changes. A runnable that reposts itself advances the rotation angle every
 * 30 ms by a step derived from the saved speed percent.
 */
package com.zenlelor.library.model.lighting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.content.res.AppCompatResources;
import app.edge.EdgeManager;
import app.progress.drawer.BaseShapeDrawer;
import app.progress.drawer.ShapeDrawer;
import app.edge.shape.EdgeShape;
import app.edge.shape.LightingItemFactory;
import app.equalizer.EqualizerPreference;

import com.lb.library.ObjectUtils;
import com.lb.library.progress.ProgressUtils;

/**
 * EdgeLightingView用来实现特效预览,旋转效果
 */
public class EdgeLightingView extends View {
  /**
   * Adds the step, wraps the angle past 360, redraws, then reposts itself, so it keeps running
   * until stopAnimation removes it.
   */
  private final Runnable spinTask = new Runnable() {
    @Override
    public void run() {
      angle += angularSpeed;
      if (angle > 360) {
        angle -= 360;
      }
      if (renderer != null) {
        renderer.setRotation(angle);
        invalidate();
      }
      postDelayed(this, 30);
    }
  };
  private ShapeDrawer renderer;
  private int[] colors;
  private boolean windowVisible;
  private boolean visible;
  private float angle;

  private float angularSpeed;
  private Drawable decorateDrawable;
  private boolean smallWindowMode;
  private boolean maskEnabled;

  public EdgeLightingView(Context context) {
    this(context, null);
  }

  public EdgeLightingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Seeds visible from the initial visibility; windowVisible stays false until the window
    // reports in, so no spinning starts before then.
    visible = getVisibility() == VISIBLE;
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  private void updateAnimation() {
    if (windowVisible && visible) {
      startAnimation();
    } else {
      stopAnimation();
    }
  }

  public void applySettings() {
    // Loads everything from saved state; border style 0 maps to no drawable, as in the header.
    setShape(LightingItemFactory.getDefaultShape());
    setColors(EdgeManager.getInstance().getColors());

    setDegreesSpeed(EqualizerPreference.getInstance().getDegreesSpeed());

    int index = EqualizerPreference.getInstance().getInt("border_style", 0);
    Drawable drawable = (index != 0) ? AppCompatResources.getDrawable(getContext(), BorderIconSet.getBorderIcon(index)) : null;
    setDecorateDrawable(drawable);

    setSmallWindowMode(false);
    setMaskEnable(true);
  }

  public void startAnimation() {
    // Removing first leaves at most one pending spinTask, so repeated starts do not speed up the
    // spin.
    removeCallbacks(spinTask);
    post(spinTask);
  }

  public void stopAnimation() {
    removeCallbacks(spinTask);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (renderer != null) {
      renderer.draw(canvas);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Zero sizes, which can occur before layout, are not passed on; setShape also forwards the
    // current size to a new drawer.
    if (renderer != null && (w > 0 && h > 0)) {
      renderer.setSize(w, h);
    }
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    visible = getVisibility() == VISIBLE;
    updateAnimation();
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    windowVisible = visibility == VISIBLE;
    updateAnimation();
  }

  public void setColors(int[] colors) {
    this.colors = colors;
    if (renderer != null) {
      renderer.setColors(colors);
    }
  }

  public void setDecorateDrawable(Drawable decorateDrawable) {
    this.decorateDrawable = decorateDrawable;
    if (renderer != null) {
      renderer.setBackground(decorateDrawable);
    }
  }

  public void setDegreesSpeed(float percent) {
    // A percent of 0 or less stops the rotation. For 0.5 the decelerate curve gives 0.75, so
    // fraction is 0.25; the step is 10800 divided by the interpolated value, giving for example 36
    // degrees per 30 ms tick when that value is 300.
    if (percent > 0) {
      float fraction = 1 - new DecelerateInterpolator().getInterpolation(percent);
      float interpolate = ProgressUtils.interpolate(300, 7000, fraction);
      angularSpeed = 108 * 100 / interpolate;
    } else {
      angularSpeed = 0;
    }
  }

  public void setMaskEnable(boolean maskEnabled) {
    this.maskEnabled = maskEnabled;
    if (renderer != null) {
      renderer.setFilled(maskEnabled);
    }
  }

  public void setShape(EdgeShape shape) {
    // A new drawer is built only when none exists or the config differs, and it inherits the
    // cached angle, mask, compact mode, colors, size and drawable; setConfig then runs on both
    // paths.
    if (renderer == null || !ObjectUtils.equals(renderer.getConfig(), shape)) {
      renderer = BaseShapeDrawer.create(shape);
      renderer.setRotation(angle);
      renderer.setFilled(maskEnabled);
      renderer.setCompact(smallWindowMode);
      if (colors != null) {
        renderer.setColors(colors);
      }
      int w = getWidth();
      int h = getHeight();
      if (w > 0 && h > 0) {
        renderer.setSize(w, h);
      }
      if (decorateDrawable != null) {
        renderer.setBackground(decorateDrawable);
      }
    }
    renderer.setConfig(shape);
  }

  public void setSmallWindowMode(boolean smallWindowMode) {
    this.smallWindowMode = smallWindowMode;
    if (renderer != null) {
      renderer.setCompact(smallWindowMode);
    }
  }


}

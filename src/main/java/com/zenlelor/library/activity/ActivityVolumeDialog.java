/*
 * Shows a small floating panel with two bars, one for volume level and one for boost, kept in step
 * with the shared EffectManager2 controller. Values come in through onVolumeChanged, which
 * onResume calls directly and which also receives RangeSpec events, and it turns fractions into
 * bar positions. Drags go out through onProgressChanged with source tag 2 or 3, so the event that
 * follows does not move the bar being dragged. The activity is itself the Runnable posted to
 * TaskScheduler: each interaction reposts it, run closes the screen, and onDestroy and
 * onConfigurationChanged remove it. The static visible flag is readable through isVisible.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import music.equalizer.control.EffectManager2;
import music.equalizer.control.VolumeHelper;
import music.equalizer.model.RangeSpec;
import org.greenrobot.eventbus.Subscribe;
import app.vibration.VibrationManager;
import app.theme.Theme;
import app.theme.ThemeManager;

import com.zenlelor.library.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.DrawableUtils;
import com.lb.library.LayoutUtils;
import com.lb.library.Logger;
import com.lb.library.ScreenUtil;
import com.lb.library.TaskScheduler;

import music.audio.bass.booster.equalizer.R;

public class ActivityVolumeDialog extends BaseActivity implements Runnable, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
  private SeekBar volumeSeekBar;
  private SeekBar boostSeekBar;
  private TextView volumeProgressText;
  private TextView boostProgressText;
  private ImageView volumeIcon;
  private ImageView boostIcon;
  /**
   * Static, so it is shared by every instance; show sets it before starting the activity, so
   * isVisible reports true even before onResume runs.
   */
  private static boolean visible;

  public static boolean isVisible() {
    return visible;
  }

  public static void show(Context context) {
    visible = true;
    AndroidUtil.start(context, ActivityVolumeDialog.class);
  }

  // Closes the dialog after five seconds without interaction
  private void scheduleAutoHide() {
    // Removing the pending task first keeps at most one close queued, so the five seconds always
    // count from the latest interaction.
    TaskScheduler.getInstance().removeCallbacks(this);
    TaskScheduler.getInstance().postDelayed(this, 5000);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_volume_dialog;
  }

  @Override
  protected boolean hasEdgeLighting() {
    return false;
  }

  @Override
  protected void initViews(View rootView, Bundle savedInstanceState) {
    // Window sizing is wrapped so that a failure is only logged, and only when Logger.debug is
    // set; the rest of the setup still runs.
    try {
      setTitle("");
      LayoutParams params = getWindow().getAttributes();
      params.width  = ScreenUtil.getWidthByRatio(this, 0.9f);
      params.height = LayoutParams.WRAP_CONTENT;
      getWindow().setAttributes(params);
      getWindow().setDimAmount(0.5f);
    } catch (Exception e) {
      if (Logger.debug) {
        Log.e("qiu", e.getMessage());
      }
    }

    volumeProgressText = findViewById(R.id.volume_progress);
    boostProgressText = findViewById(R.id.boost_progress);

    volumeSeekBar = findViewById(R.id.volume_seekbar);
    // Only the volume bar gets the device's maximum volume as its range; the boost bar keeps the
    // maximum from the layout.
    volumeSeekBar.setMax(VolumeHelper.getMaxVolume());
    boostSeekBar = findViewById(R.id.boost_seekbar);

    volumeSeekBar.setOnSeekBarChangeListener(this);
    boostSeekBar.setOnSeekBarChangeListener(this);

    volumeIcon = findViewById(R.id.volume_icon);
    volumeIcon.setOnClickListener(this);
    boostIcon = findViewById(R.id.boost_icon);
    boostIcon.setOnClickListener(this);

    // Only views tagged "seekbar" get a progress drawable built from the theme's main colour with
    // a 10 dp size; other tagged views are left as they are.
    ThemeManager.getInstance().applyThemeWithListener(findViewById(R.id.volume_root), new ThemeManager.ThemeListener() {
      @Override
      public void onApply(Theme theme, Object tag, View view) {
        if ("seekbar".equals(tag)) {
          Drawable drawable = DrawableUtils.createProgressDrawable(503316479, theme.getMainColor(), LayoutUtils.dpToPx(ActivityVolumeDialog.this, 10f));
          ((SeekBar)view).setProgressDrawable(drawable);
          return;
        }
      }
    });

    scheduleAutoHide();
  }

  // A tap above the dialog content closes it
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // getLocationInWindow gives the top edge of the content in location[1], so a release with y
    // between 0 and that edge lies above the panel; any other touch goes to super.
    if (event.getAction() == MotionEvent.ACTION_UP &&
            getContentView() != null) {
      int[] location = new int[2];
      getContentView().getLocationInWindow(location);
      if (event.getY() > 0 && event.getY() < location[1]) {
        AndroidUtil.end(this);
        return true;
      }
    }
    return super.onTouchEvent(event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only key-down events are handled; other actions return false without reaching super.
    if (event.getAction() != KeyEvent.ACTION_DOWN) {
      return false;
    }
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      // Each press steps the level by one in the chosen direction; returning true consumes the key
      // so it goes no further, and the countdown restarts.
      EffectManager2.getInstance().adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP, 1);
      scheduleAutoHide();
      return true;
    }
    else if (keyCode == KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);
    }
    // Keys other than volume and back return false without calling super.
    return false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    visible = true;
    // Source 0 is neither 2 nor 3, so on every resume both bars are set from the controller's
    // current values.
    onVolumeChanged(RangeSpec.create(EffectManager2.getInstance().getVolumeLevel(), EffectManager2.getInstance().getBoost(), 0));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    visible = false;
    // Without this, the queued close could run after the activity is already gone.
    TaskScheduler.getInstance().removeCallbacks(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    TaskScheduler.getInstance().removeCallbacks(this);
    // A configuration change closes the dialog instead of laying it out again.
    AndroidUtil.end(this);
  }

  @Subscribe
  public void onVolumeChanged(RangeSpec event) {
    // Volume and boost are treated as fractions of the bar maximum, e.g. 0.5 on a max of 15 gives 7
    // after truncation.
    int volumeProgress = (int) (event.getVolume() * volumeSeekBar.getMax());
    int boostProgress = (int) (event.getBoost() * boostSeekBar.getMax());
    volumeProgressText.setText(String.valueOf(volumeProgress));
    boostProgressText.setText(boostProgress + "%");
    // Source 2 comes from dragging the volume bar and source 3 from the boost bar, so the bar being
    // dragged is not set back to the truncated value.
    if (event.getSource() != 2) {
      volumeSeekBar.setProgress(volumeProgress);
    }
    if (event.getSource() != 3) {
      boostSeekBar.setProgress(boostProgress);
    }
    // A selected icon marks a value of 0, the state in which a tap on that icon restores the
    // remembered level.
    volumeIcon.setSelected(volumeProgress == 0);
    boostIcon.setSelected(boostProgress == 0);
    scheduleAutoHide();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      // The bar position becomes a fraction for the controller, e.g. progress 3 on a max of 15
      // gives 0.2.
      float rate = progress * 1.0f / seekBar.getMax();
      VibrationManager.getInstance().vibrate();
      if (seekBar == volumeSeekBar) {
        EffectManager2.getInstance().setVolumeLevel(rate, 2);
        // Moving a bar by hand drops the level its icon remembered for unmuting.
        if (EffectManager2.getInstance().getLastVolume() != 0) {
          // After a drag the remembered level is 0, so if the bar is dragged to 0 a tap on the
          // icon sets it to 0 again and it stays silent.
          EffectManager2.getInstance().setLastVolume(0f);
        }
      }
      else if (seekBar == boostSeekBar) {
        EffectManager2.getInstance().setBoost(rate, true, 3);
        if (EffectManager2.getInstance().getLastBoost() != 0) {
          EffectManager2.getInstance().setLastBoost(0f);
        }
      }
      scheduleAutoHide();
    }
    // This runs for every progress callback, not only for changes made by hand.
    EffectManager2.getInstance().updateState(false, false, false);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.volume_icon) {
      float volume = EffectManager2.getInstance().getVolumeLevel();
      // When the value is 0 the last value is set back; otherwise muteVolume is called with the
      // current value, so each tap toggles.
      if (volume == 0f) {
        // A tap while the volume is 0 sets it to the remembered level; otherwise the current
        // volume is passed to muteVolume. The icons use source tags 100 and 101, not the bars' 2
        // and 3.
        EffectManager2.getInstance().setVolumeLevel(EffectManager2.getInstance().getLastVolume(), 100);
      }
      else {
        EffectManager2.getInstance().muteVolume(volume, 100);
      }
    } else if (id == R.id.boost_icon) {
      float boost = EffectManager2.getInstance().getBoost();
      if (boost == 0f) {
        EffectManager2.getInstance().setBoost(EffectManager2.getInstance().getLastBoost(), true, 101);
      }
      else {
        EffectManager2.getInstance().muteBoost(boost, 101);
      }
    }
  }

  @Override
  public void run() {
    // Posted by scheduleAutoHide; runs when five seconds pass with no interaction.
    AndroidUtil.end(this);
  }
}

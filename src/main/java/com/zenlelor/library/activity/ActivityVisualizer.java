/*
 * Full-screen OpenGL visualizer fed by wave data from VisualizerEffect. onResume registers for
 * frames, creates the GL view if needed, restores its saved type and resumes it; onPause
 * unregisters and pauses it unless the volume dialog is showing, and onDestroy tears everything
 * down. The paused flag gates onWaveData so frames reach the view only while it runs. Tapping the
 * view toggles the title and arrows, which hide again after five seconds, and the arrows step the
 * visualizer type and save it.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import music.equalizer.control.DeviceSupport;
import audio.effect.VisualizerEffect;
import app.holder.ModelHolder;
import app.equalizer.EqualizerPreference;
import app.equalizer.FullscreenHelper;
import app.equalizer.NotchHelper;
import app.equalizer.SystemBarHelper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityVisualizerIpad;
import com.prisario.music.model.glvisualizer.SensorHolder;
import com.prisario.music.model.glvisualizer.OpenGLVisualizer;
import com.lb.library.AndroidUtil;
import com.lb.library.Logger;
import com.lb.library.ScreenUtil;
import com.lb.library.TaskScheduler;
import com.lb.library.ViewHelper;

import music.audio.bass.booster.equalizer.R;

public class ActivityVisualizer extends BaseActivity implements View.OnClickListener, VisualizerEffect.WaveListener {

    private FrameLayout visualizerRoot;
    public OpenGLVisualizer visualizer;
    private View titleView;
    private ImageView leftButton;
    private ImageView rightButton;
    /**
     * onWaveData drops every frame while this is true; it is set on pause and removal and cleared
     * on resume.
     */
    private boolean paused = false;
    /**
     * If the title is visible, hides it and both arrows and enters fullscreen; if hidden, shows
     * them, leaves fullscreen and reschedules itself in 5 s so they hide again. Removing before
     * posting keeps only one pending run.
     */
    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isVisible = titleView.getVisibility() == View.VISIBLE;
            ViewHelper.setGone(titleView, isVisible);
            ViewHelper.setGone(leftButton, isVisible);
            ViewHelper.setGone(rightButton, isVisible);

            if (!isVisible) {
                FullscreenHelper.exitFullscreen(ActivityVisualizer.this);
                TaskScheduler.getInstance().removeCallbacks(this);
                TaskScheduler.getInstance().postDelayed(this, 5 * 1000);
            } else {
                FullscreenHelper.enterFullscreen(ActivityVisualizer.this);
            }
        }
    };

    /**
     * Builds the GL view at most once while the field is set; each creation acquires SensorHolder,
     * matched by the release in removeVisualizer. The id visualizer_full lets onClick tell taps on
     * the view from taps on the arrows.
     */
    private void addVisualizer() {
        if (visualizer == null) {
            visualizer = new OpenGLVisualizer(this);
            visualizer.setId(R.id.visualizer_full);
            visualizer.setOnClickListener(this);
            if (visualizer != null)
                visualizerRoot.addView(visualizer);
            SensorHolder.getInstance().acquire();
            if (Logger.debug) {
                Log.e("dev", "ActivityVisualizer 创建并添加 OpenGLVisualizer");
            }
        }
    }

    /**
     * Detaches the view, releases the sensor, clears the field and marks paused so later wave
     * frames are ignored; a later addVisualizer call builds a new view.
     */
    private void removeVisualizer() {
        if (visualizer != null) {
            visualizerRoot.removeView(visualizer);
            if (visualizer != null) {
                SensorHolder.getInstance().release();
                visualizer = null;
                paused = true;
                if (Logger.debug) {
                    Log.e("dev", "ActivityVisualizer 删除 OpenGLVisualizer");
                }
            }
        }
    }

    public static void start(Context context) {
        AndroidUtil.start(context, ScreenUtil.isPad(context) ? ActivityVisualizerIpad.class : ActivityVisualizer.class);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        NotchHelper.applyNotchMode(this);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(ActivityVisualizer.this);
            }
        });

        visualizerRoot = view.findViewById(R.id.visualizer_root);
        titleView = view.findViewById(R.id.visualizer_title);
        leftButton = view.findViewById(R.id.visualizer_left);
        rightButton = view.findViewById(R.id.visualizer_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // First auto-hide, five seconds after the views are set up.
        TaskScheduler.getInstance().postDelayed(autoHideRunnable, 5 * 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visualizer;
    }

    @Override
    public void onWaveData(byte[] data) {
        // Drops frames before the view exists, after it is removed and while paused; each frame is
        // passed with the capture rate from DeviceSupport.
        if (visualizer != null && !paused) {
            visualizer.processFrame(DeviceSupport.getCaptureRate(), data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The scale-out exit animation applies to every finish, including the toolbar back button.
        overridePendingTransition(0, R.anim.menu_scale_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.visualizer_full) {
            // Cancels any pending auto-hide and runs the toggle now, so a tap shows or hides the
            // overlay immediately.
            TaskScheduler.getInstance().removeCallbacks(autoHideRunnable);
            TaskScheduler.getInstance().execute(autoHideRunnable);
        } else if (v.getId() == R.id.visualizer_left) {
            visualizer.deductToggle();
            // Saves the new type so onResume can restore it through setType.
            EqualizerPreference.getInstance().setGlVisualizer(visualizer.getType());
        } else if (v.getId() == R.id.visualizer_right) {
            visualizer.addedToggle();
            EqualizerPreference.getInstance().setGlVisualizer(visualizer.getType());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending toggle so it cannot run on a destroyed screen's views.
        TaskScheduler.getInstance().removeCallbacks(autoHideRunnable);
        // onPause keeps the listener while the volume dialog shows, so it is dropped here too.
        VisualizerEffect.removeWaveListener(this);
        // Also releases the SensorHolder hold taken in addVisualizer.
        removeVisualizer();
        if (Logger.debug) {
            Log.e("dev", "ActivityVisualizer -> onDestroy");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 音量条时不干预
        if (ActivityVolumeDialog.isVisible())
            return;

        // Frames stop before the GL view pauses; paused stays true until onResume clears it.
        VisualizerEffect.removeWaveListener(this);
        if (visualizer != null) {
            visualizer.onPause();
            paused = true;
        }
        if (Logger.debug) {
            Log.e("dev", "ActivityVisualizer -> onPause");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VisualizerEffect.addWaveListener(this);
        addVisualizer();
        if (visualizer != null) {
            // The saved type is reapplied on each resume, before the view is resumed and frames
            // are accepted.
            visualizer.setType(EqualizerPreference.getInstance().getGlVisualizer());
            visualizer.onResume();
            paused = false;
        }
        if (Logger.debug) {
            Log.e("dev", "ActivityVisualizer -> onResume");
        }
    }

    @Override
    public void onThemeChange(ModelHolder modelHolder) {
        super.onThemeChange(modelHolder);
        // After the base theme change, the navigation bar is made transparent again for the
        // full-screen view.
        SystemBarHelper.setNavigationBarTransparent(this, true);
    }
}

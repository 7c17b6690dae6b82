/*
 * Shows an OpenGL visualizer inside the fragment's root layout and feeds it wave data from
 * VisualizerEffect. onResume registers for wave data, creates the view if needed, applies the
 * saved type and resumes it. onPause, unless the volume dialog is showing, unregisters and pauses
 * it, and onDestroyView unregisters and removes the view. The paused flag gates onWaveData, so
 * frames only reach the view between its onResume and its pause or removal. Taps on the view
 * change its type and save it, and the scale button opens a full-screen visualizer.
 */
package com.zenlelor.library.activity.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import music.equalizer.control.DeviceSupport;
import audio.effect.VisualizerEffect;
import app.equalizer.EqualizerPreference;

import com.zenlelor.library.activity.ActivityVisualizer;
import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.base.BaseFragment;
import com.prisario.music.model.glvisualizer.SensorHolder;
import com.prisario.music.model.glvisualizer.OpenGLVisualizer;
import com.lb.library.Logger;

import music.audio.bass.booster.equalizer.R;

public class VisualizerFragment extends BaseFragment implements View.OnClickListener , VisualizerEffect.WaveListener {
    private FrameLayout rootLayout;
    private OpenGLVisualizer visualizer;
    private boolean  paused = false;

    /**
     * Idempotent: acquire() is paired with the single release() in removeVisualizer, so there is one
     * acquire per created view.
     */
    private void createVisualizer() {
        if (this.visualizer == null) {
            this.visualizer = new OpenGLVisualizer(this.baseActivity);
            this.visualizer.setId(R.id.visualizer_frag);
            this.visualizer.setOnClickListener(this);
            if (this.visualizer != null) {
                this.rootLayout.addView(this.visualizer);
            }
            SensorHolder.getInstance().acquire();
            if (Logger.debug) {
                Log.e("qiu", "创建并添加 OpenGLVisualizer");
            }
        }
    }

    private void removeVisualizer() {
        if (this.visualizer != null) {
            // Removing the view releases the SensorHolder count and sets paused, so late frames
            // are dropped until onResume creates a new view.
            this.rootLayout.removeView(this.visualizer);
            if (this.visualizer != null) {
                SensorHolder.getInstance().release();
                this.visualizer = null;
                paused = true;
                if (Logger.debug) {
                    Log.e("qiu", "删除 OpenGLVisualizer");
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_visualizer;
    }

    /**
     * Called with each wave buffer while registered. The frame is passed on with the device's
     * capture rate.
     */
    @Override
    public void onWaveData(byte[] data) {
        if (this.visualizer != null && !this.paused) {
            this.visualizer.processFrame(DeviceSupport.getCaptureRate(), data);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the GL view calls addedToggle and saves the resulting type, so onResume
        // restores it.
        if (v.getId() == R.id.visualizer_frag && this.visualizer != null) {
            this.visualizer.addedToggle();
            EqualizerPreference.getInstance().setGlVisualizer(this.visualizer.getType());
        }
        // The scale button starts the full-screen visualizer with a scale-in animation and no exit
        // animation.
        if (v.getId() == R.id.visualizer_scale) {
            ActivityVisualizer.start(this.baseActivity);
            this.baseActivity.overridePendingTransition(R.anim.menu_scale_in, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onPause keeps the listener while the volume dialog shows, so it is dropped here too.
        VisualizerEffect.removeWaveListener(this);
        removeVisualizer();
        if (Logger.debug) {
            Log.e("qiu", "FragmentVisualizer -> onDestroyView");
        }
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        this.rootLayout = rootView.findViewById(R.id.visualizer_root);
        rootView.findViewById(R.id.visualizer_scale).setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the volume dialog is showing, pausing is skipped, so the visualizer keeps running
        // behind it.
        if (!ActivityVolumeDialog.isVisible()) {
            VisualizerEffect.removeWaveListener(this);
            if (this.visualizer != null) {
                this.visualizer.onPause();
                paused = true;
            }
            if (Logger.debug) {
                Log.e("qiu","FragmentVisualizer -> onPause");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens before the view exists, so onWaveData's null check drops frames
        // until createVisualizer runs. paused clears only after the view has resumed.
        VisualizerEffect.addWaveListener(this);
        createVisualizer();
        if (this.visualizer != null) {
            this.visualizer.setType(EqualizerPreference.getInstance().getGlVisualizer());
            this.visualizer.onResume();
            paused = false;
        }
        if (Logger.debug) {
            Log.e("qiu", "FragmentVisualizer -> onResume");
        }
    }
}

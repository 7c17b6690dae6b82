/*
 * Forwards equalizer service callbacks about screen orientation and playback state to the single
 * EdgeLightingWindow instance, so the edge lighting overlay updates its layout and its playing
 * state.
 */
package com.zenlelor.library.model.notification;

import android.app.Application;

import androidx.annotation.Keep;

import app.edge.EdgeLightingWindow;

import com.prisario.equalizer.service.EqualizerCallback;

@Keep
public class FloatWindowHelper extends EqualizerCallback {
    @Override
    public void resetApplicationIfLanguageChanged(Application application) {
    }

    @Override
    public void onConfigurationChanged(boolean isPortrait) {
        EdgeLightingWindow.getInstance().updateLayout(isPortrait);
    }

    /**
     * The flag is passed through unchanged, so the window's playing state follows the state the
     * callback reports.
     */
    @Override
    public void playing(boolean playing) {
        EdgeLightingWindow.getInstance().setPlaying(playing);
    }
}

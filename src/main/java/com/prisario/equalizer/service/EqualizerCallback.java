/*
 * Implementers receive the play state, a configuration-change flag, and the Application for
 * resetting when the language changes.
 */
package com.prisario.equalizer.service;

import android.app.Application;

public abstract class EqualizerCallback {
    public abstract void playing(boolean isPlaying);

    public abstract void onConfigurationChanged(boolean changed);

    public abstract void resetApplicationIfLanguageChanged(Application application);
}

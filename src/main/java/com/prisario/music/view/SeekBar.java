/*
 * Adapts AppCompatSeekBar so that change listeners are given this subclass as their seek bar
 * argument. setOnSeekBarChangeListener takes the local three-method interface and wraps it in a
 * framework listener. Each of the three framework callbacks is passed on with SeekBar.this in
 * place of the framework's own seek bar argument.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar whose change listener is told about this class rather than the framework one.
 */
public class SeekBar extends AppCompatSeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        if (listener == null) {
            // The cast selects the framework overload, since a bare null would match both
            // overloads. Passing null this way clears any listener set before.
            setOnSeekBarChangeListener((android.widget.SeekBar.OnSeekBarChangeListener) null);
            return;
        }
        // The framework holds a single listener, so each call replaces whatever adapter an earlier
        // call installed.
        setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(SeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }
}

/*
 * Shares one sensor thread among reference-counted users and tears it down, together with the
 * native view through OpenGLVisualizer.glReleaseView, when the count returns to zero. Callers pair
 * acquire with release. start creates and runs the thread. pause queues an unregister message to
 * it, and restart queues a reset followed by a register message.
 */
package com.prisario.music.model.glvisualizer;

import android.content.Context;
import android.util.Log;

import com.lb.library.Logger;

public class SensorHolder {

    private static SensorHolder instance;

    private SensorThread sensorThread;

    /**
     * Counts acquire calls not yet matched by release; teardown happens only when this is exactly
     * zero.
     */
    private int refCount;

    public static SensorHolder getInstance() {
        if (instance == null) {
            instance = new SensorHolder();
        }
        return instance;
    }

    public void acquire() {
        refCount++;
    }

    public void release() {
        refCount--;
        releaseIfUnused();
    }

    public boolean hasGyroscope() {
        return sensorThread != null && sensorThread.isGyroscopeAvailable();
    }

    public void start(Context context) {
        synchronized (this) {
            // A thread is kept only when its sensors meet the minimum requirements. Otherwise the
            // field stays null, so hasGyroscope returns false and pause and restart do nothing.
            if (sensorThread == null) {
                sensorThread = new SensorThread(context, false);
                if (sensorThread.isAvailable()) {
                    sensorThread.start();
                } else {
                    sensorThread = null;
                }
            }
        }
    }

    public void pause() {
        if (sensorThread != null) {
            sensorThread.stopListening();
        }
    }

    public void releaseIfUnused() {
        try {
            synchronized (this) {
                if (refCount == 0) {
                    if (sensorThread != null) {
                        sensorThread.shutdown();
                        sensorThread = null;
                    }
                    // Runs whenever the count is zero, even when no sensor thread exists.
                    OpenGLVisualizer.glReleaseView();
                    if (Logger.debug) {
                        Log.e("visualizer", "释放传感器和频谱");
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.debug) {
                Log.e("visualizer", "释放传感器和频谱异常 = " + e.getMessage());
            }
        }
    }

    public void restart() {
        if (sensorThread != null) {
            // The reset message is queued ahead of the register message, so the native side is
            // reset before new readings arrive.
            sensorThread.resetSensors();
            sensorThread.startListening();
        }
    }
}

/*
 * Stand-in for the OpenGL visualizer, whose renderer is a native library that is not part of this
 * project. It keeps what the Java side hands over (the type, the latest wave frame, the latest
 * sensor data) and its renderer only clears the surface to one plain colour per type; no spectrum
 * or wave is drawn.
 */
package com.prisario.music.model.glvisualizer;

import android.content.Context;
import android.hardware.Sensor;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLVisualizer extends GLSurfaceView {

    /** Types 0..7; the preference default 7 is the last one. */
    public static final int TYPE_COUNT = 8;

    /** The clear colour (RGB) of each type. */
    private static final int[] TYPE_COLORS = {
            0x101820, 0x1B1035, 0x2A0F1E, 0x0F2A1C, 0x2B2310, 0x0E2233, 0x2A1508, 0x151515
    };

    private static final Object sensorLock = new Object();
    private static long sensorTimestampNs;
    private static float[] accelerometerValues;
    private static float[] rotationValues;

    private volatile int type = TYPE_COUNT - 1;
    private final Object frameLock = new Object();
    private int captureRate;
    private byte[] frame;

    public OpenGLVisualizer(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                int color = TYPE_COLORS[type];
                GLES20.glClearColor(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
    }

    public int getType() {
        return type;
    }

    /** Any int is wrapped into 0..TYPE_COUNT-1, so a stale stored value still gives a type. */
    public void setType(int type) {
        this.type = ((type % TYPE_COUNT) + TYPE_COUNT) % TYPE_COUNT;
    }

    /** Next type; after the last comes the first. */
    public void addedToggle() {
        setType(type + 1);
    }

    /** Previous type; before the first comes the last. */
    public void deductToggle() {
        setType(type - 1);
    }

    /** Keeps a copy of the latest wave frame and the capture rate (mHz) it came at. */
    public void processFrame(int captureRate, byte[] waveform) {
        synchronized (frameLock) {
            this.captureRate = captureRate;
            frame = waveform == null ? null : waveform.clone();
        }
    }

    public int getCaptureRate() {
        synchronized (frameLock) {
            return captureRate;
        }
    }

    public byte[] getFrame() {
        synchronized (frameLock) {
            return frame;
        }
    }

    /** Called by SensorHolder once no user is left: drops the kept sensor data. */
    public static void glReleaseView() {
        glOnSensorReset();
    }

    public static void glOnSensorReset() {
        synchronized (sensorLock) {
            sensorTimestampNs = 0;
            accelerometerValues = null;
            rotationValues = null;
        }
    }

    /** sensorType is TYPE_ACCELEROMETER, or TYPE_GYROSCOPE for the gyroscope or magnetometer (see SensorThread). */
    public static void glOnSensorData(long timestampNs, int sensorType, float[] values) {
        synchronized (sensorLock) {
            sensorTimestampNs = timestampNs;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = values.clone();
            } else {
                rotationValues = values.clone();
            }
        }
    }

    public static long getSensorTimestampNs() {
        synchronized (sensorLock) {
            return sensorTimestampNs;
        }
    }

    public static float[] getSensorValues(int sensorType) {
        synchronized (sensorLock) {
            return sensorType == Sensor.TYPE_ACCELEROMETER ? accelerometerValues : rotationValues;
        }
    }
}

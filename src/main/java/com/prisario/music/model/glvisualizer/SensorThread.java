/*
 * Runs a looper thread that registers the accelerometer plus either a gyroscope or a magnetometer,
 * and forwards every reading to OpenGLVisualizer.glOnSensorData. The constructor chooses the
 * sensors. After start, run creates a handler on this thread, and the public methods post
 * register, unregister or reset messages to it, so every listener change happens here. Messages
 * sent before run has created the handler, or after the looper has quit, are dropped. shutdown
 * quits the looper and blocks until run has unregistered and cleared its state.
 */
package com.prisario.music.model.glvisualizer;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.lb.library.DeviceUtil;

public final class SensorThread extends Thread implements Handler.Callback, SensorEventListener {

    /**
     * Codes routed by handleMessage; they only need to differ from each other.
     */
    private static final int MSG_REGISTER_LISTENERS = 1536;
    private static final int MSG_UNREGISTER_LISTENERS = 1537;
    private static final int MSG_RESET_SENSORS = 1538;

    private Looper looper;
    /**
     * Created in run on this thread's looper. It is null before run starts and after the loop
     * ends, and the public methods check it to decide whether to post.
     */
    private Handler handler;

    /**
     * True only when an accelerometer and at least one of gyroscope or magnetometer were found.
     */
    private boolean available;
    private android.hardware.SensorManager sensorManager;
    private android.hardware.Sensor accelerometer;
    private android.hardware.Sensor gyroscope;
    private android.hardware.Sensor magnetometer;
    private boolean gyroscopeAvailable;

    public SensorThread(final Context context,
                        final boolean preferMagnetometerOverGyroscope) {
        super("OpenGL Visualizer Sensor Manager Thread");

        // Make sure we get sensors.
        try {
            this.sensorManager =
                    (android.hardware.SensorManager)
                            context.getSystemService(Context.SENSOR_SERVICE);
        } catch (final Throwable ex) {
            // Without the sensor service no sensor can be looked up, so all references stay null
            // and available ends up false.
            this.sensorManager = null;
            this.accelerometer = null;
            this.gyroscope = null;
            this.magnetometer = null;
        }

        if (this.sensorManager != null) {
            // Get accelerometer.
            try {
                this.accelerometer =
                        this.sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
            } catch (final Throwable ex) {
                this.accelerometer = null;
            }

            // Get gyroscope if wanted.
            if (!preferMagnetometerOverGyroscope) {
                try {
                    this.gyroscope =
                            this.sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_GYROSCOPE);
                } catch (final Throwable ex) {
                    this.gyroscope = null;
                }
            }

            // Get magnetometer if gyroscope was not found or not wanted.
            if (this.gyroscope == null) {
                // Reached when preferMagnetometerOverGyroscope is true or no gyroscope exists. A
                // gyroscope that was found leaves the magnetometer unused.
                try {
                    this.magnetometer =
                            this.sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD);
                } catch (final Throwable ex) {
                    this.magnetometer = null;
                }
            }
        }

        // Clean up if the minimum sensor requirements are not met.
        this.available = (this.accelerometer != null) &&
                ((this.gyroscope != null) || (this.magnetometer != null));
        // Example: accelerometer plus magnetometer and no gyroscope gives available true with
        // gyroscopeAvailable false. Without an accelerometer the thread is unavailable whatever
        // else exists, and every reference is dropped.
        if (!this.available) {
            this.sensorManager = null;
            this.accelerometer = null;
            this.gyroscope = null;
            this.magnetometer = null;
            this.gyroscopeAvailable = false;
        } else {
            this.gyroscopeAvailable = (this.gyroscope != null);
        }
    }

    /**
     * Runs on this thread through MSG_REGISTER_LISTENERS. Events are delivered to the handler, so
     * onSensorChanged also runs on this thread.
     */
    private void _register() {
        if ((this.sensorManager != null) &&
                (this.accelerometer != null)) {
            if ((this.gyroscope != null) || (this.magnetometer != null)) {
                if (this.handler != null) {
                    if (this.gyroscope != null) {
                        Log.d("TAG", "_register: ");
                        // The gyroscope pairing asks for the fastest rate, falling back to the
                        // normal rate on low-end devices.
                        final int delay =
                                DeviceUtil.isLowEndDevice() ?
                                        android.hardware.SensorManager.SENSOR_DELAY_NORMAL :
                                        android.hardware.SensorManager.SENSOR_DELAY_FASTEST;
                        this.sensorManager.registerListener(
                                this,
                                this.accelerometer,
                                delay,
                                this.handler);
                        this.sensorManager.registerListener(
                                this,
                                this.gyroscope,
                                delay,
                                this.handler);
                    } else {
                        // The magnetometer pairing uses the game rate, or the normal rate on
                        // low-end devices.
                        final int delay =
                                DeviceUtil.isLowEndDevice() ?
                                        android.hardware.SensorManager.SENSOR_DELAY_NORMAL :
                                        android.hardware.SensorManager.SENSOR_DELAY_GAME;
                        this.sensorManager.registerListener(
                                this,
                                this.accelerometer,
                                delay,
                                this.handler);
                        this.sensorManager.registerListener(
                                this,
                                this.magnetometer,
                                delay,
                                this.handler);
                    }
                }
            }
        }
    }

    private void _unregister() {
        if (this.sensorManager != null) {
            // Removes this listener from every sensor it was registered for, so one call undoes
            // both registrations.
            this.sensorManager.unregisterListener(this);
        }
    }

    /**
     * If this sensor thread is available or not.
     */
    public boolean isAvailable() {
        return this.available;
    }

    public boolean isGyroscopeAvailable() {
        return this.gyroscopeAvailable;
    }

    /**
     * Starts listening for sensor events.
     */
    public void startListening() {
        synchronized (this) {
            if (this.handler != null) {
                // Timed at the current uptime, so it is handled as soon as the looper reaches it,
                // in order with other queued messages.
                this.handler.sendEmptyMessageAtTime(
                        MSG_REGISTER_LISTENERS,
                        SystemClock.uptimeMillis());
            }
        }
    }

    /**
     * Resets the sensor data on the native side.
     */
    public void resetSensors() {
        synchronized (this) {
            if (this.handler != null) {
                this.handler.sendEmptyMessageAtTime(
                        MSG_RESET_SENSORS,
                        SystemClock.uptimeMillis());
            }
        }
    }

    /**
     * Stops listening for sensor events.
     */
    public void stopListening() {
        synchronized (this) {
            if (this.handler != null) {
                this.handler.sendEmptyMessageAtTime(
                        MSG_UNREGISTER_LISTENERS,
                        SystemClock.uptimeMillis());
            }
        }
    }

    /**
     * Shut down the gravity and orientation sensor management thread.
     */
    public void shutdown() {
        // Holding the monitor keeps run's final synchronized block waiting. wait releases the
        // monitor so run can clean up and call notify, after which shutdown resumes.
        synchronized (this) {
            // A null looper means run has not prepared it yet or has already finished, so there is
            // nothing to wait for.
            if (this.looper != null) {
                this.looper.quit();
                try {
                    this.wait();
                } catch (final Throwable ex) {
                    ex.printStackTrace();
                }
            }

            // Cleared after the loop has ended, so later register attempts find no sensor manager.
            this.sensorManager = null;
            this.accelerometer = null;
            this.gyroscope = null;
            this.magnetometer = null;
        }
    }

    // Handler message handler.
    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case MSG_REGISTER_LISTENERS:
                this._register();
                break;
            case MSG_UNREGISTER_LISTENERS:
                this._unregister();
                break;
            case MSG_RESET_SENSORS:
                OpenGLVisualizer.glOnSensorReset();
                break;
            default:
                break;
        }
        // Returning true marks every message, known or not, as handled.
        return true;
    }

    /**
     * Accuracy changes are ignored; only readings reach the native side.
     */
    @Override
    public void onAccuracyChanged(
            final android.hardware.Sensor sensor,
            final int accuracy) {
        /* Unused. */
    }

    /**
     * The sensor is matched against the accelerometer by identity. Every other event, from the
     * gyroscope or the magnetometer, is tagged TYPE_GYROSCOPE.
     */
    @Override
    public void onSensorChanged(
            final android.hardware.SensorEvent event) {
        // Sensor type ids passed to the native side: the accelerometer's, and the gyroscope's for the
        // other sensor.
        OpenGLVisualizer.glOnSensorData(
                event.timestamp,
                (event.sensor == this.accelerometer) ? android.hardware.Sensor.TYPE_ACCELEROMETER : android.hardware.Sensor.TYPE_GYROSCOPE,
                event.values);
    }

    /**
     * Runs on the new thread after start and prepares a looper for that thread, so the handler and
     * the sensor callbacks are bound to it.
     */
    @Override
    public void run() {
        // The sensor events and the handler will be called from this thread. Prepare a looper.
        Looper.prepare();

        // Initialize looper and handler and let the request thread run simultaneously.
        synchronized (this) {
            this.looper = Looper.myLooper();
            this.handler = new Handler(this.looper, this);
            // Wakes any thread waiting on this object once the handler exists.
            this.notify();
        }

        //Hand over to the looper.
        Looper.loop();

        // Out of the loop. Clean up.
        synchronized (this) {
            this.looper = null;
            // With the handler gone, later startListening, stopListening and resetSensors calls do
            // nothing.
            this.handler = null;
            // Unregisters after the loop has stopped, so no further events are delivered to a
            // looper that has quit.
            this._unregister();
            // Releases the wait in shutdown.
            this.notify();
        }
    }
}

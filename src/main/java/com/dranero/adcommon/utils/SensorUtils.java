/*
 * Keeps one shared instance built on the application context's sensor manager. start registers it
 * for the gravity sensor and stop unregisters it, and each reading goes to whichever listener was
 * set last.
 */
package com.dranero.adcommon.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Passes the gravity sensor's x, y, z to one listener while started. */
public class SensorUtils implements SensorEventListener {
    private static SensorUtils instance;
    private final SensorManager sensorManager;
    private SenesorListener listener;

    public interface SenesorListener {
        void change(float x, float y, float z);
    }

    private SensorUtils(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorUtils getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed in later calls are ignored.
            instance = new SensorUtils(context);
        }
        return instance;
    }

    public void setSenesorListener(SenesorListener listener) {
        // Replaces any earlier listener; null stops delivery but does not unregister from the
        // sensor.
        this.listener = listener;
    }

    public void start() {
        if (sensorManager == null) return;
        // A device without a gravity sensor gets no registration, so no readings arrive.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            // Unregisters this instance from every sensor it listens to.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading is passed on only while a listener is set and the event carries at least x, y
        // and z.
        if (listener != null && event.values != null && event.values.length >= 3) {
            listener.change(event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

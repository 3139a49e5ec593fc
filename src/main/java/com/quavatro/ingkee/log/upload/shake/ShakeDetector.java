/*
 * Turns accelerometer events into shake callbacks. start registers this object with SensorManager,
 * each event's vector length is compared with gravity, and stop unregisters it. The listener and
 * the time of the last shake are the only state kept between events.
 */
package com.quavatro.ingkee.log.upload.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer while started and tells its listener of a shake: an acceleration
 * past SHAKE_THRESHOLD times gravity, at most once per SHAKE_INTERVAL_MS.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    private static final float SHAKE_THRESHOLD = 2.5f;
    private static final long SHAKE_INTERVAL_MS = 1000;

    private final SensorManager sensorManager;
    private OnShakeListener listener;
    /**
     * Starting one interval back lets the first shake pass the time check whatever elapsedRealtime
     * reads.
     */
    private long lastShake = -SHAKE_INTERVAL_MS;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    /** A device without an accelerometer never reports a shake. */
    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // SENSOR_DELAY_UI asks for a moderate event rate, enough to catch a shake.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // At rest the length is about 1 g. A reading of (20, 15, 10) m/s² has length √725 ≈ 26.9,
        // which is about 2.75 g and passes 2.5.
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        // elapsedRealtime counts through deep sleep and ignores wall-clock changes, so setting the
        // clock back can't break the interval.
        long now = SystemClock.elapsedRealtime();
        // The listener check comes last, so with no listener set lastShake is not updated.
        if (gForce > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL_MS && listener != null) {
            lastShake = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Listens to the linear-acceleration sensor and reports a shake once the combined acceleration
 * magnitude passes a threshold. The sensor listener is registered as soon as the object is built,
 * and unRegisterSensorListener must be called to stop it.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * sensor manager
 */
public class SensorManagerWrapper implements SensorEventListener {

    private Context mContext;
    private double threshold;
    private OnShakeEventListener mEventListener;
    private SensorManager sensorManager;
    /**
     * Cleared after the first shake and never set again, so the callback fires at most once per
     * instance even while the sensor stays registered.
     */
    private boolean shakeEnable = true;

    public SensorManagerWrapper(Context context, double threshold, OnShakeEventListener eventListener) {
        this.mContext = context;
        this.threshold = threshold;
        this.mEventListener = eventListener;
        registerSensorListener();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Compares the vector magnitude with the threshold. For example, readings of (3, 4, 0)
        // give 5, which fires when the threshold is 4.
        if (shakeEnable && event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            float x = Math.abs(event.values[0]);
            float y = Math.abs(event.values[1]);
            float z = Math.abs(event.values[2]);
            double values = Math.sqrt(x * x + y * y + z * z);
            if (values > threshold) {
                mEventListener.onShakeEvent();
                shakeEnable = false;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * register sensor listener
     */
    public void registerSensorListener() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            // SENSOR_DELAY_UI delivers readings at the platform's UI-suited rate.
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * unregister sensor listener
     */
    public void unRegisterSensorListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * OnShakeEventListener
     */
    public interface OnShakeEventListener {
        void onShakeEvent();
    }
}

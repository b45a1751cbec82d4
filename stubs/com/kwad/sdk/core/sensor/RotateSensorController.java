// Stand-in for the Kuaishou (kwad) ad SDK's "rotate the phone" detector: adds up the gyroscope's
// turn rates over time and, once the turn about a watched axis reaches the ad's threshold, tells
// the listener once, until reset.
package com.kwad.sdk.core.sensor;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.kwad.sdk.core.response.model.AdMatrixInfo;

import java.util.Locale;

public class RotateSensorController {
    public AdMatrixInfo.RotateInfo rotateInfo;
    public RotateSensorListener listener;
    /** The listener registered with the SensorManager; made once by whoever registers it. */
    public SensorEventListener sensorEventListener;

    private final float[] degrees = new float[3];
    private long lastTimestamp;
    private boolean triggered;

    public RotateSensorController(AdMatrixInfo.RotateInfo rotateInfo) {
        this.rotateInfo = rotateInfo;
    }

    /** Forgets the turn seen so far and watches for the next one. */
    public synchronized void reset() {
        degrees[0] = 0f;
        degrees[1] = 0f;
        degrees[2] = 0f;
        lastTimestamp = 0L;
        triggered = false;
    }

    public void unregister(Context context) {
        if (context == null || sensorEventListener == null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    private synchronized String accumulate(float[] rates, long timestamp) {
        if (triggered || rotateInfo == null) {
            return null;
        }
        if (lastTimestamp != 0L) {
            // rates are in radians per second, timestamps in nanoseconds
            float seconds = (timestamp - lastTimestamp) / 1e9f;
            for (int i = 0; i < 3 && i < rates.length; i++) {
                degrees[i] += (float) Math.toDegrees(rates[i] * seconds);
            }
        }
        lastTimestamp = timestamp;
        float[] limits = {rotateInfo.x, rotateInfo.y, rotateInfo.z};
        for (int i = 0; i < 3; i++) {
            if (limits[i] > 0f && Math.abs(degrees[i]) >= limits[i]) {
                triggered = true;
                return String.format(Locale.US, "{\"x\":%.1f,\"y\":%.1f,\"z\":%.1f}", degrees[0], degrees[1], degrees[2]);
            }
        }
        return null;
    }

    public class GyroscopeEventListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            String triggerInfo = accumulate(event.values, event.timestamp);
            RotateSensorListener target = listener;
            if (triggerInfo != null && target != null) {
                target.onRotateTriggered(triggerInfo);
            }
        }

        @Override
        public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
        }
    }
}

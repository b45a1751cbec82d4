// Stand-in for the Kuaishou (kwad) ad SDK's listener of the "rotate the phone" gesture.
package com.kwad.sdk.core.sensor;

public interface RotateSensorListener {
    /** triggerInfo: the turn seen on each axis, in degrees. */
    void onRotateTriggered(String triggerInfo);

    void onSensorUnavailable();
}

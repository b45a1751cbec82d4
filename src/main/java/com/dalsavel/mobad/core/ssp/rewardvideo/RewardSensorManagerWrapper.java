/*
 * Shake detector for the reward video: it passes sensor events to SensorManagerWrapper only while
 * the threshold is positive, and puts its shake state back to starting values when the listener is
 * unregistered.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.hardware.SensorEvent;

import com.dalsavel.mobad.core.ssp.splash.SensorManagerWrapper;

public class RewardSensorManagerWrapper extends SensorManagerWrapper {
    public RewardSensorManagerWrapper(Context context, double threshold, OnShakeEventListener onShakeEventListener) {
        super(context, threshold, onShakeEventListener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //阈值大于0时才响应摇一摇
        if(threshold > 0){
            super.onSensorChanged(event);
        }
    }

    /**
     * 注销监听时重置摇一摇状态
     */
    @Override
    public void unRegisterSensorListener() {
        super.unRegisterSensorListener();
        // A later registration then starts with shaking enabled, the next shake treated as the
        // first, and zeroed first-axis readings.
        shakeEnable = true;
        isFirstShake = true;
        firstX = 0;
        firstY = 0;
        firstZ = 0;
    }
}

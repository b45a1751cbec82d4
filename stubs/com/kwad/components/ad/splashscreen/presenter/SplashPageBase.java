// Stand-in for the Kuaishou (kwad) ad SDK's splash presenter with an interactive part: on the first
// bind it builds its views, and on each bind it fills them, sets up and starts its sensor, saves the
// show and plays the hint; on destroy it stops the sensor.
package com.kwad.components.ad.splashscreen.presenter;

import android.os.Vibrator;

public abstract class SplashPageBase extends SplashPresenter {
    /** Set by the subclass when it vibrates on a trigger. */
    public Vibrator vibrator;
    private boolean viewInitialized;

    @Override
    public void onBind() {
        super.onBind();
        if (!viewInitialized) {
            viewInitialized = true;
            initView();
        }
        bindData();
        initSensor();
        registerSensor();
        saveShowRecord();
        showHintAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pauseSensor();
    }

    /** Runs once, on the first bind. */
    public abstract void initView();

    public abstract void bindData();

    public abstract void initSensor();

    public abstract void registerSensor();

    public abstract void pauseSensor();

    public abstract void saveShowRecord();

    public abstract void showHintAnimation();
}

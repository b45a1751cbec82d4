/*
 * Runs the rotate-to-click splash interaction. initView inflates the rotate layout, bindData fills
 * in the title and action text, and the sensor methods create, register and unregister a
 * RotateSensorController whose listener is this presenter. onBind adds this presenter as a rotate
 * callback on the page, and onUnbind unregisters the sensor and removes the callback. When a
 * rotation triggers while the page is visible and clicks are not blocked, the presenter stops the
 * rotate animation, performs an ad click that carries the trigger info, vibrates, and resets the
 * controller after 2000 ms; otherwise it only resets it after 1800 ms.
 */
package com.kwad.components.ad.splashscreen.presenter;

import android.animation.Animator;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kwad.components.ad.splashscreen.RotateViewCallback;
import com.kwad.components.ad.splashscreen.SplashActionInfo;
import com.kwad.components.ad.splashscreen.SplashCallerContext;
import com.kwad.components.ad.splashscreen.anim.SplashViewAnimUtil;
import com.kwad.components.ad.splashscreen.local.SplashShowRecord;
import com.kwad.components.ad.splashscreen.local.SplashShowRecordStore;
import com.kwad.components.ad.splashscreen.widget.KsRotateView;
import com.kwad.components.ad.splashscreen.widget.RotateAnimationView;
import com.kwad.components.core.click.kwai.ClickGuard;
import com.kwad.sdk.R;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.sensor.RotateSensorController;
import com.kwad.sdk.core.sensor.RotateSensorListener;
import com.kwad.sdk.core.report.AdReportHelper;
import com.kwad.sdk.core.report.ReportExtras;
import com.kwad.sdk.core.response.helper.AdInfoUtils;
import com.kwad.sdk.core.response.helper.AdMatrixInfoUtils;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdMatrixInfo;
import com.kwad.sdk.utils.PreferenceUtils;
import com.kwad.sdk.utils.SystemUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class RotatePresenter extends SplashPageBase implements com.kwad.components.ad.splashscreen.RotateViewCallback, RotateSensorListener {
    /**
     * onRotateTriggered schedules this on the UI thread to reset the sensor controller after a
     * delay.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            RotatePresenter.this.sensorController.reset();
        }
    };
    private TextView actionView;
    private View rotateContainer;
    private KsRotateView rotateView;
    private SplashActionInfo pageInfo;
    private RotateSensorController sensorController;
    private TextView titleView;

    @Override
    public final void bindData() {
        AdInfo adInfo = AdInfoUtils.getAdInfo(this.splashPage.mAdTemplate);
        getContext();
        // The title and action views are null-checked because they are only set once initView has
        // run.
        this.pageInfo = SplashActionInfo.create(this.splashPage.mAdTemplate, adInfo, this.splashPage.mApkDownloadHelper, 1);
        if (this.titleView != null) {
            this.titleView.setText(this.pageInfo.title);
        }
        if (this.actionView != null) {
            this.actionView.setText(this.pageInfo.actionText);
        }
    }

    @Override
    public final void initSensor() {
        AdMatrixInfo.RotateInfo rotateInfo = AdMatrixInfoUtils.getRotateInfo(this.splashPage.mAdTemplate);
        // The controller is created once with this presenter as its listener; later calls only
        // replace its rotate info, so the listener and any registered event listener stay in
        // place.
        if (this.sensorController == null) {
            this.sensorController = new RotateSensorController(rotateInfo);
            this.sensorController.listener = this;
            return;
        }
        this.sensorController.rotateInfo = rotateInfo;
    }

    @Override
    public final void pauseSensor() {
        if (this.sensorController != null) {
            this.sensorController.unregister(getContext());
        }
    }

    @Override
    public final void refreshRotate() {
        // Posting to the view's queue starts the animation only after pending layout work.
        this.rotateView.post(new Runnable() {
            @Override
            public final void run() {
                RotatePresenter.this.rotateView.startRotateAnimation();
            }
        });
    }

    @Override
    public final void registerSensor() {
        // initSensor must run first, because the controller is used without a null check.
        RotateSensorController rotateSensorController = this.sensorController;
        Context context = getContext();
        if (context != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
            // 4: Sensor.TYPE_GYROSCOPE
            Sensor defaultSensor = sensorManager.getDefaultSensor(4);
            // On a device without this sensor, nothing is registered, and the listener is told the
            // sensor is unavailable, which leads to the unavailable report in onSensorUnavailable.
            if (defaultSensor == null) {
                if (rotateSensorController.listener != null) {
                    rotateSensorController.listener.onSensorUnavailable();
                }
                return;
            }
            // The event listener is created lazily and reused, so every registration passes the
            // same object.
            if (rotateSensorController.sensorEventListener == null) {
                rotateSensorController.sensorEventListener = rotateSensorController.new GyroscopeEventListener();
            }
            // A rate of 2 is SensorManager.SENSOR_DELAY_UI.
            sensorManager.registerListener(rotateSensorController.sensorEventListener, defaultSensor, 2);
        }
    }

    @Override
    public final void saveShowRecord() {
        Context context = getContext();
        // The record keeps a daily show count. With no stored record, a new one starts at the
        // current time; on the same day the count goes up by one; on a new day the count drops to
        // 1 and the time is updated. For example, counts of 3 then 4 on one day become 1 the next
        // day.
        SplashShowRecord showRecord = SplashShowRecordStore.load(context);
        long currentTimeMillis = System.currentTimeMillis();
        if (showRecord == null) {
            showRecord = new SplashShowRecord(currentTimeMillis);
        } else if (showRecord.isSameDay(currentTimeMillis)) {
            showRecord.showCount++;
        } else {
            showRecord.lastShowTime = currentTimeMillis;
            showRecord.showCount = 1;
        }
        // The updated record is saved only when a context exists.
        if (context != null) {
            PreferenceUtils.saveSplashShowRecord(context, showRecord.toJson().toString());
        }
    }

    @Override
    public final void setActionText(String text) {
        if (this.actionView != null) {
            this.actionView.setText(text);
        }
    }

    @Override
    public final void showHintAnimation() {
        if (SplashViewAnimUtil.isHintAnimEnabled(this.splashPage)) {
            SplashViewAnimUtil.startHintAnim(findViewById(R.id.ksad_rotate_action), 60, -1, -1);
        }
    }

    @Override
    public final void showRotateView() {
        // The container is shown, and the action reported, only when both the container and the
        // page exist.
        if (this.rotateContainer != null && this.splashPage != null) {
            this.rotateContainer.setVisibility(View.VISIBLE);
            AdReportHelper.reportAction(this.splashPage.mAdTemplate, 184, null);
        }
    }

    @Override
    public final void initView() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.ksad_rotate_layout);
        // Inflating removes the stub from the hierarchy, so this is meant to run once; a later
        // lookup of the stub id would return null.
        this.rotateContainer = viewStub.inflate();
        this.titleView = (TextView) findViewById(R.id.ksad_rotate_text);
        this.actionView = (TextView) findViewById(R.id.ksad_rotate_action);
        this.rotateView = (KsRotateView) findViewById(R.id.ksad_rotate_view);
    }

    @Override
    public final void onBind() {
        super.onBind();
        if (this.splashPage != null) {
            this.splashPage.addRotateCallback(this);
        }
    }

    @Override
    public final void onRotateTriggered(final String triggerInfo) {
        long delay;
        boolean isVisible = this.splashPage.visibleHelper.isVisible();
        boolean isBlocked = ClickGuard.isBlocked();
        // A rotation counts only while the page is visible and the click guard is not blocking.
        if (isVisible && !isBlocked) {
            RotateAnimationView rotateAnimationView = this.rotateView;
            // The stop flag is set before the running animator is cancelled.
            rotateAnimationView.animationStopped = true;
            Animator animator = rotateAnimationView.rotateAnimator;
            if (animator != null) {
                animator.cancel();
            }
            if (this.splashPage != null) {
                this.splashPage.performAdClick(getContext(), 161, 2, new SplashCallerContext.ReportExtrasFiller() {
                    @Override
                    public final void fill(@NonNull ReportExtras reportExtras) {
                        // The trigger info is attached to the click's client params for the
                        // report.
                        reportExtras.clientParams.rotateTriggerInfo = triggerInfo;
                    }
                });
            }
            Context context = getContext();
            if (context != null) {
                // The vibrator service is fetched again on each trigger into the inherited field,
                // and then used to vibrate.
                this.vibrator = (Vibrator) context.getSystemService("vibrator");
            }
            SystemUtils.vibrate(getContext(), this.vibrator);
            delay = 2000;
        } else {
            delay = 1800;
        }
        // The reset waits 2000 ms after a handled rotation and 1800 ms after an ignored one.
        SystemUtils.runOnUiThreadDelay(this.hideRunnable, delay);
    }

    @Override
    public final void onSensorUnavailable() {
        AdReportHelper.reportSensorUnavailable(this.splashPage.mAdTemplate);
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        Logger.d("SplashRotatePresenter", "onUnbind");
        // The sensor is unregistered before the rotate callback is removed.
        if (this.sensorController != null) {
            this.sensorController.unregister(getContext());
        }
        if (this.splashPage != null) {
            this.splashPage.removeRotateCallback(this);
        }
    }
}

/*
 * Shows a shake icon in one of two layouts and reports device shakes to a listener. update picks
 * the layout, sets the shake sensitivity and builds a RewardSensorManagerWrapper whose callback
 * passes x, y and z on to the IShakeClickListener. When the context is a FragmentActivity,
 * lifecycle events drive registration: resume registers, pause unregisters and destroy stops
 * observing. Hiding the view or detaching it also unregisters. isRegistered prevents a double
 * registration, and isActive blocks registering while the host is not resumed. The shake animation
 * is built on the first startAnim, and pause, resume and cancel are passed on to it.
 */
package com.dalsavel.mobad.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.anim.IAnimate;
import com.dalsavel.mobad.anim.RewardBtnShakeAnim;
import com.dalsavel.mobad.core.ssp.rewardvideo.RewardSensorManagerWrapper;
import com.dalsavel.mobad.core.ssp.splash.SensorManagerWrapper;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdShakeIconView extends FrameLayout implements IAnimate, LifecycleObserver {

    public interface IShakeClickListener {
        void shakeClick(float x, float y, float z);
    }

    private ConstraintLayout clIcon;
    private ImageView ivIcon;
    private ConstraintLayout clIconText;
    private ImageView ivIconText;
    private RewardSensorManagerWrapper sensorManagerWrapper;
    private Context context;
    private IShakeClickListener listener;
    private IAnimate shakeAnim;
    private int showMode;
    /**
     * True while the current wrapper counts as listening. registerSensor and handlerShakeEvent set
     * it; only unRegisterSensor clears it.
     */
    private boolean isRegistered;
    /**
     * Only the ON_RESUME callback sets this. With a context that is not a FragmentActivity it
     * stays false, so registerSensor never registers.
     */
    private boolean isActive;
    /**
     * Sensitivity handed to each new sensor wrapper. It stays 0 until update parses a value.
     */
    private double gyroscope;//摇动的灵敏度


    public AdShakeIconView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AdShakeIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdShakeIconView(@NonNull Context context, @Nullable AttributeSet
            attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void handlerShakeEvent() {
        // Unregisters any earlier registered wrapper first, so a repeated update does not leave it
        // listening.
        unRegisterSensor();
        sensorManagerWrapper = new RewardSensorManagerWrapper(context,
                gyroscope, new SensorManagerWrapper.OnShakeEventListener() {
            @Override
            public void onShakeEvent(float x, float y, float z) {
                if (listener != null) {
                    listener.shakeClick(x, y, z);
                }
            }
        });
        // The new wrapper counts as registered, so registerSensor will not register it again until
        // unRegisterSensor clears the flag.
        isRegistered = true;
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.km_adx_reward_shake_view, this);
        clIcon = findViewById(R.id.cl_icon);
        ivIcon = findViewById(R.id.iv_icon);
        clIconText = findViewById(R.id.cl_icon_text);
        ivIconText = findViewById(R.id.iv_icon_text);
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    private void registerSensor() {
        // Needs a wrapper (so update has run), no registration yet, and a resumed host.
        if (sensorManagerWrapper != null && !isRegistered && isActive) {
            sensorManagerWrapper.registerSensorListener();
            isRegistered = true;
        }
    }

    private void unRegisterSensor() {
        if (sensorManagerWrapper != null && isRegistered) {
            sensorManagerWrapper.unRegisterSensorListener();
            isRegistered = false;
        }
    }

    /**
     * 结束动画
     */
    @Override
    public void cancelAnim() {
        if (shakeAnim != null) {
            shakeAnim.cancelAnim();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        isActive = false;
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onDestroy clears isActive and removes the lifecycle observer, so a later resume cannot
        // register the sensor again for a detached view.
        onDestroy();
        removeAllViews();
        unRegisterSensor();
        cancelAnim();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        isActive = false;
        unRegisterSensor();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        isActive = true;
        registerSensor();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            registerSensor();
        } else {
            unRegisterSensor();
        }
    }

    @Override
    public void pauseAnim() {
        if (shakeAnim != null) {
            shakeAnim.pauseAnim();
        }
    }

    @Override
    public void resumeAnim() {
        if (shakeAnim != null) {
            shakeAnim.resumeAnim();
        }
    }

    public void setShakeClickListener(IShakeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void startAnim() {
        if (shakeAnim == null) {
            // The target is fixed when the animation is first built: showMode 1 shakes the plain
            // icon, any other value the icon with text. A later update that changes showMode keeps
            // the old target.
            shakeAnim = new RewardBtnShakeAnim(showMode == 1 ? ivIcon : ivIconText, -25, 0);
        }
        shakeAnim.startAnim();
    }

    @IntDef({SHOW_MODE.SMALL_ICON, SHOW_MODE.INSERT_ICON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SHOW_MODE {
        int SMALL_ICON = 1;
        int INSERT_ICON = 2;
    }

    public void update(String gyroscope, @SHOW_MODE int showMode) {
        try {
            // A value that is null or not a whole number throws, and the throw is ignored, so the
            // previous sensitivity stays. For example, "3.5" leaves it unchanged.
            this.gyroscope = Integer.parseInt(gyroscope);
        } catch (Exception e) {

        }
        this.showMode = showMode;
        if (showMode == SHOW_MODE.SMALL_ICON) {
            clIcon.setVisibility(VISIBLE);
            clIconText.setVisibility(GONE);
            // In small-icon mode the icon gets new 24dp square layout params.
            int width = KMScreenUtil.dpToPx(context, 24);
            int height = KMScreenUtil.dpToPx(context, 24);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
            ivIcon.setLayoutParams(layoutParams);
        } else {
            clIcon.setVisibility(GONE);
            clIconText.setVisibility(VISIBLE);
        }
        // Each update builds a fresh sensor wrapper with the sensitivity just parsed.
        handlerShakeEvent();
    }

}

/*
 * Shows a shake prompt overlay whose animated part exists only on devices not flagged as
 * low-config. initLayout picks the layout once at construction; the low-config layout leaves
 * container null, so no animation is ever created or played. On other devices, a Lottie view sized
 * by the dp_56 dimension is built on the first start and loops. Window attach and focus gain start
 * it, while detach, focus loss or a non-visible state cancel it.
 */
package com.torlebex.qmad.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.torlebex.qmad.R;
import com.torlebex.qmres.utils.PerformanceConfig;

public class InsertPageShakeView extends FrameLayout {

    /**
     * Created lazily by ensureLottieView and added to container; it stays null until the first
     * start on a device that is not low-config.
     */
    public LottieAnimationView lottieView;

    /**
     * Set only by the layout used on devices that are not low-config; it stays null otherwise,
     * which disables the animation.
     */
    public RelativeLayout container;

    public InsertPageShakeView(@NonNull Context context) {
        this(context, null);
    }

    public InsertPageShakeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsertPageShakeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public void stopAnimation() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
    }

    public void ensureLottieView() {
        if (container == null) {
            return;
        }
        if (lottieView == null) {
            // Built only once; later calls reuse the same view, so the animation file and asset
            // folder are set only at creation.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_56), getResources().getDimensionPixelSize(R.dimen.dp_56));

            lottieView = new LottieAnimationView(getContext());
            lottieView.setAnimation("insert_arc_gesture_lottie.json");//摇一摇动画
            lottieView.setImageAssetsFolder("images/");
            lottieView.setRepeatMode(1);
            lottieView.setRepeatCount(-1);//无限次播放
            container.addView(lottieView, params);
        }
    }

    public final void initLayout() {
        if (PerformanceConfig.isLowConfig) {
            //手机性能等级为低端机，用UI原来的容器
            inflate(getContext(), R.layout.ad_insert_page_shake_view, this);
        } else {
            //手机性能等级为非低端机，显示一些更复杂的 特效
            View view = inflate(getContext(), R.layout.ad_insert_page_shake_view_high, this);
            container = view.findViewById(com.dalsavel.mobad.R.id.lottie_view);
        }
    }

    public void startAnimation() {
        // Only GONE blocks the start here. An INVISIBLE view still starts, although
        // onWindowFocusChanged stops it when the view is not VISIBLE.
        if (getVisibility() == View.GONE) {
            return;
        }
        if (PerformanceConfig.isLowConfig) {
            //手机性能等级为低端机
            return;
        }

        ensureLottieView();
        // Skips playAnimation while the loop is already running, so repeated attach or focus
        // events do not restart it.
        if (lottieView != null && !lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Any visibility other than VISIBLE stops the loop, even when focus is gained.
        if (getVisibility() != View.VISIBLE) {
            stopAnimation();
            return;
        }
        if (hasWindowFocus) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}

/*
 * Live-style badge that loads an icon from a URL and animates on demand. startAnimation either
 * puts up a static tip image when AdBusinessConfig forbids animation, or starts a frame animation
 * on the tip plus endlessly repeating scale and fade animators. stopAnimation cancels them and
 * clears the tip's background, and detaching from the window calls it automatically.
 */
package com.torlebex.qmad.ui.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmad.entity.AdBusinessConfig;
import com.torlebex.qmres.imageview.KMImageView;

/**
 * 直播样式
 *
 */

public class AdLiveView extends FrameLayout {
    public Context context;
    public ImageView bgView;
    public KMImageView iconView;
    public ImageView tipsView;
    public String url;
    public AnimatorSet animatorSet;

    public AdLiveView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public AdLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public AdLiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Kept so that initView can inflate with the constructor's context.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ad_coupon_live_layout, this, true);
        bgView = (ImageView) view.findViewById(R.id.ad_live_bg);
        iconView = (KMImageView) view.findViewById(R.id.ad_live_icon);
        tipsView = (ImageView) view.findViewById(R.id.ad_live_tips);
    }

    public void startAnimation() {
        // In the forbidden branch no animator is created, and the static image is set as a
        // background rather than as the image drawable.
        if (AdBusinessConfig.isForbCSJZAnimation()) {
            tipsView.setBackground(getContext().getResources().getDrawable(R.drawable.ad_lnsert_live_in_3));
        } else {
            //帧动画
            tipsView.setImageResource(R.drawable.ad_live_bg_animation);
            // The cast needs ad_live_bg_animation to resolve to an AnimationDrawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) tipsView.getDrawable();
            animationDrawable.start();
            //放大缩小
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            animatorSet = new AnimatorSet();
            // The keyframes go 1 → 0.95 → 1 → 0.95 and repeat forever in REVERSE mode, so the
            // scale always stays between 0.95 and 1.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 0.95f, 1f, 0.95f);
            scaleX.setRepeatCount(-1);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 0.95f, 1f, 0.95f);
            scaleY.setRepeatCount(-1);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            // The background fades back and forth between half and full opacity.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(bgView, "alpha", 0.5f, 1f);
            alpha.setRepeatCount(-1);
            alpha.setRepeatMode(ValueAnimator.REVERSE);
            animatorSet.setInterpolator(new LinearInterpolator());
            // The set's duration and interpolator apply to every child, giving 1200 ms per pass.
            // Because the repeats are infinite, the set never ends by itself, and only cancel
            // stops it.
            animatorSet.setDuration(1200L);
            animatorSet.playTogether(scaleX, scaleY, alpha);
            animatorSet.start();
        }
    }

    public void stopAnimation() {
        // Clears the background set by the forbidden-animation branch.
        tipsView.setBackground(null);
        tipsView.clearAnimation();
        iconView.clearAnimation();
        bgView.clearAnimation();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animators when the view leaves the window.
        stopAnimation();
    }

    public void setData(String url) {
        this.url = url;
        iconView.setImageURI(url);
    }
}

/*
 * Shared base for bottom cards on the reward video screen. The constructors store the context and
 * call the subclass's initView, which is expected to set submitBtn and llBtnContainer.
 * renderViewData only keeps the ad, and startAnim later runs the style recorded by
 * updateAnimStyle: a scale animation on submitBtn for style 10, or a shake icon placed first in
 * llBtnContainer for style 3. Clicks, whether from subclasses or from a shake, go to a
 * RewardVideoActivity host, and pause, resume and cancel reach whichever animation objects were
 * created.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.anim.IAnimate;
import com.dalsavel.mobad.anim.RewardCardBtnScaleAnimation;
import com.dalsavel.mobad.core.widget.AdShakeIconView;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.bean.ShakeAcceleration;

import java.util.ArrayList;
import java.util.List;

public abstract class RewardBottomBaseView extends FrameLayout implements IRewardBottomViewRender {
    public Context mContext;
    public LinearLayout submitBtn;
    private IAnimate btnAnim;
    public LinearLayout llBtnContainer;
    private AdShakeIconView adShakeIconView;
    /**
     * Last style from updateAnimStyle; it stays 0 until set, and startAnim runs no animation for
     * 0.
     */
    private int animStyle;
    public AdResponse mAdResponse;

    public RewardBottomBaseView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RewardBottomBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RewardBottomBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // initView runs before any subclass field initializers, so a subclass field with an
        // initializer would overwrite what initView set.
        initView();
    }

    public abstract void initView();

    @Override
    public void renderViewData(AdResponse data) {
        this.mAdResponse = data;
    }

    @Override
    public View getClickedView() {
        return submitBtn;
    }

    /**
     * 不支持的动画
     */
    @Override
    public List<Integer> getNotSupportAnim() {
        // Returns a fresh empty list by default, so every style is supported; subclasses override
        // it to exclude styles, and both this class and ReaderBottomContainerView check it.
        return new ArrayList<>();
    }

    @Override
    public void updateAnimStyle(int style) {
        animStyle = style;
    }

    @Override
    public void startAnim() {
        // 适配动画效果
        adapterShowAnim(animStyle);
    }

    /**
     * 按动画样式展示按钮缩放或摇一摇动画
     */
    private void adapterShowAnim(int style) {
        // Nothing runs until renderViewData has supplied an ad with content.
        if (mAdResponse == null || mAdResponse.getAds() == null) {
            return;
        }
        if (getNotSupportAnim().contains(style)) {
            return;
        }
        if (style == 10) {
            // Animation objects are created once and reused, so repeated startAnim calls restart
            // the same instances.
            if (btnAnim == null) {
                btnAnim = new RewardCardBtnScaleAnimation(submitBtn);
            }
            btnAnim.startAnim();
        } else if (style == 3) {
            if (adShakeIconView == null) {
                adShakeIconView = new AdShakeIconView(getContext());
            }
            // The listener is set again on each start and reads mAdResponse at shake time, so it
            // uses the ad rendered last.
            adShakeIconView.update(mAdResponse.getShakeSense(), 1);
            adShakeIconView.setShakeClickListener(new AdShakeIconView.IShakeClickListener() {
                @Override
                public void shakeClick(float x, float y, float z) {
                    boolean directAd = false;
                    // The ad counts as directed only if its interaction type equals 4 and its app
                    // privacy info is not empty; type 4 with empty privacy gives false.
                    int interactionTypeAds = 4;
                    //下载类广告使用广告app的隐私信息判定是否是直客广告
                    if (interactionTypeAds == mAdResponse.getAds().getInteractionType()
                            && !mAdResponse.getAds().getApp().isPrivacyEmpty()) {
                        directAd = true;
                    }
                    clickAd(submitBtn, directAd, true, new ShakeAcceleration(x, y, z));
                }
            });
            // The parent check stops a second startAnim from adding the same icon again, which
            // addView would reject with an exception.
            if (adShakeIconView.getParent() == null) {
                llBtnContainer.addView(adShakeIconView, 0);
            }
            adShakeIconView.startAnim();
        }
    }

    /**
     * Entry point for subclasses' own click handlers; it marks the click as not coming from a
     * shake and passes no acceleration.
     */
    public void clickAd(View view, boolean isDirectedAd) {
        clickAd(view, isDirectedAd, false, null);
    }

    /**
     * Contexts other than RewardVideoActivity drop the click.
     */
    private void clickAd(View view, boolean isDirectedAd, boolean isFromShake, ShakeAcceleration acceleration) {
        if (getContext() instanceof RewardVideoActivity) {
            ((RewardVideoActivity) getContext()).clickAd(view, isDirectedAd, isFromShake, acceleration);
        }
    }


    @Override
    public void pauseAnim() {
        if (btnAnim != null) {
            btnAnim.pauseAnim();
        }
        if (adShakeIconView != null) {
            adShakeIconView.pauseAnim();
        }
    }

    @Override
    public void resumeAnim() {
        if (btnAnim != null) {
            btnAnim.resumeAnim();
        }
        if (adShakeIconView != null) {
            adShakeIconView.resumeAnim();
        }
    }

    @Override
    public void cancelAnim() {
        if (btnAnim != null) {
            btnAnim.cancelAnim();
        }
        if (adShakeIconView != null) {
            adShakeIconView.cancelAnim();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels both animations when the card leaves the window, even if its container did not
        // cancel them.
        cancelAnim();
    }
}

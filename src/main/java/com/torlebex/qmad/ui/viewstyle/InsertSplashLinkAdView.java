/*
 * Shows an insert-page ad that can start scaled up to the full screen height and then shrink back,
 * after which its description and tips bars slide into place. updateScaleToScreen sets the
 * starting scale and pivot, showWithAnimation runs the 700 ms shrink and on its end hides the ad
 * region and calls showLinkViews for a 300 ms slide-in. Animator sets are kept in fields so a new
 * run or releaseView can cancel the previous one, and the scale set's listeners are removed before
 * cancelling so cancelling does not start the slide-in.
 */
package com.torlebex.qmad.ui.viewstyle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmad.R;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.AdClickListener;
import unnamed.AdData;
import unnamed.AdLinkOpener;
import com.torlebex.qmad.utils.AdUtil;

/**
 * 插页开屏链接广告，带缩放与信息栏入场动画
 */
public class InsertSplashLinkAdView extends InsertPageAdView {

    public AnimatorSet linkAnimatorSet = null;
    /**
     * Starting scale for the shrink animation; stays 1 until updateScaleToScreen computes it, so a
     * shrink before that only waits 700 ms without visible scaling.
     */
    public float scaleRatio = 1;
    public AnimatorSet scaleAnimatorSet = null;

    public InsertSplashLinkAdView(@NonNull Context context) {
        this(context, null);
    }

    public InsertSplashLinkAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsertSplashLinkAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static Context getAdContext(InsertSplashLinkAdView view) {
        return view.context;
    }


    @Override
    public void releaseView() {
        super.releaseView();

        // Cancelling a running AnimatorSet still fires onAnimationEnd. The scale listener is
        // therefore removed first, so a running scale animation does not start the link animation here.
        if (linkAnimatorSet != null) {
            linkAnimatorSet.cancel();
        }

        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.removeAllListeners();
            scaleAnimatorSet.cancel();
        }
    }

    @Override
    public void bindClickableViews(ViewGroup specialLayout,  List<View> clickViews, List<View> animationViews) {
        //注册广告View，用于点击、曝光统计
        ((AdData) responseData.getQMAd()).injectViewForInteraction(specialLayout, clickViews, animationViews, new AdClickListener() {
            @Override
            public void show(View adView) {

            }

            @Override
            public void onAdClick(View clickView, String reason) {
                if (TextUtil.isNotEmpty(reason)) {
                    // The reason string is treated as a URL and opened only when non-empty; an
                    // empty reason ignores the click.
                    AdLinkOpener.openUrl(getAdContext(InsertSplashLinkAdView.this), reason);
                }
            }

            @Override
            public void onADExposed() {

            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_unified_middle_video_pic_8;
    }

    @Override
    public void onAdBound() {
        super.onAdBound();
        // Link views start INVISIBLE rather than GONE, so they keep their measured heights for the
        // slide-in distances in showLinkViews.
        hideLinkViews();
        responseData.setRenderType("");
    }

    public void showWithAnimation(boolean animation) {
        if (!animation) {
            // Without animation the scale is reset and the link views are shown at once, skipping
            // the shrink.
            resetScale();
            AdUtil.setVisibility(adRegionLayout, View.GONE);
            showLinkViews();
            return;
        }
        // Cancelling a running previous set triggers its end listener, so its listeners are removed
        // first and the link views only slide in after this new scale ends.
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.removeAllListeners();
            scaleAnimatorSet.cancel();
            scaleAnimatorSet = null;
        }
        scaleAnimatorSet = new AnimatorSet();
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(this, "scaleX", scaleRatio, 1);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(this, "scaleY", scaleRatio, 1);
        scaleAnimatorSet.playTogether(xAnim, yAnim);
        scaleAnimatorSet.setDuration(700);
        scaleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AdUtil.setVisibility(adRegionLayout, View.GONE);
                showLinkViews();
            }
        });
        scaleAnimatorSet.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so touches always reach the child views.
        return false;
    }

    public void hideLinkViews() {
        if (descGroupLayout != null) {
            descGroupLayout.setVisibility(INVISIBLE);
        }

        if (tipsContainer != null) {
            tipsContainer.setVisibility(INVISIBLE);
        }
    }

    public final void resetScale() {
        setScaleY(1);
        setScaleX(1);
    }

    // 放大到铺满屏幕高度，缩放中心随视图在屏幕中的位置而定
    public void updateScaleToScreen() {
        int screenHeight = KMScreenUtil.getRealScreenHeight(getContext());
        int height = getHeight();
        int width = getWidth();

        // A view that is not laid out yet has height 0, and returning here avoids dividing by it.
        if (height == 0) return;

        int[] locationInWindow = new int[2];
        getLocationOnScreen(locationInWindow);

        // scaleRatio is updated before the overlap check, so a view already as tall as the screen
        // keeps ratio 1 without changing its scale.
        scaleRatio = screenHeight * 1f / height;

        int overlapHeight = screenHeight - height;
        if (overlapHeight == 0) return;

        // The pivot follows the view's position in the free vertical space: with a 2400 px screen,
        // a 1200 px view at top 600 gives ratio 2, overlap 1200, currentRatio 0.5 and pivotY 600.
        // A view at the top pivots at its top edge and one at the bottom at its bottom edge, so
        // the scaled view covers the screen.
        float currentRatio = locationInWindow[1] * 1f / overlapHeight;

        setPivotX(width * 1.0f / 2);
        setPivotY(height * 1.0f * currentRatio);

        setScaleX(scaleRatio);
        setScaleY(scaleRatio);
    }

    public void seekVideo(long progress) {
        if (qmAd != null) {
            qmAd.seekTo(progress);
        }
    }

    public void showLinkViews() {
        if (descGroupLayout == null || tipsContainer == null) return;


        // The description bar slides up from one own height below its place, and the tips bar
        // slides down from one own height above.
        ObjectAnimator linkAnim0 = ObjectAnimator.ofFloat(descGroupLayout, "translationY", descGroupLayout.getHeight(), 0);
        ObjectAnimator linkAnim1 = ObjectAnimator.ofFloat(tipsContainer, "translationY", -tipsContainer.getHeight(), 0);

        // A still-running slide-in is cancelled first so two sets never animate the same bars.
        if (linkAnimatorSet != null) {
            linkAnimatorSet.cancel();
            linkAnimatorSet = null;
        }
        linkAnimatorSet = new AnimatorSet();
        descGroupLayout.setVisibility(VISIBLE);
        tipsContainer.setVisibility(VISIBLE);
        linkAnimatorSet.cancel();
        linkAnimatorSet.playTogether(linkAnim0, linkAnim1);
        linkAnimatorSet.setDuration(300);
        linkAnimatorSet.start();
    }

    public void showWithAnimationOrNot(boolean animation) {
        showWithAnimation(animation);
    }

}

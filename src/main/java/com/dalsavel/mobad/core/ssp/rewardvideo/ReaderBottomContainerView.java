/*
 * Builds and animates the bottom area of the reward video screen. updateData stores the ad,
 * adaptorLayout picks one bottom card from the layout style, the cover size and whether the ad is
 * a directed download, and adapterAnim then schedules the card animation or first adds a shake or
 * gesture overlay into the caller's spaceGroup. Card animations are started by a main-thread
 * handler, which also hides the overlay shake icon when it gets SHAKE_ANIM_START. With a
 * FragmentActivity host the view observes its lifecycle, so pause, resume and destroy reach each
 * animated child, and detaching from the window runs the same teardown as destroy.
 */
package com.dalsavel.mobad.core.ssp.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.anim.IAnimate;
import com.dalsavel.mobad.core.widget.AdRewardGestureView;
import com.dalsavel.mobad.core.widget.AdShakeIconView;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.bean.ShakeAcceleration;
import com.dalsavel.mobad.entity.bean.VideoBean;
import com.dalsavel.mobad.util.AdUtils;
import com.dalsavel.mobad.util.Constants;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class ReaderBottomContainerView extends FrameLayout implements LifecycleObserver {

    /**
     * Handler message codes: SHAKE_ANIM_START also hides the inserted shake icon before starting
     * the card animation, while ANIM_START only starts the card animation.
     */
    private final int SHAKE_ANIM_START = 1480469389;
    private final int ANIM_START = 1657428116;

    private Context mContext;
    /**
     * Interaction type taken from the ad response; it picks the overlay in adapterAnim and tells
     * the card which animation to run.
     */
    private int animStyle;
    private RewardPrivacyView privacyView;
    private FrameLayout flPrivacy;
    private FrameLayout flContainer;
    /**
     * Container owned by the caller and passed in through updateData; this view clears it before
     * adding an overlay and again on destroy.
     */
    private ViewGroup spaceGroup;
    /**
     * Card chosen by adaptorLayout; if the ad has no video it keeps its earlier value, which is
     * null on the first call.
     */
    private IRewardBottomViewRender bottomCardView;
    private AdShakeIconView insertShakeView;
    private AdRewardGestureView adRewardGestureView;
    private Handler handler;
    private AdSelfOperateEntity adSelfOperate;
    private AdResponse mAdResponse;

    public ReaderBottomContainerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ReaderBottomContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReaderBottomContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Must run after adaptorLayout, because it reads the card's unsupported styles and, for style
     * 9, the card's clicked view. Style 3 shows a shake icon and starts the card animation 3000 ms
     * later, when the icon is hidden. Style 9 shows a gesture view pointing at the card's button.
     * Any other style starts the card animation at once.
     */
    private void adapterAnim() {
        if (mAdResponse != null && mAdResponse.getAds() != null) {
            // When the card lists this style as unsupported, no overlay is added and no message is
            // sent, so the card animation never starts.
            if (bottomCardView != null && bottomCardView.getNotSupportAnim().contains(animStyle)) {
                return;
            }
            if (animStyle == 3) {
                insertShakeView = new AdShakeIconView(getContext());
                insertShakeView.update(mAdResponse.getShakeSense(), 2);
                insertShakeView.startAnim();
                insertShakeView.setShakeClickListener(new AdShakeIconView.IShakeClickListener() {
                    @Override
                    public void shakeClick(float x, float y, float z) {
                        // A shake on the overlay icon reaches the host activity as a shake click,
                        // with the three axis values wrapped in ShakeAcceleration; hosts other
                        // than RewardVideoActivity ignore it.
                        boolean isDirectedAd = AdUtils.isDirectedDownloadAd(mAdResponse);
                        if (getContext() instanceof RewardVideoActivity) {
                            ((RewardVideoActivity) getContext()).clickAd(insertShakeView, isDirectedAd, true, new ShakeAcceleration(x, y, z));
                        }
                    }
                });
                // spaceGroup must be non-null here; it is cleared so only one overlay shows across
                // repeated updateData calls.
                spaceGroup.removeAllViews();
                LayoutParams shakeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                shakeLayoutParams.gravity = Gravity.CENTER;
                spaceGroup.addView(insertShakeView, shakeLayoutParams);
                // For example, 3000 ms after the icon appears, the handler hides it and starts the
                // card animation with animStyle 3.
                handler.sendEmptyMessageDelayed(SHAKE_ANIM_START, 3000);
            } else if (animStyle == 9) {
                View clickView = getClickView();
                // Without a card button to point at, the gesture overlay is skipped and the card
                // animation is not started either.
                if (clickView == null) {
                    return;
                }
                adRewardGestureView = new AdRewardGestureView(getContext());
                LayoutParams gestureLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                gestureLayoutParams.gravity = Gravity.CENTER;
                spaceGroup.removeAllViews();
                spaceGroup.addView(adRewardGestureView, gestureLayoutParams);
                // Sent with no delay, so the card animation runs alongside the gesture animation
                // started below.
                handler.sendEmptyMessage(SHAKE_ANIM_START);
                adRewardGestureView.updateTargetView(clickView);
                adRewardGestureView.startAnim();
            } else {
                handler.sendEmptyMessage(ANIM_START);
            }
        }
    }

    /**
     * 不同的样式布局
     */
    private void adaptorLayout(int style) {
        // Directed download ads show the privacy strip above the card. Other ads hide it and put
        // the margin into flContainer's goneBottomMargin, which ConstraintLayout applies when the
        // view it is constrained to is gone.
        boolean directedDownload = AdUtils.isDirectedDownloadAd(mAdResponse);
        // adSelfOperate is non-null here because updateData returns early when getAds() is null.
        VideoBean video = adSelfOperate.getVideo();
        if (video != null) {
            int picWidth = video.getCoverWidth();
            int picHeight = video.getCoverHeight();
            // The three named styles each choose a fixed card; any other style falls through to a
            // choice by cover orientation.
            if (style == Constants.REWARD_LAYOUT_STYLE.HALF_TRANSPARENT.getLayoutStyle()) {
                bottomCardView = new ReaderBottomCardHalfTransparentView(mContext);
                if (directedDownload) {
                    initPrivacyView(true, KMScreenUtil.dpToPx(mContext, 14));
                } else {
                    initPrivacyView(false, KMScreenUtil.dpToPx(mContext, 24));
                }
            } else if (style == Constants.REWARD_LAYOUT_STYLE.BOTTOM_SHADOW.getLayoutStyle()) {
                bottomCardView = new ReaderBottomCardHalfShadowView(mContext);
                if (directedDownload) {
                    initPrivacyView(true, KMScreenUtil.dpToPx(mContext, 4));
                } else {
                    initPrivacyView(false, 0);
                }
            } else if (style == Constants.REWARD_LAYOUT_STYLE.DOUBLE_BTN.getLayoutStyle()) {
                bottomCardView = new ReaderBottomCardDoubleBtnView(mContext);
                if (directedDownload) {
                    initPrivacyView(true, KMScreenUtil.dpToPx(mContext, 4));
                } else {
                    initPrivacyView(false, 0);
                }
            } else {
                //横竖屏判断
                if (picWidth >= picHeight) {
                    if (directedDownload) {
                        bottomCardView = new RewardBottomDownloadHorizontalCardView(mContext);
                    } else {
                        bottomCardView = new RewardBottomDetailPageCardView(mContext);
                    }
                    // In this branch the privacy strip stays hidden even for directed downloads.
                    initPrivacyView(false, KMScreenUtil.dpToPx(mContext, 20));
                } else {
                    bottomCardView = new RewardBottomVerticalVideoCardView(mContext);
                    if (directedDownload) {
                        initPrivacyView(true, KMScreenUtil.dpToPx(mContext, 14));
                    } else {
                        initPrivacyView(false, KMScreenUtil.dpToPx(mContext, 20));
                    }
                }
            }
        }
        // The card gets the ad before it is attached and replaces any card from an earlier
        // updateData call; the cast requires each renderer to be a View.
        if (bottomCardView != null && flContainer != null) {
            bottomCardView.renderViewData(mAdResponse);
            flContainer.removeAllViews();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            flContainer.addView((View) bottomCardView, layoutParams);
        }
    }

    /**
     * When show is true, the privacy strip's top is padded by bottomMargin and filled from the ad.
     * When it is false, the strip stays gone and the value goes to flContainer's goneBottomMargin,
     * which needs flContainer to sit in a ConstraintLayout or the cast fails.
     */
    private void initPrivacyView(boolean show, int bottomMargin) {
        flPrivacy.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            flPrivacy.setPadding(0, bottomMargin, 0, 0);
            privacyView.renderViewData(mAdResponse, true);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) flContainer.getLayoutParams();
            layoutParams.goneBottomMargin = bottomMargin;
            flContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Called from every constructor; it must run before updateData because it creates the handler
     * and finds the container and privacy views.
     */
    private void initView( Context context) {
        mContext = context;
        // Only a FragmentActivity host delivers lifecycle callbacks; with any other context,
        // onPause and onResume are never triggered this way and teardown relies on
        // onDetachedFromWindow.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
        View.inflate(mContext, R.layout.km_adx_reward_bottom_container, this);
        flContainer = findViewById(R.id.fl_container);
        privacyView = findViewById(R.id.view_privacy);
        flPrivacy = findViewById(R.id.fl_privacy);
        // Bound to the main looper, so card animations always start on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == SHAKE_ANIM_START) {
                    if (insertShakeView != null) {
                        insertShakeView.setVisibility(GONE);
                    }
                }
                // Both message codes end here, pushing the current animStyle to the card before
                // starting it.
                if (bottomCardView != null) {
                    bottomCardView.updateAnimStyle(animStyle);
                    bottomCardView.startAnim();
                }
            }
        };
    }

    /**
     * 释放动画
     */
    private void releaseAnim() {
        if (bottomCardView != null) {
            bottomCardView.cancelAnim();
        }
        if (adRewardGestureView != null) {
            adRewardGestureView.cancelAnim();
        }
        if (insertShakeView != null) {
            insertShakeView.cancelAnim();
        }
    }

    /**
     * Pending messages are removed first so a delayed SHAKE_ANIM_START cannot restart the card
     * animation after it is cancelled.
     */
    public void hide() {
        handler.removeCallbacksAndMessages(null);
        releaseAnim();
    }

    /**
     * Null responses and responses without ads are ignored, and the previous state stays.
     * Otherwise the container and interaction type are recorded, then the card is laid out before
     * its animation is chosen, an order adapterAnim depends on.
     */
    public void updateData(AdResponse adResponse, ViewGroup spaceGroup, int style) {
        if (adResponse == null || adResponse.getAds() == null) {
            return;
        }
        this.spaceGroup = spaceGroup;
        this.animStyle = adResponse.getInteractType();
        this.mAdResponse = adResponse;
        this.adSelfOperate = adResponse.getAds();
        adaptorLayout(style);
        adapterAnim();
    }

    /**
     * Returns null until a card has been built.
     */
    public View getClickView() {
        return bottomCardView == null ? null : bottomCardView.getClickedView();
    }

    /**
     * Also called from onDetachedFromWindow, so teardown happens even for hosts that are not a
     * FragmentActivity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mContext instanceof FragmentActivity) {
            ((FragmentActivity) mContext).getLifecycle().removeObserver(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releaseAnim();
        // spaceGroup is still null if updateData never accepted a response, hence the check below.
        flContainer.removeAllViews();
        if (spaceGroup != null) {
            spaceGroup.removeAllViews();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    /**
     * Pauses whichever of the card, shake icon and gesture view exist; onResume mirrors this.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (bottomCardView != null) {
            bottomCardView.pauseAnim();
        }
        if (insertShakeView != null) {
            insertShakeView.pauseAnim();
        }
        if (adRewardGestureView != null) {
            adRewardGestureView.pauseAnim();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (bottomCardView != null) {
            bottomCardView.resumeAnim();
        }
        if (insertShakeView != null) {
            insertShakeView.resumeAnim();
        }
        if (adRewardGestureView != null) {
            adRewardGestureView.resumeAnim();
        }
    }

}

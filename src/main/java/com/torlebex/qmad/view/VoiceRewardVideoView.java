/*
 * Coin-reward entry for listening. It shows a looping Lottie coin animation, or an inflated stub
 * icon on low-config devices. A tap plays a reward video and requests coins on success, or, after
 * an earlier failed request, retries the request directly. getRewardCoin allows one request at a
 * time, runs it on the io scheduler and handles the result on the main thread. A success shows a
 * toast and stores the remaining times, and errors set retryPending. setData must supply the
 * AdEntity before any tap reaches the request. Detachment disposes the in-flight request, clears
 * the retry state and cancels the animation.
 */
package com.torlebex.qmad.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.torlebex.qmad.R;
import com.torlebex.qmad.entity.AdGetCoinResponse;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import unnamed.AdRewardHelper;
import unnamed.AdStatistics;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.CoinRequest;
import unnamed.HttpClientProvider;
import unnamed.ResponseObserver;
import unnamed.RewardCallback;
import unnamed.StatsReporter;
import unnamed.UserManager;

public class VoiceRewardVideoView extends FrameLayout {


    /**
     * Folder inside the app assets where the Lottie animation's images are looked up.
     */
    public static final String IMAGE_ASSETS_FOLDER = "images/";
    /**
     * Lottie JSON asset, loaded through setAnimation, that is used when the device is not
     * low-config.
     */
    public static final String ICON_ANIMATION_FILE = "icon_gold_reward_lottie.json";
    public LottieAnimationView lottieView;
    public CoinRequest rewardRequester;
    public AdEntity adEntity;
    /**
     * Set by both error callbacks and cleared by a success or by detachment. While true, a tap
     * skips the reward video and calls getRewardCoin directly.
     */
    public boolean retryPending;
    /**
     * In-flight guard. Each callback clears it, and detachment clears it when it disposes the
     * request.
     */
    public boolean requesting;
    /**
     * Kept so onDetachedFromWindow can cancel a request that has not finished.
     */
    public Disposable requestDisposable;

    public VoiceRewardVideoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VoiceRewardVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceRewardVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The requester is created on first use and reused. adEntity must already be set through
     * setData, or reading its config throws NullPointerException.
     */
    private void getRewardCoin() {
        if (rewardRequester == null) {
            rewardRequester = new CoinRequest();
        }
        // A tap while a request is still running is dropped, so there is never a second concurrent
        // coin request.
        if (requesting) {
            return;
        }
        requesting = true;
        // The scene id is turned into a string by concatenating it with an empty string. Results
        // are observed on the main thread because the callbacks show toasts and change visibility.
        requestDisposable = rewardRequester.requestCoin(
                        adEntity.getConfig().getListenCoinScene() + "", "2", "", 0, adEntity.getAdUnitId())
                .subscribeOn(Schedulers.io())
                .compose(HttpClientProvider.applyTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResponseObserver<AdGetCoinResponse>() {
                    @Override
                    public void doOnNext(AdGetCoinResponse response) {
                        // The guard is cleared before the null check, so an empty response does
                        // not leave later taps blocked. It also leaves retryPending unchanged.
                        requesting = false;
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        String coin = response.getData().getCoin();
                        // Guests see a plain toast. Logged-in users get a message with an HTML
                        // font tag, which is passed to AdUtil.showRichToast.
                        if (UserManager.getInstance().isGuest()) {
                            String msg = String.format("已领取%s金币,登录后方可提现", coin);
                            SetToast.setNewToastIntShort(getContext(), msg, Gravity.CENTER);
                        } else {
                            String msg = String.format("领取成功<font color='#FFEB99'>+%s金币</font>", coin);
                            AdUtil.showRichToast(getContext(), msg, "", true, Gravity.CENTER, 0);
                        }
                        retryPending = false;
                        // The remaining count is stored under VOICE_COIN in every case. For
                        // example, a leaveTimes of 0 hides the view and stores 0, while 3 keeps
                        // the view visible and stores 3.
                        int leaveTimes = response.getData().getLeaveTimes();
                        if (leaveTimes <= 0) {
                            setVisibility(GONE);
                        }
                        StatsReporter.saveInt("VOICE_COIN", leaveTimes);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("siteid", "2");
                        AdStatistics.trackEvent("everypages_getcoin_#_requestsucc", params);
                    }

                    @Override
                    public void onNetError(@NonNull Throwable e) {
                        super.onNetError(e);
                        // A network failure makes the next tap retry the request without replaying
                        // the video.
                        retryPending = true;
                        requesting = false;
                        SetToast.setNewToastIntShort(getContext(), getResources().getString(R.string.net_connect_error_retry), Gravity.CENTER);
                    }

                    @Override
                    public void onResponseError(@NonNull BaseResponse.Errors error) {
                        super.onResponseError(error);
                        requesting = false;
                        retryPending = true;
                        String msg = error.getDetail();
                        if (TextUtil.isNotEmpty(msg)) {
                            SetToast.setNewToastIntShort(getContext(), msg, Gravity.CENTER);
                        }
                        // For code 25080001 the view is hidden and 0 is stored under VOICE_COIN,
                        // the same result as a success with no times left.
                        if (25080001 == error.getCode()) {
                            setVisibility(View.GONE);
                            StatsReporter.saveInt("VOICE_COIN", 0);
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("siteid", "2");
                        params.put("adecode", String.valueOf(error.getCode()));
                        AdStatistics.trackEvent("everypages_getcoin_#_requestfail", params);
                    }
                });
    }

    /**
     * The layout is inflated without attaching it, so the stub or the Lottie view can be set up
     * and the click listener bound before addView. On low-config devices lottieView stays null,
     * which the detach code checks for.
     */
    public final void initView(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.ad_voice_reward_video_view, this, false);
        if (PerformanceConfig.isLowConfig) {
            ViewStub viewStub = view.findViewById(R.id.low_conf_icon_layout);
            viewStub.inflate();
        } else {
            lottieView = new LottieAnimationView(getContext());
            lottieView.setAnimation(ICON_ANIMATION_FILE);
            lottieView.setImageAssetsFolder(IMAGE_ASSETS_FOLDER);
            lottieView.setRepeatMode(ValueAnimator.RESTART);
            lottieView.setRepeatCount(ValueAnimator.INFINITE);
            FrameLayout container = view.findViewById(R.id.fl_container);
            container.addView(lottieView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            lottieView.playAnimation();
        }

        // The listener sits on the inflated child, which fills this FrameLayout, so taps on the
        // view reach it.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryPending) {
                    getRewardCoin();
                } else {
                    loginAndGetCoin();
                }
                AdStatistics.trackClick("listen_awardcoin_#_click");
            }
        });
        addView(view);
    }

    public final void loginAndGetCoin() {
        // The cast requires an Activity context. A failed or cancelled video only shows its
        // non-empty message and leaves retryPending as it was.
        AdRewardHelper.playRewardVideoWithCallback((Activity) getContext(), new RewardCallback() {
            @Override
            public void onSuccess(int rewardType, HashMap<String, String> extMap) {
                getRewardCoin();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (TextUtil.isNotEmpty(errorMsg)) {
                    SetToast.setNewToastIntShort(getContext(), errorMsg, Gravity.CENTER);
                }
            }
        }, Position.REWARD_VOICE_GET_COIN, null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing stops delivery of the pending result. requesting is cleared here because no
        // callback will run to clear it.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
            requesting = false;
        }
        // Cleared so that after reattachment a tap plays the reward video again instead of
        // retrying directly.
        retryPending = false;
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView = null;
        }
    }

    public void setData(AdEntity entity) {
        // Must be called before the first tap that leads to getRewardCoin, which reads the
        // listen-coin scene and ad unit id from this entity.
        this.adEntity = entity;
    }
}

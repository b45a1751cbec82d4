/*
 * A tappable coin-reward entry that shows either a static icon on low-config devices or a looping
 * Lottie animation. A tap plays a rewarded video through AdDisplayHelper, and when the video
 * succeeds it requests coins through CoinRewardApi on an io thread, with results observed on the
 * main thread. The click handler, the request callbacks and onDetachedFromWindow share the loading
 * and loadFailed flags. The remaining count from the server is stored under "VOICE_COIN", and
 * setData must run before any coin request because getRewardCoin reads adEntity without a null
 * check.
 */
package com.torlebex.qmad.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmad.R;
import com.torlebex.qmad.entity.AdGetCoinResponse;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import unnamed.AdCallback;
import unnamed.AdDisplayHelper;
import unnamed.AdEventStatistic;
import unnamed.CoinRewardApi;
import unnamed.CounterStore;
import unnamed.ErrorHandlingSubscriber;
import unnamed.RxTransformers;
import unnamed.UserInfoManager;

/**
 * 语音获取金币
 */
public class VoiceRewardVideoView extends FrameLayout {
    public static final String LOTTIE_FILE_NAME = "icon_gold_reward_lottie.json";
    public static final String LOTTIE_IMAGE_FOLDER = "images/";
    /**
     * Set true when a coin request starts and cleared on every outcome; while it is true,
     * getRewardCoin returns at once, so repeated taps cannot start a second request.
     */
    public boolean loading;
    public LottieAnimationView lottieView;
    /**
     * True after a network or response error, which makes the next tap call getRewardCoin directly
     * and skip the video; cleared on success and on detach.
     */
    public boolean loadFailed;
    /**
     * Kept so that onDetachedFromWindow can cancel an in-flight coin request.
     */
    public Disposable coinDisposable;
    public CoinRewardApi coinRequester;
    /**
     * Provides the listen-coin scene and ad unit id for the coin request.
     */
    public AdEntity adEntity;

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
     * Runs only from the constructors; the layout is inflated without attaching and is then added
     * as the single child at the end.
     */
    public final void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.ad_voice_reward_video_view, this, false);
        // On the low-config path no Lottie view is created, so lottieView stays null, which is why
        // onDetachedFromWindow checks it.
        if (PerformanceConfig.isLowConfig) {
            ViewStub viewStub = view.findViewById(R.id.low_conf_icon_layout);
            viewStub.inflate();
        } else {
            lottieView = new LottieAnimationView(getContext());
            lottieView.setAnimation(LOTTIE_FILE_NAME);
            lottieView.setImageAssetsFolder(LOTTIE_IMAGE_FOLDER);
            lottieView.setRepeatMode(LottieDrawable.RESTART);
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            FrameLayout container = view.findViewById(R.id.fl_container);
            container.addView(lottieView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            lottieView.playAnimation();
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // After a failed coin request, a tap retries the request alone instead of making
                // the user watch another video.
                if (loadFailed) {
                    getRewardCoin();
                } else {
                    showRewardVideo();
                }
                AdEventStatistic.reportEvent("listen_awardcoin_#_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        addView(view);
    }

    /**
     * Cancels a pending request so its callbacks cannot run against a detached view, resets the
     * flags, and stops the animation.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (coinDisposable != null && !coinDisposable.isDisposed()) {
            coinDisposable.dispose();
            coinDisposable = null;
            // loading is reset only when a live request was actually cancelled here; otherwise the
            // callbacks have already cleared it.
            loading = false;
        }
        loadFailed = false;
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView = null;
        }
    }

    public final void showRewardVideo() {
        // The context is cast to Activity, so this view must be created with an Activity context
        // or the cast throws.
        AdDisplayHelper.loadRewardVideo((Activity) getContext(), new AdCallback() {
            @Override
            public void onSuccess(int code, HashMap<String, String> extra) {
                getRewardCoin();
            }

            @Override
            public void onError(int code, String message) {
                // A null or empty error message produces no toast at all.
                if (!TextUtil.isNotEmpty(message)) {
                    return;
                }
                SetToast.setNewToastIntShort(getContext(), message, Gravity.CENTER);
            }
        }, Position.REWARD_VOICE_GET_COIN);
    }

    private void getRewardCoin() {
        // The requester is created lazily on the first request and reused afterwards.
        if (coinRequester == null) {
            coinRequester = new CoinRewardApi();
        }
        if (loading) {
            return;
        }
        loading = true;
        // The scene number is turned into a string by concatenation, the second argument is always
        // empty, and the request runs on io with the response transformer applied before switching
        // to the main thread.
        coinDisposable = coinRequester.requestCoin(
                adEntity.getConfig().getListenCoinScene() + "",
                "",
                adEntity.getAdUnitId())
                .subscribeOn(Schedulers.io())
                .compose(RxTransformers.responseTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorHandlingSubscriber<AdGetCoinResponse>() {
                    @Override
                    public void doOnNext(AdGetCoinResponse adGetCoinResponse) {
                        loading = false;
                        // A response without data clears loading but leaves loadFailed and the
                        // visibility unchanged and shows nothing.
                        if (adGetCoinResponse == null || adGetCoinResponse.getData() == null) {
                            return;
                        }
                        String coin = adGetCoinResponse.getData().getCoin();
                        // Tourists get a plain toast with the amount; logged-in users get an
                        // HTML-styled coin toast built with AdUtil.
                        if (UserInfoManager.getInstance().isTourist()) {
                            String toast = String.format("已领取%s金币,登录后方可提现", coin);
                            SetToast.setNewToastIntShort(getContext(), toast, Gravity.CENTER);
                        } else {
                            String text = String.format("领取成功<font color='#FFEB99'>+%s金币</font>", coin);
                            AdUtil.showCoinToast(getContext(), text, "", true, Gravity.CENTER, 0);
                        }
                        loadFailed = false;
                        int leaveTimes = adGetCoinResponse.getData().getLeaveTimes();
                        // For example, leaveTimes 0 hides the view and stores 0, while leaveTimes
                        // 3 keeps it visible and stores 3 for other readers of "VOICE_COIN".
                        if (leaveTimes <= 0) {
                            setVisibility(GONE);
                        }
                        CounterStore.putInt("VOICE_COIN", leaveTimes);
                        HashMap<String, String> statisticsParams = new HashMap<>();
                        statisticsParams.put("siteid", "2");
                        AdEventStatistic.reportEventWithParams("everypages_getcoin_#_requestsucc", statisticsParams);
                    }

                    @Override
                    public void onNetError(@NonNull Throwable e) {
                        super.onNetError(e);
                        // Only the coin request is marked failed, so the video already watched
                        // still counts and the next tap retries the request.
                        loadFailed = true;
                        loading = false;
                        SetToast.setNewToastIntShort(getContext(), getResources().getString(R.string.net_connect_error_retry), Gravity.CENTER);
                    }

                    @Override
                    public void onResponseError(@NonNull BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        loadFailed = true;
                        loading = false;
                        final String msg = errors.getDetail();
                        if (TextUtil.isNotEmpty(msg)) {
                            SetToast.setNewToastIntShort(getContext(), msg, Gravity.CENTER);
                        }
                        // This error code is handled like running out of remaining times: the view
                        // is hidden and the stored count is set to 0.
                        if (25080001 == errors.getCode()) {
                            setVisibility(GONE);
                            CounterStore.putInt("VOICE_COIN", 0);
                        }
                        // The failure event carries the error code under "adecode" alongside the
                        // same siteid as the success event.
                        HashMap<String, String> statisticsParams = new HashMap<>();
                        statisticsParams.put("siteid", "2");
                        statisticsParams.put("adecode", String.valueOf(errors.getCode()));
                        AdEventStatistic.reportEventWithParams("everypages_getcoin_#_requestfail", statisticsParams);
                    }
                });
    }

    /**
     * Must be called before the first tap completes a video, since getRewardCoin dereferences the
     * entity directly.
     */
    public void setData(AdEntity adEntity) {
        this.adEntity = adEntity;
    }
}

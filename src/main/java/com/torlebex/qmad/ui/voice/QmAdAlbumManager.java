/*
 * Supplies the audiobook screen with two ad streams as LiveData: a reward-video view and a
 * listening banner. requestVoiceAd fetches the voice ad response and falls back to the locally
 * cached response when none arrives; otherwise it caches the new one. The response goes to
 * handleRewardResponse, which compares a local receive count with the server limit to decide
 * whether to fetch the reward video list. The banner part of the response is posted to
 * bannerAdLiveData. EventBus events can clear the banner, and the host activity's ON_DESTROY tears
 * down subscriptions and registrations.
 */
package com.torlebex.qmad.ui.voice;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmad.ui.VoiceRewardVideoView;
import com.torlebex.qmad.utils.AdInterceptorUtils;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.ReaderVoiceAdResponse;
import com.torlebex.qmservice.ad.entity.VoiceRewardVideoResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AccountManager;
import unnamed.AdCounter;
import unnamed.AdEventRecorder;
import unnamed.AdLog;
import unnamed.ApiResponseTransformer;
import unnamed.AppContext;
import unnamed.AudioPlayerManager;
import unnamed.ObserverAdapter;
import unnamed.ReaderEvent;
import unnamed.ServiceLocator;
import unnamed.VoiceAdApi;
import unnamed.VoiceAdProvider;

public class QmAdAlbumManager implements VoiceAdProvider, LifecycleObserver {
    public VoiceAdApi voiceAdService;
    public Activity activity;

    public Disposable rewardRequestAction;
    public Disposable rewardDisposable;
    /**
     * Created lazily by getBannerAdLiveData; a response that arrives before anyone asked for it
     * posts no banner.
     */
    public MutableLiveData<ReaderVoiceAdResponse.VoiceBannerAdv> bannerAdLiveData;

    /**
     * Registers on EventBus and, for a FragmentActivity, on its lifecycle, so onDestroy only runs
     * on its own for that kind of activity.
     */
    public QmAdAlbumManager(Activity activity) {
        this.activity = activity;
        voiceAdService = ServiceLocator.getInstance().getService(VoiceAdApi.class);
        // The check avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        }
    }

    @Override
    public MutableLiveData<View> loadRewardViewLiveData() {
        // Each call starts a new request and returns a fresh LiveData that later receives either a
        // view or null.
        MutableLiveData<View> voiceAdViewLiveData = new MutableLiveData<>();
        requestVoiceAd(voiceAdViewLiveData);
        return voiceAdViewLiveData;
    }

    @Override
    public MutableLiveData<ReaderVoiceAdResponse.VoiceBannerAdv> getBannerAdLiveData() {
        if (bannerAdLiveData == null) {
            bannerAdLiveData = new MutableLiveData<>();
        }
        return bannerAdLiveData;
    }


    /**
     * Posts null when the local count has reached the server limit, when the list request fails or
     * returns an empty list, or when anything throws. That includes a null response, a missing
     * config, or a limit that is not a number. Otherwise it posts a VoiceRewardVideoView built
     * from the list.
     */
    public final void handleRewardResponse(ReaderVoiceAdResponse voiceAdResponse, MutableLiveData<View> rewardLiveData) {
        try {
            int receive_limit = Integer.parseInt(voiceAdResponse.getData().getConfig().getCoin_receive_limit());
            int receiveNum = AdCounter.getCount("KEY_ALBUM_REWARD_VIDEO_RECEIVER_COUNT");
            LogCat.d("本地记录的已领取次数 = " + receiveNum);
            // For example, with a limit of "3", a count of 3 posts null at once, while a count of
            // 1 goes on to request the list.
            if (receiveNum >= receive_limit) {
                rewardLiveData.postValue(null);
            } else {
                // The disposable is kept so onDestroy can cancel the request; each call overwrites
                // the stored reference.
                rewardDisposable = ApiResponseTransformer.getInstance().transformRewardVideo(voiceAdService.getRewardVideoList("")).subscribeWith(new ObserverAdapter<VoiceRewardVideoResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        rewardLiveData.postValue(null);
                    }

                    @Override
                    public void doOnNext(VoiceRewardVideoResponse rewardVideoResponse) {
                        if (rewardVideoResponse == null || rewardVideoResponse.getData() == null || rewardVideoResponse.getData().getList().size() == 0) {
                            rewardLiveData.postValue(null);
                            return;
                        }
                        VoiceRewardVideoView rewardVideoView = new VoiceRewardVideoView(activity);
                        // The limit is handed to the view as a string together with the list.
                        rewardVideoView.setData(rewardVideoResponse.getData().getList(), receive_limit + "");
                        rewardLiveData.postValue(rewardVideoView);
                    }
                });

            }
        } catch (Exception e) {
            rewardLiveData.postValue(null);
        }
    }

    public final void requestVoiceAd(MutableLiveData<View> rewardLiveData) {
        // The request sends the banner height from the audio player manager and the current user
        // id.
        int bannerHeight = AudioPlayerManager.getInstance().getBannerHeight(AppContext.getContext());
        String userId = AccountManager.getInstance().getUserId();
        rewardRequestAction = ApiResponseTransformer.getInstance().transformVoiceAd(voiceAdService.getVoiceBannerAd(String.valueOf(bannerHeight), userId))
                .map((Function<ReaderVoiceAdResponse, ReaderVoiceAdResponse>) readerVoiceAdResponse -> {
                    // A null response is replaced by the cached one, which may itself be null; a
                    // non-null one overwrites the cache.
                    if (readerVoiceAdResponse == null) {
                        //返回本地的数据。
                        return AdEventRecorder.getInstance().getCachedResponse();
                    }
                    //将请求的数据缓存至本地
                    AdEventRecorder.getInstance().cache(readerVoiceAdResponse);
                    return readerVoiceAdResponse;
                })
                .subscribeWith(new ObserverAdapter<ReaderVoiceAdResponse>() {
                    @Override
                    public void doOnNext(ReaderVoiceAdResponse data) {
                        // The reward LiveData is answered first, independent of whether the banner
                        // branch below posts anything.
                        handleRewardResponse(data, rewardLiveData);
                        if (bannerAdLiveData != null) {
                            // Interception takes priority over the response: the banner is cleared
                            // even when the data holds one.
                            if (AdInterceptorUtils.isIntercepted(1, 2)) {
                                bannerAdLiveData.postValue(null);
                            } else {
                                // Each missing level, the response or its data, posts null instead
                                // of throwing.
                                bannerAdLiveData.postValue(data == null ? null : (data.getData() == null ? null : data.getData().getListen_banner_adv()));
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // On failure both streams receive null, so their observers still get an
                        // answer.
                        rewardLiveData.postValue(null);
                        if (bannerAdLiveData != null) {
                            bannerAdLiveData.postValue(null);
                        }
                    }
                });
    }

    @Subscribe
    public void handlerEventBus(ReaderEvent event) {
        // Either of the two event ids clears the banner; any other event is ignored.
        int eventCode = event.getEventId();
        if (eventCode == 331783
                || eventCode == 331795) {
            //清空当前的 banner 广告数据
            if (bannerAdLiveData != null) {
                bannerAdLiveData.postValue(null);
            }
        }
    }

    /**
     * Undoes the constructor's registrations, cancels both requests and drops the activity, so
     * disposed requests cannot build views for a destroyed activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().removeObserver(this);
        }
        // Null is checked because either request may never have started.
        if (rewardRequestAction != null && !rewardRequestAction.isDisposed()) {
            rewardRequestAction.dispose();
            rewardRequestAction = null;
        }
        if (rewardDisposable != null && !rewardDisposable.isDisposed()) {
            rewardDisposable.dispose();
            rewardDisposable = null;
        }
        // Dropping the reference lets the activity be collected even if this object outlives it.
        activity = null;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "进入有声书的 onDestroy");
        AdLog.report("VoiceActivity", "lifecycleevent", map);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Pause and resume only send a lifecycle log report; they change no ad state.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "进入有声书的 onPause");
        AdLog.report("VoiceActivity", "lifecycleevent", map);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "进入有声书的 onResume");
        AdLog.report("VoiceActivity", "lifecycleevent", map);
    }
}

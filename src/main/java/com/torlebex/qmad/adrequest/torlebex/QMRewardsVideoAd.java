/*
 * Loads and shows a rewarded video from the ad SDK, acting as both the load listener and the
 * playback listener. init builds a fixed request slot. loadAd checks the network, starts an 8000
 * ms AdLoadTimer and issues the request, and onRewardVideoAdLoad keeps the ad only if the timer
 * has not run out. showAd looks up the ad's book on the shelf before playing. Playback events are
 * forwarded to callback when it is an AdDisplayable and recorded through trackEvent, with adId
 * carrying the loaded ad's id into each event.
 */
package com.torlebex.qmad.adrequest.torlebex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dalsavel.mobad.ads.AdError;
import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMRewardVideoAd;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AdLoadTimer;
import unnamed.AdDisplayable;
import unnamed.AdError2;
import unnamed.AdEventRecorder;
import unnamed.AdManagerProvider;
import unnamed.AdStatistics;
import unnamed.AppContext;
import unnamed.GsonProvider;
import unnamed.NetworkUtil;
import unnamed.SettingsStore;

public class QMRewardsVideoAd extends QMAd implements KMAdNative.RewardVideoAdListener,
        KMRewardVideoAd.RewardAdInteractionListener {

    /**
     * Holds the ad from the latest accepted load until showAd takes it; null means nothing is
     * ready to play.
     */
    public KMRewardVideoAd rewardVideoAd;

    public final String adType = "qimaovideo";
    
    public List<String> adTypes;
    
    public KMAdNative adNative; //激励视频AdNative

    public KMAdSlot rewardAdSlot; //激励视频广告请求参数

    @Override
    public void init() {
        super.init();
        // Starts empty; onRewardVideoAdLoad sets it and the later trackEvent calls read it.
        adId = "";
        adNative = getAdManager().createAdNative(activity);//激励视频AdNative
        // The slot is built only once, so the user id and the other values are fixed at init time
        // and reused by every loadAd call.
        rewardAdSlot = new KMAdSlot.Builder()
                .setCodeId(adConfig.getPlacementId())
                .setSupportDeepLink(true)
                .setmMajiaBaoRewardVideoUrl("https://api.reader.example/api/v1/video/encourage")
                .setImageAcceptedSize(1080, 1920)// 图片尺寸 1080 * 1920
                .setRewardName("阅读币") // 奖励的名称
                .setAutoPlayMuted(false) //视频静音
                .setUserID(AccountManager.getInstance().getUserId(AppContext.getContext()))// 用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1)//返回视频的方向
                .build();
    }

    public QMRewardsVideoAd(@NonNull Activity activity, @NonNull ViewGroup rootContainer, @NonNull AdDataConfig adDataConfig) {
        super(activity, rootContainer, adDataConfig);
    }

    @Override
    public void loadAd() {
        // Without a callback, no request is made and nothing is reported.
        if (callback == null) {
            return;
        }

        // A fresh timer for each load. onRewardVideoAdLoad and onError check it to drop results
        // that arrive after the limit.
        loadController = new AdLoadTimer(this, callback);

        String networkName = "";
        // If the network type can't be read, the name stays empty and the check below treats that
        // as offline.
        try {
            networkName = NetworkUtil.getNetworkType().name();
        } catch (Exception e) {
            // 获取失败时按无网络处理
        }

        if (NetworkUtil.isNetworkAvailable() && !TextUtils.isEmpty(networkName)) {
            if (adNative != null) {
                adNative.loadRewardVideoAd(rewardAdSlot, this);//请求激励视频广告
            }
            // The timer is stopped and then restarted, so a repeat load counts its 8000 ms from
            // this request.
            if (loadController != null) {
                loadController.stopTimer();
                loadController.startTimer(8000); //超时时间8000毫秒
            }
            adId = "";
            // The request event uses the fixed id "111" because no ad id exists yet.
            trackEvent(String.format("%s_adreq", adConfig.getStat_code()), "111", adType, "", "", adConfig.getPage());
            AdEventRecorder.getInstance().report("广告请求", adConfig);
        } else {
            // Offline failures reach callback only when it is an AdDisplayable, with the
            // advertiser passed as the first argument.
            if (callback instanceof AdDisplayable) {
                callback.onLoadFailed(adConfig.getAdvertiser(), new AdError2(-1, "net null"));
            }
        }
    }

    @Override
    public void destoryAd() {
        // The listeners below check callback instanceof AdDisplayable, which is false for null, so
        // later SDK events reach no callback, though some still record tracking events.
        this.callback = null;
    }

    /**
     * Builds the event map from only the non-empty fields, then sends the same event to both
     * AdUtil and AdStatistics. For example, a request with id "111", type qimaovideo and a page
     * yields adid, adtype and page, but no adecode or ecpm.
     */
    public final void trackEvent(@Nullable String eventId, String adId, String adType, String adErrorCode, String ecpm, String pageType) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(adId)) {
            map.put("adid", adId);
        }
        if (!TextUtils.isEmpty(adType)) {
            map.put("adtype", adType);
        }
        if (!TextUtils.isEmpty(adErrorCode)) {
            map.put("adecode", adErrorCode);
        }
        if (!TextUtils.isEmpty(ecpm)) {
            map.put("ecpm", ecpm);
        }
        if (!TextUtils.isEmpty(pageType)) {
            map.put("page", pageType);
            // Click and play events get statid awardcoin, but only when a page type is present.
            if (eventId.contains("adclick") || eventId.contains("adplay")) {
                map.put("statid", "awardcoin");
            }
        }
        AdUtil.recordEvent(eventId, adConfig, map);
        AdStatistics.onEvent(eventId, map);
    }


    @Override
    public void onADExpose() {

    }

    @Override
    public void onADClick() {

    }

    @Override
    public void addToBookshelf(String bookJson, String pageType, String adId) {
        List<KMBook> kmBooks = new ArrayList<>();
        KMBook kmBook = null;
        // Malformed JSON leaves kmBook null; then nothing is added to the shelf and no click event
        // is sent.
        try {
            Gson gson = GsonProvider.getInstance().getGson();
            kmBook = gson.fromJson(bookJson, KMBook.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogCat.d(kmBook);
        if (null != kmBook) {
            kmBooks.add(kmBook);
            // The shelf write runs on an io thread, and both its success and its failure are only
            // logged, so the click event below is sent without waiting for it.
            AdManagerProvider.getBookService().addBookToShelfIgnore(kmBooks)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            LogCat.d("PlayVideo", "QMRewardsVideoAd addToBookshelf");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogCat.d("PlayVideo", "QMRewardsVideoAd addToBookshelf");
                        }
                    });

            // This click event uses tagid for the page, unlike the page key in trackEvent, and
            // adds the book id when it is present.
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(pageType)) {
                map.put("tagid", pageType);
            }
            if (!TextUtils.isEmpty(adId)) {
                map.put("adid", adId);
            }
            map.put("adtype", adType);
            if (!TextUtils.isEmpty(kmBook.getBookId())) {
                map.put("bookid", kmBook.getBookId());
            }
            AdStatistics.onEvent(String.format("%s_adclick", adConfig.getStat_code()), map);

        }
    }

    @Override
    public void onReward(boolean rewardVerify, int rewardAmount, String rewardName) {
        LogCat.d("PlayVideo", "QMRewardsVideoAd onVideoError");
        if (callback instanceof AdDisplayable) {
            ((AdDisplayable) callback).onReward();
        }
        trackEvent(String.format("%s_adaward", adConfig.getStat_code()), adId, adType, "", "", adConfig.getPage());
    }

    @Override
    public void onAdClose() {
        LogCat.d("PlayVideo", "QMRewardsVideoAd onAdClose");
        // Close is forwarded with the slot type; no tracking event is recorded for it.
        if (callback instanceof AdDisplayable) {
            ((AdDisplayable) callback).onADDismissed(adConfig.getType());
        }
    }

    @Override
    public void onAdShow() {
        LogCat.d("PlayVideo", "QMRewardsVideoAd onAdShow");
        // A show sends an extra-data report, a plain report and the play event, whether or not a
        // callback is still attached.
        AdEventRecorder.getInstance().reportWithExtra("广告展示", adConfig, null);
        trackEvent(String.format("%s_adplay", adConfig.getStat_code()), adId, adType, "", "", adConfig.getPage());
        AdEventRecorder.getInstance().report("广告展示", adConfig);
    }

    @Override
    public void onError(AdError error) {
        // The timer hears of the error first. The error is then dropped if there is no timer or
        // the limit has passed, so a late error doesn't fail the load.
        if (loadController != null) {
            loadController.onError();
        }

        // 超时
        if (loadController == null || loadController.isTimeout()) {
            return;
        }
        if (callback instanceof AdDisplayable) {
            try {
                // The SDK code is a string. A non-numeric code throws inside parseInt, which is
                // caught and logged, and no failure is passed on.
                callback.onLoadFailed(adConfig.getAdvertiser(), new AdError2(Integer.parseInt(error.getCode()), error.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRewardVideoAdLoad(KMRewardVideoAd ttRewardVideoAd) {
        LogCat.d("PlayVideo", "qmRewardsVideoAd onRewardVideoAdLoad");
        adId = ttRewardVideoAd != null ? ttRewardVideoAd.getId() : "";
        if (loadController != null) {
            loadController.stopTimer();
        }

        if (loadController == null || loadController.isTimeout()) {
            // A load that arrives after the timeout is recorded as a request failure with code
            // -10000 and the fixed id "111", and the ad is not kept.
            trackEvent(String.format("%s_adreqfail", adConfig.getStat_code()), "111", adType, "-10000", "", adConfig.getPage());
            return;
        }
        trackEvent(String.format("%s_adreqsucc", adConfig.getStat_code()), adId, adType, "", "", adConfig.getPage());

        rewardVideoAd = ttRewardVideoAd;
        if (rewardVideoAd != null) {
            // This instance becomes the playback listener, so reward, skip, finish and close
            // events arrive in the methods below.
            rewardVideoAd.setRewardAdInteractionListener(this);
        }
        adTypes = new ArrayList<>();
        adTypes.add(adType);
        if (callback instanceof AdDisplayable) {
            List<AdResponseWrapper> adResponseWrappers = new ArrayList<>(2);
            adResponseWrappers.add(new AdResponseWrapper(QMRewardsVideoAd.this));
            callback.onLoadSuccess(adResponseWrappers);
        }
    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onSkippedVideo() {
        LogCat.d("PlayVideo", "QMRewardsVideoAd onSkippedVideo");
        // Skip is tracked only while an AdDisplayable callback is attached, unlike reward and
        // finish, which are tracked either way.
        if (callback instanceof AdDisplayable) {
            trackEvent(String.format("%s_adskip", adConfig.getStat_code()), adId, adType, "", "", adConfig.getPage());
            ((AdDisplayable) callback).onVideoSkipped(adConfig.getType());
        }
    }

    @Override
    public void onVideoError(int videoCode, String videoMsg) {
        // Writes the playback status "1" into the settings store before reporting a failure with
        // code -100.
        SettingsStore.getInstance().getStore(AppContext.getContext()).putString("KEY_REWARD_VIDEO_PLAY_STATUS", "1");
        AdEventRecorder.getInstance().report("广告请求失败", adConfig);
        LogCat.d("PlayVideo", "QMRewardsVideoAd onVideoError");
        if (callback instanceof AdDisplayable) {
            callback.onLoadFailed(adConfig.getAdvertiser(), new AdError2(-100, "onVideoError"));
        }
    }

    @Override
    public void onVideoPlayComplete() {
        LogCat.d("PlayVideo", "QMRewardsVideoAd onVideoComplete");
        if (callback instanceof AdDisplayable) {
            ((AdDisplayable) callback).onVideoComplete(adConfig.getType());
        }
        // The finish event is recorded after the callback hears of completion, whether or not a
        // callback is attached.
        trackEvent(String.format("%s_adfinish", adConfig.getStat_code()), adId, adType, "", "", adConfig.getPage());
    }

    @Override
    public void showAd() {
        LogCat.d("PlayVideo", "QMRewardsVideoAd showAd");
        if (rewardVideoAd != null) {
            final KMRewardVideoAd ad = rewardVideoAd;
            // The field is cleared before the shelf lookup starts, so a second showAd in the
            // meantime finds nothing and shows the toast instead.
            rewardVideoAd = null;
            final String bookId = ad.getBookId();
            // The lookup result picks how the ad is shown: showAD(activity, true) when a book is
            // returned, and plain showAD when the lookup returns no book or fails.
            Observable<KMBook> observable = AdManagerProvider.getBookService().findBookInShelf(bookId, "0");
            final CompositeDisposable compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<KMBook>() {
                        @Override
                        public void accept(KMBook kmBook) throws Exception {
                            if (kmBook == null) {
                                ad.showAD(activity);
                                // Clearing the ad means each loaded ad plays once. A
                                // second showAd shows the toast until a new load.
                                rewardVideoAd = null;
                            } else {
                                ad.showAD(activity, true);//展示广告
                                rewardVideoAd = null;
                            }
                            LogCat.d("PlayVideo", "QMRewardsVideoAd showAd");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ad.showAD(activity);
                            rewardVideoAd = null;
                            LogCat.d("PlayVideo", "QMRewardsVideoAd showAd");
                        }
                    }));

        } else {
            // Shown when no ad is waiting, for example before any load or after a load that
            // arrived too late.
            SetToast.setToastStrShort(AppContext.getContext(), "请先加载广告");
        }
    }


    /**
     * 加载到的激励视频广告id
     */
    public String adId = "";

}

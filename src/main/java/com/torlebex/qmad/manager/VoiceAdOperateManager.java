/*
 * Loads listening-operation config for the current book and turns it into two LiveData outputs: a
 * reward-video banner view and a JSON string of catalog and player banner links.
 * `requestOperateAd` is the entry point; on a non-null config it runs `showRewardBanner` and then
 * `showListenBanner`. Each output posts null whenever its banner should not show: missing config,
 * ad-free state, no remaining times, or an empty reward flow. The constructor registers this
 * object as a lifecycle observer, and `onDestroy` releases two slots and drops the activity.
 */
package com.torlebex.qmad.manager;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bridge.ad.entity.OperationLinkBridge;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdFreeExtraParams;
import com.torlebex.qmad.qmsdk.model.AdVoiceBannerWrapperEntity;
import com.torlebex.qmad.view.VoiceRewardVideoView;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.AdManager;
import com.torlebex.qmad.qmsdk.config.AdConfigListener;
import unnamed.GsonHolder;
import unnamed.StatsReporter;

/**
 * 听书激励视频管理类
 */
public class VoiceAdOperateManager implements DefaultLifecycleObserver {
    public String bookId;
    /**
     * Held until `onDestroy` nulls it; used to build the reward video view.
     */
    public Activity activity;
    /**
     * A posted null means no reward banner should show.
     */
    public MutableLiveData<View> bannerViewLiveData;
    public MutableLiveData<String> bannerJsonLiveData;

    /**
     * The activity must be a `FragmentActivity`, or the cast throws `ClassCastException`. No
     * request is made here; `setBookId` or `requestOperateAd` starts one.
     */
    public VoiceAdOperateManager(Activity mActivity, String bookId) {
        this.activity = mActivity;
        this.bookId = bookId;
        bannerViewLiveData = new MutableLiveData<>();
        bannerJsonLiveData = new MutableLiveData<>();
        ((FragmentActivity) mActivity).getLifecycle().addObserver(this);
    }

    public final void requestOperateAd() {
        AdManager.getConfigManager().requestOperateConfig(true, bookId, new AdConfigListener<AdEntity>() {
            @Override
            public void configUpdate(Position position, String bookId, AdEntity adEntity) {
                // A null entity updates neither output, so the earlier banner values stay.
                if (adEntity == null) {
                    return;
                }
                showRewardBanner(adEntity);
                showListenBanner(adEntity);
            }
        }, Position.OPERATION_LISTEN);
    }

    public MutableLiveData<View> getBannerViewLiveData() {
        return bannerViewLiveData;
    }

    public MutableLiveData<String> getBannerJsonLiveData() {
        return bannerJsonLiveData;
    }

    /**
     * 列表、播放器Banner
     */
    public final void showListenBanner(AdEntity adEntity) {
        // A missing config or an ad-free state for this book posts null. Otherwise the catalog and
        // player link lists are wrapped and serialized through the shared Gson instance.
        // `postValue` allows calls off the main thread, and the last posted value wins.
        if (adEntity == null || adEntity.getConfig() == null) {
            bannerJsonLiveData.postValue(null);
            return;
        }

        if (AdManager.getAdFreeManager().isAdFreeActive(Position.OPERATION_LISTEN.getAdUnitId(), bookId)) {
            bannerJsonLiveData.postValue(null);
            return;
        }

        List<OperationLinkBridge> listenBannerCatalog = adEntity.getConfig().getListenBannerCatalog();
        List<OperationLinkBridge> listenBannerPlayer = adEntity.getConfig().getListenBannerPlayer();

        AdVoiceBannerWrapperEntity adVoiceBannerWrapperEntity = new AdVoiceBannerWrapperEntity();
        adVoiceBannerWrapperEntity.setCatalog(listenBannerCatalog);
        adVoiceBannerWrapperEntity.setPlayer(listenBannerPlayer);

        String value = GsonHolder.getInstance().getGson().toJson(adVoiceBannerWrapperEntity);
        bannerJsonLiveData.postValue(value);

    }

    /**
     * The banner shows only if all of these pass: config present, the ad-free check with extra
     * params fails, the remaining count is above zero, and the later reward config request returns
     * a non-empty flow list. Each failed step posts null.
     */
    public final void showRewardBanner(AdEntity entity) {
        if (entity == null || entity.getConfig() == null) {
            bannerViewLiveData.postValue(null);
            return;
        }

        AdFreeExtraParams extraParams = new AdFreeExtraParams();
        extraParams.setAllowType("1");

        boolean isFree = AdManager.getAdFreeManager().isAdFreeWithParams(Position.OPERATION_LISTEN.getAdUnitId(), bookId, extraParams);
        if (isFree) {
            bannerViewLiveData.postValue(null);
            return;
        }

        // 剩余次数
        int remainNum = StatsReporter.getRemainingTimes(
                "VOICE_COIN",
                entity.getSaveTime(),
                entity.getConfig().getListenCoinTimes()
        );

        // The remaining count comes from the "VOICE_COIN" counter, the entity's save time and the
        // configured listen-coin times. Zero or less hides the banner without requesting reward
        // config.
        if (remainNum <= 0) {
            bannerViewLiveData.postValue(null);
            return;
        }

        AdManager.getConfigManager().requestRewardConfig(true, new AdConfigListener<AdEntity>() {
            @Override
            public void configUpdate(Position position, String bookId, AdEntity adRewardEntity) {
                // The view is built from the operation entity captured from the outer call, not
                // from the reward entity.
                if (adRewardEntity != null && adRewardEntity.getFlow() != null && TextUtil.isNotEmpty(adRewardEntity.getFlow().getList())) {
                    VoiceRewardVideoView adRewardVideoView = new VoiceRewardVideoView(activity);
                    adRewardVideoView.setData(entity);
                    bannerViewLiveData.postValue(adRewardVideoView);
                } else {
                    bannerViewLiveData.postValue(null);
                }
                // The slot is released after every reward response, whether or not a view was
                // posted.
                AdManager.getConfigManager().releaseSlotByUnitId(position.getAdUnitId());
            }
        }, Position.REWARD_VOICE_GET_COIN);
    }

    /**
     * 释放激励视频ad
     */
    public void releaseAdSlots() {
        // Releases the three reward slots, then requests the operation config again so both
        // banners are rebuilt.
        AdManager.getConfigManager().releaseSlots(
                Position.REWARD_VOICE_GET_COIN,
                Position.REWARD_VOICE_UNLOCK_TIME,
                Position.REWARD_ALBUM_UNLOCK_CHAPTER);
        requestOperateAd();
    }

    /**
     * Changing the book starts a new operation request right away.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
        requestOperateAd();
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Only the get-coin and operation-listen slots are released here, not the two unlock slots
        // freed by `releaseAdSlots`.
        AdManager.getConfigManager().releaseSlot(Position.REWARD_VOICE_GET_COIN);
        AdManager.getConfigManager().releaseSlot(Position.OPERATION_LISTEN);
        activity = null;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}

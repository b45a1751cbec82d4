/*
 * Loads reward-video ads and reports the one winning response. loadAd turns each row of the
 * entity's flow config into slots, applies a stored bid parameter and hands the rows to an
 * AdFlowLoader, together with a price cache pool when caching is enabled. When results come back,
 * onAdsLoaded rewrites unit ids, sorts the packages, keeps the first, stores a new bid parameter,
 * releases the rest and passes the winner to workFlowCallback. Errors reach the same callback.
 * Cache pools sit in a static map keyed by pool type, so every loader instance shares them, and
 * the loader releases itself when its FragmentActivity is destroyed.
 */
package com.torlebex.qmad.adloader;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmad.entity.BaiduBidParamWrapper;
import com.torlebex.qmad.entity.ExtraAdEntity;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import unnamed.AdCachePool;
import unnamed.AdError;
import unnamed.AdErrorFactory;
import unnamed.AdFlowItem;
import unnamed.AdFlowLoader;
import unnamed.AdLogger;
import unnamed.AdManager;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import unnamed.AdSlotFactory;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AdVideoWorkFlowCallback;
import unnamed.BaiduBidUtil;
import unnamed.BaseAdLoader;
import unnamed.BidSortHelper;
import unnamed.CachePoolSortRule;
import unnamed.LifecycleAdHelper;
import unnamed.PriceCachePool;

public class RewardVideoAdLoader extends BaseAdLoader implements DefaultLifecycleObserver {
    public static final String TAG = "reward_RewardVideoAdLoader";

    /**
     * Receives either a single-element list holding the winning package or an error; when it is
     * null, results are still processed but nobody is told.
     */
    public AdVideoWorkFlowCallback<AdResponsePackage> workFlowCallback;
    /**
     * Shared by all loader instances and created lazily, so a pool and the ads in it survive after
     * the loader that filled it is released.
     */
    public static Map<Integer,AdCachePool> rewardCachePools;

    public RewardVideoAdLoader(Activity activity) {
        super(activity);
        // Only a FragmentActivity host gets lifecycle callbacks; with any other Activity,
        // onDestroy never fires and release must be called directly.
        if (this.activity instanceof FragmentActivity) {
            ((FragmentActivity) this.activity).getLifecycle().addObserver(this);
        }
    }

    public void setWorkFlowCallback(AdVideoWorkFlowCallback<AdResponsePackage> callBack) {
        workFlowCallback = callBack;
    }

    /**
     * Returns null unless the cache bid switch is 2 and the pool type is 1 or 2. For example, the
     * first call with type 2 builds a PriceCachePool from the price pool count, the pool config
     * and this loader's slot key, then stores it, and later calls with type 2 get that same pool
     * back.
     */
    public final AdCachePool getOrCreateCachePool() {
        if (adEntity == null
                || adEntity.getConfig() == null
                || adEntity.getConfig().getCacheBidSwitch() != 2){
            return null;
        }
        AdCachePool rewardAdCachePool;
        int rewardCachePoolType = adEntity.getConfig().getRewardCachePoolType();
        if (rewardCachePoolType == 1 || rewardCachePoolType == 2){
            if (rewardCachePools == null){
                rewardCachePools = new HashMap<>();
            }
            rewardAdCachePool = rewardCachePools.get(rewardCachePoolType);
            if (rewardAdCachePool == null){
                rewardAdCachePool = new PriceCachePool(adEntity.getConfig().getPriceCachePoolCount(), true, true,AdFlowLoader.getPoolConfig(),getSlotKey());
                rewardAdCachePool.setSortRule(new CachePoolSortRule());
                rewardCachePools.put(rewardCachePoolType,rewardAdCachePool);
            }
        } else {
            return null;
        }
        //为缓存中的广告更新当前activity
        List<AdResponsePackage> aList = rewardAdCachePool.getAll();
        // Pooled packages may have been loaded by another loader, so every cached slot is pointed
        // at this loader's activity before the pool is handed to the flow.
        for (AdResponsePackage adResponsePackage : aList) {
            List<AdResponseWrapper2> wrapperList = adResponsePackage.getResponseList();
            if (wrapperList != null){
                for (AdResponseWrapper2 wrapper : wrapperList) {
                    wrapper.getQmAdBaseSlot().setActivity(activity);
                }
            }
        }
        return rewardAdCachePool;
    }

    /**
     * Called from release; it is a no-op for hosts that are not a FragmentActivity, since those
     * were never registered.
     */
    public final void unregisterLifecycle() {
        if(activity instanceof FragmentActivity){
             ((FragmentActivity) activity).getLifecycle().removeObserver(this);
        }
    }

    /**
     * Replaces any earlier extra entity; loadAd applies it through bindExtraParams, so it has to
     * be set before loadAd to take effect.
     */
    public void setExtraParams(HashMap<String, String> param) {
        extraAdEntity = new ExtraAdEntity();
        extraAdEntity.setParamsMap(param);
    }

    @Override
    public void onAdsLoaded(@NonNull List<AdResponsePackage> responsePackages) {
        // An empty result list takes the else branch and is reported as error 120000.
        if (responsePackages.size() > 0){
            for (AdResponsePackage adResponsePackage : responsePackages){
                // 记录三方广告单元id，并替换为当前广告单元id
                List<AdResponseWrapper2> wrapperList = adResponsePackage.getResponseList();
                if (wrapperList != null && !wrapperList.isEmpty()){
                    for (AdResponseWrapper2 wrapper : wrapperList) {
                        // A failure on one wrapper, such as a null slot, is swallowed so that the
                        // remaining wrappers still get their ids rewritten.
                        try {
                            // Keeps the source unit id under "adsourceunitid" before it is
                            // overwritten by the entity's own unit id.
                            wrapper.getQmAdBaseSlot().putExtra("adsourceunitid",wrapper.getQmAdBaseSlot().getAdUnitId());
                            wrapper.getQmAdBaseSlot().setAdUnitId(adEntity.getAdUnitId());
                        }catch (Exception e){

                        }
                    }
                }
            }
            // After sorting, index 0 is treated as the winner, and the other packages are its
            // losing bids.
            BidSortHelper.sort(responsePackages);
            AdResponsePackage bidResponsePackage = responsePackages.get(0);
            AdResponseWrapper2 bidResponseWrapper = AdUtil.getResponseWrapper(bidResponsePackage);
            // In this case workFlowCallback.onAdsLoaded is never called; the caller learns of the
            // outcome only through onAdError.
            if (bidResponseWrapper == null || bidResponseWrapper.getAdDataConfig() == null){
                // Releases every package and reports the empty result before returning.
                for (AdResponsePackage otherResponsePackage : responsePackages){
                    AdUtil.releaseResponse(otherResponsePackage);
                }
                onAdError(AdErrorFactory.create(120000));
                return;
            }
            // Built from the full list before the winner is removed, so the stored parameter
            // covers every bid, winner included. loadAd reads it back by unit id on the next
            // request.
            BaiduBidParamWrapper baiduBidParamWrapper = BaiduBidUtil.buildBidParam(responsePackages,System.currentTimeMillis());
            AdManager.getInstance().setLastBidParam(adEntity.getAdUnitId(),baiduBidParamWrapper);
            // The winner is removed so that the release loop below frees only the losing packages,
            // while dispatchBids still gets the winner and the losers separately.
            responsePackages.remove(0);
            dispatchBids(bidResponsePackage, responsePackages);
            for (AdResponsePackage otherResponsePackage : responsePackages){
                AdUtil.releaseResponse(otherResponsePackage);
            }
            if (workFlowCallback != null) {
                List<AdResponsePackage> hasResultPackages = new ArrayList<>();
                hasResultPackages.add(bidResponsePackage);
                workFlowCallback.onAdsLoaded(hasResultPackages);
            }
        } else {
            onAdError(AdErrorFactory.create(120000));
        }
    }

    /**
     * Also stops observing the lifecycle, so the activity no longer holds this loader after
     * release.
     */
    @Override
    public void release(){
        super.release();
        unregisterLifecycle();
    }

    /**
     * Base error handling runs first, then the workflow callback is told.
     */
    @Override
    public void onAdError(@NonNull AdError adError) {
        super.onAdError(adError);
        if (workFlowCallback != null) {
            workFlowCallback.onAdError(adError);
        }
    }

    /**
     * Lifecycle events other than destroy are passed to LifecycleAdHelper with this loader and its
     * owner.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        LifecycleAdHelper.onCreate(this, owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Destroying the host activity releases the loader, which also unregisters it from the
        // lifecycle.
        release();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        LifecycleAdHelper.onPause(this, owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        LifecycleAdHelper.onResume(this, owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        LifecycleAdHelper.onStart(this, owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        LifecycleAdHelper.onStop(this, owner);
    }

    @Override
    public void loadAd(AdEntity entity) {
        super.loadAd(entity);
        List<List<AdDataConfig>> allAdRows = entity.getFlow().getList();
        // A missing or empty flow reports error 9999 straight to the callback, skipping onAdError
        // and the base class error handling.
        if (allAdRows == null ||
                allAdRows.isEmpty()) {
            if (workFlowCallback != null) {
                workFlowCallback.onAdError(new AdError(9999, ""));
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("class", getClass().getName());
        AdLogger.logEvent("reward_video", "req_ad", params);
        List<List<AdFlowItem>> allAdRowsDebug = new ArrayList<>();
        for (List<AdDataConfig> oneRows : allAdRows) {
            List<AdFlowItem> oneRowsDebug = new ArrayList<>();
            for(AdDataConfig adDataConfig:oneRows){
                // Builds one slot per config. Full-screen video slots get a 5000 ms timeout and
                // the device's real screen width and height.
                QMAdBaseSlot adBaseSlot = AdSlotFactory.createSlot(entity,adDataConfig,activity);
                if(adBaseSlot.isFullScreenVideo()){
                    adBaseSlot.setTimeout(5000);
                    int screenWidth = KMScreenUtil.getRealScreenWidth(activity);
                    int screenHeight = KMScreenUtil.getRealScreenHeight(activity);
                    adBaseSlot.setWidth(screenWidth);
                    adBaseSlot.setHeight(screenHeight);
                }
                // Any non-empty "num" event value makes the slot carry "num" set to "1", whatever
                // the original value was.
                if(TextUtil.isNotEmpty(entity.getEvent("num"))){
                    adBaseSlot.putExtra("num","1");
                }
                adBaseSlot.setOrderCoin(AdManager.getInstance().getDecryptCSJOrderCoin());
                oneRowsDebug.add(new AdFlowItem(adDataConfig,adBaseSlot));
            }
            allAdRowsDebug.add(oneRowsDebug);
        }
        // The flow loader is created once and reused by later loadAd calls on the same instance.
        if (flowLoader == null) {
            flowLoader = new AdFlowLoader("RewardVideoLoader",this);
        }
        flowList = allAdRowsDebug;
        bindExtraParams(extraAdEntity);
        // Asks for the parameter stored under this unit id by an earlier onAdsLoaded, with 3600000
        // ms (one hour) as the limit, then writes it into the new slots.
        BaiduBidParamWrapper baiduBidParamWrapper = AdManager.getInstance().getValidBaiduBidParam(entity.getAdUnitId(), 3600000L);
        BaiduBidUtil.applyBidParam(baiduBidParamWrapper,allAdRowsDebug);
        // The pool argument is null when caching is off. prepare must run before start so that the
        // flow has its rows, timeout and pool.
        flowLoader.prepare(allAdRowsDebug, entity.getConfig().getFlowTimeOut(),getOrCreateCachePool(),getSlotKey(),0,null);
        flowLoader.start();
    }

}

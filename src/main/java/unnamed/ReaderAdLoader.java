/*
 * Turns an ad entity's flow configuration into grouped bidding parameters, keeps a bounded
 * in-memory cache of loaded ads, and schedules loads on a handler. initAdEntity must run first: it
 * builds the slot groups, creates the cache and bidding work once, and posts a load after 100 when
 * the network is available. The delayed task asks for more ads only while the cache has room, and
 * the requesting flag marks a request as in flight until the success or failure callback clears
 * it. destroy2 tears down the cache and any pending tasks.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.binding.AdBiddingWork;
import com.torlebex.qmad.qmsdk.binding.AdParams;
import com.torlebex.qmad.qmsdk.cache.AdMemoryCache;
import com.torlebex.qmad.qmsdk.cache.DefaultAdCacheChangeListener;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.DataTransform;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReaderAdLoader extends BaseAdLoader {
    /**
     * Bound to the looper of the thread that constructs the loader, so delayed loads run on that
     * thread.
     */
    public Handler handler = new Handler();
    // Requests new ads unless the cache is already full
    public Runnable delayedLoadTask = new Runnable() {
        @Override
        public void run() {
            // Until initAdEntity has created biddingWork, a run does nothing.
            if (biddingWork != null) {
                if (isCacheFull()) {
                    LogCat.d("zjw", "插页缓存已满");
                } else {
                    LogCat.d("zjw", "请求广告");
                    // Set before loadAd so getRequesting reports the request as in flight;
                    // onLoadSuccess and onAdLoadedFail clear it.
                    requesting = true;
                    biddingWork.loadAd();
                }
            }
        }
    };
    public boolean requesting;

    @Override
    public void initAdEntity(AdEntity adEntity) {
        super.initAdEntity(adEntity);

        List<List<AdDataConfig>> configList = adEntity.getFlow().getList();
        // Each inner list of the flow becomes one group of AdParams, in the same order; a null or
        // empty flow skips all setup, including scheduling a load.
        if (configList != null && !configList.isEmpty()) {
            List<List<AdParams>> mAdData = new ArrayList<>();
            for (List<AdDataConfig> configSubList : configList) {
                List<AdParams> subData = new ArrayList<>();
                for (AdDataConfig adDataConfig : configSubList) {
                    QMAdBaseSlot slot = DataTransform.buildQMAdSlot(adEntity, adDataConfig, activity);
                    if (slot.isADX()) {
                        // ADX slots get a 9:16 portrait size from the screen width minus the dp_24
                        // margin, e.g. width 1056 gives height 1056*16/9 = 1877 after integer
                        // division.
                        int w = KMScreenUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.dp_24);
                        int h = w * 16 / 9;
                        slot.setWidth(w);
                        slot.setHeight(h);
                        slot.setTimeout(6000);
                    }
                    // Assumes params holds a String under bookid; any other type fails the cast.
                    slot.setBookId((String) params.get("bookid"));
                    subData.add(new AdParams(adDataConfig, slot));
                }
                mAdData.add(subData);
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("class", getClass().getName());
            AdTrackerUtil.logMapEvent(null, "req_ad", map);

            // The cache and bidding work are built only on the first call; later calls keep them
            // and only replace the slot data.
            if (biddingWork == null) { // 默认可以容纳两个返回值
                int cacheSize = adEntity.getConfig().getMaterialCacheCount();
                // A non-positive configured count falls back to two, e.g. 0 gives a cache of size
                // 2.
                if (cacheSize <= 0) {
                    cacheSize = 2;
                }
                cache = new AdMemoryCache.Builder()
                        .setMaxSize(cacheSize)
                        .addListener(new DefaultAdCacheChangeListener() {
                            @Override
                            public void removeAd(boolean remove, AdResponseWrapper adResponseWrapper) {
                                // Ads evicted with remove set move to the second-level cache
                                // instead of being destroyed; otherwise the wrapped ad is
                                // destroyed when present.
                                if (remove) {
                                    cacheToSecondLevel(adResponseWrapper);
                                } else if (adResponseWrapper != null && adResponseWrapper.getQMAd() != null){
                                    adResponseWrapper.getQMAd().destroy();
                                }
                            }
                        })
                        .build();
                // Ads left in the second-level cache are drained into the new cache so they are
                // available from it.
                List<AdResponseWrapper> list = drainSecondLevelCache();
                if (list != null && !list.isEmpty()) {
                    cache.put(list);
                }

                biddingWork = new AdBiddingWork("ReaderAdLoader", this);
            }

            adDataEntities = mAdData;
            // The slot groups and flow timeout are handed to the bidding work on every call.
            biddingWork.updateData(adDataEntities, adEntity.getConfig().getFlowTimeOut());

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Without network no load is scheduled here; a later scheduleDelayedLoad call is
            // needed.
            if (NetworkUtil.isNetworkAvailable()) {
                scheduleDelayedLoad(100);
            }
        }
    }

    public ReaderAdLoader(Activity activity) {
        super(activity);
    }
    
    @Override
    public void destroy2() {
        super.destroy2();
        // Logging failures are swallowed so the teardown continues.
        try {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("action", "ondestory clear");
            AdTrackerUtil.logMapEvent("ReaderAdLoader", "", map);
        } catch (Exception e) {
        }
        if (cache != null) {
            cache.destroy();
            cache = null;
        }
        if (handler != null) {
            // Removing all callbacks also cancels a pending delayedLoadTask.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAdLoadedFail(@NonNull QMAdError error) {
        super.onAdLoadedFail(error);
        // Clears the in-flight flag before getAdKey and cacheResponse run with null and the
        // external listener receives the error.
        requesting = false;
        getAdKey(null);
        cacheResponse(null);
        if (loadListener != null) {
            loadListener.onAdLoadedFail(error);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("class", getClass().getName());
        if (error != null) {
            map.put("error", error.getErrorCode() + " " + error.getErrorMessage());
        }
        AdTrackerUtil.logMapEvent("reader_scroll", "req_ad_fail", map);
    }

    @Override
    public void onLoadSuccess(@NonNull List<AdResponseWrapper> wrapper) {
        super.onLoadSuccess(wrapper);
        requesting = false;
    }

    @Override
    public boolean shouldAcceptAds(List<AdResponseWrapper> ads) {
        // Expects a non-empty list; the first ad alone decides acceptance for the whole batch.
        AdResponseWrapper adResponseWrapper = ads.get(0);
        String adKey = getAdKey(adResponseWrapper);
        // A null key accepts the batch, which is then validated and cached; a non-null key rejects
        // it with that key.
        if (adKey == null) {
            AdListUtil.onAdsAccepted(ads);
            checkAdValid(adResponseWrapper);
            cacheSingleAd(adResponseWrapper);
            cacheResponse(adResponseWrapper);
            return true;
        } else {
            AdListUtil.onAdsRejected(ads, adKey);
            // Even on rejection, the follow-up list derived from the first ad is still cached.
            cacheResponse(adResponseWrapper);
            return false;
        }
    }

    public final void cacheResponse(AdResponseWrapper adResponseWrapper) {
        List<AdResponseWrapper> nextPageList = processAdList(adResponseWrapper);
        // Nothing is cached when processAdList yields an empty list.
        if (TextUtil.isNotEmpty(nextPageList)) {
            cacheAds(nextPageList);
        }
    }

    public void scheduleDelayedLoad(long delay) {
        if (handler != null) {
            // Removing the pending task first keeps at most one queued load, so repeated calls
            // restart the delay instead of stacking.
            handler.removeCallbacks(delayedLoadTask);
            handler.postDelayed(delayedLoadTask, delay);
        }
        // Runs even when there is no handler and no load is posted.
        applyReadTimeExtras();
    }

    public boolean getRequesting() {
        return requesting;
    }
}

/*
 * A chapter-front ad loader. setAdEntity turns each group of configs into ad parameters and sizes
 * ADX slots to a portrait frame. On the first call it creates a one-ad memory cache, which it
 * seeds from the second-level cache, and a bidding worker. It then refreshes the bidding data and
 * posts a load onto the main thread. The load runs only while bidding exists and the cache is not
 * full. shouldAcceptAds judges the first response by its ad key, and both acceptance and failure
 * refill the cache through reloadAdCache. destroy2 releases the cache and clears pending
 * main-thread work.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.binding.AdBiddingWork;
import com.torlebex.qmad.qmsdk.binding.AdParams;
import com.torlebex.qmad.qmsdk.cache.AdMemoryCache;
import com.torlebex.qmad.qmsdk.cache.DefaultAdCacheChangeListener;
import com.torlebex.qmad.qmsdk.cache.MemoryCacheImpl;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.DataTransform;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterFrontAdLoader extends BaseAdLoader {
    public Handler handler;

    public ChapterFrontAdLoader(Activity activity) {
        super(activity);
    }

    @Override
    public boolean shouldAcceptAds(List<AdResponseWrapper> adList) {
        // Only the first response decides the outcome, so the list must be non-empty or get(0)
        // throws.
        AdResponseWrapper adResponse = adList.get(0);
        String adKey = getAdKey(adResponse);
        // A null key means acceptance. A non-null key is passed to onAdsRejected as the reason.
        if (adKey == null) {
            AdListUtil.onAdsAccepted(adList);
            cacheSingleAd(adResponse);
            reloadAdCache(adResponse);
            return true;
        } else {
            // The cache is reloaded on both branches: after caching when accepted, and before
            // rejecting otherwise.
            reloadAdCache(adResponse);
            AdListUtil.onAdsRejected(adList, adKey);
        }
        return false;
    }

    @Override
    public void setAdEntity(final AdEntity adEntity, List<List<AdDataConfig>> configList) {
        super.setAdEntity(adEntity, configList);
        // super.setAdEntity still runs for empty configs; only slot building, cache setup and
        // loading are skipped.
        if (configList == null || configList.isEmpty()) {
            return;
        }
        // The outer list keeps the config grouping, and each inner list holds one AdParams per
        // config in the same order.
        List<List<AdParams>> adParamsList = new ArrayList<>();
        for (List<AdDataConfig> dataConfigList : configList) {
            List<AdParams> adParamList = new ArrayList<>();
            for (AdDataConfig config : dataConfigList) {
                QMAdBaseSlot qmAdSlot = DataTransform.buildQMAdSlot(adEntity, config, activity);
                if (qmAdSlot.isADX()) {
                    // Example: a 1080 px screen with a 72 px dimen gives width 1008 and height
                    // 1008*16/9 = 1792, using integer division.
                    int width = KMScreenUtil.getScreenWidth(activity)
                            - activity.getResources().getDimensionPixelSize(R.dimen.dp_24);
                    int height = width * 16 / 9;
                    qmAdSlot.setWidth(width);
                    qmAdSlot.setHeight(height);
                    qmAdSlot.setTimeout(6000);
                }
                // The cast throws if the value stored under bookid is not a String.
                qmAdSlot.setBookId((String) params.get("bookid"));
                adParamList.add(new AdParams(config, qmAdSlot));
            }
            adParamsList.add(adParamList);
        }
        // The cache and bidding worker are built only on the first call. Later calls just refresh
        // the data and restart loading.
        if (biddingWork == null) {
            // Capacity is one ad, so each new ad pushes the previous one through removeAd below.
            cache = new AdMemoryCache.Builder()
                    .setMaxSize(1)
                    .addListener(new DefaultAdCacheChangeListener() {
                        @Override
                        public void removeAd(boolean exclude, AdResponseWrapper wrapper) {
                            if (exclude) {
                                // 如果剔除，将多余的缓存到二级缓存中
                                cacheToSecondLevel(wrapper);
                            } else if (wrapper != null && wrapper.getQMAd() != null) {
                                // 这里是该缓存被替换掉了，直接销毁
                                wrapper.getQMAd().destroy();
                            }
                        }
                    })
                    .build();
            // Ads parked in the second-level cache move into the new cache before bidding starts.
            List<AdResponseWrapper> responseWrapperList = drainSecondLevelCache();
            if (responseWrapperList != null && !responseWrapperList.isEmpty()) {
                cache.put(responseWrapperList);
            }

            biddingWork = new AdBiddingWork("ReaderChapterFrontAdLoader", this);
        }

        adDataEntities = adParamsList;
        // The bidding flow timeout comes from the entity's config, so getConfig must not return
        // null here.
        biddingWork.updateData(adParamsList, adEntity.getConfig().getFlowTimeOut());

        // Bound to the main looper, so loadAdRunnable runs on the UI thread whichever thread calls
        // setAdEntity.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Removing before posting leaves at most one pending load when setAdEntity is called
        // repeatedly.
        handler.removeCallbacks(loadAdRunnable);
        handler.post(loadAdRunnable);

        applyReadTimeExtras();

        HashMap<String, String> map = new HashMap<>();
        map.put("class", getClass().getName());
        AdLogger.logMapEvent("reader_inchapter_end", "req_ad", map);
    }

    @Override
    public void destroy2() {
        super.destroy2();
        HashMap<String, String> map = new HashMap<>(1);
        map.put("action", "ondestory clear");
        AdLogger.logMapEvent("reader_inchapter_end", "", map);
        if (cache != null) {
            cache.destroy();
            cache = null;
        }
        if (handler != null) {
            // Drops any queued loadAdRunnable so no load starts after teardown.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAdLoadedFail(@NonNull QMAdError error) {
        super.onAdLoadedFail(error);
        getAdKey(null);
        // Passes null because no response arrived; whatever is waiting can still be cached.
        reloadAdCache(null);

        HashMap<String, String> map = new HashMap<>();
        map.put("class", getClass().getName());
        map.put("error", error.getErrorCode() + " " + error.getErrorMessage());
        AdLogger.logMapEvent("reader_inchapter_end", "req_ad_fail", map);
        // The external listener hears of the failure only after it has been logged.
        if (loadListener != null) {
            loadListener.onAdLoadedFail(error);
        }
    }

    public final void reloadAdCache(AdResponseWrapper currAdResponse) {
        // Ads are cached only when processAdList returns a non-empty list.
        List<AdResponseWrapper> waitCacheList = processAdList(currAdResponse);
        if (TextUtil.isNotEmpty(waitCacheList)) {
            cacheAds(waitCacheList);
        }
    }

    public Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the request when bidding is not set up yet or the cache already holds its ad,
            // so a reposted run does not fetch a surplus ad.
            if (biddingWork != null && !isCacheFull()) {
                biddingWork.loadAd();
            }
        }
    };

    public AdBiddingWork getBiddingWork() {
        return biddingWork;
    }

}

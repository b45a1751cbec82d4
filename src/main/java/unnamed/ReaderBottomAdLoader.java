/*
 * Loads ads for the reader's bottom slot and keeps at most one ready ad in a memory cache.
 * initAdEntity turns the flow configuration into groups of request slots, hands them to a bidding
 * worker and starts bidding only when the cache is empty. Results come back through
 * shouldAcceptAds, which caches the first ad with an expiry time. pollCachedAd removes that ad for
 * use. destroy2 drops the cache, after which nothing is cached or polled.
 */
package unnamed;

import android.app.Activity;
import android.os.SystemClock;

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
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ReaderBottomAdLoader extends BaseAdLoader {
    public AdMemoryCache memoryCache;

    public ReaderBottomAdLoader(Activity activity) {
        super(activity);
    }

    @Override
    public boolean shouldAcceptAds(List<AdResponseWrapper> adResponseWrappers) {
        // The list must not be empty. Only the first wrapper is cached, but the whole list goes to
        // the accept or reject helper. A non-null key from getAdKey rejects all of them.
        AdResponseWrapper adResponseWrapper = adResponseWrappers.get(0);
        String adKey = getAdKey(adResponseWrapper);
        if (adKey != null) {
            AdListUtil.onAdsRejected(adResponseWrappers, adKey);
            return false;
        }

        LogCat.d("dev 底部广告请求成功，放入缓存");

        AdListUtil.onAdsAccepted(adResponseWrappers);

        cacheSingleAd(adResponseWrapper);
        return true;
    }

    @Override
    public AdResponseWrapper pollCachedAd() {
        // Returns null when the cache is empty, and also when it was never built or has been
        // destroyed.
        if (hasCachedAd2()) {
            return memoryCache.poll();
        }
        return null;
    }

    @Override
    public void initAdEntity(AdEntity adEntity) {
        super.initAdEntity(adEntity);

        List<List<AdDataConfig>> list = adEntity.getFlow().getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        List<List<AdParams>> adDataEntity = new ArrayList<>();

        // Each inner config list becomes one group of AdParams in the same outer order, and the
        // bidding worker receives the groups as they are.
        for (List<AdDataConfig> configList : list) {
            List<AdParams> entityList = new ArrayList<>();
            for (AdDataConfig adDataConfig : configList) {
                QMAdBaseSlot qmAdSlot = DataTransform.buildQMAdSlot(adEntity, adDataConfig, activity);
                if (qmAdSlot.isADX()) {  //配置ADX请求参数
                    // ADX slots get a 16:9 portrait size based on the screen width minus the dp_24
                    // dimension. For example, a width of 1080 with a 72px margin gives 1008, and
                    // 1008*16/9 = 1792 in integer arithmetic.
                    int width = KMScreenUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.dp_24);
                    int height = width * 16 / 9;
                    qmAdSlot.setWidth(width);
                    qmAdSlot.setHeight(height);
                    qmAdSlot.setTimeout(6000);
                }
                // The book id from the inherited params is set on every slot.
                String bookId = (String) params.get("bookid");
                qmAdSlot.setBookId(bookId);
                entityList.add(new AdParams(adDataConfig, qmAdSlot));
            }
            adDataEntity.add(entityList);
        }

        //点位广告请求
        HashMap<String, String> reqAdMap = new HashMap<>();
        reqAdMap.put("class", getClass().getName());

        AdTrackerUtil.logMapEvent("reader_bottom", "req_ad", reqAdMap);

        // The cache (size 1) and the worker are built on the first call only. Later calls reuse
        // them and only refresh the slot data and the timeout.
        if (biddingWork == null) {
            memoryCache = new AdMemoryCache.Builder()
                    .setMaxSize(1)
                    .addListener(new DefaultAdCacheChangeListener())
                    .build();

            biddingWork = new AdBiddingWork("ReaderBottomAdLoader", this);
        }
        this.adDataEntities = adDataEntity;
        biddingWork.updateData(adDataEntity, adEntity.getConfig().getFlowTimeOut());
        // No new request is made while an unused ad is still cached.
        if (!hasCachedAd2()) {
            startBidding();
        }
    }

    @Override
    public void destroy2() {
        super.destroy2();
        if (memoryCache != null) {
            memoryCache.destroy();
            memoryCache = null;
        }
    }

    @Override
    public void cacheSingleAd(AdResponseWrapper adResponseWrapper) {
        int maxAdInterval = 0;
        // Without a cache, either before initAdEntity or after destroy2, the ad is dropped.
        if (memoryCache != null) {
            maxAdInterval = adEntity.getConfig().getMaterialCacheTime();
            if (maxAdInterval <= 0) {
                // Defaults to 20 minutes (1,200,000 ms) when the configured material cache time is
                // zero or negative.
                maxAdInterval = 20 * 60 * 1000; //设置个默认值
            }
            //素材有效期
            adResponseWrapper.setEndTime(SystemClock.elapsedRealtime() + maxAdInterval);
            List<AdResponseWrapper> cacheList = Collections.singletonList(adResponseWrapper);
            memoryCache.put(cacheList);
        }
    }

    @Override
    public void onAdLoadedFail(QMAdError error) {
        super.onAdLoadedFail(error);
        getAdKey(null);
        if (loadListener != null) {
            loadListener.onAdLoadedFail(error);
        }
    }

    public boolean hasCachedAd2() {
        if (memoryCache == null) {
            return false;
        }
        return memoryCache.getSize() > 0;
    }


    public void startBidding() {
        if (biddingWork != null) {
            biddingWork.loadAd();
        }
    }
}

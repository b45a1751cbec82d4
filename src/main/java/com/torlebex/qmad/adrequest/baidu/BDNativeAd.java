/*
 * Requests Baidu native feed ads for a placement and passes the results to the inherited
 * callbacks. prepare creates the listener and request parameters, adding book and user extras when
 * the config supplies them. load needs both, since it starts the feed request with them on a fresh
 * BaiduNativeManager. The inner listener reports each outcome to adCallback and discards it when
 * that callback is absent or cancelled. Otherwise it stores the responses and passes wrapped ones,
 * or the failure, to errorCallback.
 */
package com.torlebex.qmad.adrequest.baidu;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfigManager;
import unnamed.AdError2;
import unnamed.NativeAdWrapper;

public class BDNativeAd extends BDAd {
    public BaiduNativeManager nativeManager;
    public List<NativeResponse> nativeResponses;
    public NativeFeedListener feedListener;
    public RequestParameters requestParameters;

    public BDNativeAd(@NonNull Activity activity, @NonNull ViewGroup viewGroup, @NonNull AdDataConfig adDataConfig) {
        super(activity, viewGroup, adDataConfig);
    }

    @Override
    public void prepare() {
        super.prepare();
        feedListener = new NativeFeedListener();
        // The download confirmation policy is always set. The extras are added only when the
        // config has a BaiduExtraFieldEntity, so a null entity gives a request with the policy
        // alone.
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1);
        if (adConfig.getBaiduExtraFieldEntity() != null) {
            BaiduExtraFieldEntity entity = adConfig.getBaiduExtraFieldEntity();
            builder
                    //调用addExtra 填充百搜了解到的用户信息
                    .addExtra("sex", entity.getSex())
                    .addExtra("fav_book", entity.getFavoriteBook())
                    .addExtra("page_title", entity.getBookName())
                    .addExtra("page_content_id", entity.getBookId())
                    .addExtra("page_content_category", entity.getCategory())
                    .addExtra("page_content_label", entity.getLabel())
                    .addExtra("page_chptr_num", entity.getPage_chptr_num())
                    .addExtra("page_series_stat", entity.getPage_series_stat())
                    .addExtra("page_ctnts_l1", entity.getPage_ctnts_l1())
                    .addExtra("page_ctnts_l2", entity.getPage_ctnts_l2())
                    .addExtra("page_author_id", entity.getPage_author_id());
        }
        // load sends these parameters with the feed request, so they must be built before load
        // runs.
        requestParameters = builder.build();
    }

    @Override
    public void load() {
        super.load();

        // An uninitialized ad makes no request; it reports advertiser "4" with a fixed error
        // object and returns.
        if (!initialized) {
            if (errorCallback != null) {
                errorCallback.onFail("4", new AdError2(999997, "error"));
            }
            return;
        }

        // Built from only the activity and the placement id; each load makes a new manager that
        // replaces any earlier one.
        nativeManager = new BaiduNativeManager(getActivity(), adConfig.getPlacementId());
        // Video assets are cached only on Wi-Fi.
        nativeManager.setCacheVideoOnlyWifi(true);

        nativeManager.loadFeedAd(requestParameters, feedListener);
        if (adCallback != null) {
            // Skipped when adCallback is null; otherwise the Baidu section of the global config is
            // handed over after the request starts.
            adCallback.setBaiduConfig(AdConfigManager.getInstance().getConfig().getBaidu());

        }

    }

    @Override
    public void destoryAd() {
        super.destoryAd();
    }

    /**
     * Gets the outcome of loadFeedAd. adCallback hears about every load or error first, even one
     * that is then discarded.
     */
    public class NativeFeedListener implements BaiduNativeManager.FeedAdListener {
        @Override
        public void onNoAd(int i, String s) {
            LogCat.d("onNoAd >>> %s", "i=" + i + "s=" + s);
            if (adCallback != null) {
                adCallback.onError();
            }
            // A missing or cancelled adCallback ends handling here, so a late result changes
            // neither nativeResponses nor errorCallback.
            if (adCallback == null || adCallback.isCancelled()) {
                LogCat.d("compareAd===> onError >>> %s", "time out ");
                return;
            }
            // Clearing the stored responses keeps an earlier batch from surviving a failed
            // request.
            nativeResponses = null;
            if (errorCallback != null) {
                errorCallback.onFail(adConfig.getAdvertiser(), new AdError2(i, s));
            }

        }

        /**
         * Follows the same path as onNoAd, forwarding the SDK's code and message.
         */
        @Override
        public void onNativeFail(int i, String s) {
            LogCat.d("onNativeFail >>> %s", "i=" + i + "s=" + s);
            if (adCallback != null) {
                adCallback.onError();
            }
            if (adCallback == null || adCallback.isCancelled()) {
                LogCat.d("compareAd===> onError >>> %s", "time out ");
                return;
            }
            nativeResponses = null;
            if (errorCallback != null) {
                errorCallback.onFail(adConfig.getAdvertiser(), new AdError2(i, s));
            }
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            LogCat.d("onFeedAdLoad >>> %d", list.size());
            if (adCallback != null) {
                adCallback.onLoad();
            }
            if (adCallback == null || adCallback.isCancelled()) {
                LogCat.d("compareAd===> onFeedAdLoad >>> %s", "time out ");
                return;
            }
            // An empty list is stored too, but it produces neither onLoadResult nor onFail, so
            // errorCallback gets no answer for that request.
            nativeResponses = list;
            if (errorCallback != null && !list.isEmpty()) {
                // One AdResponseWrapper is made per response; the capacity of 2 is only a starting
                // size, so three responses still give three wrappers.
                List<AdResponseWrapper> adResponseWrapperList = new ArrayList<>(2);
                for (NativeResponse response : list) {
                    adResponseWrapperList.add(new AdResponseWrapper(BDNativeAd.this, adConfig, new NativeAdWrapper(response, adConfig)));
                }
                errorCallback.onLoadResult(adResponseWrapperList);
            }
        }

        /**
         * The landing-page and video-cache callbacks have no effect in this class.
         */
        @Override
        public void onLpClosed() {

        }

        @Override
        public void onVideoDownloadSuccess() {

        }

        @Override
        public void onVideoDownloadFailed() {

        }
    }
}

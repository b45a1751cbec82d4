/*
 * Requests Baidu feed ads for a reader page and passes the results to the inherited callbacks.
 * prepare builds a listener and request parameters, adding book and user extras when the config
 * has them. load then creates a BaiduNativeManager and starts the feed request with those two
 * objects, so prepare must run first. Results arrive on the inner listener, which tells adCallback
 * about each load or error and drops the result if that callback is missing or cancelled.
 * Otherwise the listener stores the responses and hands wrapped ones, or the failure, to
 * errorCallback.
 */
package com.torlebex.qmad.adrequest.baidu;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.torlebex.qmad.R;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfigManager;
import unnamed.AdError2;
import unnamed.AppContext;
import unnamed.NativeAdWrapper;

public class BDExpressAd extends BDAd {
    public BaiduNativeManager nativeManager;
    public List<NativeResponse> nativeResponses;
    public ExpressFeedListener feedListener;
    public RequestParameters requestParameters;
    public int adWidth;
    public int adHeight;

    public BDExpressAd(@NonNull Activity activity, @NonNull ViewGroup viewGroup, @NonNull AdDataConfig adDataConfig) {
        super(activity, viewGroup, adDataConfig);
        // Width is the screen width minus the reader content padding and the express padding; with
        // a 1080 px screen and paddings of 32 and 24 px this gives 1024 px.
        adWidth = KMScreenUtil.getScreenWidth(activity)
                - activity.getResources().getDimensionPixelSize(R.dimen.reader_ad_content_padding)
                - activity.getResources().getDimensionPixelSize(R.dimen.reader_ad_express_padding);
        // Height is a fixed dimension resource and does not depend on the screen.
        adHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp_140);
    }

    @Override
    public void prepare() {
        super.prepare();

        requestParameters = new RequestParameters.Builder()
                // 设置应用下载安装时候的确认类型
                .downloadAppConfirmPolicy(1)
                .build();

        feedListener = new ExpressFeedListener();
        // Every request carries the download confirmation policy. The extras below are added only
        // when the config has a BaiduExtraFieldEntity, so a null entity gives a request with the
        // policy alone.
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
        // These are the parameters that load sends with the feed request.
        requestParameters = builder.build();
    }

    @Override
    public void load() {
        super.load();

        // Without initialization no request is made: the failure is reported with advertiser "4"
        // and a fixed error object, and nativeManager keeps its earlier value.
        if (!initialized) {
            if (errorCallback != null) {
                errorCallback.onFail("4", new AdError2(999997, "error"));
            }
            return;
        }

        // A new manager, bound to the configured placement id, is created on each load and
        // replaces any earlier one.
        nativeManager = new BaiduNativeManager(getActivity(), adConfig.getPlacementId(), false);
        // Video assets are cached only on Wi-Fi.
        nativeManager.setCacheVideoOnlyWifi(true);
        nativeManager.loadFeedAd(requestParameters, feedListener);
        // The Baidu section of the global config is given to adCallback after the request is
        // issued; this step is skipped when adCallback is null.
        if (adCallback != null) {
            adCallback.setBaiduConfig(AdConfigManager.getInstance().getConfig().getBaidu());
        }
    }

    @Override
    public void destoryAd() {
        super.destoryAd();
    }

    /**
     * Receives the outcome of loadFeedAd. Each outcome reaches adCallback before the cancellation
     * check, so adCallback is updated even for a result that is then thrown away as late.
     */
    public class ExpressFeedListener implements BaiduNativeManager.FeedAdListener {
        public NativeResponse nativeResponse;

        @Override
        public void onNoAd(int i, String s) {
            if (adCallback != null) {
                adCallback.onError();
            }
            LogCat.d("onNoAd >>> %s", "errcode=" + i + "info=" + s);
            // A missing or cancelled adCallback drops the result here, leaving nativeResponses and
            // errorCallback untouched.
            if (adCallback == null || adCallback.isCancelled()) {
                LogCat.d("compareAd===> onError >>> %s", "time out ");
                return;
            }
            // Clearing the stored responses keeps an earlier successful batch from outliving this
            // failure.
            nativeResponses = null;
            if (errorCallback != null) {
                errorCallback.onFail(adConfig.getAdvertiser(), new AdError2(i, s));
            }

        }

        /**
         * Handled like onNoAd, with the SDK's code and message forwarded in the AdError2.
         */
        @Override
        public void onNativeFail(int i, String s) {
            if (adCallback != null) {
                adCallback.onError();
            }
            LogCat.d("onNativeFail >>> %s", "errcode=" + i + " info=" + s);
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
            LogCat.d("onFeedAdLoad >>> %d ", list.size());
            if (adCallback != null) {
                adCallback.onLoad();
            }
            if (adCallback == null || adCallback.isCancelled()) {
                LogCat.d("compareAd===> onFeedAdLoad >>> %s", "time out ");
                return;
            }
            // An empty list is stored as well, but then neither onLoadResult nor onFail is called,
            // so errorCallback hears nothing for that request.
            nativeResponses = list;
            // Debug builds log only the first response.
            if (AppContext.debug && !list.isEmpty()) {
                LogCat.d("compareAd===> bd ad, title= %1s , desc= %2s  , ecpm= %3s", list.get(0).getTitle(), list.get(0).getDesc(), list.get(0).getECPMLevel());
            }
            if (errorCallback != null && !list.isEmpty()) {
                // Each response becomes its own AdResponseWrapper tied to this ad and its config.
                // The capacity of 2 is only a starting size, so a batch of five still gives five
                // entries.
                List<AdResponseWrapper> adResponseWrapperList = new ArrayList(2);
                for (NativeResponse response : list) {
                    adResponseWrapperList.add(new AdResponseWrapper(BDExpressAd.this, adConfig, new NativeAdWrapper(response, adConfig)));
                }
                errorCallback.onLoadResult(adResponseWrapperList);
            }
        }

        /**
         * 信息流广告AdLp页面关闭时回调此方法。
         */
        @Override
        public void onLpClosed() {
            LogCat.d("落地页关闭回调：");
        }

        /**
         * The video cache callbacks only log and do not change the ad flow.
         */
        @Override
        public void onVideoDownloadSuccess() {
            LogCat.d("视频缓存成功：");
        }

        @Override
        public void onVideoDownloadFailed() {
            LogCat.d("视频缓存失败：");
        }
    }
}

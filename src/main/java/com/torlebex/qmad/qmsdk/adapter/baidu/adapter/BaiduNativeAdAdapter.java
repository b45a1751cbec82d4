/*
 * Loads Baidu feed ads and turns each returned response into a BaiduNativeAd for the shared layer.
 * initAdParameter builds the request parameters once, optionally adding content fields and extra
 * maps from the slot's Baidu option. requestAd creates a BaiduNativeManager for every request and
 * loads with those parameters, reading requestParameters as initAdParameter left it. Results come
 * back through the inner BaiduFeedAdListener, which the bidding subclass also uses.
 */
package com.torlebex.qmad.qmsdk.adapter.baidu.adapter;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.ad.INativeAd;
import com.torlebex.qmad.qmsdk.ad.InitListener;
import com.torlebex.qmad.qmsdk.ad.QMTimeOutLoadListener;
import com.torlebex.qmad.qmsdk.adapter.baidu.BDSdkInit;
import com.torlebex.qmad.qmsdk.adapter.baidu.BaiduNativeAd;
import com.torlebex.qmad.qmsdk.error.AdErrorCode;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.BaiduSlotOption;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;

/**
 * @Desc 信息流广告加载器.
 */
public class BaiduNativeAdAdapter extends BaseAdAdapter<INativeAd> {

    /**
     * Public and replaced per request. The bidding subclass creates it while fetching a token and
     * reuses it for the load.
     */
    public BaiduNativeManager baiduNativeManager;

    /**
     * Null until the first initAdParameter call, then kept for the adapter's lifetime.
     */
    public RequestParameters requestParameters;

    public BaiduNativeAdAdapter(QMAdBaseSlot slot) {
        super(slot);
    }

    /**
     * 初始化广告参数，用于后续广告请求
     */
    @Override
    public void initAdParameter() {
        // Parameters are built only on the first call, so later changes to the slot option do not
        // reach later requests.
        if (requestParameters == null) {
            BaiduSlotOption option = slot.getBaiduSlotOption();
            RequestParameters.Builder builder = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(1);
            // Content extras are added only when both the option and its extra-field entity exist.
            // Each value is passed through as read, including null.
            if (option != null && null != option.getBaiduExtraFieldEntity()) {
                BaiduExtraFieldEntity baiduExtraFieldEntity = option.getBaiduExtraFieldEntity();
                String sex = baiduExtraFieldEntity.getSex();
                String favBook = baiduExtraFieldEntity.getFavoriteBook();
                String bookName = baiduExtraFieldEntity.getBookName();
                String bookId = baiduExtraFieldEntity.getBookId();
                String category = baiduExtraFieldEntity.getCategory();
                String label = baiduExtraFieldEntity.getLabel();
                String pageChptrNum = baiduExtraFieldEntity.getPage_chptr_num();
                String pageSeriesStat = baiduExtraFieldEntity.getPage_series_stat();
                String pageCtntsL1 = baiduExtraFieldEntity.getPage_ctnts_l1();
                String pageCtntsL2 = baiduExtraFieldEntity.getPage_ctnts_l2();
                String pageAuthorId = baiduExtraFieldEntity.getPage_author_id();
                // Entity fields map to request keys under different names: favorite book to
                // fav_book, book name to page_title, book id to page_content_id, category to
                // page_content_category and label to page_content_label. The page_* fields keep
                // their own names.
                builder.addExtra("sex", sex);
                builder.addExtra("fav_book", favBook);
                builder.addExtra("page_title", bookName);
                builder.addExtra("page_content_id", bookId);
                builder.addExtra("page_content_category", category);
                builder.addExtra("page_content_label", label);
                builder.addExtra("page_chptr_num", pageChptrNum);
                builder.addExtra("page_series_stat", pageSeriesStat);
                builder.addExtra("page_ctnts_l1", pageCtntsL1);
                builder.addExtra("page_ctnts_l2", pageCtntsL2);
                builder.addExtra("page_author_id", pageAuthorId);
            }

            // The parameters are built first because the option's two maps are merged afterwards
            // through the built object's getExtras() and getExt().
            requestParameters = builder
                    .build();
            if(null!=option) {
                if (null != option.getExtraMap()) {
                    // The map contents are logged only in debug builds.
                    if(AppContextHolder.isDebug()) {
                        LogCat.d(" 百度上传竞胜信息", slot.toString() + "       竞胜信息 =" + option.getExtraMap().toString());
                    }
                    //竞胜信息
                    requestParameters.getExtras().putAll(option.getExtraMap());
                }
                //设置上传时长的请求参数
                if(null!= option.getCustomerExtMap()){
                    if(AppContextHolder.isDebug()) {
                        LogCat.d(" 百度上传时长信息", option.getCustomerExtMap().toString());
                    }
                    // The customer map goes into getExt(), not into getExtras() like the
                    // bid-result map above.
                    requestParameters.getExt().putAll(option.getCustomerExtMap());
                }
            }
        }

    }

    /**
     * 加载广告
     */
    @Override
    public void requestAd() {
        Activity activity = getActivity();
        if (null != activity) {
            // A new manager is created for each request, bound to the current activity and the
            // slot's tag id.
            baiduNativeManager = new BaiduNativeManager(activity, slot.getTagId(), false);
            //仅在wifi下缓存视频
            baiduNativeManager.setCacheVideoOnlyWifi(true);
            // Every load result arrives through a new BaiduFeedAdListener.
            baiduNativeManager.loadFeedAd(requestParameters, new BaiduFeedAdListener());
        } else {
            // Without an activity no request is made and error 100004 is reported.
            onLoadError(AdErrorCode.getQMAdError(100004));
        }
    }

    @Override
    public void initSDK(InitListener initListener) {
        BDSdkInit.syncInitSdk(slot, initListener);
    }

    @Override
    public boolean isSDKInit() {
        return BDSdkInit.isInit();
    }

    /**
     * 信息流广告加载回调监听器
     */
    public class BaiduFeedAdListener implements BaiduNativeManager.FeedAdListener {

        /**
         * Turns a non-empty batch of SDK responses into one success carrying every ad.
         */
        @Override
        public void onNativeLoad(List<NativeResponse> nativeResponses) {
            // A null or empty batch is a load error with code 120000, and nothing else is reported
            // for that load.
            if (nativeResponses == null || nativeResponses.isEmpty()) {
                onLoadError(AdErrorCode.getQMAdError(120000));
                return;
            }
            // Each response is wrapped in order, so the list is the same size as the batch; for
            // example, 3 responses give 3 INativeAd entries.
            List<INativeAd> allDataList = new ArrayList<>(nativeResponses.size());
            for (NativeResponse nativeResponse : nativeResponses) {
                allDataList.add(new BaiduNativeAd(slot, nativeResponse));
            }
            onLoadSuccess(allDataList);
        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onNativeFail(int errorCode, String message) {
            // Both failure callbacks report the SDK's code and message with the third flag set to
            // true.
            onLoadError(new QMAdError(errorCode, message, true));
        }

        @Override
        public void onNoAd(int errorCode, String message) {
            onLoadError(new QMAdError(errorCode, message, true));
        }

        @Override
        public void onVideoDownloadFailed() {

        }

        @Override
        public void onVideoDownloadSuccess() {

        }
    }

    @Override
    public void loadAd(QMTimeOutLoadListener<INativeAd> qmAdLoadCallback) {
        // Delegates unchanged to the base class; no feed-specific work happens here.
        super.loadAd(qmAdLoadCallback);
    }

    @Override
    public void destroy() {
        // No extra cleanup beyond the base class; the manager is not released separately.
        super.destroy();
    }
}

/*
 * Loads feed ads from the ad SDK for one placement, with zkCallback deciding whether results still
 * count. init fixes the image size and builds the slot once, adding the open book's id when there
 * is one. loadAd issues the request and hands the zk setting from the config manager to
 * zkCallback. ZKFeedAdListener drops results when zkCallback is absent or reports a timeout;
 * otherwise it stores the ads in feedAds and wraps each one for callback.
 */
package com.torlebex.qmad.adrequest.torlebex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.ads.AdError;
import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMFeedAd;
import com.torlebex.qmad.R;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AdConfigManager;
import unnamed.AdError2;
import unnamed.AdManagerProvider;
import unnamed.AppContext;
import unnamed.FeedAdEntity;

/**
 * QM信息流广告
 * 接入流程：
 * 1. {@link KMAdSlot} 构造广告数据请求
 * 2. createAdNative 创建SDK广告构造类
 * 3. {@link KMAdNative#loadSelfFeedAd(KMAdSlot, KMAdNative.FeedAdListener)} 请求到广告数据在{@link KMAdNative.FeedAdListener}中回调
 */
public class QMZKExpressAd extends QMAd {

    /************************普通接口类广告属性start**************************/
    public List<KMFeedAd> feedAds;                              //信息流广告数据
    public KMAdNative adNative;                                 //单个信息流AdNative广告
    public ZKFeedAdListener feedListener;                      //单个信息流广告加载监听器
    /**
     * Fixed at init from the slot type and reused by every request, because the slot is built only
     * once.
     */
    public int screenWidth;                                    //广告组件的宽度
    public int imageHeight;                                    //广告图片的高度
    /************************普通接口类广告属性end**************************/

    @Override
    public void init() {
        super.init();
        //创建adSlot
        if ("middle_page".equals(adConfig.getType()) || "inner".equals(adConfig.getType()) || "chapter_end".equals(adConfig.getType())) {
            // Three page-like types get a tall portrait image inside a dp_24 margin; for example,
            // a remaining width of 720 px gives 720*16/9 = 1280 px.
            screenWidth = KMScreenUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.dp_24);
            imageHeight = screenWidth * 16 / 9;
        } else {
            screenWidth = KMScreenUtil.getScreenWidth(activity);
            imageHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp_64);
        }

        HashMap<String, Object> mediaExtra = new HashMap<>();
        // The book id is sent only when a book is open; otherwise the extra params map stays
        // empty.
        if (null != AdManagerProvider.getBookService() && null != AdManagerProvider.getBookService().getOpeningBook()) {
            // 打开书籍的书ID
            String bookId = AdManagerProvider.getBookService().getOpeningBook().getBookId();
            mediaExtra.put("book_id", bookId);
        }

        adSlot = new KMAdSlot.Builder()
                //广告类型ID
                .setCodeId(adConfig.getPlacementId())
                .setFetchDelay(3000)
                //是否支持deeplink跳转
                .setSupportDeepLink(true)
                //视频静音
                .setAutoPlayMuted(true)
                //广告类型
                .setAdPosition(adConfig.getType())
                //广告统计类型
                .setStatCode(adConfig.getStat_code())
                //媒体透传参数
                .setExtraParams(mediaExtra)
                //自动播放参数
                .setAutoPlayPolicy(2)
                //广告图片尺寸
                .setImageAcceptedSize(screenWidth, imageHeight)
                // 下载弹窗类型 1:调用自己逻辑 0:不拦截
                .setAdDownLoadDialogType(TextUtils.equals("1", AdUtil.getDownloadDialogType()) ? "1" : "0")
                .build();

        //单个
        adNative = getAdManager().createAdNative(AppContext.getContext());
        // One listener instance serves every load, so feedAds holds the last accepted list, or
        // null after an accepted error.
        feedListener = new ZKFeedAdListener();
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // zkCallback gets the zk value after the request is issued; the listener later reads
        // zkCallback's timeout state.
        adNative.loadSelfFeedAd(adSlot, feedListener);
        //单个广告数据回来 时间点展示广告
        if (zkCallback != null)
            zkCallback.setZk(AdConfigManager.getInstance().getConfig().getZk());
    }

    /**
     * 信息流广告加载监听器
     */
    public class ZKFeedAdListener implements KMAdNative.FeedAdListener {

        @Override
        public void onError(AdError error) {
            // The error goes to zkCallback first. It is then dropped when there is no zkCallback
            // or it has timed out, so a late error doesn't fail the slot.
            if (zkCallback != null) {
                zkCallback.onError();
            }
            if (zkCallback == null || zkCallback.isTimeout()) {
                LogCat.d("compareAd===> onError >>> %s", "time out ");
                return;
            }
            feedAds = null;
            if (callback != null) {
                // The SDK code goes in the first argument, while the wrapped error always carries
                // 4640.
                callback.onLoadFailed(error.getCode(), new AdError2(4640, error.getMessage()));
            }
        }

        @Override
        public void onFeedAdLoad(List<KMFeedAd> ads) {
            LogCat.d("onFeedAdLoad >>> %d", ads.size());
            if (zkCallback != null) {
                // The timer is stopped before the timeout check, so a load that arrives in time is
                // kept.
                zkCallback.stopTimer();
            }
            if (zkCallback == null || zkCallback.isTimeout()) {
                LogCat.d("compareAd===> onFeedAdLoad >>> %s", "time out ");
                return;
            }
            // Stored even when empty, replacing any earlier list.
            feedAds = ads;
            if (AppContext.isDebug && !ads.isEmpty()) {
                LogCat.d("compareAd===> QM ad , title= %1s , desc= %2s  , ecpm= %3s", ads.get(0).getTitle(), ads.get(0).getDescription(), ads.get(0).getECPM());
            }
            // An empty list produces neither success nor failure. Otherwise each ad becomes its
            // own wrapper, in SDK order.
            if (callback != null && !ads.isEmpty()) {
                List<AdResponseWrapper> adResponseWrappers = new ArrayList<>(2);
                for (KMFeedAd data : ads) {
                    adResponseWrappers.add(new AdResponseWrapper(QMZKExpressAd.this, adConfig, new FeedAdEntity(data, adConfig)));
                }
                callback.onLoadSuccess(adResponseWrappers);
            }
        }

    }

    @Override
    public void destoryAd() {
    }

    public QMZKExpressAd(@NonNull Activity activity, @NonNull ViewGroup rootContainer, @NonNull AdDataConfig configDTO) {
        super(activity, rootContainer, configDTO);
    }
}

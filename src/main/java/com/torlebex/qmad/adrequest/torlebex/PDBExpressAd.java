/*
 * Requests feed ads from the ad SDK for one configured placement and passes each returned ad to
 * callback. init creates the native loader once. Each loadAd rebuilds the request slot from the
 * placement type and screen size, and the SDK listener turns the result into AdResponseWrapper
 * items or a failure tagged 4643.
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
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdError2;
import unnamed.AppContext;
import unnamed.FeedAdEntity;

public class PDBExpressAd extends QMAd {
    public KMAdNative adNative;

    @Override
    public void init() {
        super.init();
        // Created once here and reused by every loadAd call, so init must run before loadAd.
        adNative = getAdManager().createAdNative(AppContext.getContext());
    }

    @Override
    public void loadAd() {
        int screenWidth;
        int imageHeight;
        // Page slots ask for a tall portrait image: the width is the screen minus the dp_24 margin
        // and the height is width*16/9 in integer math, so 1026 px wide gives 16416/9 = 1824 px.
        // Other slots use the full width and a fixed dp_64 height.
        if ("middle_page".equals(adConfig.getType()) || "chapter_end".equals(adConfig.getType())) {
            screenWidth = KMScreenUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.dp_24);
            imageHeight = screenWidth * 16 / 9;
        } else {
            screenWidth = KMScreenUtil.getScreenWidth(activity);
            imageHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp_64);
        }

        // Rebuilt on each load from the current config. The download dialog type is "1" only when
        // AdUtil returns exactly "1"; anything else, null included, sends "0".
        adSlot = new KMAdSlot.Builder()
                .setCodeId(adConfig.getPlacementId())// 广告位id
                .setFetchDelay(3000) //容差时间
                .setSupportDeepLink(true) //是否支持deeplink跳转
                .setAutoPlayMuted(true) //视频静音
                .setAdPosition(adConfig.getType()) //广告位ctype
                .setStatCode(adConfig.getStat_code()) //广告位stat_code
                .setAutoPlayPolicy(2) //自动播放
                .setImageAcceptedSize(screenWidth, imageHeight) //广告图片尺寸
                .setAdDownLoadDialogType(TextUtils.equals("1", AdUtil.getDownloadDialogType()) ? "1" : "0") //下载弹窗样式
                .build();

        adNative.loadPDBAd(adSlot, new KMAdNative.FeedAdListener() {

            @Override
            public void onError(AdError adError) {
                if (callback != null) {
                    // The SDK code goes in the first argument, while the wrapped error always
                    // carries 4643 with the SDK message.
                    callback.onLoadFailed(adError.getCode(), new AdError2(4643, adError.getMessage()));
                }
            }

            @Override
            public void onFeedAdLoad(List<KMFeedAd> list) {
                // An empty list is reported through onLoadFailed.
                if (TextUtil.isNotEmpty(list)) {
                    List<AdResponseWrapper> adResponseWrappers = new ArrayList<>(2);
                    for (KMFeedAd data : list) {
                        adResponseWrappers.add(new AdResponseWrapper(PDBExpressAd.this, adConfig, new FeedAdEntity(data,adConfig)));
                    }
                    callback.onLoadSuccess(adResponseWrappers);
                } else if (callback != null) {
                    callback.onLoadFailed(4643, new AdError2(4643, "empty ad list"));
                }
            }
        });
    }

    public PDBExpressAd(@NonNull Activity activity, @NonNull ViewGroup rootContainer, @NonNull AdDataConfig adDataConfig) {
        super(activity, rootContainer, adDataConfig);
    }
}

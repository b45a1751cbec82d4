/*
 * Chooses the adapter that will serve an ad slot, based on traffic kind, partner code and an
 * ad-format string. getAdAdapter sends ADX slots to getQMAdAdapter and sends direct slots with
 * access mode "2" to a per-partner method that switches on the slot's format. getBidAdapter
 * handles bid parameters with cooperation mode "7". For partners 3 and 4 it keeps adapters in the
 * slot's own cache so that a later call reuses them. getAds picks between the two ADX ads
 * adapters; the other methods return null when no branch matches.
 */
package com.torlebex.qmad.qmsdk.dispatch;

import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.adapter.baidu.adapter.BDRewardInterstitialAdapter;
import com.torlebex.qmad.qmsdk.adapter.baidu.adapter.BaiDuRewardBidAdapter;
import com.torlebex.qmad.qmsdk.adapter.baidu.adapter.BaiduNativeAdAdapter;
import com.torlebex.qmad.qmsdk.adapter.baidu.adapter.BaiduNativeBidAdapter;
import com.torlebex.qmad.qmsdk.adapter.baidu.adapter.BaiduRewardAdapter;
import com.torlebex.qmad.qmsdk.adapter.baidu.adapter.BaiduSplashAdapter;
import com.torlebex.qmad.qmsdk.adapter.gdt.adapter.GDTNativeAdAdapter;
import com.torlebex.qmad.qmsdk.adapter.gdt.adapter.GDTNatvieBidAdapter;
import com.torlebex.qmad.qmsdk.adapter.gdt.adapter.GDTRewardAdapter;
import com.torlebex.qmad.qmsdk.adapter.gdt.adapter.GDTRewardBidAdapter;
import com.torlebex.qmad.qmsdk.adapter.gdt.adapter.GDTSplashAdapter;
import com.torlebex.qmad.qmsdk.adapter.km.adapter.KMRewardAdapter;
import com.torlebex.qmad.qmsdk.adapter.km.adapter.KMSplashAdapter;
import com.torlebex.qmad.qmsdk.adapter.ks.adapter.KSNativeAdAdapter;
import com.torlebex.qmad.qmsdk.adapter.ks.adapter.KSNativeBidAdapter;
import com.torlebex.qmad.qmsdk.adapter.ks.adapter.KSRewardAdapter;
import com.torlebex.qmad.qmsdk.adapter.ks.adapter.KSRewardBidAdapter;
import com.torlebex.qmad.qmsdk.adapter.ks.adapter.KSSplashAdapter;
import com.torlebex.qmad.qmsdk.adapter.toutiao.adapter.TTDrawAdAdapter;
import com.torlebex.qmad.qmsdk.adapter.toutiao.adapter.TTNativeAdAdapter;
import com.torlebex.qmad.qmsdk.adapter.toutiao.adapter.TTNativeBidAdapter;
import com.torlebex.qmad.qmsdk.adapter.toutiao.adapter.TTRewardAdapter;
import com.torlebex.qmad.qmsdk.adapter.toutiao.adapter.TTRewardBidAdapter;
import com.torlebex.qmad.qmsdk.adapter.toutiao.adapter.TTSplashAdapter;
import com.torlebex.qmad.qmsdk.adx.AdxNativeAdsAdapter;
import com.torlebex.qmad.qmsdk.adx.AdxPriceAdapter;
import com.torlebex.qmad.qmsdk.adx.AdxRewardAdsAdapter;
import com.torlebex.qmad.qmsdk.model.AdxCodeInfoEntity;
import com.torlebex.qmad.qmsdk.slot.BiddingParameters;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.DevicesUtil;

import java.util.List;

import unnamed.AdEventStatistic;
import unnamed.AppContextHolder;

/**
 * 分平台的工厂类，根据合作方和广告格式分发给具体的广告平台SDK
 *
 */

public class ADAdapterFactory {

    /**
     * A non-ADX slot gets null unless its access mode is "2" and its partner code is 1, 2, 3, 4 or
     * 11. Mode "2" with partner 5, for example, falls through every branch and keeps the initial
     * null.
     */
    public static BaseAdAdapter getAdAdapter(QMAdBaseSlot adSlot) {
        BaseAdAdapter tempAdAdapter = null;
        if (adSlot.isADX()) {
            tempAdAdapter = getQMAdAdapter(adSlot);
        } else {
            String cooperationMode = adSlot.getAccessMode();
            // Putting the constant first keeps a null access mode on the null path instead of
            // throwing.
            if ("2".equals(cooperationMode)) {
                int partnerCode = adSlot.getPartnerCode();
                if (1 == partnerCode) {
                    tempAdAdapter = getTTAdAdapter(adSlot);
                } else if (2 == partnerCode) {
                    tempAdAdapter = getGDTAdAdapter(adSlot);
                } else if (3 == partnerCode) {
                    tempAdAdapter = getBaiduAdAdapter(adSlot);
                } else if (4 == partnerCode) {
                    tempAdAdapter = getKSAdAdapter(adSlot);
                }else if (11 == partnerCode) {
                    // Partner 11 gets the reward adapter without any look at the slot's format,
                    // unlike the other partners.
                    tempAdAdapter = new KMRewardAdapter(adSlot);
                }
            }
        }

        return tempAdAdapter;
    }

    /**
     * 转化成标准化的接口返回
     *
     * @param adSlot 直接流量还是整体竞价流量
     */
    public static BaseAdAdapter getAds(QMAdBaseSlot adSlot) {
        // Any format other than "3", null included, yields the native ads adapter, so this method
        // never returns null.
        if ("3".equals(adSlot.getAdFormat())) {
            return new AdxRewardAdsAdapter(adSlot);
        } else {
            return new AdxNativeAdsAdapter(adSlot);
        }
    }

    /**
     * 返回ADX流量的适配器：开屏格式用智汇开屏，其余用竞价适配器
     *
     * @param adSlot ADX流量
     */
    public static BaseAdAdapter getQMAdAdapter(QMAdBaseSlot adSlot) {
        List<AdxCodeInfoEntity> adxCodeInfoEntity = adSlot.getAdxCodeInfoEntity();
        // With no code entry there is nothing to choose from, so the caller gets null.
        if (adxCodeInfoEntity == null || adxCodeInfoEntity.isEmpty()) {
            return null;
        }
        // Only the first entry's format decides the adapter; later entries are not inspected here.
        String enginePrice = adxCodeInfoEntity.get(0).getFormat();
        if (enginePrice != null) {
            switch (enginePrice) {
                // Splash branches log their choice only when AppContextHolder.isDebug() is true;
                // the log does not change the returned adapter.
                case "2":
                    //智汇开屏
                    if (AppContextHolder.isDebug()) {
                        LogCat.d("ADAdapterFactory splashAD===> qm splash adapter ");
                    }

                    return new KMSplashAdapter(adSlot);
                // Any non-null format other than "2", such as "1" or "3", goes to the price
                // adapter.
                default:

                    return new AdxPriceAdapter(adSlot);
            }
        }

        // Reached only when the first entry's format is null.
        return null;
    }


    /**
     * 返回竞价适配器
     *
     * @param adSlot
     */
    public static BaseAdAdapter getBidAdapter(QMAdBaseSlot adSlot) {
        // Routing here uses the bid parameters' partner code and format, not the slot's own
        // fields, so the same slot can route differently than in getAdAdapter.
        BiddingParameters bidParameters = adSlot.getBid();
        if (bidParameters == null) {
            return null;
        }

        // Only cooperation mode "7" is handled; any other mode, null included, returns null.
        if (!("7").equals(bidParameters.getCooperationMode())) {
            return null;
        }

        int partnerCode = bidParameters.getPartnerCode();
        String adFormat = bidParameters.getFormat();
        BaseAdAdapter adAdapter;
        switch (partnerCode) {
            case 1://穿山甲
                // Partners 1 and 2 build a new adapter on every call. An unmatched format breaks
                // out of the switch to the final null.
                if ("1".equals(adFormat)) {
                    return new TTNativeBidAdapter(adSlot);
                } else if ("3".equals(adFormat)) {
                    return new TTRewardBidAdapter(adSlot);
                }
                break;
            case 2://广点通
                if ("1".equals(adFormat)) {
                    return new GDTNatvieBidAdapter(adSlot);
                } else if ("3".equals(adFormat)) {
                    return new GDTRewardBidAdapter(adSlot);
                }
                break;
            case 3://百度
                //获取已缓存的百度竞价适配器
                adAdapter = adSlot.getAdxAdapter(partnerCode + bidParameters.getTagId());
                // Format "9" shares the native bid adapter with "1". The cache key is partnerCode
                // + getTagId(). A cached entry of the wrong type, for example a reward adapter
                // when format "1" arrives, is replaced under the same key. A matching entry is
                // kept and handed the current slot through updateSlot.
                if ("1".equals(adFormat) || "9".equals(adFormat)) {
                    if (!(adAdapter instanceof BaiduNativeBidAdapter)) {
                        adAdapter = new BaiduNativeBidAdapter(adSlot);
                        adSlot.putAdxAdapter(partnerCode + bidParameters.getTagId(), adAdapter);
                    } else {
                        adAdapter.updateSlot(adSlot);
                    }
                } else if ("3".equals(adFormat)) {
                    if (!(adAdapter instanceof BaiDuRewardBidAdapter)) {
                        adAdapter = new BaiDuRewardBidAdapter(adSlot);
                        adSlot.putAdxAdapter(partnerCode + bidParameters.getTagId(), adAdapter);
                    } else {
                        adAdapter.updateSlot(adSlot);
                    }
                }
                // For a format other than "1", "9" or "3", the looked-up entry is returned
                // unchanged and not updated, or null if nothing was cached.
                return adAdapter;
            case 4://快手
                // Same caching rule as the partner 3 branch, but only format "1" counts as native
                // here.
                adAdapter = adSlot.getAdxAdapter(partnerCode + bidParameters.getTagId());
                if ("1".equals(adFormat)) {
                    if (!(adAdapter instanceof KSNativeBidAdapter)) {
                        adAdapter = new KSNativeBidAdapter(adSlot);
                        adSlot.putAdxAdapter(partnerCode + bidParameters.getTagId(), adAdapter);
                    } else {
                        adAdapter.updateSlot(adSlot);
                    }
                } else if ("3".equals(adFormat)) {//激励视频
                    if (!(adAdapter instanceof KSRewardBidAdapter)) {
                        adAdapter = new KSRewardBidAdapter(adSlot);
                        adSlot.putAdxAdapter(partnerCode + bidParameters.getTagId(), adAdapter);
                    } else {
                        adAdapter.updateSlot(adSlot);
                    }
                }
                return adAdapter;
        }

        // Reached for partner codes outside 1 to 4 and for unmatched formats of partners 1 and 2.
        return null;
    }

    /**
     * 百度
     */
    public static BaseAdAdapter getBaiduAdAdapter(QMAdBaseSlot adSlot){
        // Reads the slot's own format, whereas getBidAdapter reads the bid parameters' format.
        String adFormat = adSlot.getFormat();
        if (adFormat != null) {
            switch (adFormat) {
                case "2":
                    if (AppContextHolder.isDebug()) {
                        LogCat.d("ADAdapterFactory splashAD===> bd splash adapter ");
                    }
                    return new BaiduSplashAdapter(adSlot);
                case "1":
                // Formats "1" and "9" share the native adapter, the same grouping the bid path
                // uses.
                case "9":
                    return new BaiduNativeAdAdapter(adSlot);
                case "3":
                    return new BaiduRewardAdapter(adSlot);
                // Format "6" has a branch only in this partner method.
                case "6":
                    return new BDRewardInterstitialAdapter(adSlot);
                default:
                    return null;
            }
        }
        return null;
    }


    /**
     * 快手
     */
    public static BaseAdAdapter getKSAdAdapter(QMAdBaseSlot adSlot) {
        // Only formats "1", "2" and "3" are handled; "9" or "6" give null here, unlike
        // getBaiduAdAdapter.
        String adFormat = adSlot.getFormat();
        if (adFormat != null) {
            switch (adFormat) {
                case "1":
                    return new KSNativeAdAdapter(adSlot);
                case "2":
                    if (AppContextHolder.isDebug()) {
                        LogCat.d("ADAdapterFactory splashAD===> ks splash adapter ");
                    }
                    return new KSSplashAdapter(adSlot);
                case "3":
                    return new KSRewardAdapter(adSlot);
                default:
                    return null;

            }
        }

        return null;
    }


    /**
     * 广点通
     */
    public static BaseAdAdapter getGDTAdAdapter(QMAdBaseSlot adSlot) {
        // Accepts the same three formats as getKSAdAdapter; the different case order does not
        // change any result.
        String adFormat = adSlot.getFormat();

        if (adFormat != null) {
            switch (adFormat) {
                case "1":
                    return new GDTNativeAdAdapter(adSlot);
                case "3":
                    return new GDTRewardAdapter(adSlot);
                case "2":
                    if (AppContextHolder.isDebug()) {
                        LogCat.d("ADAdapterFactory splashAD===> gdt splash adapter ");
                    }
                    return new GDTSplashAdapter(adSlot);
                default:
                    return null;

            }
        }

        return null;
    }

    /**
     * 穿山甲
     */
    public static BaseAdAdapter getTTAdAdapter(QMAdBaseSlot adSlot) {
        BaseAdAdapter tempAdAdapter = null;
        String adFormat = adSlot.getFormat();
        // This check runs before the format is looked at. On such a device every format yields
        // null, and the event is reported once per call.
        if (DevicesUtil.isX86Device()){
            // x86 设备不加载穿山甲，上报未初始化事件
            AdEventStatistic.reportOnClick("everypages_settings_notinitialize_upload");
            return null;
        }
        if (adFormat != null) {
            switch (adFormat) {
                case "1":
                    tempAdAdapter = new TTNativeAdAdapter(adSlot);
                    break;
                case "3":
                    tempAdAdapter = new TTRewardAdapter(adSlot);
                    break;
                case "2":
                    if (AppContextHolder.isDebug()) {
                        LogCat.d("ADAdapterFactory splashAD===> tt splash adapter ");
                    }
                    tempAdAdapter = new TTSplashAdapter(adSlot);
                    break;
                // Format "8" is handled only for this partner.
                case "8":
                    tempAdAdapter = new TTDrawAdAdapter(adSlot);
                    break;
                // An unlisted format leaves tempAdAdapter null, so the result matches the other
                // platform methods' null return.
                default:
                    break;

            }

        }
        return tempAdAdapter;
    }

}

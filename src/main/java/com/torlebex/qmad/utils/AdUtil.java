package com.torlebex.qmad.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.dalsavel.mobad.ads.KMFeedAd;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.torlebex.qmad.entity.AdLogoEntity;
import com.torlebex.qmad.entity.LowReplacementData;
import com.torlebex.qmad.entity.ReadActionInfo;
import com.torlebex.qmad.model.entity.PrivacyInfoEntity;
import com.torlebex.qmad.qmsdk.ad.INativeAd;
import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.model.AdConstant;
import com.torlebex.qmad.qmsdk.model.AdInit;
import com.torlebex.qmad.qmsdk.model.AdNoAdPolicyEntity;
import com.torlebex.qmad.qmsdk.model.AdPartnerCodeEntity;
import com.torlebex.qmad.qmsdk.report.BuglyADReport;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.encryption.MD5Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AdManager;
import unnamed.AppInfoProvider;
import unnamed.AppRouter;
import unnamed.CounterStore;
import unnamed.ReaderSettings;
import unnamed.SourceType;
import unnamed.ThemeManager;

/**
 * The ad module's helpers: prices and kinds of a loaded ad for the reports, the compliance info of
 * each network's ads, the new user's no-ad time, the reader's reading state for the reports, the
 * network diagnosis link of the ad screens, and the times the splash keeps.
 */
public class AdUtil {

    private static final String TAG = "AdUtil";

    private static final AdUtil INSTANCE = new AdUtil();

    /**
     * When the splash last asked for an ad, and when the app last went to the background.
     */
    private volatile long splashRequestTime;

    private volatile long stopTime;

    public static AdUtil getInstance() {
        return INSTANCE;
    }

    public void setSplashRequestTime(long time) {
        splashRequestTime = time;
    }

    public long getSplashRequestTime() {
        return splashRequestTime;
    }

    public void setStopTime(long time) {
        stopTime = time;
    }

    public long getStopTime() {
        return stopTime;
    }

    // The compliance info (the app an ad promotes, its developer, its privacy policy) of each
    // network's ad.

    public PrivacyInfoEntity toPrivacyInfoEntity(ComplianceInfo info) {
        if (info == null) {
            return null;
        }
        return new PrivacyInfoEntity("", info.getAppName(), "", "", info.getDeveloperName(), "", "",
                AdConstant.PartnerCode.CSJ);
    }

    public PrivacyInfoEntity getGdtPrivacyInfo(NativeUnifiedADData data) {
        NativeUnifiedADAppMiitInfo info = data == null ? null : data.getAppMiitInfo();
        if (info == null) {
            return null;
        }
        return new PrivacyInfoEntity("", info.getAppName(), "", "", info.getAuthorName(), "", "",
                AdConstant.PartnerCode.GDT);
    }

    public PrivacyInfoEntity getBaiduPrivacyInfo(NativeResponse response) {
        if (response == null) {
            return null;
        }
        return new PrivacyInfoEntity(response.getIconUrl(), response.getBrandName(), response.getDesc(), "",
                response.getPublisher(), "", "", AdConstant.PartnerCode.BAIDU);
    }

    public PrivacyInfoEntity getKsComplianceInfo(KsNativeAd ad) {
        if (ad == null) {
            return null;
        }
        return new PrivacyInfoEntity(ad.getAppIconUrl(), ad.getAppName(), ad.getAdDescription(), "",
                ad.getCorporationName(), "", "", AdConstant.PartnerCode.KS);
    }

    public PrivacyInfoEntity getPrivacyInfo(KMFeedAd ad) {
        if (ad == null || !ad.isAppAd()) {
            return null;
        }
        return new PrivacyInfoEntity(ad.getAppIcon(), ad.getSource(), ad.getDescription(), ad.getAppVersion(),
                ad.getPublisher(), ad.getAppPrivacyLink(), ad.getAppPermissionLink(), AdConstant.PartnerCode.QM);
    }

    /**
     * The app a low-price replacement promotes (a download replacement).
     */
    public PrivacyInfoEntity getPrivacyInfo(LowReplacementData data) {
        if (data == null || TextUtils.isEmpty(data.getPackageName())) {
            return null;
        }
        return new PrivacyInfoEntity(data.getIconUrl(), data.getAppName(), data.getDescription(), data.getAppVersion(),
                data.getDeveloper(), data.getPrivacyUrl(), data.getPermissionList(), AdConstant.PartnerCode.QM);
    }

    // Prices and kinds of a loaded ad, as the reports name them.

    /**
     * The ad's price (eCPM, in cents) as report text; "" without an ad.
     */
    public static String getPrice(AdResponseWrapper wrapper) {
        return wrapper == null ? "" : String.valueOf(wrapper.getECPM());
    }

    public static String getPriceValues(AdResponseWrapper wrapper) {
        return getPrice(wrapper);
    }

    public static String getPriceString(AdResponseWrapper wrapper) {
        return getPrice(wrapper);
    }

    /**
     * The ad's price as the strategies compare it; "0" without an ad.
     */
    public static String getEcpm(AdResponseWrapper wrapper) {
        return wrapper == null ? "0" : String.valueOf(wrapper.getECPM());
    }

    public static float getEcpmValue(AdResponseWrapper wrapper) {
        return wrapper == null ? 0 : wrapper.getECPM();
    }

    /**
     * The network of the ad as the reports name it: gdt, csj, baidu, ks, qmadx; "" for another.
     */
    public static String getAdType(AdResponseWrapper wrapper) {
        return wrapper == null ? "" : getAdType(wrapper.getPlatform());
    }

    public static String getAdType(SourceType platform) {
        if (platform == null) {
            return "";
        }
        switch (platform) {
            case GDT:
                return "gdt";
            case CSJ:
                return "csj";
            case BD:
                return "baidu";
            case KS:
                return "ks";
            case QM:
                return "qmadx";
            default:
                return "";
        }
    }

    /**
     * Keeps the ad among the last ad events that a crash report carries.
     */
    public static void recordAdData(AdResponseWrapper wrapper) {
        if (wrapper != null && wrapper.getQmAdBaseSlot() != null) {
            BuglyADReport.putADInfoToMemory("广告过滤", wrapper.getQmAdBaseSlot(), wrapper.getQMAd());
        }
    }

    /**
     * The ad's texts the filter words are matched against: its title, description and app name.
     */
    public static List<String> getFilterTexts(AdResponseWrapper wrapper) {
        List<String> texts = new ArrayList<>();
        IQMAd ad = wrapper == null ? null : wrapper.getQMAd();
        if (ad instanceof INativeAd) {
            INativeAd nativeAd = (INativeAd) ad;
            addText(texts, nativeAd.getTitle());
            addText(texts, nativeAd.getDesc());
            addText(texts, nativeAd.getAppName());
        }
        return texts;
    }

    private static void addText(List<String> texts, String text) {
        if (!TextUtils.isEmpty(text)) {
            texts.add(text);
        }
    }

    /**
     * Puts the ad's app and advertiser on its slot, for the exposure report.
     */
    public static void addBrandInfo(AdResponseWrapper wrapper) {
        IQMAd ad = wrapper.getQMAd();
        if (!(ad instanceof INativeAd) || wrapper.getQmAdBaseSlot() == null) {
            return;
        }
        INativeAd nativeAd = (INativeAd) ad;
        if (!TextUtils.isEmpty(nativeAd.getAppName())) {
            wrapper.getQmAdBaseSlot().putEvent("appname", nativeAd.getAppName());
        }
        PrivacyInfoEntity info = nativeAd.getComplianceInfo();
        if (info != null && !TextUtils.isEmpty(info.getmAdCompany())) {
            wrapper.getQmAdBaseSlot().putEvent("brandname", info.getmAdCompany());
        }
    }

    /**
     * Counts today's clicks on the ads of a position.
     */
    public static void recordAdClick(String adUnitId) {
        CounterStore.increment("KEY_AD_CLICK_COUNT_" + adUnitId);
    }

    // The reader's reading, for the reports of the ads inside it.

    /**
     * The reader's reading speed now.
     */
    public static String getSpeed() {
        try {
            return String.valueOf(new ReadActionInfo().getSpeed());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Where the reader is in the book, its numbers joined with "_".
     */
    public static String getProgress() {
        try {
            int[] progress = new ReadActionInfo().getProgress();
            if (progress == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < progress.length; i++) {
                if (i > 0) {
                    builder.append('_');
                }
                builder.append(progress[i]);
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // The no-ad policies.

    /**
     * Whether the user is still within the no-ad time (minutes) the policy gives after the app's
     * install.
     */
    public static boolean isNewUserNoAd(AdNoAdPolicyEntity policy) {
        if (policy == null || policy.getNoAdTime() <= 0) {
            return false;
        }
        long installTime = getInstallTime(AdManager.getContext());
        return installTime > 0 && System.currentTimeMillis() - installTime < policy.getNoAdTime() * 60L * 1000L;
    }

    public static boolean isNoAdPolicyActive(AdNoAdPolicyEntity policy) {
        return isNewUserNoAd(policy);
    }

    private static long getInstallTime(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    // The ad configs' cache and requests.

    /**
     * The disk cache key of a position's config.
     */
    public static String toCacheKey(String adUnitId) {
        return MD5Util.string2MD5(adUnitId);
    }

    /**
     * The app's request parameters for a config request; with the IMEI when withImei (the
     * interstitial and reward requests), without for the splash's.
     */
    public static Map<String, String> createParams(boolean withImei) {
        return AppInfoProvider.getInstance().buildParams(withImei);
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The version code of the vivo app store on the device; "" when it is not there.
     */
    public static String getVivoPackageVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.bbk.appstore", 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    // The ad label.

    /**
     * Whether the ad label names the ad's network (the brand name switch of the ad config).
     */
    public static boolean isShowAdSource() {
        AdInit adInit = AdManager.getInstance().getAdCommonConfig().getAdInit();
        return adInit != null && "1".equals(adInit.getBrandnameSwitch());
    }

    /**
     * The label of a network's ads (by partner code), as the network's entry of the ad config
     * names it; an empty label when the config names none.
     */
    public static AdLogoEntity getAdLogoEntity(int sspId) {
        AdInit adInit = AdManager.getInstance().getAdCommonConfig().getAdInit();
        Map<Integer, AdPartnerCodeEntity> partners = adInit == null ? null : adInit.getPartnerConfig();
        AdPartnerCodeEntity partner = partners == null ? null : partners.get(sspId);
        return new AdLogoEntity(partner == null ? "" : partner.getLogoText());
    }

    // The ad screens.

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * Whether the reader's pages scroll up and down (the reader's page-turn setting).
     */
    public static boolean isScrollMode() {
        return ReaderSettings.isScrollMode();
    }

    /**
     * A live product's sold count as its card shows it: empty when none sold, the plain number
     * below ten thousand, else in 万 with one decimal (12345 -> "1.2万", 20000 -> "2万").
     */
    public static String formatSellNum(int sellNum) {
        if (sellNum <= 0) {
            return "";
        }
        if (sellNum < 10000) {
            return String.valueOf(sellNum);
        }
        String wan = String.format(Locale.CHINA, "%.1f", sellNum / 10000f);
        return (wan.endsWith(".0") ? wan.substring(0, wan.length() - 2) : wan) + "万";
    }

    /**
     * The background the reader's night shadow follows.
     */
    public static int getNightShadowSetting() {
        return ThemeManager.getInstance().getBgIndex();
    }

    /**
     * The "network diagnosis" button of an empty screen opens the diagnosis, telling it the page.
     */
    public static void setNetDiagnosisClickListener(View button, final String page) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openNetDiagnosis(v.getContext(), page);
            }
        });
    }

    public static void bindNetDiagnosis(View button, String page) {
        setNetDiagnosisClickListener(button, page);
    }

    public static void handleException(Throwable e) {
        LogCat.e(TAG, e == null ? "" : e.toString());
    }
}

/*
 * Builds request parameters for the ad backend's HTTP endpoints and turns each response into
 * listener callbacks. One shared instance, made by getInstance, captures the application context,
 * the system http.agent and the screen size once. loadAdxPrice, loadPDBAd and loadSplashAd merge
 * those with slot fields, network operator data, InitHelper values and optional extra params, then
 * post through OkhttpUtils with a per-call retry count. Where each success callback gets a null
 * payload it reports an AdError with the server's code and message; transport failures pass their
 * code and message through unchanged.
 */
package com.dalsavel.mobad.core.ssp.feed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.ads.AdError;
import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMFeedAd;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.InitHelper;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.PriceDataResponse;
import com.dalsavel.mobad.entity.QMData;
import com.dalsavel.mobad.entity.SplashAdReportResponse;
import com.dalsavel.mobad.entity.bean.ConfigBean;
import com.dalsavel.mobad.net.OkhttpUtils;
import com.dalsavel.mobad.util.AdUtils;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.torlebex.qmutil.TextUtil;
import com.dalsavel.video.videoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedAdLoadManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * constructed instance.
     */
    private volatile static FeedAdLoadManager mFeedAdLoadManager;
    /**
     * Holds the application context rather than the caller's, so the singleton keeps no Activity
     * alive; when null is passed it takes the context stored by KMSdkInit.init.
     */
    private Context mContext;
    private static final String VIVO_APPSTORE_PN = "com.bbk.appstore";
    /**
     * Left at 0 if the screen size lookup throws, in which case device_w and device_h are sent as
     * "0".
     */
    private int screenWidthPix;
    private int screenHeightPix;
    private String uaAgent;
    /**
     * Cache for getPackageVersionCode; it stays null until a lookup succeeds.
     */
    private String vivoAppstorePn;

    public FeedAdLoadManager(Context context) {
        mContext = context == null ? AdContextManager.getContext() : context.getApplicationContext();
        uaAgent = System.getProperty("http.agent");
        try {
            screenWidthPix = CommonUtil.getScreenWidth(mContext);
            screenHeightPix = CommonUtil.getScreenHeight(mContext);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * The context matters only on the very first call; later calls ignore their argument and
     * return the first instance.
     */
    public static FeedAdLoadManager getInstance(Context context) {
        if (mFeedAdLoadManager == null) {
            synchronized (FeedAdLoadManager.class) {
                if (mFeedAdLoadManager == null) {
                    mFeedAdLoadManager = new FeedAdLoadManager(context);
                }
            }
        }
        return mFeedAdLoadManager;
    }

    /**
     * 获取动态广告位的配置信息
     */
    public void getAdxConfig(final String advCode, final KMAdNative.AdxConfigListener listener) {
        AdUtils.getTimeUse();
        final HashMap<String, String> params = new HashMap<>();
        params.put("adv_code", advCode);
        Map<String, String> extraParams = InitHelper.getInstance().getExtraParams();
        // channel is sent only when the host app put CHANNEL_ID into InitHelper's extra params.
        if (extraParams.containsKey("CHANNEL_ID")) {
            params.put("channel", extraParams.get("CHANNEL_ID"));
        }
        OkhttpUtils.getInstance().getRequest("https://api.adhost.example/api/ad/union/sdk/v1/get-adv-code-info", params, false,
                3, new OkhttpUtils.NetCallBack<QMData<ConfigBean>>() {
                    @Override
                    public void success(QMData<ConfigBean> data) {
                        // The listener gets only the adv_code part of ConfigBean; a response
                        // without a data payload becomes an AdError with the server's code and a
                        // fixed message.
                        if (data.getData() != null) {
                            listener.onSuccess(data.getData().getAdv_code());
                        } else {
                            listener.onError(new AdError(data.getCode(), "返回的adv_code data为空"));
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg) {
                        listener.onError(new AdError(errorCode, errorMsg));
                    }
                });


    }


    /**
     * Returns the versionCode of the VIVO_APPSTORE_PN package as a string: a versionCode of 8100
     * gives "8100", which is cached for later calls. If the package is not installed,
     * getPackageInfo throws NameNotFoundException, which is caught, so null is returned and the
     * lookup repeats on the next call. "unknow" is cached only if getPackageInfo returns null
     * without throwing.
     */
    public String getPackageVersionCode(Context context) {
        if (!TextUtils.isEmpty(vivoAppstorePn)) {
            return vivoAppstorePn;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(VIVO_APPSTORE_PN, 0);
            if (packageInfo != null) {
                String version = String.valueOf(packageInfo.versionCode);
                vivoAppstorePn = version;
            } else {
                vivoAppstorePn = "unknow";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vivoAppstorePn;
    }

    /**
     * 获取dsp的价格信息
     */
    public void loadAdxPrice(KMAdSlot kmAdSlot, @NonNull final KMAdNative.BidPriceListener listener) {
        KMAdLogCat.i("FeedAdLoadManager", "load dsp KMAdSlot" + kmAdSlot);
        AdUtils.getTimeUse();
        // Field order does not matter; keys are the server's field names, and the same base fields
        // are repeated in loadPDBAd and loadSplashAd.
        Map<String, String> params = new HashMap<>();
        params.put("adv_code", kmAdSlot.getPlacementId());//广告位id
        params.put("event_id", kmAdSlot.getmStatCode());//请求id
        params.put("type", kmAdSlot.getmAdPosition());//广告类型
        params.put("imp_w", String.valueOf(kmAdSlot.getImgAcceptedWidth()));
        params.put("imp_h", String.valueOf(kmAdSlot.getImgAcceptedHeight()));
        // Screen size was captured in the constructor, so it reflects the screen at the first
        // getInstance call.
        params.put("device_w", String.valueOf(screenWidthPix));//设备尺寸：宽
        params.put("device_h", String.valueOf(screenHeightPix));//设备尺寸：高
        params.put("carrier", CommonUtil.getNetworkOperatorName(mContext));//运营商
        params.put("tokens", kmAdSlot.getTokens());
        params.put("package_name", AdContextManager.getContext().getPackageName());//包名
        params.put("sdk_ver_code", CommonUtil.getVersionCode());
        params.put("os", "1");//1：android
        // Maximum ad count from the slot, so an ad count of 3 is sent as "3".
        params.put("req_max", String.valueOf(kmAdSlot.getAdCount()));//最大个数
        params.put("http_ua", uaAgent);//系统http.agent
        params.put("ua", InitHelper.getInstance().getWebviewUseAgent());//WebView的UA
        params.put("boot_mark", InitHelper.getInstance().getBootMark());//设备引导标识
        params.put("update_mark", InitHelper.getInstance().getUpdateMark());//设备更新标识
        params.put("plmn", CommonUtil.getNetworkOperatorNumber(mContext));
        // Can be null when the app store package is missing (see getPackageVersionCode).
        params.put("vivo_app_store_version", getPackageVersionCode(mContext));
        params.put("av", String.valueOf(Build.VERSION.SDK_INT));//操作系统版本号
        params.put("rom_ver", CommonUtil.getSysVersion());//操作系统rom版本
        // Each optional key is copied only when present; DEPENDENT_APP_TAG must also be non-empty,
        // so an empty tag adds no project field.
        Map<String, String> extraParams = InitHelper.getInstance().getExtraParams();
        if (extraParams.containsKey("UMENG_AAID_KEY")) {
            params.put("youmeng_id", extraParams.get("UMENG_AAID_KEY"));
        }
        if (extraParams.containsKey("CHANNEL_ID")) {
            params.put("channel", extraParams.get("CHANNEL_ID"));
        }
        if (extraParams.containsKey("HMS_CORE_VERSION")) {
            params.put("hms_core_version", extraParams.get("HMS_CORE_VERSION"));
        }
        if (extraParams.containsKey("APP_STORE_VERSION")) {
            params.put("app_store_version", extraParams.get("APP_STORE_VERSION"));
        }
        if (extraParams.containsKey("DEPENDENT_APP_TAG")) {
            String project = extraParams.get("DEPENDENT_APP_TAG");
            if (TextUtil.isNotEmpty(project)) {
                params.put("project", project);
            }
        }

        // Retries up to 6 by the OkhttpUtils count; a payload-free success is turned into onError
        // with the server's code and message.
        OkhttpUtils.getInstance().postRequest("https://api.adhost.example/api/ad/union/sdk/v1/get-bid-price", params, 6,
                new OkhttpUtils.NetCallBack<QMData<PriceDataResponse>>() {
                    @Override
                    public void success(QMData<PriceDataResponse> data) {
                        if (data.getData() != null) {
                            listener.onLoadSuccess(data.getData());
                        } else {
                            listener.onError(new AdError(data.getCode(), data.getMsg()));
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg) {
                        listener.onError(new AdError(errorCode, errorMsg));
                    }

                });
    }

    /**
     * Sends the same fields as loadAdxPrice, except that tokens is an empty string and req_max and
     * the log line are absent. The whole AdResponse is wrapped in one FeedDspAdImpl, so on success
     * onFeedAdLoad always gets a list of exactly one element, however many ads the response holds.
     */
    public void loadPDBAd(final KMAdSlot kmAdSlot, @NonNull final KMAdNative.FeedAdListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("adv_code", kmAdSlot.getPlacementId());//广告位id
        params.put("event_id", kmAdSlot.getmStatCode());//请求id
        params.put("type", kmAdSlot.getmAdPosition());//广告类型
        params.put("imp_w", String.valueOf(kmAdSlot.getImgAcceptedWidth()));
        params.put("imp_h", String.valueOf(kmAdSlot.getImgAcceptedHeight()));
        params.put("device_w", String.valueOf(screenWidthPix));//设备尺寸：宽
        params.put("device_h", String.valueOf(screenHeightPix));//设备尺寸：高
        params.put("carrier", CommonUtil.getNetworkOperatorName(mContext));//运营商
        params.put("tokens", "");
        params.put("package_name", AdContextManager.getContext().getPackageName());//包名
        params.put("sdk_ver_code", CommonUtil.getVersionCode());
        params.put("os", "1");//1：android
        params.put("http_ua", uaAgent);//系统http.agent
        params.put("ua", InitHelper.getInstance().getWebviewUseAgent());//WebView的UA
        params.put("boot_mark", InitHelper.getInstance().getBootMark());//设备引导标识
        params.put("update_mark", InitHelper.getInstance().getUpdateMark());//设备更新标识
        params.put("plmn", CommonUtil.getNetworkOperatorNumber(mContext));
        params.put("vivo_app_store_version", getPackageVersionCode(mContext));
        params.put("av", String.valueOf(Build.VERSION.SDK_INT));//操作系统版本号
        params.put("rom_ver", CommonUtil.getSysVersion());//操作系统rom版本
        Map<String, String> extraParams = InitHelper.getInstance().getExtraParams();
        if (extraParams.containsKey("UMENG_AAID_KEY")) {
            params.put("youmeng_id", extraParams.get("UMENG_AAID_KEY"));
        }
        if (extraParams.containsKey("CHANNEL_ID")) {
            params.put("channel", extraParams.get("CHANNEL_ID"));
        }
        if (extraParams.containsKey("HMS_CORE_VERSION")) {
            params.put("hms_core_version", extraParams.get("HMS_CORE_VERSION"));
        }
        if (extraParams.containsKey("APP_STORE_VERSION")) {
            params.put("app_store_version", extraParams.get("APP_STORE_VERSION"));
        }
        if (extraParams.containsKey("DEPENDENT_APP_TAG")) {
            String project = extraParams.get("DEPENDENT_APP_TAG");
            if (TextUtil.isNotEmpty(project)) {
                params.put("project", project);
            }
        }
        OkhttpUtils.getInstance().postRequest("https://api.adhost.example/api/ad/union/sdk/v3/get-pdb", params, 3, new OkhttpUtils.NetCallBack<QMData<AdResponse>>() {
            @Override
            public void success(QMData<AdResponse> data) {
                if (data.getData() != null) {
                    // A payload without an ads list is also an error, reported with the server's
                    // code and message.
                    if (data.getData().getAds() != null) {
                        List<KMFeedAd> ads = new ArrayList<>();
                        // The slot is attached to the response before wrapping, so the response
                        // carries the slot that requested it.
                        data.getData().setKmAdSlot(kmAdSlot);
                        FeedDspAdImpl feedAd = new FeedDspAdImpl(mContext, kmAdSlot, data.getData());
                        ads.add(feedAd);
                        listener.onFeedAdLoad(ads);
                    } else {
                        listener.onError(new AdError(data.getCode(), data.getMsg()));
                    }
                } else {
                    listener.onError(new AdError(data.getCode(), data.getMsg()));
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                listener.onError(new AdError(errorCode, errorMsg));
            }
        });

    }


    /**
     * Posts only adv_code and an optional book_id to a separate host, with none of the device
     * fields the other loads send. book_id must be a String in the slot's extra params; any other
     * type throws ClassCastException at the cast.
     */
    public void loadSelfFeedAd(final KMAdSlot kmAdSlot, @NonNull final KMAdNative.FeedAdListener listener) {
        KMAdLogCat.i("FeedAdLoadManager", "load reward " + " KMAdSlot" + kmAdSlot);
        Map<String, String> params = new HashMap<>();
        params.put("adv_code", kmAdSlot.getPlacementId());//广告位id
        //添加扩展字段
        final HashMap<String, Object> hashMap = kmAdSlot.getExtraParams();
        if (hashMap != null) {
            if (hashMap.get("book_id") != null) {
                params.put("book_id", (String) hashMap.get("book_id"));
            }
        }
        OkhttpUtils.getInstance().postRequest("https://self.adhost.example/api/ad/qm/sdk/v2/get-ads",
                params, false, new OkhttpUtils.NetCallBack<QMData<AdResponse>>() {
                    @Override
                    public void success(QMData<AdResponse> data) {
                        if (data.getData() != null) {
                            AdResponse adResponse = data.getData();
                            if (adResponse != null && adResponse.getAds() != null) {
                                adResponse.setKmAdSlot(kmAdSlot);
                                List<KMFeedAd> ads = new ArrayList<>();
                                // As in loadPDBAd, the whole response becomes a single
                                // FeedSelfAdImpl, so the list holds one element.
                                FeedSelfAdImpl feedAd = new FeedSelfAdImpl(mContext, kmAdSlot, adResponse);
                                ads.add(feedAd);
                                listener.onFeedAdLoad(ads);
                            } else {
                                listener.onError(new AdError(data.getCode(), data.getMsg()));
                            }
                        } else {
                            listener.onError(new AdError(data.getCode(), data.getMsg()));
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg) {
                        // The error code goes into the log tag and the message is logged as the
                        // text.
                        KMAdLogCat.i("FeedAdLoadManager " + " error code" + errorCode, errorMsg);
                        listener.onError(new AdError(errorCode, errorMsg));
                    }
                });
    }


    /**
     * 开屏广告
     */
    public void loadSplashAd(final KMAdSlot kmAdSlot, final KMAdNative.SplashResponseListener splashAdListener) {
        // Every non-null extra param is copied as String.valueOf, so an Integer 12 becomes "12";
        // null values are dropped. Extras go in first, so a fixed key set below, such as imp_w,
        // overwrites an extra with the same name. Unlike the other loads, no youmeng_id is added.
        Map<String, String> params = new HashMap<>();
        final HashMap<String, Object> hashMap = kmAdSlot.getExtraParams();
        if (hashMap != null && hashMap.size() > 0) {
            Set<Map.Entry<String, Object>> entrySet = hashMap.entrySet();
            if (entrySet != null) {
                for (Map.Entry<String, Object> entry : entrySet) {
                    if (entry.getValue() != null) {
                        params.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        }
        params.put("imp_w", String.valueOf(kmAdSlot.getImgAcceptedWidth()));
        params.put("imp_h", String.valueOf(kmAdSlot.getImgAcceptedHeight()));
        params.put("device_w", String.valueOf(screenWidthPix));//设备尺寸：宽
        params.put("device_h", String.valueOf(screenHeightPix));//设备尺寸：高
        params.put("carrier", CommonUtil.getNetworkOperatorName(mContext));//运营商
        params.put("tokens", kmAdSlot.getTokens());
        params.put("package_name", AdContextManager.getContext().getPackageName());//包名
        params.put("sdk_ver_code", CommonUtil.getVersionCode());
        params.put("os", "1");//1：android
        params.put("http_ua", uaAgent);//系统http.agent
        params.put("ua", InitHelper.getInstance().getWebviewUseAgent());//WebView的UA
        params.put("boot_mark", InitHelper.getInstance().getBootMark());//设备引导标识
        params.put("update_mark", InitHelper.getInstance().getUpdateMark());//设备更新标识
        params.put("plmn", CommonUtil.getNetworkOperatorNumber(mContext));
        params.put("vivo_app_store_version", getPackageVersionCode(mContext));
        params.put("av", String.valueOf(Build.VERSION.SDK_INT));//操作系统版本号
        params.put("rom_ver", CommonUtil.getSysVersion());//操作系统rom版本
        Map<String, String> extraParams = InitHelper.getInstance().getExtraParams();
        if (extraParams.containsKey("CHANNEL_ID")) {
            params.put("channel", extraParams.get("CHANNEL_ID"));
        }
        if (extraParams.containsKey("HMS_CORE_VERSION")) {
            params.put("hms_core_version", extraParams.get("HMS_CORE_VERSION"));
        }
        if (extraParams.containsKey("APP_STORE_VERSION")) {
            params.put("app_store_version", extraParams.get("APP_STORE_VERSION"));
        }
        if (extraParams.containsKey("DEPENDENT_APP_TAG")) {
            String project = extraParams.get("DEPENDENT_APP_TAG");
            if (TextUtil.isNotEmpty(project)) {
                params.put("project", project);
            }
        }
        // Retry count is 1. A null splashAdListener is allowed: the response is then received but
        // ignored.
        OkhttpUtils.getInstance().postRequest("https://splash.adhost.example/v1/get-splash/index", params, 1,
                new OkhttpUtils.NetCallBack<QMData<AdResponse>>() {
                    @Override
                    public void success(QMData<AdResponse> data) {
                        if (splashAdListener != null) {
                            if (data.getData() != null) {
                                data.getData().setKmAdSlot(kmAdSlot);
                                splashAdListener.onLoadSuccess(data.getData());
                            } else {
                                splashAdListener.onError(new AdError(data.getCode(), data.getMsg()));
                            }
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg) {
                        if (splashAdListener != null) {
                            splashAdListener.onError(new AdError(errorCode, errorMsg));
                        }
                    }
                });

    }


    /**
     * Reports a splash bidding outcome. The five strings are posted as given, the retry count
     * comes from the caller, and the caller's callback receives the raw response with no
     * null-payload check here.
     */
    public void reportSplashPriceCompetitiveResult(String requestId, String result,
                                                   String w1, String bidW1,
                                                   String w1PartnerCode, int retryMax,
                                                   final OkhttpUtils.NetCallBack<QMData<SplashAdReportResponse>> back) {
        Map<String, String> params = new HashMap<>();
        params.put("request_id", requestId);
        params.put("result", result);
        params.put("w1", w1);
        params.put("bid_w1", bidW1);
        params.put("w1_partner_code", w1PartnerCode);
        // Logs the full parameter map before the request is sent.
        KMAdLogCat.d("FeedAdLoadManager splashAD===> 开始请求 splash report接口，  " + params.toString());
        OkhttpUtils.getInstance().postRequest("https://splash.adhost.example/v1/splash-report/index", params, retryMax, back);
    }

}

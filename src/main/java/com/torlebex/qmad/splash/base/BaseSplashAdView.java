/*
 * Base for splash-screen ads, built on the slot state above. The constructor looks up the shared
 * widgets in the container layout, reads the "sdk-config" preferences, and moves the skip timer
 * below the status bar. requestAd stamps requestStartTime and requestType, and the request and
 * timeout reports later use these for their duration and sortid fields. Each report fills a string
 * map with only its non-empty values and sends it under a fixed event name. onPause raises the
 * paused, stopped and interrupted flags for subclasses to read, and nothing in this class lowers
 * them again.
 */
package com.torlebex.qmad.splash.base;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.torlebex.qmad.R;
import com.torlebex.qmad.ui.base.AdLogoView;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.AdEventRecorder;
import unnamed.NetworkUtil;
import unnamed.AppContext;
import unnamed.SdkConfigManager;
import unnamed.AdStatistics;
import unnamed.PreferenceStore2;
import unnamed.StatusBarUtil;
import unnamed.AdLog;
import unnamed.KMAdListener;

@NBSInstrumented
public abstract class BaseSplashAdView extends BaseAdView {
    public static final int DEFAULT_TIMEOUT = 5000;

    public KMImageView adImageView;
    public SplashCountDownTimerView jumpView;
    public FrameLayout adContainer;
    public TextView complianceText;
    public AdLogoView logoView;
    public AdLogoView qmLogoView;
    /**
     * Starts at 1 (compliance shown) and is refreshed from the preferences on each
     * isComplianceEnabled call.
     */
    public int complianceState = 1;
    public PreferenceStore2 sdkConfig;
    public FrameLayout loadingBottom;
    public boolean stopped;
    public boolean paused;

    public boolean interrupted;

    //开始请求时间
    public long requestStartTime;

    /**
     * 请求类型
     */
    public String requestType;

    public BaseSplashAdView(Activity mActivity, ViewGroup containerView, AdDataConfig adData, KMAdListener kmAdListener) {
        super(mActivity, containerView, adData, kmAdListener);
        // findViewById gives null for any id missing from the layout, and ad_jump is needed
        // because its layout params are changed below.
        adImageView = containerView.findViewById(R.id.ad_image);
        adContainer = containerView.findViewById(R.id.ad_container);
        complianceText = containerView.findViewById(R.id.sp_ad_compliance);
        jumpView = containerView.findViewById(R.id.ad_jump);
        loadingBottom = containerView.findViewById(R.id.rl_loading_ad_bottom);
        logoView = containerView.findViewById(R.id.ad_logo_view);
        qmLogoView = containerView.findViewById(R.id.ad_qm_logo_view);
        sdkConfig = SdkConfigManager.getInstance().getConfig(mActivity, "sdk-config");

        //状态栏高度
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(mActivity);
        ((ViewGroup.MarginLayoutParams) jumpView.getLayoutParams()).topMargin = statusBarHeight;
    }

    public void reportSkipClick(String adid, String adtype, long startClickTimeMills) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(adid)) {
            hashMap.put("adid", adid);
        }
        if (!TextUtils.isEmpty(adtype)) {
            hashMap.put("adtype", adtype);
        }
        // Here adData is read without a null check, unlike reportRequestSucceed, so this call
        // needs adData to be set.
        if (!TextUtils.isEmpty(adData.getAb_group_id())) {
            hashMap.put("sectionid", adData.getAb_group_id());
        }
        if (!TextUtils.isEmpty(adData.getAbtest_group_id())) {
            hashMap.put("traceinfo", adData.getAbtest_group_id());
        }
        // The duration is measured against SystemClock.elapsedRealtime, so the caller must pass a
        // time from that clock. A value of 0 or less leaves the field out.
        if (startClickTimeMills > 0) {
            hashMap.put("duration", "" + (SystemClock.elapsedRealtime() - startClickTimeMills));
        }
        AdStatistics.reportEvent("launch_#_skip_click", hashMap);
    }

    public void reportRequestSucceed(String adType, String ecpm) {
        if (adData == null) {
            return;
        }
        adData.getEventDataExt().getRequestid_event();
        adData.getEventDataExt().getReqsequence_event();
        HashMap<String, String> hashMap = new HashMap<>();
        if (TextUtil.isNotEmpty(adData.getPlacementId())) {
            hashMap.put("adid", adData.getPlacementId());
        }
        if (TextUtil.isNotEmpty(adType)) {
            hashMap.put("adtype", adType);
        }
        if (TextUtil.isNotEmpty(ecpm)) {
            hashMap.put("ecpm", ecpm);
        }
        if (TextUtil.isNotEmpty(adData.getAbtest_group_id())) {
            hashMap.put("traceinfo", adData.getAbtest_group_id());
        }
        if (TextUtil.isNotEmpty(adData.getAb_group_id())) {
            hashMap.put("sectionid", adData.getAb_group_id());
        }

        // The event name depends on isFromBackground: a warm boot for a background start, a cold
        // boot otherwise.
        if (adData.isFromBackground()) {
            AdStatistics.reportSucceedEvent("launch_warmboot_#_requestsucc", hashMap);
        } else {
            AdStatistics.reportSucceedEvent("launch_coldboot_#_requestsucc", hashMap);
        }

    }

    public void reportColdbootInit(String adtype, long startTime) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(adtype)) {
            hashMap.put("adtype", adtype);
        }
        // startTime is compared with System.currentTimeMillis, so it must be wall-clock time. This
        // duration is always added, unlike in reportSkipClick.
        hashMap.put("duration", "" + (System.currentTimeMillis() - startTime));
        AdStatistics.reportEvent("launch_coldboot_initialize_succeed", hashMap);
    }

    public void reportClick(String className) {
        HashMap<String, String> param = new HashMap<>();
        param.put("class", className);
        // When adData is null, the event is still logged, only without onlyId.
        if (adData != null) {
            param.put("onlyId", adData.getPlacementId());
        }
        AdLog.logEvent("launch", "ad_click", param);
    }

    public void reportExpose(String className) {
        HashMap<String, String> param = new HashMap<>();
        param.put("class", className);
        if (adData != null) {
            param.put("onlyId", adData.getPlacementId());
        }
        AdLog.logEvent("launch", "ad_expose", param);

    }

    /**
     * 广告请求情况：成功、失败、耗时
     *
     * @param name 事件名
     */
    public void reportAdRequest(@Nullable String name,
                                String adid,
                                String adtype,
                                String adecode,
                                String ecpm,
                                boolean isSuccess) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(adid)) {
            hashMap.put("adid", adid);
        }
        if (!TextUtils.isEmpty(adtype)) {
            hashMap.put("adtype", adtype);
        }
        if (!TextUtils.isEmpty(adecode)) {
            hashMap.put("adecode", adecode);
        }
        if (!TextUtils.isEmpty(ecpm)) {
            hashMap.put("ecpm", ecpm);
        }
        if (!TextUtils.isEmpty(adData.getAb_group_id())) {
            hashMap.put("sectionid", adData.getAb_group_id());
        }
        if (!TextUtils.isEmpty(adData.getAbtest_group_id())) {
            hashMap.put("traceinfo", adData.getAbtest_group_id());
        }
        //设置请求类型
        if (!TextUtils.isEmpty(requestType)) {
            // The request type is inverted into sortid: "1" gives "0", and any other non-empty
            // type gives "1".
            hashMap.put("sortid", "1".equals(requestType) ? "0" : "1");

        }
        if (isSuccess) {
            // The duration is added only for successes, and Math.abs keeps it non-negative, e.g.
            // start 1000 and now 1750 give "750".
            hashMap.put("duration", "" + Math.abs(System.currentTimeMillis() - requestStartTime));
        }
        AdUtil.appendEventParams(name, adData, hashMap);
        AdStatistics.reportEvent(name, hashMap);
    }

    /**
     * 请求时间超时统计
     */
    public void reportRequestFail(String adtype,
                                  String adid,
                                  String adcode,
                                  String ecpm,
                                  boolean isPreQuest,
                                  String textSection,
                                  String request_id,
                                  int overTime) {
        // Any exception while building or logging the map is swallowed, and then no timeout event
        // is sent.
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            if (!TextUtils.isEmpty(adid)) {
                hashMap.put("adid", adid);
            }
            if (!TextUtils.isEmpty(adtype)) {
                hashMap.put("adtype", adtype);
            }
            if (!TextUtils.isEmpty(adcode)) {
                hashMap.put("adecode", adcode);
            }
            if (!TextUtils.isEmpty(ecpm)) {
                hashMap.put("ecpm", ecpm);
            }
            if (!TextUtils.isEmpty(textSection)) {
                hashMap.put("textsection", textSection);
            }
            // categoryid is "2" for a pre-request and "1" otherwise.
            hashMap.put("categoryid", isPreQuest ? "2" : "1");
            hashMap.put("duration", "" + Math.abs(System.currentTimeMillis() - requestStartTime));
            //设置请求类型
            if (overTime > 0) {
                // sortid tells whether the request ended within overTime, e.g. overTime 3000 with
                // 3200 ms elapsed gives "1" and 2500 ms gives "0". An overTime of 0 or less leaves
                // it out.
                hashMap.put("sortid", Math.abs(System.currentTimeMillis() - requestStartTime) < overTime ? "0" : "1");
            }

            // The map is serialised to JSON only in debug builds, for the log.
            if (AppContext.isDebug()) {
                LogCat.d("csj_concur splashAD===>", "overtimeEventStatistic:" + NBSJSONObjectInstrumentation.toString(new JSONObject(hashMap)));
            }
            AdStatistics.reportEvent("launch_#_timeout_adreqfail", hashMap);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        // All three flags are raised together on pause. onResume below is empty, so they stay set
        // after the activity resumes.
        paused = true;
        stopped = true;
        interrupted = true;
    }

    @Override
    public void requestAd() {
        // Without a network the method returns before stamping the start time, so no request event
        // is sent and requestStartTime keeps any earlier value.
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        requestStartTime = System.currentTimeMillis();
        // These two fields must be set before any reportAdRequest or reportRequestFail call,
        // because both derive duration and sortid from them.
        requestType = adData.getRequestType();
        adData.setType("splash");
        // An empty placement id skips the request report, but the start time and type are already
        // recorded.
        if (!TextUtils.isEmpty(adData.getPlacementId())) {
            // Each known advertiser code is turned into a short source tag, and any other code
            // gives an empty adtype, which is then left out of the map.
            String adtype = "2".equals(adData.getAdvertiser()) ? "gdt" : "3".equals(adData.getAdvertiser())
                    ? "csj" : "4".equals(adData.getAdvertiser()) ? "baidu" : "10".equals(adData.getAdvertiser())
                    ? "ks" : "11".equals(adData.getAdvertiser())
                    ? "qmadx" : "";
            String adSourceName = AdStatistics.getAdSourceName(adData);
            // The channel prefix comes from the source name plus the boot kind, e.g. source "x" on
            // a cold boot gives the event "x_coldboot_#_adreq".
            String channel = adData.isFromBackground() ? adSourceName + "_warmboot_#" : adSourceName + "_coldboot_#";
            // Passing false means no duration is added, and the empty code and ecpm are left out.
            reportAdRequest(String.format("%s_adreq", channel), adData.getPlacementId(), adtype, "", "", false);
            AdEventRecorder.getInstance().record("开屏广告请求", adData, null);
        }

    }

    /**
     * 是否显示广告合规信息
     */
    public boolean isComplianceEnabled() {
        // The preference is read on each call and defaults to 1 when missing. Any stored value
        // other than 1 turns the compliance text off.
        complianceState = sdkConfig.getInt("AD_COMPLIANCE", 1);
        return complianceState == 1 ? true : false;
    }

    public void reportTimeout(String adtype,
                              String adid,
                              String adcode,
                              String ecpm,
                              boolean isPreQuest,
                              String request_id,
                              int overTime) {
        // An empty textSection is passed, so that field never appears in events from this path.
        reportRequestFail(adtype, adid, adcode, ecpm, isPreQuest, "", request_id, overTime);
    }

    public void reportTimeoutDefault(String adtype,
                                     String adid,
                                     String adcode,
                                     boolean isHighPrice,
                                     String request_id,
                                     int overTime) {
        // ecpm is fixed to "1", and isHighPrice goes in as the pre-request flag, so a high-price
        // timeout is reported with categoryid "2".
        reportTimeout(adtype, adid, adcode, "1", isHighPrice, request_id, overTime);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }
}

/*
 * Loads and shows a self-served splash ad described by an AdRecommendData config, then routes its
 * clicks and ends. requestAd builds a SplashConfigData and hands it to the SDK with this view as
 * listener. The SDK answers through onSplashAdLoad, onError or onTimeout. When the ad shows, its
 * interaction listener puts the splash view into adContainer, stores the MaterialData and starts a
 * 5500 ms auto-dismiss on the main-thread handler. A click runs handleClickAction, which goes
 * either to the download flow (handleDownloadLink, downloadAd, startDownload) or to deeplink and
 * target-URL handling. Error, timeout, skip, time-over and an unhandled click all end in
 * dismissAd; isFinished, set on pause or click, makes onResume dismiss too.
 */
package com.torlebex.qmad.splash.activead;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.ads.KMSplashAd;
import com.dalsavel.mobad.core.ssp.splash.SplashAdListener;
import com.dalsavel.mobad.core.ssp.splash.SplashLoadAdManager;
import com.dalsavel.mobad.response.MaterialData;
import com.dalsavel.mobad.response.SplashConfigData;
import com.torlebex.qmad.R;
import com.torlebex.qmad.model.response.AdRecommendData;
import com.torlebex.qmad.splash.LoadingBackgroundActivity;
import com.torlebex.qmad.splash.base.BaseSplashAdView;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.encryption.MD5Util;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmservice.reader.entity.SplashAdUriMatchResult;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.qmutil.TextUtil;

import java.io.File;
import java.util.HashMap;

import unnamed.AdCounter;
import unnamed.AdInitializer;
import unnamed.AdManagerProvider;
import unnamed.AdStatistics;
import unnamed.AdStatusListener;
import unnamed.ApkUtil;
import unnamed.AppContext;
import unnamed.ClickFilter;
import unnamed.FileDirUtil;
import unnamed.NetworkUtil;
import unnamed.ServiceManager;
import unnamed.SplashAdListener2;
import unnamed.ThirdPartyTracker;
import unnamed.UriHandler;

public class ActiveAdSplashView extends BaseSplashAdView implements SplashAdListener {
    /**
     * Created once in the constructor and sent as request_id with every reportEvent, so all events
     * of one splash carry the same value.
     */
    public final String requestId;
    public KMSplashAd splashAd;
    public UriHandler uriHandler;
    /**
     * Holds only the auto-dismiss runnable posted in onAdShow, so removing all its callbacks
     * cancels that timer.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public AdStatusListener confirmDialog;
    /**
     * Once the user accepts the download dialog, later non-Wi-Fi downloads in this view start
     * without asking again; cancelling resets it.
     */
    public boolean dialogConfirmed = false;
    /**
     * Null until onAdShow, so a click before the ad shows is ignored and reportEvent leaves out
     * statid.
     */
    public MaterialData material;
    public AdRecommendData recommendData;

    public ActiveAdSplashView(Activity mActivity, ViewGroup containerView, AdDataConfig adData, SplashAdListener2 kmAdListener) {
        super(mActivity, containerView, adData, kmAdListener);
        // The cast throws ClassCastException for any other AdDataConfig type, and every later use
        // of recommendData depends on it.
        recommendData = (AdRecommendData) adData;
        uriHandler = AdManagerProvider.getUriHandler();
        requestId = createRequestId();
    }

    /**
     * Reports the click, fires each third-party click URL, then picks one route: the download
     * flow, a usable deeplink, or the target URL. It never dismisses on the download route.
     */
    public final void handleClickAction() {
        if (material == null) {
            return;
        }
        if (ClickFilter.isFastClick()) { //按钮处重复点击过滤处理
            return;
        }
        reportClick(getClass().getName());
        // Marks the splash as done, so if the click leads away and the user comes back, onResume
        // dismisses it.
        isFinished = true;
        for (String url : material.getThird_click()) {
            ThirdPartyTracker.getInstance().track(url, material.getMacro_args(), null);
        }
        // Target URLs with this download-link prefix skip deeplink handling and go straight to the
        // download flow.
        if (material.getTarget_url() != null && material.getTarget_url().startsWith("freereader://download_addown")) {
            handleDownloadLink(activity, material.getTarget_url());
        } else {
            if (!TextUtils.isEmpty(material.getDeeplink_url())) {
                // The deeplink is used only when it is available and the handler accepts it;
                // otherwise control falls through to the target URL.
                if (AdUtil.isDeeplinkAvailable(activity, material.getDeeplink_url()) && uriHandler.handUri(activity, material.getDeeplink_url())) {
                    finishWithAnimation();
                    return;
                }

            }
            boolean isHandleUriSuccess = uriHandler.handUri(activity, material.getTarget_url());
            if (isHandleUriSuccess) {
                finishWithAnimation();
            } else {
                // Neither link worked, so the splash is dismissed rather than left on screen.
                dismissAd();
            }
        }
    }

    public final String createRequestId() {
        return MD5Util.string2MD5(ThirdPartyTracker.getInstance().getUniqueId() + System.currentTimeMillis());
    }

    /**
     * Finishes the hosting activity directly instead of notifying the listener, with the given
     * enter and exit animations; used after a link has opened another screen.
     */
    public final void finishWithAnimation() {
        activity.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.ad_loading_out_to_left);
        activity.finish();
    }

    /**
     * 启动统计上埋点事件
     */
    public final void reportEvent(String eventId, String adecode) {
        HashMap<String, String> customMap = new HashMap<>();
        int frg = 1;
        // The fragment index comes from preferences inside LoadingBackgroundActivity and from the
        // intent otherwise. Values 1, 2, 4 and 5 map to page "1" and any other value to "2"; for
        // example frg 3 gives "2".
        if (activity instanceof LoadingBackgroundActivity) {
            frg = ServiceManager.getPreferences().getInt("KEY_SPLASH_INDEX_FRAGMENT", 1);
        } else {
            frg = AdManagerProvider.getPageService().getLoadingTargetPage(activity.getIntent());
        }
        String page = "2";
        if (frg == 1 || frg == 2 || frg == 4 || frg == 5) {
            page = "1";
        }
        String adType = "image";
        // Before the ad has loaded, splashAd is null and the type is always "image". After
        // loading, any interaction type other than 1 counts as "video".
        if (splashAd != null && splashAd.getInteractionType() != 1) {
            adType = "video";
        }
        if (recommendData.getTorlebex_adv_config() != null) {
            customMap.put("sectionid", recommendData.getTorlebex_adv_config().getShow_effect_type());
        }
        customMap.put("adtype", adType);
        if (!TextUtils.isEmpty(page)) {
            customMap.put("page", page);
        }
        customMap.put("request_id", requestId);

        if (material != null) {
            customMap.put("statid", material.getStatistic_code());
        }
        if (!TextUtils.isEmpty(adecode)) {
            customMap.put("adecode", adecode);
        }
        AdStatistics.reportEvent(eventId, customMap);
    }

    public final void dismissAd() {
        if (adListener != null) {
            String adId = "1"; //activead广告的adid都是1
            // Only when the show effect type is "1" and the load manager has current ad data is
            // adContainer tagged with its own hashCode before the listener is told.
            if ("1".equals(recommendData.getTorlebex_adv_config().getShow_effect_type()) &&
                    SplashLoadAdManager.getInstance(activity).getCurrentAdData() != null) {
                adContainer.setTag(adContainer.hashCode());
            }
            // Cancels the pending auto-dismiss so it cannot deliver a second onADDismissed after
            // this one.
            handler.removeCallbacksAndMessages(null);
            adListener.onADDismissed(adId);
        }
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void requestAd() {
        jumpView.setVisibility(View.GONE);
        // Initialises the SDK with the config's app id before an ad native is created from it.
        AdInitializer.init(recommendData.getAppId());
        //加载开屏广告
        KMAdNative kman = KMAdSdk.getAdManager().createAdNative(AppContext.getContext());
        SplashConfigData splashConfig = new SplashConfigData(recommendData.getTorlebex_adv_material(), recommendData.getTorlebex_adv_config()
                , 1);
        // 是否自动下载
        splashConfig.setTorlebex_auto_download_material(recommendData.getTorlebex_auto_download_material());
        // 是否开启陀螺仪
        splashConfig.setTorlebex_gyroscope(recommendData.getTorlebex_gyroscope());
        //开屏曝光时长
        splashConfig.setShow_time(recommendData.getTorlebex_show_time());
        // Results come back on this object through onSplashAdLoad, onError or onTimeout.
        kman.loadSplashAd(splashConfig, this);

    }

    @Override
    public void render() {
    }

    /**
     * 处理下载链接
     *
     * @param context  context
     * @param linkUrl  下载链接
     */
    public void handleDownloadLink(Context context, String linkUrl) {

        // On this route the auto-dismiss was already cancelled in onAdClicked, so an early return
        // leaves the splash up until a later callback such as onResume ends it.
        if (context == null || TextUtils.isEmpty(linkUrl)) {
            return;
        }
        Uri uri = Uri.parse(linkUrl);
        // The URI path is used as the package name, both for the installed check and for the
        // download call.
        String afp = uri.getPath();
        SplashAdUriMatchResult matcherJsonMatch = AdManagerProvider.getUriHandler().getAdMatcher(uri);
        // Only matches flagged as ad downloads go on; any other link is ignored.
        if (matcherJsonMatch.isAdDownload) {
            if (!TextUtil.isEmpty(afp) &&
                    ApkUtil.isAppInstalled(context, afp)) {
                // An app that is already installed is opened instead of being downloaded again.
                ApkUtil.openApp(context, afp);
            } else {
                downloadAd(context, matcherJsonMatch, afp);
            }
        }
    }

    /**
     * 下载广告，有弹框
     *
     * @param context              context
     * @param splashAdUriMatchResult 正则匹配
     * @param afp                  链接路径
     */
    public void downloadAd(final Context context, final SplashAdUriMatchResult splashAdUriMatchResult, String afp) {

        // The local file name comes from getImageMD5FileName of the matched URL in the download
        // directory. If that file exists, it is installed directly with no new download.
        String path = FileDirUtil.getDownloadDir(AppContext.getContext()) + "/" + FileUtil.getImageMD5FileName(splashAdUriMatchResult.getMatcherJson().url);
        File file = new File(path);
        if (file.exists()) {
            ApkUtil.installApk(activity,
                    path);
            LogCat.d("had download");
        } else if (NetworkUtil.isWifi() || dialogConfirmed) {
            startDownload(context, splashAdUriMatchResult, afp);
        } else {
            // jumpView is paused while the confirmation dialog is up.
            jumpView.pause();
            // The dialog and its listener are built on first need and only re-shown afterwards.
            if (confirmDialog == null) {
                confirmDialog = new AdStatusListener(activity);
                confirmDialog.setConfirmListener(new AdStatusListener.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        LogCat.d("cancel");
                        dialogConfirmed = false;
                    }

                    @Override
                    public void onClick() {
                        LogCat.d("ok");
                        dialogConfirmed = true;
                        startDownload(context, splashAdUriMatchResult, afp);
                    }
                });
            }
            confirmDialog.show();
        }
    }

    public void startDownload(Context context, final SplashAdUriMatchResult splashAdUriMatchResult, String afp) {

        AdManagerProvider.getUriHandler().startDownloadAd(context, splashAdUriMatchResult.matcherJson.url,
                splashAdUriMatchResult.matcherJson.file_name, splashAdUriMatchResult.matcherJson.call_back, afp);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (splashAd != null) {
            // Releases the SDK ad and cancels the auto-dismiss so its runnable cannot run after
            // destroy.
            splashAd.onDestroy();
        }
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void show() {

    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        dismissAd();
        // The SDK error code is sent as adecode, and the view is dismissed before the event is
        // reported.
        reportEvent("launch_#_#_fail", errorCode + "");
    }

    @Override
    public void onPause() {
        if (splashAd != null) {
            splashAd.onPause();
        }
        // Pausing ends the splash: the flag makes the next onResume dismiss it, and the timer is
        // cancelled so no dismiss fires while paused.
        isFinished = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        if (isFinished && adListener != null) {
            dismissAd();
        }
    }

    @Override
    public void onSplashAdLoad(KMSplashAd ad) {
        // Kept for pause, destroy and the adtype choice in reportEvent.
        splashAd = ad;

        ad.setSplashInteractionListener(new KMSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view) {
                // The click is reported before the timer is cleared and the listener is notified;
                // handleClickAction then does the routing.
                reportEvent("launch_#_#_adclick", "");

                handler.removeCallbacksAndMessages(null);
                //点击直接进入详情页 或者点击跳过，应倒计时停止
                if (adListener != null) {
                    adListener.onADClicked("1");
                }
                handleClickAction();
            }

            @Override
            public void onAdShow(View view, int i, MaterialData materialData) {
                container.setBackground(ContextCompat.getDrawable(activity, R.color.transparent));
                container.setVisibility(View.VISIBLE);
                // Stored before the container check, so clicks and statid reporting work even if
                // adContainer is null.
                material = materialData;
                // When the full-screen flag is "1", the bottom loading area is hidden; any other
                // value shows it.
                if ("1".equals(recommendData.getTorlebex_adv_config().getFull_screen_show())) {
                    loadingBottom.setVisibility(View.GONE);
                } else {
                    loadingBottom.setVisibility(View.VISIBLE);
                }
                // With no container, nothing is added, no timer starts and no exposure is
                // reported.
                if (adContainer == null) {
                    return;
                }
                adContainer.removeAllViews();
                View splashView = ad.getSplashView();
                adContainer.addView(splashView);
                if (adListener != null) {
                    adListener.onADExposure("1");
                }
                // Dismisses 5500 ms after showing even if the SDK sends no time-over or skip. A
                // click, pause, destroy or an earlier dismissAd cancels it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAd();
                    }
                }, 5500);
                // The daily counter grows only when the config sets a show total above zero.
                if (recommendData.getTorlebex_show_total() > 0) {
                    AdCounter.increase("SCREEN_AD_TODAY_TIMES_ACTIVITY_TOTAL");
                }
                //启动广告开始曝光
                reportExpose(getClass().getName());

                if(materialData != null) {
                    // Each third-party exposure URL is tracked with the material's macro
                    // arguments.
                    for(String url : materialData.getThird_expose()) {
                        ThirdPartyTracker.getInstance().track(url,materialData.getMacro_args(),null);
                    }
                }

                // Both exposure and request success are reported here at show time; onAdLoaded
                // reports nothing.
                reportEvent("launch_#_#_adexpose", "");
                reportEvent("launch_#_#_requestsucc", "");
            }

            @Override
            public void onAdTimeOver() {
                dismissAd();
            }

            @Override
            public void onAdSkip() {
                dismissAd();
                reportEvent("launch_#_skip_click", "");
            }
        });
    }

    @Override
    public void onTimeout() {
        //超时
        reportEvent("launch_#_#_fail", "400025");
        // Unlike onError, this reports the fixed code before it dismisses.
        dismissAd();
    }
}

/*
 * Routes a tap on an ad to the right action and reports what happened to the ad's third-party
 * tracking URLs and to a big-data endpoint. processClickEvent picks a path from the interaction
 * type: an app deep link, an app launch, a download (often behind a privacy dialog), a WeChat mini
 * program or a web page, with app-market and web fallbacks. Each outcome is either reported at
 * once or, in delay mode, queued as a DelayReport. A later delayReportData (usually through
 * updateDelayAdData) turns delay mode off, reports the stored exposure, and then has the
 * main-thread InnerHandler flush the queue after the recorded delay.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.activity.QMDelegateActivity;
import com.dalsavel.mobad.adlog.DspMacroReplaceUrlHelper;
import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.ads.LaunchMinProgramCallback;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.widget.dialog.IDialogClickListener;
import com.dalsavel.mobad.download.AppDownloadManagerImpl;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.entity.AdSelfOperateEntity;
import com.dalsavel.mobad.entity.SplashAdReportResponse;
import com.dalsavel.mobad.entity.bean.Applet;
import com.dalsavel.mobad.util.AdEventUtil;
import com.dalsavel.mobad.util.AdUtils;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.KMADToast;
import com.dalsavel.mobad.util.KMAdLogCat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdxClickEventHandler {

    private AdResponse mAdResponse;
    /**
     * Never null after either constructor: an empty AdSelfOperateEntity replaces a missing ads
     * object, so the routing methods can call getters on it without a check.
     */
    private AdSelfOperateEntity mAdResponseAds;
    private DspMacroReplaceUrlHelper mDspMacroReplaceHelper;
    private KMAppDownloadListener mDownloadListener;
    /**
     * When true, every event outcome is added to delayReportList instead of being reported.
     * setDelayReport keeps the download listener's own copy of this flag in step.
     */
    private boolean delayReport;
    /**
     * Created only by the three-argument constructor when delay mode starts on. delayReportData
     * schedules the queue flush only through this handler.
     */
    private Handler mHandler;
    /**
     * Events held while delay mode is on, in the order they happened. InnerHandler walks this list
     * to report them. Only the "adexpose" entry is kept apart, in exposeDelayReport.
     */
    private List<DelayReport> delayReportList = new ArrayList<>();
    /**
     * The queued "adexpose" entry. It is reported first, on its own, by delayReportData. Its
     * timeDelay sets how long the rest of the queue waits.
     */
    private DelayReport exposeDelayReport;
    /**
     * Used as the Message.what code for the flush message, not as a duration. The actual delay
     * comes from exposeDelayReport.timeDelay.
     */
    private static final int DELAY_REPORT_TIME = 1;
    private long adShowTime;

    /**
     * Receives download-manager callbacks for this ad and turns start, finish, install-start and
     * install-done into the keys "download", "downloadsucc", "install" and "installsucc". Each key
     * is reported directly or queued, depending on its own delayReport copy.
     */
    public static class SplashDownloadListener implements KMAppDownloadListener {

        private WeakReference<AdxClickEventHandler> nativeAdWeakReference;
        /**
         * A separate copy of the handler's flag, read on each callback. setDelayReport writes it
         * so that callbacks arriving after delay mode ends are sent at once.
         */
        private boolean delayReport;

        public SplashDownloadListener(AdxClickEventHandler clickHandler, boolean delayReport) {
            this.nativeAdWeakReference = new WeakReference<>(clickHandler);
            this.delayReport = delayReport;
        }

        @Override
        public void onDownloadStart() {
            // The handler is held only weakly, so a long download does not keep it alive. If it
            // has been collected, the event is dropped.
            AdxClickEventHandler mAdxClickEventHandler = nativeAdWeakReference.get();
            if (mAdxClickEventHandler != null) {
                if (!delayReport) {
                    mAdxClickEventHandler.reportEventToDspServer("download");
                    AdEventUtil.reportEventToBigDataServer("download", mAdxClickEventHandler.getAdResponse());
                } else {
                    mAdxClickEventHandler.delayReportList.add(new AdxClickEventHandler.DelayReport("download"));
                }
            }
        }

        /**
         * Progress, pause and failure are not reported; they have no matching key in
         * reportEventToDspServer.
         */
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            AdxClickEventHandler mAdxClickEventHandler = nativeAdWeakReference.get();
            if (mAdxClickEventHandler != null) {
                if (!delayReport) {
                    mAdxClickEventHandler.reportEventToDspServer("downloadsucc");
                    AdEventUtil.reportEventToBigDataServer("downloadsucc", mAdxClickEventHandler.getAdResponse());
                } else {
                    mAdxClickEventHandler.delayReportList.add(new AdxClickEventHandler.DelayReport("downloadsucc"));
                }
            }
        }

        @Override
        public void onInstalled(String fileName) {
            AdxClickEventHandler mAdxClickEventHandler = nativeAdWeakReference.get();
            if (mAdxClickEventHandler != null) {
                if (!delayReport) {
                    mAdxClickEventHandler.reportEventToDspServer("installsucc");
                    AdEventUtil.reportEventToBigDataServer("installsucc", mAdxClickEventHandler.getAdResponse());
                } else {
                    mAdxClickEventHandler.delayReportList.add(new AdxClickEventHandler.DelayReport("installsucc"));
                }
            }
        }

        @Override
        public void onInstallStart(String fileName) {
            AdxClickEventHandler mAdxClickEventHandler = nativeAdWeakReference.get();
            if (mAdxClickEventHandler != null) {
                if (!delayReport) {
                    mAdxClickEventHandler.reportEventToDspServer("install");
                    AdEventUtil.reportEventToBigDataServer("install", mAdxClickEventHandler.getAdResponse());
                } else {
                    mAdxClickEventHandler.delayReportList.add(new AdxClickEventHandler.DelayReport("install"));
                }
            }
        }
    }

    /**
     * One event waiting to be reported: its key, an optional deep-link failure reason set into the
     * macro bean before sending, and when it happened.
     */
    public static class DelayReport{
        public String reportKey;
        // 深链失败原因
        public String deepLinkReson;
        public long eventTime;
        /**
         * Set only on the exposure entry, by addDelayData. It holds the milliseconds from exposure
         * to the latest other event added.
         */
        public long timeDelay;

        /**
         * eventTime is taken at construction, so an entry must be built when the event happens for
         * the delay arithmetic in addDelayData to hold.
         */
        public DelayReport(String reportKey) {
            this.reportKey = reportKey;
            this.eventTime = System.currentTimeMillis();
        }

        public DelayReport(String reportKey, String deepLinkReson) {
            this.reportKey = reportKey;
            this.deepLinkReson = deepLinkReson;
            this.eventTime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "DelayReport{" +
                    "reportKey='" + reportKey + '\'' +
                    ", deepLinkReson='" + deepLinkReson + '\'' +
                    ", eventTime=" + eventTime +
                    ", timeDelay=" + timeDelay +
                    '}';
        }
    }

    /**
     * This form starts with delay mode off and creates no InnerHandler. If setDelayReport(true) is
     * used later, delayReportData still reports the exposure but has no handler to schedule the
     * queue flush.
     */
    public AdxClickEventHandler(AdResponse mAdResponse, DspMacroReplaceUrlHelper mDspMacroReplaceHelper){
        this.mAdResponse = mAdResponse;
        this.mDspMacroReplaceHelper = mDspMacroReplaceHelper;
        AdSelfOperateEntity adResponse = mAdResponse.getAds();
        if (adResponse != null) {
            this.mAdResponseAds = adResponse;
        } else {
            this.mAdResponseAds = new AdSelfOperateEntity();
        }
        // The field delayReport is still false at this point, so this listener reports download
        // events directly until setDelayReport changes the flag.
        mDownloadListener = new SplashDownloadListener(this,delayReport);
    }

    /**
     * With delayReport true, a main-looper InnerHandler is created so the queued events can later
     * be flushed on the main thread.
     */
    public AdxClickEventHandler(AdResponse mAdResponse, DspMacroReplaceUrlHelper mDspMacroReplaceHelper, boolean delayReport) {
        this.mAdResponse = mAdResponse;
        this.mDspMacroReplaceHelper = mDspMacroReplaceHelper;
        AdSelfOperateEntity adResponse = mAdResponse.getAds();
        if (adResponse != null) {
            this.mAdResponseAds = adResponse;
        } else {
            this.mAdResponseAds = new AdSelfOperateEntity();
        }
        // The listener keeps its own copy of the flag. setDelayReport, which delayReportData also
        // calls, updates that copy, so its events are reported at once after delay mode is off.
        mDownloadListener = new SplashDownloadListener(this,delayReport);
        this.delayReport = delayReport;
        adShowTime = System.currentTimeMillis();
        if (delayReport){
            mHandler = new AdxClickEventHandler.InnerHandler(Looper.getMainLooper(), this);
        }
    }
    public AdResponse getAdResponse() {
        return mAdResponse;
    }

    /**
     * Updates both the handler's flag and the listener's copy. Every branch that decides between
     * reporting and queueing reads one of the two.
     */
    public void setDelayReport(boolean delayReport) {
        this.delayReport = delayReport;
        if (mDownloadListener instanceof SplashDownloadListener) {
            ((SplashDownloadListener) mDownloadListener).delayReport = delayReport;
        }
    }

    /**
     * Entry point for a tap. The interaction type string selects the path: "4" for the
     * app-download flow, "7" for a mini program, and anything else, including null, for the web
     * flow. clickAd is passed down to choose the button-specific deep link and target URL over the
     * general ones.
     */
    public void processClickEvent(boolean clickAd) {
        //4：下载类 7：微信小程序 其余：网页类
        if ("4".equals(mAdResponseAds.getInteractionType())) {
            handleDownloadAd(clickAd);
        } else if ("7".equals(mAdResponseAds.getInteractionType())) {
            launchMinProgram(clickAd);
        } else {
            handleWebViewAd(clickAd);
        }
    }

    /**
     * With clickAd true and an empty privacy field, the download starts directly. In every other
     * case the privacy dialog is shown. For example, clickAd false always shows the dialog, even
     * when the privacy field is empty.
     */
    private void downloadAd(boolean clickAd) {
        if (clickAd) {
            if (mAdResponseAds.getApp().isPrivacyEmpty()) {
                showPriDialog();
            } else {
                startDownload();
            }
        } else {
            showPriDialog();
        }
    }

    /**
     * Order of attempts: deep link when the app check passes; otherwise launch the installed
     * package; otherwise download; otherwise target URL or market. A "deeplinkfail" is reported
     * with reason "3" when the deep-link start itself errors. It is reported with reason "2" when
     * a deep link existed but the download or target-URL fallback ran instead. The
     * launch-installed-package branch reports nothing.
     */
    private void handleDownloadAd(boolean clickAd) {
        String deepLinkUrl = checkDeepLink(clickAd);
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            // isInstalled gets both the package name and the deep-link URL. Only when it passes is
            // the deep link actually started; the outcome then arrives asynchronously through the
            // listener.
            if (AppManagerUtils.isInstalled(AdContextManager.getContext(), mAdResponseAds.getApp().getPackageName(), deepLinkUrl)) {
                //主动尝试唤醒是否成功回调
                AppManagerUtils.deeplinkApp(AdContextManager.getContext(), deepLinkUrl, new AppManagerUtils.StartActivityListener() {
                    @Override
                    public void onSuccess() {
                        if(!delayReport){
                            reportEventToDspServer("deeplinksucc");
                            AdEventUtil.reportEventToBigDataServer("deeplinksucc",mAdResponse);
                        }else {
                            delayReportList.add(new DelayReport("deeplinksucc"));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On a failed deep-link start, the target page (or market) is opened
                        // before the failure is reported or queued with reason "3".
                        openTargetUrl(clickAd);
                        if(!delayReport){
                            mDspMacroReplaceHelper.getMacroBean().setDeepLinkFailReason("3");
                            reportEventToDspServer("deeplinkfail");
                            AdEventUtil.reportEventToBigDataServer("deeplinkfail",mAdResponse);
                        }else {
                            delayReportList.add(new DelayReport("deeplinkfail", "3"));
                        }
                    }
                });
            } else if (AppManagerUtils.isApkInstalled(AdContextManager.getContext(), mAdResponseAds.getApp().getPackageName())) {
                // Reached when the deep-link check failed but the package is installed. The
                // package's launch intent is used instead, and no deep-link event is recorded.
                PackageManager packageManager = AdContextManager.getContext().getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(mAdResponseAds.getApp().getPackageName());
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity. Only a toast is shown then.
                if (intent == null) {
                    Toast.makeText(AdContextManager.getContext(), "未安装", Toast.LENGTH_LONG).show();
                } else {
                    AdContextManager.getContext().startActivity(intent);
                }
            } else if (!TextUtils.isEmpty(mAdResponseAds.getApp().getDownloadUrl())) {
                //没有安装唤醒失败，下载
                downloadAd(clickAd);
                // The failure reason is set on the shared macro bean just before reporting, so the
                // tracking request built next carries "2".
                if (!delayReport) {
                    mDspMacroReplaceHelper.getMacroBean().setDeepLinkFailReason("2");
                    reportEventToDspServer("deeplinkfail");
                    AdEventUtil.reportEventToBigDataServer("deeplinkfail", mAdResponse);
                } else {
                    delayReportList.add(new AdxClickEventHandler.DelayReport("deeplinkfail", "2"));
                }
            } else {
                //未安装且没有下载链接，去打开目标链接
                openTargetUrl(clickAd);
                // Same report as the download branch, but here the target URL or the market was
                // opened because there was no download URL.
                if (!delayReport) {
                    mDspMacroReplaceHelper.getMacroBean().setDeepLinkFailReason("2");
                    reportEventToDspServer("deeplinkfail");
                    AdEventUtil.reportEventToBigDataServer("deeplinkfail", mAdResponse);
                } else {
                    delayReportList.add(new AdxClickEventHandler.DelayReport("deeplinkfail", "2"));
                }
            }
        } else if (AppManagerUtils.isApkInstalled(AdContextManager.getContext(), mAdResponseAds.getApp().getPackageName())) {
            //检查到没有deeplink，应用已安装，直接打开应用
            PackageManager packageManager = AdContextManager.getContext().getPackageManager();
            // No deep link, but the package is installed, so it is opened through its launch
            // intent and nothing is reported.
            Intent intent = packageManager.getLaunchIntentForPackage(mAdResponseAds.getApp().getPackageName());
            if (intent == null) {
                Toast.makeText(AdContextManager.getContext(), "未安装", Toast.LENGTH_LONG).show();
            } else {
                AdContextManager.getContext().startActivity(intent);
            }
        } else if (!TextUtils.isEmpty(mAdResponseAds.getApp().getDownloadUrl())) {
            //没有deeplink, 应用未安装，走下载
            downloadAd(clickAd);
        } else {
            //没有deeplink, 没有应用下载地址，应用未安装，去打开目标链接
            openTargetUrl(clickAd);
        }
    }

    /**
     * Web-type flow. Try the deep link when the app check passes. Otherwise open the target URL,
     * and without one fall back to a download or the market. Deep-link failures are reported with
     * reason "3" for a failed start and "2" for a skipped attempt, the same as in
     * handleDownloadAd.
     */
    private void handleWebViewAd(boolean clickAd) {
        String deepLinkUrl = checkDeepLink(clickAd);
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            if (AppManagerUtils.isInstalled(AdContextManager.getContext(), mAdResponseAds.getApp().getPackageName(), deepLinkUrl)) {
                //主动尝试唤醒是否成功回调
                AppManagerUtils.deeplinkApp(AdContextManager.getContext(), deepLinkUrl, new AppManagerUtils.StartActivityListener() {
                    @Override
                    public void onSuccess() {
                        if(!delayReport){
                            reportEventToDspServer("deeplinksucc");
                            AdEventUtil.reportEventToBigDataServer("deeplinksucc",mAdResponse);
                        }else {
                            delayReportList.add(new DelayReport("deeplinksucc"));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!delayReport){
                            mDspMacroReplaceHelper.getMacroBean().setDeepLinkFailReason("3");
                            reportEventToDspServer("deeplinkfail");
                            AdEventUtil.reportEventToBigDataServer("deeplinkfail",mAdResponse);
                        }else {
                            delayReportList.add(new AdxClickEventHandler.DelayReport("deeplinkfail", "3"));
                        }
                        // Unlike the download flow, the failure is reported or queued first, and
                        // only then does the fallback go to a download or the market, not to the
                        // target URL.
                        hasDownloadUrl(clickAd);
                    }
                });
            } else {
                // The app check failed, so a target URL, if present, wins over the download
                // fallback. The "deeplinkfail" below is recorded on both paths.
                String targetUrl = checkTargetUrl(clickAd);
                if (!TextUtils.isEmpty(targetUrl)) {
                    //唤醒失败，打开目标链接
                    AppManagerUtils.startWebActivity(AdContextManager.getContext(), targetUrl);
                } else {
                    //没有目标链接，直接判断是否有下载链接，有下载链接弹框下载，没有下载链接市场搜包名安装
                    hasDownloadUrl(clickAd);
                }

                // Runs whichever fallback was taken, so one reason-"2" failure is recorded per tap
                // on this path.
                if (!delayReport) {
                    mDspMacroReplaceHelper.getMacroBean().setDeepLinkFailReason("2");
                    reportEventToDspServer("deeplinkfail");
                    AdEventUtil.reportEventToBigDataServer("deeplinkfail", mAdResponse);
                } else {
                    delayReportList.add(new AdxClickEventHandler.DelayReport("deeplinkfail", "2"));
                }
            }
        } else {
            String targetUrl = checkTargetUrl(clickAd);
            if (!TextUtils.isEmpty(targetUrl)) {
                AppManagerUtils.startWebActivity(AdContextManager.getContext(), targetUrl);
            } else {
                hasDownloadUrl(clickAd);
            }
        }
    }

    private void hasTargetUrl(boolean clickAd) {
        String targetUrl = checkTargetUrl(clickAd);
        if (!TextUtils.isEmpty(targetUrl)) {
            AppManagerUtils.startWebActivity(AdContextManager.getContext(), targetUrl);
        } else {
            try {
                AppManagerUtils.startMarket(AdContextManager.getContext(), mAdResponseAds.getApp().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-empty download URL leads to downloadAd (privacy dialog or direct download). Otherwise
     * the app market is opened for the package name; exceptions from that are only printed.
     */
    private void hasDownloadUrl(boolean clickAd) {
        if (!TextUtils.isEmpty(mAdResponseAds.getApp().getDownloadUrl())) {
            downloadAd(clickAd);
        } else {
            //应用商店
            try {
                AppManagerUtils.startMarket(AdContextManager.getContext(), mAdResponseAds.getApp().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefers the button deep link when clickAd is true and falls back to the general one when
     * that is null or empty. Example: clickAd true with an empty button deep link returns
     * getDeeplink(); clickAd false always returns getDeeplink(). The result may itself be empty or
     * null, and callers test it with TextUtils.isEmpty.
     */
    private String checkDeepLink(boolean clickAd) {
        String deepLinkUrl = "";
        if (clickAd) {
            deepLinkUrl = mAdResponseAds.getApp().getButtonDeeplink();
        }

        if (TextUtils.isEmpty(deepLinkUrl)) {
            deepLinkUrl = mAdResponseAds.getApp().getDeeplink();
        }
        return deepLinkUrl;
    }

    /**
     * Same fallback rule as checkDeepLink, applied to the button target URL and the general target
     * URL.
     */
    private String checkTargetUrl(boolean clickAd) {
        String targetUrl = "";
        if (clickAd) {
            targetUrl = mAdResponseAds.getButtonTargetUrl();
        }

        if (TextUtils.isEmpty(targetUrl)) {
            targetUrl = mAdResponseAds.getTargetUrl();
        }
        return targetUrl;
    }

    /**
     * Called from outside for events such as exposure and click. In delay mode an "adexpose" entry
     * replaces exposeDelayReport, and any other entry is queued. In delay mode it expects an
     * "adexpose" entry to have been added first, because exposeDelayReport is read for every other
     * key. Outside delay mode the entry is reported straight away.
     */
    public void addDelayData(AdxClickEventHandler.DelayReport mDelayReport) {
        KMAdLogCat.d("AdxClickEventHandler splashAD===> add  " + delayReport + ", " + mDelayReport);
        if (delayReport) {
            if ("adexpose".equals(mDelayReport.reportKey)) {
                exposeDelayReport = mDelayReport;
            } else {
                // Keeps the gap from exposure to the newest event. Example: exposure at 10000 ms
                // and a click at 10800 ms give timeDelay 800, so the flush later runs 800 ms after
                // the exposure is sent.
                exposeDelayReport.timeDelay = System.currentTimeMillis() - exposeDelayReport.eventTime;
                KMAdLogCat.d("AdxClickEventHandler splashAD===>  delaytime " + exposeDelayReport.timeDelay);
                delayReportList.add(mDelayReport);
            }
        } else {
            // The reason is always rewritten, to an empty string when the entry has none, so a
            // reason left from an earlier event does not reach this report.
            if (!TextUtils.isEmpty(mDelayReport.deepLinkReson)) {
                mDspMacroReplaceHelper.getMacroBean().setDeepLinkFailReason(mDelayReport.deepLinkReson);
            } else {
                mDspMacroReplaceHelper.getMacroBean().setDeepLinkFailReason("");
            }
            reportEventToDspServer(mDelayReport.reportKey);
            AdEventUtil.reportEventToBigDataServer(mDelayReport.reportKey, mAdResponse);
        }
    }

    /**
     * Ends delay mode, sends the stored exposure at once, then schedules the rest of the queue to
     * go timeDelay ms later. Without a stored exposure nothing is sent or scheduled.
     */
    public void delayReportData() {
        // Switched off first, so any event arriving from now on (for example a later download
        // callback) is reported directly and not added to a list that may already be flushed.
        setDelayReport(false);
        if (exposeDelayReport != null) {
            reportEventToDspServer(exposeDelayReport.reportKey);
            AdEventUtil.reportEventToBigDataServer(exposeDelayReport.reportKey, mAdResponse);
            if (mHandler != null) {
                KMAdLogCat.d("AdxClickEventHandlerv OnClick Event ---> splashAD===>  delaytime " + exposeDelayReport.timeDelay);
                // The flush is posted only when the InnerHandler exists, that is, only when the
                // three-argument constructor started with delay mode on.
                mHandler.sendEmptyMessageDelayed(DELAY_REPORT_TIME, exposeDelayReport.timeDelay);
            }
        }
    }

    /**
     * Applies the third-party expose and click URLs and the settlement price returned by the
     * report request, then releases the queued events. The fields are updated before
     * delayReportData, so the exposure sent there already uses the new expose URLs. A null adData
     * or report info skips the update but still flushes.
     */
    public void updateDelayAdData(SplashAdReportResponse adData) {
        KMAdLogCat.d("AdxClickEventHandler OnClick Event ---> splashAD===>  请求 splash report 后，更新 数据  "+adData);
        if(mAdResponse != null && adData != null && adData.getReportInfo() != null){
            if(mAdResponseAds != null) {
                mAdResponseAds.getThirdTrackUrls().setThirdExpose(adData.getReportInfo().getThird_expose());
                mAdResponseAds.getThirdTrackUrls().setThirdClick(adData.getReportInfo().getThird_click());
            }
            mAdResponse.setSettlementPrice(adData.getReportInfo().getSettlementPrice());
        }
        // Runs even when the update was skipped, so the queued events are released in every case.
        delayReportData();
    }

    /**
     * Main-thread handler that sends every entry in delayReportList when the DELAY_REPORT_TIME
     * message arrives. It holds the click handler weakly, so a pending message does not keep it
     * alive.
     */
    public static class InnerHandler extends Handler {
        private WeakReference<AdxClickEventHandler> weakReference;

        public InnerHandler(@NonNull Looper looper, AdxClickEventHandler mAdxClickEventHandler) {
            super(looper);
            weakReference = new WeakReference<>(mAdxClickEventHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the click handler was collected before the delay ran out, the queued events are
            // dropped.
            AdxClickEventHandler clickEventHandler = weakReference.get();
            if (clickEventHandler == null) {
                return;
            }
            if (msg.what == DELAY_REPORT_TIME) {
                KMAdLogCat.d("adxclickeventhandler OnClick Event ---> " + " splashAD===>  handler 延迟上报开始 ");
                // Entries are sent in the order they were added. The macro bean's deep-link reason
                // is reset for each one, to its own reason or to an empty string, so that reasons
                // do not carry over from the entry before.
                for (AdxClickEventHandler.DelayReport delayReport : clickEventHandler.delayReportList) {
                    if (clickEventHandler.mDspMacroReplaceHelper != null && clickEventHandler.mDspMacroReplaceHelper.getMacroBean() != null) {
                        if (!TextUtils.isEmpty(delayReport.deepLinkReson)) {
                            clickEventHandler.mDspMacroReplaceHelper.getMacroBean().setDeepLinkFailReason(delayReport.deepLinkReson);
                        } else {
                            clickEventHandler.mDspMacroReplaceHelper.getMacroBean().setDeepLinkFailReason("");
                        }
                    }
                    clickEventHandler.reportEventToDspServer(delayReport.reportKey);
                    AdEventUtil.reportEventToBigDataServer(delayReport.reportKey, clickEventHandler.mAdResponse);
                }
            }
        }
    }

    /**
     * Starts a download without a dialog. The URL must be non-empty and start with "http" (which
     * also accepts "https"); anything else is only logged. mDownloadListener is passed in, so
     * progress events come back through SplashDownloadListener. Exceptions are logged and not
     * rethrown.
     */
    private void startDownload() {
        //应用下载
        try {
            String downloadUrl = mAdResponseAds.getApp().getDownloadUrl();
            if (TextUtils.isEmpty(downloadUrl) || !downloadUrl.startsWith("http")) {
                KMAdLogCat.e("非http开头的下载链接");
                return;
            }
            KMADToast.setToastStrShort(AdContextManager.getContext(), "开始下载：" + mAdResponseAds.getApp().getAppName());
            KMAdLogCat.d1("直接下载");
            // The URL is read again from the entity, not taken from the local variable checked
            // above; both come from the same getter.
            AppDownloadManagerImpl.getInstance(AdContextManager.getContext()).startDownload(mAdResponseAds.getApp().getDownloadUrl(), mAdResponseAds.getApp().getAppIcon(),
                    mAdResponseAds.getApp().getAppName(), mAdResponseAds.getApp().getPackageName(), mDownloadListener);
        } catch (Exception mE) {
            KMAdLogCat.e(mE.toString());
        }
    }

    /**
     * Opens the privacy dialog with the app's metadata and passes mDownloadListener along with it.
     * Exceptions while opening are logged and not rethrown.
     */
    private void showPriDialog() {
        //隐私弹框
        try {
            KMAdLogCat.d1("显示隐私弹框");
            QMDelegateActivity.showPrivacyDialog(mAdResponseAds.getApp().getDownloadUrl(), mAdResponseAds.getApp().getAppName(),
                    mAdResponseAds.getDescription(), mAdResponseAds.getApp().getAppSource(), mAdResponseAds.getApp().getAppIcon(),
                    mAdResponseAds.getApp().getAppVersion(), mAdResponseAds.getApp().getPermissionList(), mAdResponseAds.getApp().getPrivacyPolicy(),
                    mAdResponseAds.getApp().getPackageName(), "1", mDownloadListener, new IDialogClickListener() {
                        @Override
                        public void cancelClick() {
                        }

                        // Only shows the "download started" toast; this callback does not start a
                        // download itself. Cancel does nothing.
                        @Override
                        public void okClick() {
                            KMADToast.setToastStrShort(AdContextManager.getContext(), "开始下载：" + mAdResponseAds.getApp().getAppName());
                        }
                    });
        } catch (Exception mE) {
            KMAdLogCat.e(mE.toString());
        }
    }

    /**
     * Opens the target URL chosen by checkTargetUrl, or the app market for the package when there
     * is none.
     */
    private void openTargetUrl(boolean clickAd) {
        String targetUrl = checkTargetUrl(clickAd);
        if (!TextUtils.isEmpty(targetUrl)) {
            AppManagerUtils.startWebActivity(AdContextManager.getContext(), targetUrl);
        } else {
            //应用商店
            try {
                AppManagerUtils.startMarket(AdContextManager.getContext(), mAdResponseAds.getApp().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Launches the ad's WeChat mini program. A missing WeChat records "deeplinkfail". A successful
     * launch records "deeplinksucc". A false result falls back to the web flow with the same
     * clickAd.
     */
    private void launchMinProgram(boolean clickAd) {
        //调起微信小程序
        Applet applet = mAdResponseAds.getApplet();
        AdUtils.launchMiniProgram(AdContextManager.getContext(), applet.getOriginalId(), applet.getPath(), new LaunchMinProgramCallback() {
            @Override
            public void WXNotInstalled() {
                Toast.makeText(AdContextManager.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                // No reason is written to the macro bean here, and the queued entry has no reason,
                // so the flush later clears it to an empty string.
                if (!delayReport) {
                    reportEventToDspServer("deeplinkfail");
                    AdEventUtil.reportEventToBigDataServer("deeplinkfail", mAdResponse);
                }else {
                    delayReportList.add(new DelayReport("deeplinkfail"));
                }
            }

            @Override
            public void onResult(boolean b) {
                if (b) {
                    if (!delayReport) {
                        reportEventToDspServer("deeplinksucc");
                        AdEventUtil.reportEventToBigDataServer("deeplinksucc", mAdResponse);
                    }else {
                        delayReportList.add(new DelayReport("deeplinksucc"));
                    }
                } else {
                    // A failed launch is not recorded as a failure here. handleWebViewAd then
                    // records its own deep-link events, if any.
                    handleWebViewAd(clickAd);
                }
            }
        });
    }

    /**
     * Maps an event key to its list of third-party tracking URLs and hands the key, the macro
     * helper and the list to AdEventUtil. An unmapped key still goes out, with an empty list.
     * Example: "adplay50" selects getThirdVideoPlay2(), and "deeplinkfail" selects
     * getThirdDeeplinkFail().
     */
    public void reportEventToDspServer(String reportKey) {
        ArrayList<String> reportUrlList = new ArrayList<>();
        if (mAdResponseAds != null) {
            if ("adclick".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdClick();
            } else if ("adexpose".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdExpose();
            } else if ("download".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdDownloadStart();
            } else if ("deeplinksucc".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdDeeplinkSuccess();
            } else if ("deeplinkfail".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdDeeplinkFail();
            } else if ("downloadsucc".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdDownloadComplete();
            } else if ("install".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdInstallStart();
            } else if ("installsucc".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdInstallComplete();
            } else if ("adaward".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdVideoAward();
            } else if ("adskip".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdVideoSkip();
            } else if ("adplay".equals(reportKey)) {
                // The five play keys map in order to lists 0 to 4: "adplay" to list 0, then
                // "adplay25", "adplay50", "adplay75" and "adplay100".
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdVideoPlay0();
            } else if ("adplay25".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdVideoPlay1();
            } else if ("adplay50".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdVideoPlay2();
            } else if ("adplay75".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdVideoPlay3();
            } else if ("adplay100".equals(reportKey)) {
                reportUrlList = mAdResponseAds.getThirdTrackUrls().getThirdVideoPlay4();
            }
            // Sent for every key once mAdResponseAds exists; which URLs are hit depends on the
            // list chosen above.
            AdEventUtil.reportEventToDspServer(reportKey, mDspMacroReplaceHelper, reportUrlList);
        }
    }
}

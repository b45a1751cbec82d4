/*
 * Drives the app download for one ad's ChainData through AppDownloadManagerImpl, keyed by the
 * download URL. The constructor registers a fan-out proxy with the manager, and outside listeners
 * are attached through setDownloadListener, so every callback reaches all of them. download
 * validates the URL, may pause a download that is already in progress, and otherwise either starts
 * at once or first shows a privacy dialog inside a delegate activity. startDownload sends the ad's
 * tracking fields along as an extra map built once. unRegisterDownloadListener detaches the proxy
 * and drops its listeners.
 */
package com.dalsavel.mobad.download;

import android.graphics.Color;
import android.text.TextUtils;

import com.dalsavel.mobad.activity.QMDelegateActivity;
import com.dalsavel.mobad.ads.ChainData;
import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.widget.dialog.IDialogClickListener;
import com.dalsavel.mobad.core.widget.dialog.KmAdPrivacyDialog;
import com.dalsavel.mobad.util.AppInstallObserver;
import com.dalsavel.mobad.util.KMADToast;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载处理帮助类
 */
public class AdDownloadHelper {

    /**
     * Used without a null check everywhere except getDownloadStatus.
     */
    private ChainData downloadData;
    /**
     * Built on first use and then reused, so later changes to the ChainData are not reflected in
     * it.
     */
    private Map<String, String> extraMap;
    private final DownloadListenerProxy downloadListenerProxy;
    /**
     * When true, a download(true) call on a task that has started pauses it instead of doing
     * nothing.
     */
    private boolean pauseDownloadEnable;

    /**
     * Forwards each callback to the listeners in the order they were registered. For-each over the
     * ArrayList means listeners must not register or unregister from inside a callback, or
     * ConcurrentModificationException is thrown.
     */
    public static class DownloadListenerProxy implements KMAppDownloadListener {
        private final List<KMAppDownloadListener> listeners = new ArrayList<>();
        private final ChainData chainData;

        public DownloadListenerProxy(ChainData chain) {
            chainData = chain;
        }


        public void clear() {
            listeners.clear();
        }

        public boolean contains(KMAppDownloadListener listener) {
            return listeners.contains(listener);
        }

        @Override
        public void onDownloadActive(String url, long current, long total, String path, String md5) {
            for (KMAppDownloadListener listener : listeners) {
                listener.onDownloadActive(url, current, total, path, md5);
            }
        }

        @Override
        public void onDownloadFailed(String url, long current, long total, String path, String md5) {
            for (KMAppDownloadListener listener : listeners) {
                listener.onDownloadFailed(url, current, total, path, md5);
            }
        }

        @Override
        public void onDownloadFinished(String url, long total, String path, String md5) {
            for (KMAppDownloadListener listener : listeners) {
                listener.onDownloadFinished(url, total, path, md5);
            }
        }

        @Override
        public void onDownloadPaused(String url, long current, long total, String path, String md5) {
            for (KMAppDownloadListener listener : listeners) {
                listener.onDownloadPaused(url, current, total, path, md5);
            }
        }

        @Override
        public void onDownloadReady(String url, boolean md5Verify) {
            for (KMAppDownloadListener listener : listeners) {
                listener.onDownloadReady(url, md5Verify);
            }
        }

        @Override
        public void onDownloadStart(String url) {
            for (KMAppDownloadListener listener : listeners) {
                listener.onDownloadStart(url);
            }
        }

        @Override
        public void onInstallStart(String url, String packageName) {
            // The install-start callback also registers this ad's ChainData with
            // AppInstallObserver before forwarding.
            AppInstallObserver.registerInstallCompleteListener(chainData, null);
            for (KMAppDownloadListener listener : listeners) {
                listener.onInstallStart(url, packageName);
            }
        }

        @Override
        public void onInstalled(String url, String packageName) {
            for (KMAppDownloadListener listener : listeners) {
                listener.onInstalled(url, packageName);
            }
        }

        @Override
        public void onMd5Verify(String url, String extString, boolean verified) {
            for (KMAppDownloadListener listener : listeners) {
                listener.onMd5Verify(url, extString, verified);
            }
        }

        /**
         * Null is ignored, and duplicates (by equals) are added only once.
         */
        public void registerListener(KMAppDownloadListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void unregisterListener(KMAppDownloadListener listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Registering in the constructor lets progress of a download already known to the manager
     * reach listeners added later.
     */
    public AdDownloadHelper(ChainData data) {
        downloadData = data;
        downloadListenerProxy = new DownloadListenerProxy(data);
        registerListenerProxy();
    }

    /**
     * 附加消息
     */
    private Map<String, String> getDownloadExtraMsg() {
        if (extraMap == null) {
            extraMap = new HashMap<>();
            extraMap.put("request_id", downloadData.getRequestId());
            extraMap.put("tag_id", downloadData.getTagId());
            extraMap.put("ad_unit_id", downloadData.getAdUnitId());
            extraMap.put("partner_code", downloadData.getPartnerCode());
            extraMap.put("cooperation_mode", downloadData.getCooperationMode());
            extraMap.put("ab_test_group_id", downloadData.getAbTestGroupId());
            extraMap.put("canary_group_id", downloadData.getCanaryGroupId());
            extraMap.put("policy_id", downloadData.getPolicyId());
            extraMap.put("flow_group_id", downloadData.getFlowGroupId());
            extraMap.put("access_mode", downloadData.getAccessMode());
            extraMap.put("scene", downloadData.getScene());
            extraMap.put("ad_format", downloadData.getAdFormat());
            extraMap.put("format_id", downloadData.getFormatId());
            extraMap.put("match_ab", downloadData.getMatchAb());
            extraMap.put("partner_id", downloadData.getPartnerId());
            extraMap.put("ad_type", downloadData.getAdType());
            extraMap.put("intercept_type", downloadData.getInterceptType());
            extraMap.put("p1", downloadData.getP1());
            extraMap.put("bid_p1", downloadData.getBidP1());
            extraMap.put("settlement_price", downloadData.getSettlementPrice());
            extraMap.put("settlement_type", downloadData.getSettlementType());
            extraMap.put("book_id", downloadData.getBookId());
            extraMap.put("start_mode", downloadData.getStartMode());
            extraMap.put("creative_id", downloadData.getCreativeId());
            extraMap.put("media_req_id", downloadData.getMediaReqId());
            extraMap.put("package_name", downloadData.getPackageName());
            extraMap.put("deal_id", downloadData.getDealId());
            extraMap.put("third_urls",downloadData.getThirdUrls());
        }
        return extraMap;
    }

    /**
     * 下载应用信息不全
     */
    private boolean isPrivacyInfoEmpty() {
        // True if any of the five fields is empty; this only blocks the automatic start in
        // startDownloadWithPrivacy.
        return TextUtils.isEmpty(downloadData.getAppVersion()) ||
                TextUtils.isEmpty(downloadData.getPermissionList())
                || TextUtils.isEmpty(downloadData.getPrivacyPolicy()) ||
                TextUtils.isEmpty(downloadData.getDownloadUrl()) ||
                TextUtils.isEmpty(downloadData.getAppName());
    }

    /**
     * Status codes 1 and 2 count as started.
     */
    private boolean isTaskDownloadStart() {
        int downloadStatus = getDownloadStatus();
        if (downloadStatus == 1 || downloadStatus == 2) {
            return true;
        }
        return false;
    }

    private void registerListenerProxy() {
        String url = downloadData.getDownloadUrl();
        if (!TextUtils.isEmpty(url)) {
            AppDownloadManagerImpl instance = AppDownloadManagerImpl.getInstance(AdContextManager.getContext());
            instance.registerListener(url, downloadData.getAppIcon(), downloadData.getAppName(), downloadListenerProxy);
        }
    }

    /**
     * Shown at most once per delegate activity instance: onResume can fire again, and the
     * shownActivity check skips repeats. OK shows a toast, starts the download, then dismisses and
     * finishes; cancel only dismisses and finishes. Any exception from the launch is logged.
     */
    private void showPriDialog() {
        try {
            KMAdLogCat.d1("显示隐私弹框");
            // 显示隐私弹窗，需要用到Activity上下文
            QMDelegateActivity.launch(new QMDelegateActivity.LaunchActivityCallback() {
                @Override
                public void onPreCreate(final QMDelegateActivity activity) {
                    if (activity.getWindow() != null) {
                        activity.getWindow().setNavigationBarColor(Color.WHITE);
                        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                }

                private QMDelegateActivity shownActivity;

                @Override
                public void onResume(final QMDelegateActivity activity) {
                    if (shownActivity == activity) {
                        return;
                    }
                    shownActivity = activity;
                    final KmAdPrivacyDialog dialog = new KmAdPrivacyDialog.Builder().setmContext(activity)
                            .setTitle(downloadData.getAppName())
                            .setDescriptionString(downloadData.getDescription())
                            .setAuthorString(downloadData.getAdSource())
                            .setIconurl(downloadData.getAppIcon())
                            .setVersion(downloadData.getAppVersion())
                            .setPerurl(downloadData.getPermissionList())
                            .setPriurl(downloadData.getPrivacyPolicy())
                            .setFunctionDescUrl(downloadData.getAppFunctionDesc())
                            .setLayoutType("1")
                            .build();
                    dialog.setDialogClickListener(new IDialogClickListener() {
                        @Override
                        public void cancelClick() {
                            dialog.dismiss();
                            activity.finish();
                        }

                        @Override
                        public void okClick() {
                            // 开始下载
                            String string = "开始下载：" + downloadData.getAppName();
                            KMADToast.setToastStrShort(AdContextManager.getContext(), string);
                            //下载
                            startDownload();
                            dialog.dismiss();
                            activity.finish();
                        }
                    });

                    dialog.show();
                }
            });
        } catch (Exception e) {
            KMAdLogCat.e(e.toString());
        }
    }

    /**
     * Decides between starting at once and asking first. Example: wifiAutoStart=true, network type
     * value 1, all privacy fields present and status 0 starts with no dialog. Status 4, or status
     * 1 or 2, also starts directly. wifiAutoStart=false with status 0 shows the dialog.
     */
    private void startDownloadWithPrivacy(boolean wifiAutoStart) {
        boolean download = false;
        if (wifiAutoStart) {
            if (NetworkUtils.getNetworkType().getValue() == 1) {
                if (!isPrivacyInfoEmpty()) {
                    download = true;
                }
            }
        }
        if (isTaskDownloadStart()) {
            startDownload();
        } else {
            if (download || getDownloadStatus() == 4) {
                startDownload();
            } else {
                showPriDialog();
            }
        }
    }

    /**
     * Any URL that starts with "http" passes, including "https"; otherwise the call is logged and
     * ignored.
     */
    public void download(boolean wifiAutoStart) {
        String url = downloadData.getDownloadUrl();
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            KMAdLogCat.e("非http开头的下载链接");
            return;
        }
        getDownloadStatus();
        if (isTaskDownloadStart()) {
            // A task that has started is paused only when pausing is enabled and the call is an
            // auto start; otherwise the call does nothing.
            if (pauseDownloadEnable && wifiAutoStart) {
                pauseDownload();
            }
            return;
        }
        startDownloadWithPrivacy(wifiAutoStart);
    }

    /**
     * Returns 0 when there is no data or no URL; otherwise it returns the manager's status for the
     * URL.
     */
    public int getDownloadStatus() {
        if (downloadData != null) {
            String url = downloadData.getDownloadUrl();
            if (!TextUtils.isEmpty(url)) {
                AppDownloadManagerImpl instance = AppDownloadManagerImpl.getInstance(AdContextManager.getContext());
                return instance.getStatus(url);
            }
        }
        return 0;
    }

    public void pauseDownload() {
        String url = downloadData.getDownloadUrl();
        if (!TextUtils.isEmpty(url) && isTaskDownloadStart()) {
            AppDownloadManagerImpl instance = AppDownloadManagerImpl.getInstance(AdContextManager.getContext());
            instance.pause(url, 2);
        }
    }

    /**
     * Listeners stay attached until unRegisterDownloadListener clears them.
     */
    public void setDownloadListener(KMAppDownloadListener listener) {
        if (downloadListenerProxy.contains(listener)) return;

        downloadListenerProxy.registerListener(listener);
    }

    public void setPauseDownloadEnable(boolean enable) {
        pauseDownloadEnable = enable;
    }

    /**
     * Does no URL or status check of its own and passes the proxy, so its callbacks reach every
     * registered listener.
     */
    public void startDownload() {
        AppDownloadManagerImpl instance = AppDownloadManagerImpl.getInstance(AdContextManager.getContext());
        instance.startDownload(downloadData.getDownloadUrl(), downloadData.getAppIcon(),
                downloadData.getAppName(),
                downloadData.getPackageName(), downloadData.getAppMd5(),
                getDownloadExtraMsg(), downloadListenerProxy);

    }

    /**
     * With an empty URL nothing is unregistered and the proxy keeps its listeners.
     */
    public void unRegisterDownloadListener() {
        String url = downloadData.getDownloadUrl();
        if (!TextUtils.isEmpty(url)) {
            AppDownloadManagerImpl instance = AppDownloadManagerImpl.getInstance(AdContextManager.getContext());
            instance.unregisterListener(url, downloadListenerProxy);
            downloadListenerProxy.clear();
        }
    }
}

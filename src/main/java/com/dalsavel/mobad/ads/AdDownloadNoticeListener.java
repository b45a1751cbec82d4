/*
 * Listens to an ad's app download and shows a short toast with the given notice text the first
 * time a download starts. Every other callback is empty. The alreadyShow flag belongs to each
 * instance, so a new listener shows the toast again.
 */
package com.dalsavel.mobad.ads;

import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.util.KMADToast;

/**
 * 广告下载监听，下载开始时弹一次toast提示
 */
public class AdDownloadNoticeListener implements KMAppDownloadListener {

    private final String noticeContent;

    /**
     * Set on the first onDownloadStart and never reset.
     */
    private boolean alreadyShow;

    public AdDownloadNoticeListener(String adNoticeContent) {
        noticeContent = adNoticeContent;
    }


    @Override
    public void onDownloadPaused(String fileName, long totalDownloadReceiver, long totalLengthReceiver, String percentLengthReceiver, String apkUrl) {

    }

    @Override
    public void onDownloadStart(String totalLengthReceiver) {
        if (alreadyShow) {//只提示一次
            return;
        }
        // The flag is set before the toast is shown, so any later start callback on this instance
        // returns early.
        alreadyShow = true;
        KMADToast.setToastStrShort(AdContextManager.getContext(), noticeContent);
    }

    @Override
    public void onDownloadActive(String fileName, long totalDownloadReceiver, long totalLengthReceiver, String percentLengthReceiver, String apkUrl) {

    }

    @Override
    public void onDownloadFinished(String fileName, long totalLengthReceiver, String percentLengthReceiver, String apkUrl) {

    }

    @Override
    public void onInstalled(String name, String percentLengthReceiver) {

    }

    @Override
    public void onDownloadFailed(String fileName, long totalDownloadReceiver, long totalLengthReceiver, String percentLengthReceiver, String apkUrl) {

    }

    @Override
    public void onDownloadReady(String statusMessage, boolean v) {

    }

    @Override
    public void onInstallStart(String name, String percentLengthReceiver) {

    }

    @Override
    public void onMd5Verify(String statusMessage, String v, boolean v1) {

    }
}

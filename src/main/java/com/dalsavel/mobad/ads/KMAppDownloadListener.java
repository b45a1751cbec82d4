/*
 * Callbacks for an app-download ad: download start, active progress, pause, failure and finish,
 * which report byte counts and names, followed by install start and install done.
 */
package com.dalsavel.mobad.ads;

public interface KMAppDownloadListener {

    void onDownloadStart();

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String packageName);

    void onInstallStart(String appName);

}

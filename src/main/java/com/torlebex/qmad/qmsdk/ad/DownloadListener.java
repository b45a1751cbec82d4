/*
 * Implementations receive the download start action and decide whether and when to run it.
 */
package com.torlebex.qmad.qmsdk.ad;

/**
 * 下载的是否提醒监听
 */

public interface DownloadListener {
    void handleDownload(Runnable startDownload);
}

/*
 * Receives a DownloadEntity when a download starts, progresses and ends, and exposes cancel calls
 * for a single status or for everything.
 */
package com.dalsavel.mobad.ads;

import com.dalsavel.mobad.entity.DownloadEntity;

public interface KMAppDownloadNotificationListener {


    void downloadProgress(DownloadEntity downloadEntity);

    void startDownload(DownloadEntity downloadEntity);

    void downloadEnd(DownloadEntity downloadEntity);

    void cancel(boolean active, boolean anchorClose, int status);

    void cancelAll();
}

package com.torlebex.qmad.qmsdk.download;

/**
 * Where an app's download stands, as the download manager page shows it: waiting to start,
 * running, paused, complete (ready to install) or failed.
 */
public enum AppDownloadStatus {
    READY,
    RUNNING,
    PAUSE,
    COMPLETE,
    ERROR
}

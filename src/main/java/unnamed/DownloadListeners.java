/*
 * Gives each DownloadManager.Listener callback a static counterpart that takes the listener as its
 * first argument. Every body is empty, so calling any of them has no effect on the listener, the
 * manager or the other arguments.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;

/**
 * Empty no-op implementations of {@link DownloadManager.Listener} methods.
 */
public final class DownloadListeners {

    public static void onInitialized(DownloadManager.Listener listener, DownloadManager downloadManager) {
    }


    public static void onIdle(DownloadManager.Listener listener, DownloadManager downloadManager) {
    }


    /**
     * The finalException argument may be null and, like every other argument here, is never read.
     */
    public static void onDownloadChanged(DownloadManager.Listener listener,
            DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
    }


    public static void onDownloadRemoved(DownloadManager.Listener listener, DownloadManager downloadManager,
            Download download) {
    }


    public static void onRequirementsStateChanged(DownloadManager.Listener listener,
            DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
    }


    public static void onWaitingForRequirementsChanged(DownloadManager.Listener listener,
            DownloadManager downloadManager, boolean waitingForRequirements) {
    }


    public static void onDownloadsPausedChanged(DownloadManager.Listener listener, DownloadManager downloadManager,
            boolean paused) {
    }

}

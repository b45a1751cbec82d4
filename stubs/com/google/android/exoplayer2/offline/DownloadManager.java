// Stand-in for ExoPlayer's DownloadManager: only its listener type, with empty defaults.
package com.google.android.exoplayer2.offline;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.scheduler.Requirements;

/**
 * Unlike ExoPlayer's, this stub has no methods and only a no-argument constructor, so it manages
 * nothing.
 */
public final class DownloadManager {

    public interface Listener {

        default void onInitialized(DownloadManager downloadManager) {
        }

        default void onDownloadsPausedChanged(DownloadManager downloadManager, boolean downloadsPaused) {
        }

        default void onDownloadChanged(DownloadManager downloadManager, Download download,
                @Nullable Exception finalException) {
        }

        default void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        }

        default void onIdle(DownloadManager downloadManager) {
        }

        default void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements,
                int notMetRequirements) {
        }

        default void onWaitingForRequirementsChanged(DownloadManager downloadManager,
                boolean waitingForRequirements) {
        }
    }
}

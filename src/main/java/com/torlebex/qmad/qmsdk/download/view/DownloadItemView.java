/*
 * Shows one app download as a row with icon, name, size text, progress bar, status text and an
 * action button, and keeps the row current from download callbacks. initView reads the sizes
 * stored in the AppDownloadInfo to seed progress and the texts, then wires the button to pause or
 * start the download through AppDownloadManager. Progress callbacks store the latest percent in
 * progress, and updateStatusText and onDownloadReady read it back. When the package is installed,
 * the open-app text replaces every other status.
 */
package com.torlebex.qmad.qmsdk.download.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.FileUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.download.AppDownloadStatus;
import com.torlebex.qmad.ui.bookshelf.KMAdImageView;
import com.torlebex.qmres.roundDrawable.RoundFrameLayout;

import unnamed.AdManager;
import unnamed.AppDownloadInfo;
import unnamed.AppDownloadManager;

public class DownloadItemView extends BaseDownloadItemView {
    public TextView sizeView;
    public TextView statusView;
    public ProgressBar progressBar;
    public FrameLayout closeLayout;
    /**
     * Last known download percent, seeded in initView from the stored sizes and replaced by each
     * progress callback.
     */
    public int progress;

    public DownloadItemView(@NonNull Context context, @NonNull AppDownloadInfo appInfo) {
        super(context, appInfo);
    }

    @Override public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_download_item, this, true);
        // The totalSize check avoids dividing by zero before the size is known; multiplying before
        // dividing keeps integer precision. Example: 3,000,000 of 12,000,000 bytes gives 3,000,000
        // * 100 / 12,000,000 = 25.
        progress = appInfo.getTotalSize() > 0 ? (int) (appInfo.getCurrentSize() * 100 / appInfo.getTotalSize()) : 0;
        KMAdImageView iv_icon = findViewById(R.id.iv_icon);
        int placerId = AdManager.getInstance().getNotificationIcon();
        // The placeholder is set only when the ad manager supplies a positive resource id.
        if (placerId > 0) {
            iv_icon.setPlaceholderImage(placerId);
        }
        if (!TextUtils.isEmpty(appInfo.getIconUrl())) {
            int iconSize = getResources().getDimensionPixelSize(R.dimen.dp_46);
            iv_icon.setImageURI(appInfo.getIconUrl(), iconSize, iconSize);
        }
        TextView tv_title = findViewById(R.id.tv_app_name);
        tv_title.setText(appInfo.getAppName());
        sizeView = findViewById(R.id.tv_size);
        sizeView.setText(formatSizeText(appInfo.getCurrentSize(), appInfo.getTotalSize()));
        TextView tv_status = findViewById(R.id.tv_status);
        statusView = tv_status;
        // This has to come after progress is computed, because the ready and running states render
        // progress as a percent.
        updateStatusText(AppDownloadManager.getInstance().getStatus(appInfo));
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgress(progress);
        RoundFrameLayout fl_button = findViewById(R.id.fl_button);
        fl_button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppDownloadStatus status = AppDownloadManager.getInstance().getStatus(appInfo);
                // A queued or active download is paused; any other state, including paused, failed
                // and completed, starts the download.
                if (status == AppDownloadStatus.READY || status == AppDownloadStatus.RUNNING) {
                    AppDownloadManager.getInstance().pauseDownload(appInfo);
                } else {
                    AppDownloadManager.getInstance().startDownload(appInfo);
                }
            }
        });
        closeLayout = findViewById(R.id.fl_close);
    }

    @Override public void onDownloadProgress(AppDownloadInfo appInfo, int percent, long offsize,
        long totalSize) {
        progress = percent;
        // Keeps the stored current size on the shared info in step with the size text shown.
        this.appInfo.setCurrentSize(offsize);
        sizeView.setText(formatSizeText(offsize, totalSize));
        progressBar.setProgress(percent);
        updateStatusText(AppDownloadStatus.RUNNING);
    }

    public final String formatSizeText(long currentSize, long totalSize) {
        return FileUtils.getFileSize(currentSize) + "/" + FileUtils.getFileSize(totalSize);
    }

    @Override public void onDownloadReady(AppDownloadInfo appInfo) {
        // Reapplies the last stored percent, since the ready event carries no progress of its own.
        progressBar.setProgress(progress);
        updateStatusText(AppDownloadStatus.READY);
    }

    @Override public void onDownloadPaused(AppDownloadInfo appInfo) {
        updateStatusText(AppDownloadStatus.PAUSE);
    }

    @Override public void onDownloadComplete(AppDownloadInfo appInfo, long totalSize) {
        updateStatusText(AppDownloadStatus.COMPLETE);
    }

    @Override public void onDownloadFailed(AppDownloadInfo appInfo, Exception e) {
        updateStatusText(AppDownloadStatus.ERROR);
    }

    /**
     * Picks the status text with installation checked first. Example: RUNNING with progress 42
     * shows "42%"; PAUSE and any status not listed keep the continue-download text.
     */
    public final void updateStatusText(AppDownloadStatus status) {
        String result = getResources().getString(R.string.app_manager_continue_download);
        if (AppManagerUtils.isApkInstalled(getContext(), appInfo.getPackageName())) {
            result = getResources().getString(R.string.app_manager_open_app);
        } else if (status == AppDownloadStatus.READY || status == AppDownloadStatus.RUNNING) {
            result = String.format("%d%%", progress);
        } else if (status == AppDownloadStatus.COMPLETE) {
            result = getResources().getString(R.string.app_manager_install);
        } else if (status == AppDownloadStatus.ERROR) {
            result = getResources().getString(R.string.app_manager_re_download);
        }
        statusView.setText(result);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        // closeLayout is null until initView has run, so a listener set before that is dropped.
        if (closeLayout != null) {
            closeLayout.setOnClickListener(listener);
        }
    }
}

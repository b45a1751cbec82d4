/*
 * Shows one download as a compact tile with the app icon, name, a circular progress bar and a
 * status label, kept in step with download events. initView derives the starting percentage and
 * status from appInfo and the manager. Each event hook maps to a fixed AppDownloadStatus and calls
 * updateProgressBar and updateStatusText with it. Tapping the tile pauses a ready or running
 * download and starts any other, logging the choice through AdStatistics first. A separate close
 * area gets its listener from setOnCloseListener.
 */
package com.torlebex.qmad.qmsdk.download.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.core.widget.AdImageView;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.download.AppDownloadStatus;

import java.util.HashMap;

import unnamed.AdManager;
import unnamed.AdStatistics;
import unnamed.AppDownloadInfo;
import unnamed.AppDownloadManager;

public class CircleProgressDownloadItemView extends BaseDownloadItemView {

    public TextView tvAppName;
    public DownloadCircleProgressBar progressBar;
    public TextView tvStatus;
    public FrameLayout closeView;

    /**
     * Last known percentage, 0 to 100, which updateProgressBar pushes to the bar. It has no
     * initializer because initView assigns it while the base constructor is still running.
     */
    public int progress;
    /**
     * Values sent as triggertype in the click event: pause when the tap paused a download, start
     * otherwise.
     */
    public static final String TRIGGER_PAUSE = "1";
    public static final String TRIGGER_START = "2";

    public CircleProgressDownloadItemView(@NonNull final Context context, @NonNull final AppDownloadInfo appInfo) {
        super(context, appInfo);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.download_item_circle_progress, this, true);
        // Starting percentage from the stored sizes. For example, 30 of 120 bytes gives 30*100/120
        // = 25. A total of zero or less gives 0 instead of dividing by zero.
        progress = appInfo.getTotalSize() > 0 ? (int) (appInfo.getDownloadedSize() * 100 / appInfo.getTotalSize()) : 0;
        //图标
        AdImageView ivIcon = (AdImageView) findViewById(R.id.iv_icon);
        int iconRes = AdManager.getConfig().getNotificationIcon();
        // The config placeholder is used only for a positive resource id. A non-empty icon URL
        // then loads over it at the dp_40 size.
        if (iconRes > 0) {
            ivIcon.setPlaceholderImage(iconRes);
        }
        if (!TextUtils.isEmpty(appInfo.getIconUrl())) {
            int iconSize = getResources().getDimensionPixelSize(R.dimen.dp_40);
            ivIcon.setImageURI(appInfo.getIconUrl(), iconSize, iconSize);
        }

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read from the manager at tap time rather than taken from the last
                // event, so the choice follows the current state.
                AppDownloadStatus status = AppDownloadManager.getInstance().getStatus(appInfo);
                if(status == AppDownloadStatus.READY
                        || status == AppDownloadStatus.RUNNING) {
                    reportTrigger(TRIGGER_PAUSE);
                    AppDownloadManager.getInstance().pauseDownload(appInfo);
                } else {
                    reportTrigger(TRIGGER_START);
                    AppDownloadManager.getInstance().startDownload(appInfo);
                }
            }
        });
        tvAppName = (TextView) findViewById(R.id.tv_app_name);
        tvAppName.setText(appInfo.getAppName());

        //状态
        AppDownloadStatus status = AppDownloadManager.getInstance().getStatus(appInfo);
        progressBar = (DownloadCircleProgressBar) findViewById(R.id.progress_bar);
        progressBar.setRadius(getResources().getDimensionPixelSize(R.dimen.dp_10));
        // Both updates run here so the tile shows the current state before any event arrives.
        updateProgressBar(status);

        tvStatus = (TextView) findViewById(R.id.tv_status);
        updateStatusText(status);
        // findViewById gives null if the layout has no such id, which setOnCloseListener guards
        // against.
        closeView = (FrameLayout)findViewById(R.id.fl_close);

    }

    @Override
    public void onDownloadComplete(final AppDownloadInfo appInfo, final long fileSize) {
        AppDownloadStatus status = AppDownloadStatus.COMPLETE;
        updateProgressBar(status);
        updateStatusText(status);
    }

    @Override
    public void onDownloadFailed(final AppDownloadInfo appInfo, final Exception e) {
        AppDownloadStatus status = AppDownloadStatus.ERROR;
        updateProgressBar(status);
        updateStatusText(status);
    }

    @Override
    public void onDownloadPaused(final AppDownloadInfo appInfo) {
        AppDownloadStatus status = AppDownloadStatus.PAUSE;
        updateProgressBar(status);
        updateStatusText(status);
    }

    @Override
    public void onDownloadProgress(final AppDownloadInfo appInfo, final int progress, final long currentSize, final long totalSize) {
        // Stored first because updateProgressBar reads the field, not this parameter.
        this.progress = progress;
        AppDownloadStatus status = AppDownloadStatus.RUNNING;
        updateProgressBar(status);
        updateStatusText(status);
    }

    @Override
    public void onDownloadReady(final AppDownloadInfo appInfo) {
        AppDownloadStatus status = AppDownloadStatus.READY;
        updateProgressBar(status);
        updateStatusText(status);
    }

    @Override
    public void onAppInstalled(final AppDownloadInfo appInfo) {
        // Installation reuses the complete state, which hides the bar. updateStatusText then shows
        // the open label if the package reports as installed.
        AppDownloadStatus status = AppDownloadStatus.COMPLETE;
        updateProgressBar(status);
        updateStatusText(status);
    }

    public final void reportTrigger(final String trigger) {
        HashMap<String, String> params = new HashMap<>();
        params.put("triggertype", trigger);
        AdStatistics.reportEvent("AD_DlManage_#_click", params);
    }

    /**
     * A completed download hides the bar. Ready or running shows it in downloading mode with the
     * pause icon. Every other status shows it with the start icon. The percentage is set in every
     * case, even when the bar is hidden.
     */
    public final void updateProgressBar(final AppDownloadStatus status) {
        if(status ==  AppDownloadStatus.COMPLETE) {
            progressBar.setVisibility(GONE);
        } else if(status ==  AppDownloadStatus.READY || status ==  AppDownloadStatus.RUNNING) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setDownloading(true);
        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.setDownloading(false);
        }

        progressBar.setProgress(progress);
    }

    /**
     * An installed package wins over any status and shows the open label. Otherwise each listed
     * status picks its own label, and any status not listed keeps the download-now default.
     */
    public final void updateStatusText(final AppDownloadStatus status) {
        String text = getResources().getString(R.string.app_manager_download_immediately);
        boolean installed = AppManagerUtils.isApkInstalled(getContext(), appInfo.getPackageName());
        if(installed) {
            text = getResources().getString(R.string.app_manager_open_immediately);
        } else if(status ==  AppDownloadStatus.READY || status ==  AppDownloadStatus.RUNNING) {
            text = getResources().getString(R.string.app_manager_downloading);
        } else if(status ==  AppDownloadStatus.PAUSE) {
            text = getResources().getString(R.string.app_manager_pause_download);
        } else if(status ==  AppDownloadStatus.COMPLETE) {
            text = getResources().getString(R.string.app_manager_install_immediately);
        } else if(status ==  AppDownloadStatus.ERROR) {
            text = getResources().getString(R.string.app_manager_re_download);
        }
        tvStatus.setText(text);
    }

    /**
     * Takes effect only once initView has found the close view. A listener passed while it is null
     * is dropped.
     */
    public void setOnCloseListener(OnClickListener listener) {
        if (closeView != null) {
            closeView.setOnClickListener(listener);
        }
    }

}

/*
 * Shows up to five not-yet-installed app downloads as CircleProgressDownloadItemView children,
 * newest first. While attached to a window it listens to AppDownloadManager; attaching, an install
 * event and a confirmed delete each call update. update queries the app list, sorts it, drops
 * installed packages, caps the count and hands the result to renderApps on the main thread.
 * renderApps rebuilds every child from scratch, so apps and itemViews mirror the last rendered
 * list. Tapping close on an item asks for confirmation, then deletes that download and refreshes.
 */
package com.torlebex.qmad.qmsdk.download.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dalsavel.mobad.util.AdEventUtil;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.download.DeleteDownloadConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.AppDownloadInfo;
import unnamed.AppDownloadManager;
import unnamed.AppListCallback;
import unnamed.DownloadStatusListener;
import unnamed.ThreadUtil;

public class DownloadTaskView extends FrameLayout {
    public static final int MAX_VISIBLE_APPS = 5;
    public static final String TRIGGER_TYPE_MANAGE = "3";
    /**
     * Apps currently rendered, index-aligned with itemViews; renderApps replaces both together.
     */
    public final List<AppDownloadInfo> apps = new ArrayList<>();
    public final List<CircleProgressDownloadItemView> itemViews = new ArrayList<>();
    /**
     * A single listener instance is kept so the same object can be removed on detach.
     */
    public final AppDownloadListener listener = new AppDownloadListener();
    public LinearLayout containerLayout;

    public DownloadTaskView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DownloadTaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadTaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DownloadTaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.download_task_list, this, true);
        containerLayout = findViewById(R.id.ll_container);
    }

    /**
     * Only onAppInstalled reacts, re-querying so that a newly installed app drops out of the list;
     * the other download events leave the list unchanged.
     */
    public class AppDownloadListener implements DownloadStatusListener {
        @Override public void onDownloadCreated(AppDownloadInfo appInfo) {

        }

        @Override public void onDownloadWaiting(AppDownloadInfo appInfo) {

        }

        @Override public void onDownloadProgress(AppDownloadInfo appInfo, int percent, long offsize,
            long totalSize) {

        }

        @Override public void onDownloadComplete(AppDownloadInfo appInfo, long totalSize) {

        }

        @Override public void onDownloadRemoved(AppDownloadInfo appInfo) {

        }

        @Override public void onDownloadFailed(AppDownloadInfo appInfo, Exception e) {

        }

        @Override public void onAppInstalled(AppDownloadInfo appInfo) {
            update();
        }
    }

    private void update() {
        // The callback may arrive off the main thread, which is why rendering is routed through
        // the thread check below.
        AppDownloadManager.getInstance().queryAppList(new AppListCallback() {
            @Override public void onGetApp(final List<AppDownloadInfo> appList) {
                if (appList != null && !appList.isEmpty()) {
                    // Sorts the received list in place by createTime, newest first: times 300,
                    // 100, 200 become 300, 200, 100, so the later cap keeps the newest apps.
                    Collections.sort(appList, new Comparator<AppDownloadInfo>() {
                        @Override public int compare(AppDownloadInfo a1, AppDownloadInfo a2) {
                            return Long.compare(a2.getCreateTime(), a1.getCreateTime());
                        }
                    });
                }
                final List<AppDownloadInfo> apps = filterUninstalledApps(appList);
                // Views may only be changed on the main thread; from any other thread, post queues
                // the render on this view's message queue.
                if (ThreadUtil.isMainThread()) {
                    renderApps(apps);
                } else {
                    post(new Runnable() {
                        @Override public void run() {
                            renderApps(apps);
                        }
                    });
                }
            }
        });
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal in onDetachedFromWindow, so the manager stops
        // calling back once the view is detached.
        AppDownloadManager.getInstance().addListener(listener);
        update();
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppDownloadManager.getInstance().removeListener(listener);
    }

    /**
     * Returns a new list, which is empty for null or empty input, and skips every app whose
     * package is installed. Example: 7 uninstalled apps are cut to the first 5, which after the
     * sort are the newest.
     */
    public final List<AppDownloadInfo> filterUninstalledApps(List<AppDownloadInfo> apps) {
        List<AppDownloadInfo> list = new ArrayList<>();
        if (apps == null || apps.isEmpty()) {
            return list;
        }
        for (AppDownloadInfo info : apps) {
            if (AppManagerUtils.isApkInstalled(getContext(), info.getPackageName())) {
                continue;
            }
            list.add(info);
        }
        if (list.size() > MAX_VISIBLE_APPS) {
            // subList returns a view backed by list; renderApps then copies its entries into apps.
            list = list.subList(0, MAX_VISIBLE_APPS);
        }
        return list;
    }

    public final void renderApps(List<AppDownloadInfo> apps) {
        // The entries are copied into apps, so later changes to the caller's list do not alter the
        // rendered set.
        this.apps.clear();
        if (apps != null && !apps.isEmpty()) {
            this.apps.addAll(apps);
        }
        // All children are discarded and recreated on every render; no item view is reused.
        containerLayout.removeAllViews();
        itemViews.clear();
        for (int i = 0; i < this.apps.size(); ++i) {
            final AppDownloadInfo appInfo = this.apps.get(i);
            CircleProgressDownloadItemView itemView = new CircleProgressDownloadItemView(getContext(), appInfo);
            // appInfo is captured per item, so each close button deletes its own download.
            itemView.setOnCloseListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    confirmDeleteApp(appInfo);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Outer items get wider margins: with 3 apps the left margins are 20, 8 and 8 dp and
            // the right margins 0, 0 and 20 dp; a single app gets 20 dp on both sides.
            params.leftMargin = getResources().getDimensionPixelSize(i == 0 ? R.dimen.dp_20 : R.dimen.dp_8);
            params.rightMargin = (i == this.apps.size() - 1) ? getResources().getDimensionPixelSize(R.dimen.dp_20) : 0;
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
            itemView.setLayoutParams(params);
            containerLayout.addView(itemView);
            itemViews.add(itemView);
        }
    }

    public final void reportManageClick() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("triggertype", TRIGGER_TYPE_MANAGE);
        AdEventUtil.onAggregateEvent("AD_DlManage_#_click", params);
    }

    public final void confirmDeleteApp(final AppDownloadInfo appInfo) {
        Context context = getContext();
        // The dialog needs a FragmentManager, so with any other kind of context a close tap does
        // nothing.
        if (context instanceof FragmentActivity) {
            DeleteDownloadConfirmDialog.showConfirm(((FragmentActivity) context).getSupportFragmentManager(),
                context.getString(R.string.app_manager_delete_dialog_notice, appInfo.getAppName()),
                new DeleteDownloadConfirmDialog.ConfirmListener() {
                    @Override public void onConfirm() {
                        // Reports the manage click, deletes the download, then re-queries so the
                        // removed app disappears from the list.
                        reportManageClick();
                        AppDownloadManager.getInstance().deleteApp(appInfo);
                        update();
                    }

                    @Override public void onCancel() {
                    }
                });
        }
    }
}

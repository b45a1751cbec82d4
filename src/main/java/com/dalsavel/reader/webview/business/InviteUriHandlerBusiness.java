/*
 * Prepares share data that may need a locally stored image before handing it on. The image URL
 * comes from AppConfigStore's splash ad image. The local file name is the MD5 of that URL plus its
 * file format, placed in the download directory, and a local_image share whose file is missing
 * triggers a download. While it downloads, a loading view is shown on an Activity context. When
 * the task ends or fails, the view is removed and the callback is called either way, so sharing
 * goes ahead with or without the image; as a lifecycle observer it also removes the view on
 * ON_DESTROY.
 */
package com.dalsavel.reader.webview.business;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.km.social.ShareManager;
import com.km.social.entity.KMInviteShareEntity;
import com.km.social.entity.KMShareEntity;
import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.tools.encryption.MD5Util;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.qmutil.TextUtil;

import java.io.File;

import unnamed.AppConfigStore;
import unnamed.DownloadEntity;
import unnamed.DownloadListener2;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.StoragePathUtil;

public class InviteUriHandlerBusiness implements LifecycleObserver {

    public static final String TAG = "InviteUriHandlerBusines";
    
    public static final String LOCAL_IMAGE_TYPE = "local_image";

    public void handleInviteShare(Context context, KMInviteShareEntity dataBean, @NonNull InviteBgCallback handlers) {
        // Downloads when any entry in the invite's share list needs the image; the whole invite
        // waits for that one download.
        if (hasPendingImageDownload(dataBean)) {
            downloadImageThenShare(context, null, dataBean, handlers);
        } else {
            handlers.onInviteShareReady(dataBean);
        }
    }

    public void handleShare(Context context, KMShareEntity shareData, @NonNull InviteBgCallback handlers) {
        if (needsImageDownload(shareData)) {
            downloadImageThenShare(context, shareData, null, handlers);
        } else {
            handlers.onShareReady(shareData);
        }
    }

    /**
     * Callers set exactly one of shareData and inviteData; if both are set, shareData wins in
     * every branch.
     */
    public final void downloadImageThenShare(Context context, @Nullable KMShareEntity shareData, @Nullable KMInviteShareEntity inviteData, @NonNull InviteBgCallback handlers) {
        String url = AppConfigStore.getInstance().getSplashAdImage(MainApplication.getContext());
        if (!TextUtil.isEmpty(url)) {
            // Must match the name built in needsImageDownload, or a finished download would not be
            // found and the check would keep asking for it.
            final String fileName = MD5Util.string2MD5(url) + "." + FileUtil.getFileFormat(url);
            DownloadTask downloadTask = DownloadManager.getInstance(MainApplication.getContext());
            // The listener is added before the task is queued, so it is in place for the task's
            // events.
            downloadTask.addListener(url, new DownloadListener2() {
                @Override
                public void taskStart(DownloadEntity downloadEntity) {

                }

                @Override
                public void taskEnd(DownloadEntity downloadEntity) {
                    if (LoadingViewManager.hasLoadingView()) {
                        LoadingViewManager.removeLoadingView();
                    }
                    File localFile = new File(StoragePathUtil.getDownloadDir(MainApplication.getContext()) + fileName);
                    // Only a file that actually landed on disk becomes the share config's local
                    // image path; otherwise the share goes on without it.
                    if (localFile.exists()) {
                        ShareManager.getInstance().getShareConfig().setLocalImagePath(StoragePathUtil.getDownloadDir(MainApplication.getContext()) + fileName);
                    }
                    if (shareData != null) {
                        handlers.onShareReady(shareData);
                    } else {
                        handlers.onInviteShareReady(inviteData);
                    }
                }

                @Override
                public void taskError(DownloadEntity downloadEntity) {
                    if (LoadingViewManager.hasLoadingView()) {
                        LoadingViewManager.removeLoadingView();
                    }
                    // A failed download still releases the caller, so the share is never left
                    // waiting.
                    if (shareData != null) {
                        handlers.onShareReady(shareData);
                    } else {
                        handlers.onInviteShareReady(inviteData);
                    }
                }

                @Override
                public void warn(DownloadEntity downloadEntity) {

                }

                @Override
                public void pending(DownloadEntity downloadEntity) {

                }

                @Override
                public void pause(DownloadEntity downloadEntity) {

                }

                @Override
                public void progress(DownloadEntity downloadEntity) {

                }
            }, true);
            // A non-Activity context gets no loading view, but the download and the callback run
            // the same way.
            if (context instanceof Activity) {
                LoadingViewManager.addLoadingView((Activity) context);
            }
            downloadTask.enqueueTask(url, fileName, StoragePathUtil.getDownloadDir(MainApplication.getContext()));
        } else if (shareData != null) {
            handlers.onShareReady(shareData);
        } else if (inviteData != null) {
            handlers.onInviteShareReady(inviteData);
        }
    }

    public final boolean hasPendingImageDownload(KMInviteShareEntity shareData) {
        // Null invite data or a null share list counts as nothing to download.
        if (shareData != null && shareData.getShare_list() != null) {
            for (KMShareEntity share : shareData.getShare_list()) {
                if (needsImageDownload(share)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean needsImageDownload(KMShareEntity shareData) {
        if (shareData != null && LOCAL_IMAGE_TYPE.equals(shareData.getType())) {
            String url = AppConfigStore.getInstance().getSplashAdImage(MainApplication.getContext());
            if (!TextUtil.isEmpty(url)) {
                String fileName = MD5Util.string2MD5(url) + "." + FileUtil.getFileFormat(url);
                File localFile = new File(StoragePathUtil.getDownloadDir(MainApplication.getContext()) + fileName);
                // True only for a local_image share with a configured URL and no file yet at the
                // derived path.
                return !localFile.exists();
            }
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // Removes a loading view left by a download still running when the owner is destroyed; the
        // listener's own hasLoadingView check then skips removal.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        }
    }

    /**
     * Both methods do nothing by default, so callers override only the one for the data they pass.
     */
    public abstract static class InviteBgCallback {
        public void onInviteShareReady(KMInviteShareEntity shareData) {}
        public void onShareReady(KMShareEntity shareData) {}
    }
}

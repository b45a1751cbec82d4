/*
 * Shows a muted video animation view for one NakedEye3d bean and plays it from a locally
 * downloaded copy of the bean's video URL. update3DView is the entry point: it creates the view
 * lazily through init3DAnim, starts the download, and either adds the view to the container at
 * full size or removes and hides it when there is no URL. play and playImmediately start the view
 * only when it is attached, visible, idle and parented, and the local file already exists. The
 * local path comes from getFileUriFromUrl, which also registers a download task on every call. The
 * view, the listener and the bean are shared state across these calls, and destroy stops and
 * detaches the view.
 */
package com.dalsavel.mobad.core.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dalsavel.mobad.entity.bean.NakedEye3d;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.lanlerix.downloadmanager.TaskEntity;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

import unnamed.DownloadManager;
import unnamed.DownloadTaskListener;

/**
 * 裸眼3D view（视频）处理帮助类
 * 功能: 视频文件的播放
 */
public class Naked3DHelper {
    private final String TAG = "3D_log";
    /**
     * May be null; getData swaps a null for an empty NakedEye3d, so internal code reads it only
     * through getData.
     */
    public NakedEye3d data;
    /**
     * 裸眼3D动画view
     */
    public AnimView m3dAnimView;
    /**
     * Kept so that a listener set before the view exists is applied when init3DAnim creates the
     * view; destroy sets it to null.
     */
    private IAnimListener animListener;

    public Naked3DHelper(NakedEye3d data) {
        this.data = data;
    }

    /**
     * Each call builds a fresh entity for the URL, so getFileUriFromUrl and downloadNaked3dFile
     * each use their own entity.
     */
    private TaskEntity getDownloadTaskEntity(String url) {
        return new TaskEntity(url);
    }

    private String getFileUriFromUrl() {
        String url = getData().getVideo_url();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        String fileName = new File(path).getName();
        TaskEntity downloadTaskEntity = getDownloadTaskEntity(url);
        DownloadManager downloadManager = DownloadManager.getInstance();
        // This side effect runs on every call, including from play and playImmediately, and the
        // parent directory is read only after the task has been added.
        downloadManager.addTask(downloadTaskEntity);
        String downloadPath = downloadTaskEntity.getParentDir() + File.separator + fileName;
        if (KMAdLogCat.isDebugModle()) {
            Log.d(TAG, "Naked3DHelper:  downloadPath=" + downloadPath);
        }
        return downloadPath;
    }

    /**
     * 初始化裸眼3d动画view
     */
    private void init3DAnim(Context context) {

        // The view is created at most once; with no video URL it stays null, and every public
        // method then returns early or skips its view work.
        if (m3dAnimView == null) {
            if (!TextUtils.isEmpty(getData().getVideo_url())) {
                // QMAnimView narrows its measured size to 9:16.
                m3dAnimView = new QMAnimView(context);
                m3dAnimView.setMute(true);
                m3dAnimView.setClickable(false);
                m3dAnimView.setScaleType(ScaleType.FIT_CENTER);
                // Applies whatever listener setAnimListener stored earlier, which may be null.
                m3dAnimView.setAnimListener(animListener);
            }
        }
    }

    /**
     * naked 动画释放
     */
    public void destroy() {

        if (KMAdLogCat.isDebugModle()) {
            Log.d(TAG, "destroy: ");
        }
        // After this the field still holds the detached view, so a later update3DView reuses it
        // rather than creating a new one, and no listener is attached until setAnimListener is
        // called again.
        if (m3dAnimView != null) {
            if (m3dAnimView.isRunning()) {
                m3dAnimView.stopPlay();
            }
            animListener = null;
            m3dAnimView.setAnimListener(null);
            if (m3dAnimView.getParent() instanceof ViewGroup) {
                ((ViewGroup) (m3dAnimView.getParent())).removeView(m3dAnimView);
            }
        }
    }

    /**
     * Only starts a download when no file exists at the derived path; the callbacks below only
     * log.
     */
    public void downloadNaked3dFile() {
        String url = getData().getVideo_url();
        String path = getFileUriFromUrl();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            if (KMAdLogCat.isDebugModle()) {
                Log.d(TAG, "3d file: 文件已下载");
            }
        } else {
            if (KMAdLogCat.isDebugModle()) {
                Log.d(TAG, "Naked3DHelper: download 3d file=" + url);
            }
            // A separate entity from the one getFileUriFromUrl added to the manager.
            TaskEntity downloadTaskEntity = getDownloadTaskEntity(url);
            //开始下载任务
            DownloadManager.getInstance().startTask(downloadTaskEntity, new DownloadTaskListener() {
                @Override
                public void onTaskComplete(TaskEntity taskEntity) {
                    super.onTaskComplete(taskEntity);
                    if (KMAdLogCat.isDebugModle()) {
                        Log.d(TAG, "onTaskComplete() called with: entity = [" + taskEntity + "]");
                    }
                }

                @Override
                public void onTaskError(TaskEntity taskEntity, String message) {
                    super.onTaskError(taskEntity, message);
                    if (KMAdLogCat.isDebugModle()) {
                        Log.d(TAG, "onTaskError() called with: entity = [" + taskEntity + "], errMsg = [" + message + "]");
                    }
                }

                @Override
                public void onInfoReady(TaskEntity taskEntity, int i) {
                    super.onInfoReady(taskEntity, i);
                }

                @Override
                public void onTaskCancel(TaskEntity taskEntity) {
                    super.onTaskCancel(taskEntity);
                    if (KMAdLogCat.isDebugModle()) {
                        Log.d(TAG, "onTaskCancel() called with: entity = [" + taskEntity + "]");
                    }
                }

                @Override
                public void onTaskStart(TaskEntity taskEntity) {
                    super.onTaskStart(taskEntity);
                }

                @Override
                public void onTaskStatus(TaskEntity taskEntity, String status, String message) {

                }
            });
        }
    }

    public NakedEye3d getData() {
        if (data == null) {
            data = new NakedEye3d();
        }
        return data;
    }

    public AnimView getM3dAnimView() {
        return m3dAnimView;
    }

    /**
     * naked互动动画播放
     */
    public void play() {
        // Playback needs a view that is attached, not already running, visible and inside a
        // parent; any failed check returns silently.
        if (m3dAnimView == null || !m3dAnimView.isAttachedToWindow() || m3dAnimView.isRunning()) {
            return;
        }
        if (m3dAnimView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (m3dAnimView.getParent() == null) {
            return;
        }
        String videoFileUri = getFileUriFromUrl();
        if (TextUtils.isEmpty(videoFileUri)) {
            return;
        }
        // The same conditions are checked again when the delay ends, because the view may have
        // been detached or hidden meanwhile. If the file is still missing at that point, nothing
        // plays and nothing is retried.
        m3dAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m3dAnimView.isAttachedToWindow() && m3dAnimView.getVisibility() == View.VISIBLE && m3dAnimView.getParent() != null) {
                    File videoFile = new File(videoFileUri);
                    if (videoFile.exists() && videoFile.isFile()) {
                        if (KMAdLogCat.isDebugModle()) {
                            Log.d(TAG, "startPlay: ");
                        }
                        m3dAnimView.startPlay(videoFile);
                    }
                }
            }
        }, getData().getStart_time());
    }

    /**
     * naked互动动画立即播放
     */
    public void playImmediately() {
        // Same guards as play, but the file is checked and started at once, without the start_time
        // delay.
        if (m3dAnimView == null || !m3dAnimView.isAttachedToWindow() || m3dAnimView.isRunning()) {
            return;
        }
        if (m3dAnimView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (m3dAnimView.getParent() == null) {
            return;
        }
        String videoFileUri = getFileUriFromUrl();
        if (TextUtils.isEmpty(videoFileUri)) {
            return;
        }
        File videoFile = new File(videoFileUri);
        if (videoFile.exists() && videoFile.isFile()) {
            if (KMAdLogCat.isDebugModle()) {
                Log.d(TAG, "startPlay: ");
            }
            m3dAnimView.startPlay(videoFile);
        }

    }

    /**
     * Stores the listener for a view created later and forwards it to the current view, if there
     * is one.
     */
    public void setAnimListener(IAnimListener animListener) {
        this.animListener = animListener;
        if (m3dAnimView != null) {
            m3dAnimView.setAnimListener(animListener);
        }
    }

    /**
     * Only a visible, running view is stopped; a hidden view is left as it is.
     */
    public void stop() {
        if (KMAdLogCat.isDebugModle()) {
            Log.d(TAG, "stop: ");
        }
        if (m3dAnimView != null) {
            if (m3dAnimView.getVisibility() == View.VISIBLE) {
                if (m3dAnimView.isRunning()) {
                    m3dAnimView.stopPlay();
                }
            }
        }
    }


    /**
     * 设置view
     */
    public void update3DView(ViewGroup container) {
        // A null container is ignored. The view is added when absent, sized to fill the container
        // and made visible when a URL exists; otherwise it is removed and set to GONE.
        if (container == null) {
            return;
        }
        init3DAnim(container.getContext());
        if (m3dAnimView == null) {
            return;
        }
        String nakedVideoUrl = getData().getVideo_url();
        // indexOfChild returns -1 when the view is not a direct child of this container.
        int pos = container.indexOfChild(m3dAnimView);
        if (!TextUtils.isEmpty(nakedVideoUrl)) {
            downloadNaked3dFile();
            if (pos < 0) {
                container.addView(m3dAnimView);
            }
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT; the params exist here because the view is
            // a child by now.
            m3dAnimView.getLayoutParams().width = -1;
            m3dAnimView.getLayoutParams().height = -1;
            m3dAnimView.setVisibility(View.VISIBLE);
            // Reassigning the mutated params makes the view request a new layout.
            m3dAnimView.setLayoutParams(m3dAnimView.getLayoutParams());
        } else {
            if (pos >= 0) {
                container.removeView(m3dAnimView);
            }
            m3dAnimView.setVisibility(View.GONE);
        }
    }
}

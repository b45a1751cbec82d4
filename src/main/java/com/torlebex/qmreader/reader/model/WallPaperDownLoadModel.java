/*
 * Downloads a wallpaper from its link through a download service and passes the service's
 * callbacks on to every listener that asked for the same link. downloadingUris maps each link
 * being downloaded to a list of listeners: the first request for a link creates the list and
 * starts the task, and later requests for that link only join the list. When the task ends or
 * fails, each listener is notified once and removed, and the link's entry is dropped so a later
 * request starts a new task. Every request first queues a cleanup that deletes leftover files of
 * the same wallpaper id next to the target path.
 */
package com.torlebex.qmreader.reader.model;

import android.text.TextUtils;
import android.util.Log;

import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.config.WallPaper;
import com.torlebex.qmutil.FileUtil;

import io.reactivex.Observable;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.DownloadEntity2;
import unnamed.DownloadManagerFactory;
import unnamed.DownloadService;
import unnamed.ErrorHandlingSubscriber;
import unnamed.RxTransformers;
import unnamed.TaskListener;

/**
 * 类名 WallPaperDownLoadModel <br>
 * 描述：用作下载网络背景
 */
public class WallPaperDownLoadModel {
    private static final String TAG = "WallPaperDownLoadModel";
    /**
     * One download service per model instance, created from the application context in the
     * constructor.
     */
    private DownloadService mDownloadManager;
    /**
     * 按下载链接缓存监听器列表
     */
    private Map<String, WeakReference<List<BaseListener>>> downloadingUris = new ConcurrentHashMap<>();
    /**
     * Read once at construction and used to gate all debug logging in this class.
     */
    private boolean DEBUG = ReaderApplicationLike.isDebug();

    public WallPaperDownLoadModel() {
        mDownloadManager = DownloadManagerFactory.create(ReaderApplicationLike.getContext());
    }

    /**
     * 检查壁纸删除无效的文件
     * @param wallPaper
     */
    private void checkWallPaperDeleteInValid(final WallPaper wallPaper){
        // The directory scan is wrapped in an Observable, passed through applySchedulers and
        // subscribed with a subscriber that ignores the result, leaving errors to
        // ErrorHandlingSubscriber.
        RxTransformers.getInstance().applySchedulers(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File file = new File(wallPaper.getPath());
                File parent = file.getParentFile();
                String wallPaperId = wallPaper.getId();
                // Removes files in the same directory whose names start with the wallpaper id and a
                // separator but are not the current file. With id "12" and current file "12_b.jpg", the file
                // "12_a.jpg" is deleted.
                String[] errorFiles = parent.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // The character right after the id must be neither letter nor digit, so
                        // for id "12" the file "123_a.jpg" is kept because '3' is a digit, and a
                        // file named exactly "12" is kept because it is no longer than the id.
                        return name.startsWith(wallPaperId) && name.length() > wallPaperId.length()
                                && !Character.isLetterOrDigit(name.charAt(wallPaperId.length()))
                                && !name.equals(file.getName());
                    }
                });
                // File.list returns null when the parent cannot be listed as a directory, and then
                // nothing is deleted.
                if (errorFiles != null) {
                    for (String fileName : errorFiles) {
                        if (DEBUG) {
                            Log.d(TAG, " checkWallPaperDeleteInValid: " + fileName);
                        }
                        FileUtil.deleteFile(new File(parent,fileName));
                    }
                }
                return Boolean.TRUE;
            }
        })).subscribe(new ErrorHandlingSubscriber<Boolean>() {
            @Override
            public void doOnNext(Boolean aBoolean) {

            }
        });
    }

    public void downLoadWallPaper(final WallPaper wallPaper, BaseListener baseListener) {
        checkWallPaperDeleteInValid(wallPaper);
        String key = wallPaper.getLink();
        // A link already in the map has a task running, so the new listener joins it and no second
        // task starts.
        if (downloadingUris.keySet().contains(key)) {
            //如果下载中已经包含key
            List<BaseListener> baseListeners = downloadingUris.get(key).get();
            // If the weakly held list has been cleared, the new listener is not added and gets no
            // callbacks.
            if (baseListeners != null) {
                baseListeners.add(baseListener);
            }
            return;
        }
        List<BaseListener> listeners = new ArrayList<>();
        listeners.add(baseListener);
        downloadingUris.put(key, new WeakReference<>(listeners));
        // Reads back the list just stored while listeners still holds it, so this is the same
        // non-null list, captured by the callback below.
        List<BaseListener> taskListener = downloadingUris.get(key).get();
        File file = new File(wallPaper.getPath());
        mDownloadManager.startTask(wallPaper.getLink(), new TaskListener() {
            // Start, progress, warn, pause and pending only notify, so listeners stay registered
            // until the task ends or fails.
            @Override
            public void taskStart(DownloadEntity2 entity) {
                if (taskListener != null) {
                    for (BaseListener l : taskListener) {
                        l.taskStart(entity);
                    }
                }
                if (DEBUG) {
                    Log.d(TAG, " 开始下载: " + entity.getFileName());
                }
            }

            @Override
            public void progress(DownloadEntity2 entity) {
                if (taskListener != null) {
                    for (BaseListener l : taskListener) {
                        l.progress(entity);
                    }
                }
                if (DEBUG) {
                    Log.d(TAG, " 下载中: " + entity.getFileName() + ",  进度：" + entity.getProgressStatus());
                }
            }

            @Override
            public void taskEnd(DownloadEntity2 entity) {
                if (taskListener != null) {
                    // Each listener is removed right after its taskEnd call, which leaves the list
                    // empty; dropping the map entry afterwards lets the next request for this link
                    // start a fresh download.
                    for (Iterator<BaseListener> iterator = taskListener.iterator(); iterator.hasNext(); ) {
                        BaseListener l = iterator.next();
                        l.taskEnd(entity);
                        iterator.remove();
                    }
                    removeWallpaperLink(wallPaper);
                }
                if (DEBUG) {
                    Log.d(TAG, " 下载完成: " + entity.getFileName());
                }
            }

            @Override
            public void warn(DownloadEntity2 entity) {
                if (taskListener != null) {
                    for (BaseListener l : taskListener) {
                        l.warn(entity);
                    }
                }
            }

            @Override
            public void taskError(DownloadEntity2 entity) {
                if (taskListener != null) {
                    // Same teardown as taskEnd: notify, remove, drop the link, so a failed link
                    // can be requested again.
                    for (Iterator<BaseListener> iterator = taskListener.iterator(); iterator.hasNext(); ) {
                        BaseListener l = iterator.next();
                        l.taskError(entity);
                        iterator.remove();
                    }
                    removeWallpaperLink(wallPaper);
                }
                if (DEBUG) {
                    Log.d(TAG, " 下载失败: " + entity.getFileName());
                }
            }

            @Override
            public void pause(DownloadEntity2 entity) {
                if (taskListener != null) {
                    for (BaseListener l : taskListener) {
                        l.pause(entity);
                    }
                }
            }

            @Override
            public void pending(DownloadEntity2 entity) {
                if (taskListener != null) {
                    for (BaseListener l : taskListener) {
                        l.pending(entity);
                    }
                }
            }
        }, true);
        mDownloadManager.isDownloaded(wallPaper.getLink(), file.getName(), file.getParent());
    }

    /**
     * 判断服务器下载的壁纸文件是否存在
     */
    public boolean isServerWallPaperExist(WallPaper wallPaper) {
        // TextUtils.isEmpty covers both null and empty paths, so an unset path reports false
        // without touching the file system.
        if (TextUtils.isEmpty(wallPaper.getPath())) {
            return false;
        }
        return new File(wallPaper.getPath()).exists();
    }

    /**
     * @param url  壁纸链接
     * @param path 壁纸本地文件路径
     */
    public int getStatus(String url, String path) {
        // The status is whatever task id the download service finds for this link and path.
        return mDownloadManager.queryTaskId(url, path);
    }

    /**
     * Called after taskEnd or taskError; calling it while a task runs makes the next request for
     * that link start another task.
     */
    public void removeWallpaperLink(WallPaper wallPaper) {
        downloadingUris.remove(wallPaper.getLink());
    }

    /**
     * Gives empty defaults for five callbacks and leaves taskEnd and taskError, the two events
     * that finish a download here, to subclasses.
     */
    public abstract static class BaseListener implements TaskListener {
        @Override
        public void taskStart(DownloadEntity2 downloadEntity) {

        }

        @Override
        public void progress(DownloadEntity2 downloadEntity) {

        }

        @Override
        public void warn(DownloadEntity2 downloadEntity) {

        }

        @Override
        public void pending(DownloadEntity2 downloadEntity) {

        }

        @Override
        public void pause(DownloadEntity2 downloadEntity) {

        }
    }

}

/*
 * Starts font downloads through the download service and passes each download's callbacks to every
 * listener that asked for the same link. downloadingUris maps a font link to the weakly held
 * listeners waiting on it. The first downloadFont call for a link creates that list and starts the
 * task, while later calls for the same link only join the list. The task callback holds that same
 * list object, so listeners that join after the start still get later events. On taskEnd or
 * taskError the link is removed from the map, so the next request for it starts a new task.
 */
package com.torlebex.qmreader.reader.model;

import android.text.TextUtils;

import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.model.response.FontEntityV2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.DownloadEntity2;
import unnamed.DownloadManagerFactory;
import unnamed.DownloadService;
import unnamed.TaskListener;

public class FontV2DownLoadModel {
    private final DownloadService mDownloadManager;
    /**
     * Keyed by font link. Each value is the same list object the running task's callback iterates,
     * so it has to be changed in place, not replaced, while a download for that link is in flight.
     */
    private Map<String, List<WeakReference<BaseListener>>> downloadingUris;

    public FontV2DownLoadModel() {
        downloadingUris = new ConcurrentHashMap<>();
        mDownloadManager = DownloadManagerFactory.create(ReaderApplicationLike.getContext());
    }

    public void downloadFont(final FontEntityV2 font, final BaseListener baseListener) {
        final String url = font.getLink();
        // The link is already in flight, so the caller joins the existing listener list and no
        // second task is started.
        if (downloadingUris.containsKey(url)) {
            List<WeakReference<BaseListener>> list = downloadingUris.get(url);
            if (list != null) {
                // Weak references let a listener be garbage collected while the download runs, and
                // collected entries are skipped at dispatch.
                list.add(new WeakReference<BaseListener>(baseListener));
            }
            return;
        }
        List<WeakReference<BaseListener>> list = new ArrayList<>();
        list.add(new WeakReference<BaseListener>(baseListener));
        downloadingUris.put(url, list);
        // Reads back the list just stored, so the callback below captures the very object that
        // later downloadFont calls append to.
        final List<WeakReference<BaseListener>> listeners = downloadingUris.get(url);
        // The target path is split into a file name and a parent directory for the isDownloaded
        // call made after the task starts.
        File file = new File(font.getLocalPath());
        mDownloadManager.startTask(url, new TaskListener() {
            @Override
            public void taskStart(DownloadEntity2 kmDownloadEntity) {
                if (listeners != null) {
                    // Non-terminal events go to every still-reachable listener and leave the list
                    // intact, so the same listeners also receive the final event.
                    for (WeakReference<BaseListener> reference : listeners) {
                        BaseListener listener = reference.get();
                        if (listener != null) {
                            listener.taskStart(kmDownloadEntity);
                        }
                    }
                }
            }

            @Override
            public void progress(DownloadEntity2 kmDownloadEntity) {
                if (listeners != null) {
                    for (WeakReference<BaseListener> reference : listeners) {
                        BaseListener listener = reference.get();
                        if (listener != null) {
                            listener.progress(kmDownloadEntity);
                        }
                    }
                }
            }

            @Override
            public void taskError(DownloadEntity2 kmDownloadEntity) {
                if (listeners != null) {
                    // An explicit Iterator lets each notified listener be removed during the walk.
                    // Entries whose referent was collected are skipped but stay in the list.
                    Iterator<WeakReference<BaseListener>> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        BaseListener listener = iterator.next().get();
                        if (listener != null) {
                            listener.taskError(kmDownloadEntity);
                            iterator.remove();
                        }
                    }
                    // Dropping the link from the map lets a later downloadFont call for this font
                    // start a fresh task instead of joining this finished one.
                    removeWallpaperLink(font);
                }
            }

            @Override
            public void taskEnd(DownloadEntity2 kmDownloadEntity) {
                if (listeners != null) {
                    Iterator<WeakReference<BaseListener>> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        BaseListener listener = iterator.next().get();
                        if (listener != null) {
                            listener.taskEnd(kmDownloadEntity);
                            iterator.remove();
                        }
                    }
                    // As on error, the link is forgotten once the download finishes.
                    removeWallpaperLink(font);
                }
            }

            @Override
            public void warn(DownloadEntity2 kmDownloadEntity) {
                if (listeners != null) {
                    for (WeakReference<BaseListener> reference : listeners) {
                        BaseListener listener = reference.get();
                        if (listener != null) {
                            listener.warn(kmDownloadEntity);
                        }
                    }
                }
            }

            @Override
            public void pending(DownloadEntity2 kmDownloadEntity) {
                if (listeners != null) {
                    for (WeakReference<BaseListener> reference : listeners) {
                        BaseListener listener = reference.get();
                        if (listener != null) {
                            listener.pending(kmDownloadEntity);
                        }
                    }
                }
            }

            @Override
            public void pause(DownloadEntity2 kmDownloadEntity) {
                if (listeners != null) {
                    for (WeakReference<BaseListener> reference : listeners) {
                        BaseListener listener = reference.get();
                        if (listener != null) {
                            listener.pause(kmDownloadEntity);
                        }
                    }
                }
            }
        }, true);

        // Queries the manager with the link, the target file name and its directory. The returned
        // value is not used here.
        mDownloadManager.isDownloaded(url, file.getName(), file.getParent());

    }

    /**
     * Returns false for a font with a null or empty local path. Otherwise it returns whether that
     * path exists on disk, without regard to any download in progress.
     */
    public boolean isFontExist(FontEntityV2 font) {
        if (TextUtils.isEmpty(font.getLocalPath())) {
            return false;
        }
        return new File(font.getLocalPath()).exists();
    }

    /**
     * 判断状态是否下载
     */
    public int getStatus(String url, String path) {
        // Passes the link and path straight to the service's queryTaskId, and returns whatever int
        // that service reports.
        return mDownloadManager.queryTaskId(url, path);
    }

    /**
     * Called from the task callback on end and on error. It removes only the map entry, leaving
     * the list object held by the callback as it is.
     */
    public void removeWallpaperLink(FontEntityV2 font) {
        downloadingUris.remove(font.getLink());
    }

    /**
     * Supplies empty bodies for taskStart, progress, warn, pending and pause, so callers override
     * only what they need. taskError and taskEnd are left to subclasses.
     */
    public abstract static class BaseListener implements TaskListener {
        @Override
        public void taskStart(DownloadEntity2 kmDownloadEntity) {

        }

        @Override
        public void progress(DownloadEntity2 kmDownloadEntity) {

        }

        @Override
        public void warn(DownloadEntity2 kmDownloadEntity) {

        }

        @Override
        public void pending(DownloadEntity2 kmDownloadEntity) {

        }

        @Override
        public void pause(DownloadEntity2 kmDownloadEntity) {

        }
    }

}

/*
 * Loads the VIP wallpaper list from the server, maps it onto local file paths, and silently
 * replaces the user's current wallpaper when the server reports a new version of it.
 * fetchVipWallPapers registers each caller weakly and shares one request among overlapping callers
 * through loadingFlag. The response is mapped, cached in the reader config and checked by
 * checkWallPaperChanged, then stored in wallPaperList and handed to every live callback by
 * dispatchResult. Downloads go through WallPaperDownLoadModel, whose listeners this class keeps
 * alive in downloadListeners. checkLocalExist separately refreshes on-disk existence flags off the
 * main thread.
 */
package com.torlebex.qmreader.reader.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.config.WallPaper;
import com.torlebex.qmreader.reader.config.VipWallPaperManager;
import com.torlebex.qmreader.reader.model.WallPaperDownLoadModel;
import com.torlebex.qmreader.reader.model.api.VipWallPaperApi;
import com.torlebex.qmreader.reader.model.entity.WallPaperEntity;
import com.torlebex.qmreader.reader.model.response.VipWallPaperResponse;
import com.torlebex.qmres.flowlayout.BookDataMapping;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DownloadEntity2;
import unnamed.RxTransformers;
import unnamed.ApiServiceFactory;
import unnamed.ReaderEngine;
import unnamed.BackgroundBitmapCache;
import unnamed.SimpleObserver;
import unnamed.TaskCallback;
import unnamed.ThemeManager;

public class VipWallPaperViewModel extends KMBaseViewModel {
    public String logTag = "VipWallPaper";
    public VipWallPaperApi vipWallPaperApi;
    public WallPaperDownLoadModel downLoadModel;
    /**
     * True from the start of a fetch until its success or error handler runs; while it is set,
     * further fetch calls only add their callback.
     */
    public AtomicBoolean loadingFlag = new AtomicBoolean(false);
    /**
     * Callbacks are held weakly so a caller that goes away is skipped rather than kept alive; the
     * list is emptied on each dispatch.
     */
    public List<WeakReference<TaskCallback<List<WallPaper>>>> callbacks = new ArrayList<>();
    /**
     * Holds the latest successful result and is emptied on error.
     */
    public List<WallPaper> wallPaperList = new ArrayList<>();
    /**
     * Changed only through setCurrentWallPaper and kept apart from the wallpaper saved in the
     * reader config.
     */
    public WallPaper currentWallPaper;
    /**
     * The download model holds its listeners weakly; these are kept while the view model lives.
     */
    private final List<WallPaperDownLoadModel.BaseListener> downloadListeners = new ArrayList<>();

    public VipWallPaperViewModel() {
        vipWallPaperApi = ApiServiceFactory.getInstance().create(VipWallPaperApi.class);
        downLoadModel = new WallPaperDownLoadModel();
    }

    public void clearWallPapers() {
        wallPaperList.clear();
    }

    /**
     * Compares the wallpaper saved in the reader config with the server entry of the same id, and
     * picks the server entry for download when the versions differ. Local "2" against server "3"
     * downloads; equal versions, or both empty, do nothing; exactly one empty version also counts
     * as a change. Nothing happens without a saved wallpaper that has a non-empty link, or when no
     * id matches.
     */
    public final void checkWallPaperChanged(List<WallPaper> serverList) {
        final VipWallPaperManager manager = ReaderEngine.getInstance().getReaderConfig();
        WallPaper localWallPaper = manager.getCurrentWallPaper();
        WallPaper toDownLoadWallPaper = null;
        LogCat.d(logTag, " checkWallPaperChanged(): " + localWallPaper + ", server: " + serverList.toString());
        if (localWallPaper != null && !TextUtils.isEmpty(localWallPaper.getLink())) {
            for (WallPaper wallPaper : serverList) {
                try {
                    if (!TextUtils.isEmpty(wallPaper.getId()) && !TextUtils.isEmpty(localWallPaper.getId())
                            && wallPaper.getId().equals(localWallPaper.getId())) {
                        String serverVer = wallPaper.getVer();
                        String localVer = localWallPaper.getVer();
                        boolean serverEmpty = TextUtils.isEmpty(serverVer);
                        boolean localEmpty = TextUtils.isEmpty(localVer);

                        if (!serverEmpty && !localEmpty && !serverVer.equals(localVer)) {
                            toDownLoadWallPaper = wallPaper;
                            break;
                        }
                        // At this point the versions are equal or at least one is empty; matching
                        // emptiness covers both empty and both equal, so nothing changes.
                        if (serverEmpty == localEmpty) {
                            break;
                        }
                        toDownLoadWallPaper = wallPaper;
                        break;

                    }
                } catch (Exception e) {
                    // An entry that throws is skipped, and the scan moves on to the next one.
                    continue;
                }

            }
        } else {
            return;
        }

        if (toDownLoadWallPaper != null) {
            try {
                LogCat.d(logTag, " checkWallPaperChanged():  壁纸版本变化， 新壁纸： " + toDownLoadWallPaper);
                if (downLoadModel != null) {
                    downLoadModel.removeWallpaperLink(localWallPaper);
                }
                final WallPaper newPaper = toDownLoadWallPaper;
                // Saving the choice, applying its theme and starting the download are posted to
                // the main thread. The saved wallpaper and the theme switch right away, before the
                // file has finished downloading.
                ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        manager.saveCurrentWallPaper(newPaper);
                        ThemeManager.getInstance().applyThemeType(newPaper.getThemeType());
                        if (downLoadModel != null) {
                            downLoadWallPaper(newPaper,
                                    new WallPaperDownLoadModel.BaseListener() {
                                        @Override
                                        public void taskEnd(DownloadEntity2 kmDownloadEntity) {
                                            LogCat.d(logTag, " checkWallPaperChanged() 静默下载更新壁纸完成....");
                                            WallPaper currentWallPaper = manager.getCurrentWallPaper();
                                            try {
                                                // The bitmap cache is refreshed only if the user has
                                                // not picked another wallpaper while the download
                                                // ran; a null current wallpaper is swallowed by the
                                                // catch.
                                                if (currentWallPaper.getId().equals(newPaper.getId())) {
                                                    BackgroundBitmapCache.refresh();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }

                                        @Override
                                        public void taskError(DownloadEntity2 kmDownloadEntity) {

                                        }
                                    });
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

    }

    /**
     * Only remote entries not yet marked present are checked on disk. Entries are updated in
     * place, and the same list goes to onTaskSuccess on the main thread; any error goes to
     * onTaskFail(null, -1).
     */
    public void checkLocalExist(final List<WallPaperEntity> wallPapers, TaskCallback<List<WallPaperEntity>> iTaskCallBack) {
        RxTransformers.getInstance()
                .applySchedulers(Observable.fromCallable(new Callable<List<WallPaperEntity>>() {
                    @Override
                    public List<WallPaperEntity> call() throws Exception {
                        for (WallPaperEntity wallpaper : wallPapers) {
                            if (!wallpaper.isLocal() && !wallpaper.isExist()) {
                                wallpaper.setExist(new File(wallpaper.getWallPaper().getPath()).exists());
                            }
                        }
                        return wallPapers;
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<WallPaperEntity>>() {

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        super.onError(throwable);
                        iTaskCallBack.onTaskFail(null, -1);
                    }

                    @Override
                    public void doOnNext(List<WallPaperEntity> wallPapers) {
                        iTaskCallBack.onTaskSuccess(wallPapers);
                    }
                });
    }


    public void fetchVipWallPapers(TaskCallback<List<WallPaper>> callback) {
        // Registered before the loading check, so a caller arriving mid-request still receives
        // that request's result.
        callbacks.add(new WeakReference<TaskCallback<List<WallPaper>>>(callback));
        if (isLoading()) {
            return;
        }
        loadingFlag.set(true);
        Observable<List<WallPaper>> observable = vipWallPaperApi.getVipWallPapers().flatMap(new Function<VipWallPaperResponse, Observable<List<WallPaper>>>() {
            @Override
            public Observable<List<WallPaper>> apply(VipWallPaperResponse response) throws Exception {
                List<WallPaper> papers = new ArrayList<>();
                if (response != null && response.getData() != null && response.getData().getBackgrounds() != null) {
                    VipWallPaperManager manager = ReaderEngine.getInstance().getReaderConfig();
                    // The config cache is cleared only when the response carries a backgrounds
                    // list; it is then refilled below in server order.
                    manager.clearCache();
                    List<VipWallPaperResponse.DataBean.Background> backgrounds = response.getData().getBackgrounds();
                    papers = new BookDataMapping<WallPaper, VipWallPaperResponse.DataBean.Background>() {

                        @Override
                        public WallPaper mappingNetToView(VipWallPaperResponse.DataBean.Background background) {
                            if (background == null) {
                                return null;
                            }

                            int type = 0;
                            try {
                                // A missing or non-numeric theme type falls back to 0.
                                type = Integer.valueOf(background.getTheme_type());
                            } catch (Exception e) {
                            }
                            WallPaper wallPaper = new WallPaper(background.getId(), background.getRound_icon(), background.getIcon(),
                                    background.getLink(), background.getPad_link(), background.getName(), background.getSize(),
                                    background.getPad_size(), background.getV(), type, background.getVer());
                            String suffix = null;
                            String link = wallPaper.getLink();
                            try {
                                // The suffix comes from the last dot of the link, e.g.
                                // ".../bg.png" gives ".png". A null link, or one with no dot
                                // (lastIndexOf gives -1), throws here and falls back to ".jpg".
                                suffix = link.substring(link.lastIndexOf("."));
                            } catch (Exception e) {
                            }
                            if (TextUtils.isEmpty(suffix)) {
                                suffix = ".jpg";
                            }
                            // The file name is the id, plus "_ver" when a version exists. Id "7",
                            // ver "2" and suffix ".png" give "<dir>/7_2.png"; without a version
                            // the path is "<dir>/7.png".
                            String path = manager.getWallPaperDir() + File.separator + wallPaper.getId()
                                    + (TextUtils.isEmpty(background.getVer()) ? "" : ("_" + background.getVer())) + suffix;
                            String oldPath = manager.getWallPaperDir() + File.separator + wallPaper.getName() +
                                    (!TextUtils.isEmpty(background.getVer()) ? ("_" + background.getVer()) : "") + suffix;
                            // A file stored under the older name-based path is renamed to the
                            // id-based path so that it is found under the new name.
                            File oldFile = new File(oldPath);
                            if (oldFile.exists() && oldFile.isFile()) {
                                try {
                                    oldFile.renameTo(new File(path));
                                } catch (Exception e) {
                                    LogCat.e("alice-->更新名字失败");
                                }
                            }
                            wallPaper.setPath(path);
                            return wallPaper;
                        }
                    }.mappingListNetToView(backgrounds);
                    int i = 0;
                    for (WallPaper wallPaper : papers) {
                        // Each wallpaper is cached with its position in the server list, starting
                        // at 0.
                        manager.cacheWallPaper(wallPaper, i++);
                    }
                }

                // Runs on every response, even one mapped to an empty list; then no id matches and
                // nothing is downloaded.
                checkWallPaperChanged(papers);
                return Observable.just(papers);
            }
        });
        mViewModelManager.bindToViewModel(observable).subscribe(new SimpleObserver<List<WallPaper>>() {

            @Override
            public void onError(@NonNull Throwable throwable) {
                super.onError(throwable);
                // On failure the list is emptied, and every waiting callback gets onTaskFail(null,
                // -1) through dispatchResult(null).
                clearWallPapers();
                loadingFlag.set(false);
                dispatchResult(null);
                LogCat.d(logTag, " getVipWallPapers(): onError = " + throwable);
            }

            @Override
            public void doOnNext(List<WallPaper> papers) {
                // The flag is cleared before dispatch, so a callback that calls fetchVipWallPapers
                // again starts a new request.
                loadingFlag.set(false);
                clearWallPapers();
                wallPaperList.addAll(papers);
                dispatchResult(papers);
            }
        });
    }

    public final void dispatchResult(List<WallPaper> wallPapers) {
        // The callbacks are copied and the field cleared first. Callbacks registered during
        // dispatch then stay for the next result, and the loop never walks a list that is being
        // changed.
        List<WeakReference<TaskCallback<List<WallPaper>>>> pending = new ArrayList<>(callbacks);
        callbacks.clear();
        Iterator<WeakReference<TaskCallback<List<WallPaper>>>> iterator = pending.iterator();
        while (iterator.hasNext()) {
            WeakReference<TaskCallback<List<WallPaper>>> next = iterator.next();
            // Callbacks whose referent is gone are dropped without notice; a null list means
            // failure.
            if (next != null && next.get() != null) {
                if (wallPapers != null) {
                    next.get().onTaskSuccess(wallPapers);
                } else {
                    next.get().onTaskFail(null, -1);
                }
            }
            iterator.remove();
        }
    }

    public void downLoadWallPaper(WallPaper wallPaper, WallPaperDownLoadModel.BaseListener listener) {
        downloadListeners.add(listener);
        downLoadModel.downLoadWallPaper(wallPaper, listener);
    }

    public List<WallPaper> getWallPaperList() {
        return wallPaperList;
    }

    public int getDownloadStatus(String url, String path) {
        return downLoadModel.getStatus(url, path);
    }


    public WallPaper getCurrentWallPaper() {
        return currentWallPaper;
    }

    public boolean isLoading() {
        return loadingFlag.get();
    }

    public boolean isWallPaperExist(WallPaper paper) {
        return downLoadModel.isServerWallPaperExist(paper);
    }

    public void setCurrentWallPaper(WallPaper toUseWallPaper) {
        currentWallPaper = toUseWallPaper;
    }
}

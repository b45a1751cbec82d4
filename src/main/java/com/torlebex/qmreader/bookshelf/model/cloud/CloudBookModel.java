/*
 * Synchronises the local bookshelf with the server. Pending shelf-change rows are read from the
 * local database and pushed to the push-and-pull endpoint in batches of at most 200. The server's
 * reply to the final batch is merged back into the local book, audio-book and group tables.
 * concatFullUpload and retryPushAndPull send the batches one after another by recursing on the
 * batch index, and only their last batch asks the server for data; pushCloudBookBeforeLogin pushes
 * every batch without asking for data. The isPushing flag refuses overlapping syncs, and the
 * preference store carries the cache version, the merging flag and an error-logging flag between
 * runs.
 */
package com.torlebex.qmreader.bookshelf.model.cloud;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torlebex.qmreader.ChapterVersionParser;
import com.torlebex.qmreader.bookinfo.entity.CloudAudioBookInfo;
import com.torlebex.qmreader.bookinfo.entity.CloudBook;
import com.torlebex.qmreader.bookinfo.entity.CloudKMBookInfo;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.model.entity.CloudBookEntity;
import com.torlebex.qmreader.bookshelf.model.entity.CloudBookPullBean;
import com.torlebex.qmreader.bookshelf.model.net.ShelfChangeUploadApi;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.CloudBookProvider;
import com.torlebex.qmreader.reader.db.DBCommonBookHelper;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.ICloudBookProvider;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.EventTracker;
import unnamed.PreferenceHelper;
import unnamed.RxTransformers;
import unnamed.GsonProvider;
import unnamed.BaseViewModel;
import unnamed.AppContextHolder;
import unnamed.ErrorHandlingSubscriber;
import unnamed.FormRequestBody;
import unnamed.BookFileHelper;
import unnamed.EventTracker4;
import unnamed.ServiceInstanceCache;
import unnamed.PreferenceStore2;

/**
 * View-model holding the shelf API, the database providers and the preference store used by every
 * sync path below. Its sync state lives in instance fields, so the isPushing guard only covers
 * calls made on the same instance.
 */
public class CloudBookModel extends BaseViewModel {

    private static final String TAG = "CloudBookModel";
    /**
     * Batch size used by the split methods to cut the change list. The entry points compute the
     * batch count with the literal 200, so both places must change together.
     */
    private final int MAX_UPLOAD_NUM = 200;
    private String cache_ver = "";
    /**
     * Guard against overlapping pushes. concatFullUpload and retryPushAndPull set it before
     * querying; it is cleared on completion, on failure, on a merging reply or on an empty reply.
     * resetIsPushing clears it from outside.
     */
    private boolean isPushing = false;
    private int isPushResetNum = 0;
    // 书架接口
    public ShelfChangeUploadApi mReadingRecordApi;

    /**
     * Local database access for books, groups and albums, used both to read pending shelf changes
     * and to write pulled data.
     */
    private IKMBookDBProvider kmDBProvider;
    /**
     * Deletes shelf-change rows once their batch has been answered.
     */
    private ICloudBookProvider cloudBookProvider;

    // api 数据库
    private DBCommonBookHelper commonBookHelper;

    /**
     * Preference store holding SHELF_SYNC_CACHE_VERSION, which is sent with each request and
     * replaced by the server's value after a pull. It also holds SHELF_SYNC_SERVER_MERGING,
     * written as "1" while the server reports a merge or the last batch fails and as "0"
     * otherwise, and the pull-refresh timestamp.
     */
    private PreferenceStore2 mGeneralCache;

    /**
     * The API, providers and preference store are all resolved here, so any entry point can run
     * right after construction.
     */
    public CloudBookModel() {
        super();
        mReadingRecordApi = mModelManager.getService(ShelfChangeUploadApi.class);
        kmDBProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
        cloudBookProvider = new CloudBookProvider();
        commonBookHelper = new DBCommonBookHelper();
        mGeneralCache = mModelManager.getPreferenceStore(ReaderApplicationLike.getContext());
        cache_ver = mGeneralCache.getString("SHELF_SYNC_CACHE_VERSION", "");

    }


    /**
     * 全量上报服务，主要上报ShelfChange表
     */
    public void concatFullUpload(boolean isDeleteOld, String from) {
        // A second call while a push is running is dropped silently, with no retry queued; the
        // running push will not include changes written after its query.
        if (isPushing) {
            LogCat.d("zhangsan-->正在推送中，取消本次推送");
            return;
        }
        // Sync state "0" is written before any request, both here and in the other two entry
        // points.
        BookFileHelper.setSyncState("0");
        isPushing = true;
        LogCat.d("zhangsan-->concatFullUpload void  " + from);
        // The change query is observed on the I/O thread, and the map step only starts the batch
        // chain and returns true at once. Results of the batches arrive through their own
        // subscribers inside splitUploadAndPull, not through doOnNext below.
        kmDBProvider.queryAllBookShelfChanges()
                .observeOn(Schedulers.io())
                .map(new Function<List<CloudBook>, Boolean>() {
                    @Override
                    public Boolean apply(List<CloudBook> list) throws Exception {
                        int listSize = list.size();
                        // Number of 200-row batches, rounded up, with at least one batch. For
                        // example, 0 rows gives 1 (an empty batch that still pulls), 200 gives 1,
                        // 201 gives 2 and 450 gives 3.
                        int totalNum = listSize != 0 && listSize % 200 == 0 ? listSize / 200 : listSize / 200 + 1;
                        // The group field is "1" only when the changes need more than one batch; a
                        // single batch sends an empty group.
                        String group = listSize > 200 ? "1" : "";
                        splitUploadAndPull(list, 0, totalNum, group, from, isDeleteOld);
                        return true;
                    }
                }).subscribe(new ErrorHandlingSubscriber<Boolean>() {
            @Override
            public void doOnNext(Boolean isSuccess) {

            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Only a failed query or a failure thrown while starting the chain lands here;
                // batch failures clear isPushing in their own handlers.
                super.onError(e);
                LogCat.d("zhangsan-->concatFullUpload onError");
                isPushing = false;
            }
        });
    }

    /**
     * 切换账号前，先推送本地书架变更
     */
    public void pushCloudBookBeforeLogin() {
        // Pushes all pending changes for the current account before an account switch. It never
        // asks for server data and never touches isPushing, so it can overlap with the other entry
        // points.
        LogCat.d("zhangsan-->切账号push");
        BookFileHelper.setSyncState("0");
        // The outer chain is registered with addDisposable so it is tied to the view-model's
        // lifetime. The inner requests are subscribed separately and are not registered.
        addDisposable(kmDBProvider.queryAllBookShelfChanges()
                .observeOn(Schedulers.io())
                .map(new Function<List<CloudBook>, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull List<CloudBook> list) throws Exception {
                        LogCat.d("zhangsan-->切账号push query finished");
                        // With no pending changes, nothing is sent, but the cache version is still
                        // cleared so the next account starts its sync without a version.
                        if (TextUtil.isEmpty(list)) {
                            mGeneralCache.saveString("SHELF_SYNC_CACHE_VERSION", "");
                            return true;
                        }
                        // Every full block of 200 is sent and not awaited; its reply is discarded.
                        // For example, 450 changes send two requests of 200 here and leave 50 for
                        // the final request.
                        while (TextUtil.isNotEmpty(list) && list.size() > 200) {
                            //先不返回只执行
                            mReadingRecordApi.pushAndPullBooks(generateRequestBody(list.subList(0, 200), false, ""))
                                    .map(new Function<BaseGenericResponse<CloudBookEntity>, CloudBookEntity>() {
                                        @Override
                                        public CloudBookEntity apply(BaseGenericResponse<CloudBookEntity> response) throws Exception {
                                            if (response != null) {
                                                return response.getData();
                                            }
                                            return new CloudBookEntity();
                                        }
                                    }).subscribe(new ErrorHandlingSubscriber<CloudBookEntity>() {
                                @Override
                                public void doOnNext(CloudBookEntity cloudBookEntity) {

                                }
                            });
                            // subList returns a view, so each pass narrows the same backing list
                            // rather than copying it.
                            list = list.subList(200, list.size());
                        }
                        LogCat.d("zhangsan-->切账号，最后次上报");
                        // The last request carries the remaining 1 to 200 changes; only its
                        // success triggers the cleanup in doOnNext.
                        mReadingRecordApi.pushAndPullBooks(generateRequestBody(list, false, ""))
                                .onErrorReturn(new Function<Throwable, BaseGenericResponse<CloudBookEntity>>() {
                                    @Override
                                    public BaseGenericResponse<CloudBookEntity> apply(@NonNull Throwable throwable) throws Exception {
                                        LogCat.d("zhangsan-->切换账号返回空数据");
                                        // A failed final request is turned into an empty response,
                                        // so the map below yields an empty entity and doOnNext
                                        // still runs.
                                        return new BaseGenericResponse<>();
                                    }
                                })
                                .map(new Function<BaseGenericResponse<CloudBookEntity>, CloudBookEntity>() {
                                    @Override
                                    public CloudBookEntity apply(@NonNull BaseGenericResponse<CloudBookEntity> response) throws Exception {
                                        // Both a null response and a response without data become
                                        // an empty entity.
                                        if (response != null && response.getData() != null) {
                                            return response.getData();
                                        }
                                        return new CloudBookEntity();
                                    }
                                })
                                .subscribe(new ErrorHandlingSubscriber<CloudBookEntity>() {
                                    @Override
                                    public void doOnNext(CloudBookEntity cloudBookEntity) {
                                        LogCat.d("zhangsan-->游客账号登正式账号同步 Success");
                                        // All shelf-change rows are deleted, including any written
                                        // after the query; the cache version is then cleared for
                                        // the next account.
                                        cloudBookProvider.deleteAllBookshelfChanges()
                                                .subscribe();
                                        mGeneralCache.saveString("SHELF_SYNC_CACHE_VERSION", "");
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        super.onError(e);
                                        LogCat.d("zhangsan-->切换账号同步:" + e.getMessage());
                                    }
                                });
                        return true;
                    }
                }).subscribe());
    }

    /**
     * @param isDeleteOld 是否删掉原来的书架
     */
    public Observable<Boolean> retryPushAndPull(boolean isDeleteOld, String from) {
        // When a push is already running, the caller gets false at once and nothing is queried or
        // sent.
        if (isPushing) {
            LogCat.d("zhangsan-->正在推送中，本次取消");
            return Observable.just(false);
        }
        BookFileHelper.setSyncState("0");
        isPushing = true;
        LogCat.d("zhangsan-->retryPushAndPull void  " + from);
        // Unlike concatFullUpload, the whole batch chain is returned through flatMap, so the
        // caller's Boolean reports the outcome of the last batch: true after a sync, false on a
        // merging or empty reply.
        return kmDBProvider.queryAllBookShelfChanges()
                .observeOn(Schedulers.io())
                .flatMap(new Function<List<CloudBook>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<CloudBook> list) throws Exception {
                        int listSize = list.size();
                        // Same batch count as concatFullUpload; for example, 401 changes give 3
                        // batches of 200, 200 and 1.
                        int totalNum = listSize != 0 && listSize % 200 == 0 ? listSize / 200 : listSize / 200 + 1;
                        String group = listSize > 200 ? "1" : "";
                        return splitUploadAndPullObservable(list, 0, totalNum, group, from, isDeleteOld);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failed query or batch, the last one included, ends the sync.
                        isPushing = false;
                    }
                });
    }

    /**
     * 拆分上报接口，每页为200条
     */
    public void splitUploadAndPull(List<CloudBook> list, int currentIndex, int totalNum, String uploadAndPullParallelResult, String from, boolean isDeleteOld) {
        // Slice for this batch. With 450 changes and currentIndex 2, the slice covers rows 400 to
        // 449; with an empty list and index 0, it is the empty range 0 to 0.
        List<CloudBook> tempCloudBook = list.subList(currentIndex * MAX_UPLOAD_NUM, Math.min((currentIndex + 1) * MAX_UPLOAD_NUM, list.size()));
        // Only the final batch sets has_data so the server returns shelf data. Earlier batches
        // only upload, and each one starts the next batch from its success callback.
        if (currentIndex == totalNum - 1) {    // 拉取服务端
            // The request is composed through the shared Rx transformer and then observed on the
            // I/O thread, so the database work in the subscriber runs off the caller's thread.
            RxTransformers.getInstance().compose(mReadingRecordApi.pushAndPullBooks(generateRequestBody(tempCloudBook, true, uploadAndPullParallelResult))
                    .onErrorReturn(new Function<Throwable, BaseGenericResponse<CloudBookEntity>>() {
                        @Override
                        public BaseGenericResponse<CloudBookEntity> apply(Throwable throwable) throws Exception {
                            // A failed last batch releases the guard here. Extra tracking is sent
                            // only after an earlier reply has set the KEY_UPLOAD_UPDATE_ERROR
                            // flag.
                            isPushing = false;
                            if (ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getBoolean("KEY_UPLOAD_UPDATE_ERROR", false)) {
                                EventTracker4.createTracker("reader").message("最后一批errorReturn").tag("CloudBookModel").async().build().logInfo("throw:" + throwable.getMessage());
                                LogCat.e("zhangsan-->UPDATE LAST 响应错误： " + throwable.getMessage());
                                LogCat.e("zhangsan-->pushAndPull inner Error:" + throwable.getMessage() + " " + from);
                            }
                            return null;
                        }
                    })
                    .map(new Function<BaseGenericResponse<CloudBookEntity>, CloudBookEntity>() {
                        @Override
                        public CloudBookEntity apply(BaseGenericResponse<CloudBookEntity> response) throws Exception {
                            if (null != response) {
                                try {
                                    // A reply without data but with an error object sets the
                                    // KEY_UPLOAD_UPDATE_ERROR flag. The flag is never cleared in
                                    // this class, so all later failures are logged and tracked as
                                    // well. The error id and title are sent as one tag value, with
                                    // null parts replaced by TextUtil.
                                    if (null == response.getData() && response.getErrors() != null) {
                                        ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveBoolean("KEY_UPLOAD_UPDATE_ERROR", true);
                                        EventTracker4.createTracker("reader").message("最后一批response!=null").tag("CloudBookModel").async().build().logInfo("reponse:" + GsonProvider.getInstance().getGson().toJson(response));
                                        LogCat.e("zhangsan-->UPDATE ERROR LAST response：" + GsonProvider.getInstance().getGson().toJson(response));
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("tagid", "error_id: " + TextUtil.replaceNullString(response.getErrors().getId()) + " error_title: " + TextUtil.replaceNullString(response.getErrors().getTitle()));
                                        //没有data且服务端有error
                                        EventTracker.trackEvent("shelf_sync_error_trigger", map);
                                    }
                                } catch (Exception e) {
                                    // A failure while building the tracking data is reduced to an
                                    // untagged event, so the reply is still passed on below.
                                    EventTracker.trackEvent("shelf_sync_error_trigger", new HashMap<>());
                                }
                                // The reply's data is passed on even when it is null; the
                                // empty-entity fallback below covers only a null response.
                                return response.getData();
                            }
                            return new CloudBookEntity();
                        }
                    })
            ).observeOn(Schedulers.io())
                    .subscribe(new ErrorHandlingSubscriber<CloudBookEntity>() {
                        @Override
                        public void doOnNext(CloudBookEntity cloudBookEntity) {
                            LogCat.d("zhangsan-->split最后一批OnNext Start 当前线程：" + Thread.currentThread().getName());
                            // The guard is released before the local merge starts, so a new push
                            // may begin while pulled books are still being written.
                            isPushing = false;
                            // The uploaded slice's change rows are removed now that the server has
                            // answered this batch.
                            cloudBookProvider.deleteBookshelfChangeList(tempCloudBook).subscribe();
                            LogCat.d("zhangsan-->concatFullUpload Success " + from);
                            if (null != cloudBookEntity) {
                                // While the server reports a merge, nothing is written locally and
                                // the cache version is kept, so the next sync sends the old
                                // version again.
                                if (cloudBookEntity.isMerging()) {
                                    mGeneralCache.saveString("SHELF_SYNC_SERVER_MERGING", "1");
                                } else {
                                    mGeneralCache.saveString("SHELF_SYNC_SERVER_MERGING", "0");

                                    // isDeleteOld replaces the local shelf with the server's:
                                    // albums, books of the listed types and groups no longer used
                                    // are removed before the pulled books are written.
                                    if (isDeleteOld) {
                                        // Finds groups that no type-"1" book still uses. For
                                        // example, with local groups 3, 5 and 7, and type-"1"
                                        // books in groups 5 and 0, the used list is [5] and groups
                                        // 3 and 7 are deleted.
                                        Observable<Boolean> zip =  //清空group表
                                                kmDBProvider.queryAllTypeBooks("1")
                                                        .map(new Function<List<KMBook>, List<Long>>() {
                                                            @Override
                                                            public List<Long> apply(List<KMBook> kmBooks) throws Exception {
                                                                // Group ids of 0 or less are skipped, so books
                                                                // without a group keep no group alive.
                                                                List<Long> oldGroupIds = new ArrayList<>();
                                                                if (TextUtil.isNotEmpty(kmBooks)) {
                                                                    for (KMBook kmBook : kmBooks) {
                                                                        if (kmBook.getBookGroupId() > 0) {
                                                                            oldGroupIds.add(kmBook.getBookGroupId());
                                                                        }
                                                                    }
                                                                }
                                                                return oldGroupIds;
                                                            }
                                                        })
                                                        .zipWith(kmDBProvider.queryAllGroups(), new BiFunction<List<Long>, List<KMBookGroup>, List<Long>>() {
                                                            @Override
                                                            public List<Long> apply(List<Long> longs, List<KMBookGroup> kmBookGroups) throws Exception {
                                                                // Without any local groups there is nothing to
                                                                // delete; without any used ids, every group is
                                                                // deleted.
                                                                List<Long> ids = new ArrayList<>();
                                                                if (TextUtil.isEmpty(kmBookGroups)) {
                                                                    return ids;
                                                                }
                                                                for (KMBookGroup kmBookGroup : kmBookGroups) {
                                                                    ids.add(kmBookGroup.group_id);
                                                                }
                                                                if (TextUtil.isEmpty(longs)) {
                                                                    return ids;
                                                                }
                                                                ids.removeAll(longs);
                                                                return ids;
                                                            }
                                                        })
                                                        .flatMap(new Function<List<Long>, ObservableSource<Boolean>>() {
                                                            @Override
                                                            public ObservableSource<Boolean> apply(List<Long> longs) throws Exception {
                                                                // An empty delete list emits true directly instead
                                                                // of issuing a delete.
                                                                if (TextUtil.isEmpty(longs)) {
                                                                    return Observable.just(true);
                                                                }
                                                                return kmDBProvider.deleteGroupsByIds(longs);
                                                            }
                                                        });


                                        // Book types passed to deleteAllTypeBooks; type "1" books
                                        // are not in this list and are kept.
                                        ArrayList<String> deleteList = new ArrayList<>(4);
                                        deleteList.add("0");
                                        deleteList.add("2");
                                        // The three deletions run as one zip, so the merge below
                                        // starts only after all three have emitted, or after any
                                        // of them fails.
                                        Observable.zip(kmDBProvider.deleteAllAlbums()// 删除所有专辑
                                                , kmDBProvider.deleteAllTypeBooks(deleteList),
                                                zip, new Function3<Boolean, Boolean, Boolean, Boolean>() {
                                                    @Override
                                                    public Boolean apply(Boolean aBoolean, Boolean aBoolean2, Boolean aBoolean3) throws Exception {
                                                        // Any deletion reporting true counts as success;
                                                        // when all three report false, no merge runs and the
                                                        // cache version is not updated.
                                                        return aBoolean || aBoolean2 || aBoolean3;
                                                    }
                                                })
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) throws Exception {
                                                        if (aBoolean) {
                                                            LogCat.d("zhangsan-->切换账号清空本地书observable 删除成功");
                                                            readySyncCloudBooksToLocal(cloudBookEntity);
                                                        }
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        LogCat.d("zhangsan-->切换账号清空本地书observable 删除失败");
                                                        // A failed deletion still merges the pulled books,
                                                        // so the server data is applied even if old local
                                                        // rows remain.
                                                        readySyncCloudBooksToLocal(cloudBookEntity);
                                                    }
                                                });
                                    } else {
                                        readySyncCloudBooksToLocal(cloudBookEntity);
                                    }
                                }
                            }
                            isPushing = false;
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // A last batch that fails at this stage marks the server as merging,
                            // so later code reads the sync as unfinished; the cache version stays
                            // unchanged.
                            super.onError(e);
                            isPushing = false;
                            mGeneralCache.saveString("SHELF_SYNC_SERVER_MERGING", "1");
                            if (ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getBoolean("KEY_UPLOAD_UPDATE_ERROR", false)) {
                                EventTracker4.createTracker("reader").tag("CloudBookModel").message("未上报排查").async().build().logInfo("concatFullUpload最后一批出错：" + e.getMessage());
                                LogCat.d("zhangsan-->pushAndPull inner void Error:" + e.getMessage() + " " + from);
                            }

                        }

                        private void readySyncCloudBooksToLocal(CloudBookEntity cloudBookEntity) {
                            // Pulled timestamps come in seconds and are stored in milliseconds,
                            // undoing the division made in generateRequestBody. For example, 1234
                            // becomes 1234000. The paragraph index is decoded from its upload
                            // form.
                            if (TextUtil.isNotEmpty(cloudBookEntity.getBooks())) {
                                for (CloudBookPullBean cloudBookPullBean : cloudBookEntity.getBooks()) {
                                    cloudBookPullBean.setLatest_read_at(cloudBookPullBean.getLatest_read_at() * 1000);
                                    cloudBookPullBean.setParagraph_index(ChapterVersionParser.decodeParagraphIndex(cloudBookPullBean.getParagraph_index()));
                                }
                                // The local merge runs in the background; its failure is only
                                // logged and does not stop the cache version from being saved.
                                syncAllBooksToLocal(cloudBookEntity.getBooks()).subscribe(new ErrorHandlingSubscriber<Boolean>() {
                                    @Override
                                    public void doOnNext(Boolean aBoolean) {
                                        LogCat.d("zhangsan-->concatFullUpload 更新云端到本地成功");
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        super.onError(e);
                                        LogCat.d("zhangsan-->concatFullUpload 更新云端到本地失败");
                                    }
                                });
                            }
                            LogCat.d("zhangsan-->concatFullUpload 保存新的cachever");
                            // The server's cache version is saved even when the reply held no
                            // books, so the next request sends it.
                            mGeneralCache.saveString("SHELF_SYNC_CACHE_VERSION", cloudBookEntity.getCache_ver());
                        }
                    });
        } else {  //调用批次接口
            // Non-final batches send has_data "0" with the same group value as the final batch.
            RxTransformers.getInstance().compose(mReadingRecordApi.pushAndPullBooks(generateRequestBody(tempCloudBook, false, uploadAndPullParallelResult))
                    .onErrorReturn(new Function<Throwable, BaseGenericResponse<CloudBookEntity>>() {
                        @Override
                        public BaseGenericResponse<CloudBookEntity> apply(@NonNull Throwable throwable) throws Exception {
                            if (ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getBoolean("KEY_UPLOAD_UPDATE_ERROR", false)) {
                                EventTracker4.createTracker("reader").message("errorReturn").tag("CloudBookModel").async().build().logInfo("throw:" + throwable.getMessage());
                                LogCat.e("zhangsan-->UPDATE ERROR RETURN: " + throwable.getMessage());
                            }
                            // A failed batch is turned into a null value here instead of an error;
                            // the event tracking runs only when the error flag is already set.
                            return null;
                        }
                    })
                    .map(new Function<BaseGenericResponse<CloudBookEntity>, CloudBookEntity>() {
                        @Override
                        public CloudBookEntity apply(BaseGenericResponse<CloudBookEntity> response) throws Exception {
                            if (null != response) {
                                if (ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getBoolean("KEY_UPLOAD_UPDATE_ERROR", false)) {
                                    EventTracker4.createTracker("reader").message("response!=null").tag("CloudBookModel").async().build().logInfo("reponse:" + GsonProvider.getInstance().getGson().toJson(response));
                                    LogCat.e("zhangsan-->UPDATE ERROR response: " + GsonProvider.getInstance().getGson().toJson(response));
                                }
                                // The batch's data is returned without any check; the next step
                                // below only deletes change rows and moves on.
                                return response.getData();
                            }
                            return new CloudBookEntity();
                        }
                    })
            ).subscribe(new ErrorHandlingSubscriber<CloudBookEntity>() {
                @Override
                public void onError(@NonNull Throwable e) {
                    // A failed non-final batch stops the chain: later batches are not sent, their
                    // change rows stay for the next sync, and the guard is released.
                    super.onError(e);
                    LogCat.d("zhangsan-->前面批次失败");
                    isPushing = false;
                }

                @Override
                public void doOnNext(CloudBookEntity cloudBookEntity) {
                    // Each accepted batch deletes only its own slice before the next index is
                    // sent, so an interruption leaves only unsent slices pending.
                    cloudBookProvider.deleteBookshelfChangeList(tempCloudBook).subscribe();
                    LogCat.d("zhangsan-->success: " + currentIndex);
                    // Recursion drives the batches one after another; with 3 batches, index 0
                    // starts 1, index 1 starts 2, and index 2 takes the final branch above.
                    splitUploadAndPull(list, currentIndex + 1, totalNum, uploadAndPullParallelResult, from, isDeleteOld);
                }
            });
        }
    }

    /**
     * 拆分上报接口，每页为200条
     */
    public Observable<Boolean> splitUploadAndPullObservable(List<CloudBook> list, int currentIndex, int totalNum, String uploadAndPullParallelResult, String from, boolean isDeleteOld) {
        // Same slicing as splitUploadAndPull, but the result is returned as an Observable so
        // retryPushAndPull can report the outcome.
        List<CloudBook> tempCloudBook = list.subList(currentIndex * MAX_UPLOAD_NUM, Math.min((currentIndex + 1) * MAX_UPLOAD_NUM, list.size()));
        // On the last batch the chain emits true after a sync and false for an empty or merging
        // reply.
        if (currentIndex == totalNum - 1) {    // 拉取服务端

            // observeOn moves the handlers below to the I/O thread, so the database calls in
            // flatMap do not run on the caller's thread.
            return RxTransformers.getInstance().compose(mReadingRecordApi.pushAndPullBooks(generateRequestBody(tempCloudBook, true, uploadAndPullParallelResult)))
                    .observeOn(Schedulers.io())
                    .onErrorReturn(new Function<Throwable, BaseGenericResponse<CloudBookEntity>>() {
                        @Override
                        public BaseGenericResponse<CloudBookEntity> apply(@NonNull Throwable throwable) throws Exception {
                            // A failed last batch releases the guard before its result is passed
                            // down.
                            isPushing = false;
                            if (ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getBoolean("KEY_UPLOAD_UPDATE_ERROR", false)) {
                                EventTracker4.createTracker("reader").message("observable errorReturn").tag("CloudBookModel").async().build().logInfo("throw:" + throwable.getMessage());
                                LogCat.e("zhangsan-->UPDATE OBSERVABLE 响应错误： " + throwable.getMessage());
                                LogCat.d("zhangsan-->pushAndPull inner observable Error:" + throwable.getMessage() + " " + from);
                            }
                            return null;
                        }
                    })
                    .map(new Function<BaseGenericResponse<CloudBookEntity>, CloudBookEntity>() {
                        @Override
                        public CloudBookEntity apply(BaseGenericResponse<CloudBookEntity> response) throws Exception {
                            if (null != response) {
                                try {
                                    // Same rule as the fire-and-forget path: a reply without data
                                    // but with an error sets the error-logging flag and sends a
                                    // tracking event.
                                    if (null == response.getData() && response.getErrors() != null) {
                                        EventTracker4.createTracker("reader").message("observable map response !=null").tag("CloudBookModel").async().build().logInfo("response: " + GsonProvider.getInstance().getGson().toJson(response));
                                        LogCat.e("zhangsan-->UPDATE OBSERVABLE 响应response： " + GsonProvider.getInstance().getGson().toJson(response));
                                        ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveBoolean("KEY_UPLOAD_UPDATE_ERROR", true);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("tagid", "error_id: " + TextUtil.replaceNullString(response.getErrors().getId()) + " error_title: " + TextUtil.replaceNullString(response.getErrors().getTitle()));
                                        EventTracker.trackEvent("shelf_sync_error_trigger", map);
                                        //没有data且服务端有error
                                    }
                                } catch (Exception e) {
                                    EventTracker.trackEvent("shelf_sync_error_trigger", new HashMap<>());
                                }
                                return response.getData();
                            }
                            // A null response is mapped to null here, unlike the other path, which
                            // builds an empty entity.
                            return null;
                        }
                    })
                    .flatMap(new Function<CloudBookEntity, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(CloudBookEntity cloudBookEntity) throws Exception {
                            // A missing entity ends the chain with false and releases the guard;
                            // the slice's change rows are kept for the next sync.
                            if (cloudBookEntity == null) {
                                isPushing = false;
                                return Observable.just(false);
                            } else {
                                isPushing = false;
                                // The slice is removed before the merging check, so a merging
                                // reply still clears the uploaded changes.
                                cloudBookProvider.deleteBookshelfChangeList(tempCloudBook).subscribe();
                                LogCat.d("zhangsan-->concatFullUpload Success " + from);
                                // A merging reply returns false without writing any local data or
                                // saving a cache version.
                                if (cloudBookEntity.isMerging()) {
                                    mGeneralCache.saveString("SHELF_SYNC_SERVER_MERGING", "1");
                                    return Observable.just(false);
                                } else {
                                    mGeneralCache.saveString("SHELF_SYNC_SERVER_MERGING", "0");
                                }
                                // Here the groups, the listed book types and the albums are each
                                // deleted on their own subscription. The pulled books below are
                                // written without waiting for these deletions.
                                if (isDeleteOld) {
                                    // 1. 清空group表
                                    kmDBProvider.deleteAllGroups().subscribe();
                                    // Same type codes as the other path; type "1" books are kept.
                                    ArrayList<String> deleteList = new ArrayList<>(4);
                                    deleteList.add("0");
                                    deleteList.add("2");
                                    kmDBProvider.deleteAllTypeBooks(deleteList).subscribe(new ErrorHandlingSubscriber<Boolean>() {
                                        @Override
                                        public void doOnNext(Boolean aBoolean) {
                                            if (aBoolean) {
                                                LogCat.d("zhangsan-->切换账号清空本地书observable 删除成功");
                                            }
                                        }
                                    });// 删除所有专辑
                                    kmDBProvider.deleteAllAlbums().subscribe();
                                }

                                // Timestamps are converted from seconds to milliseconds and
                                // paragraph indexes are decoded before the merge, as in
                                // readySyncCloudBooksToLocal.
                                if (TextUtil.isNotEmpty(cloudBookEntity.getBooks())) {
                                    for (CloudBookPullBean cloudBookPullBean : cloudBookEntity.getBooks()) {
                                        cloudBookPullBean.setLatest_read_at(cloudBookPullBean.getLatest_read_at() * 1000);
                                        cloudBookPullBean.setParagraph_index(ChapterVersionParser.decodeParagraphIndex(cloudBookPullBean.getParagraph_index()));
                                    }
                                    syncAllBooksToLocal(cloudBookEntity.getBooks()).subscribe(new ErrorHandlingSubscriber<Boolean>() {
                                        @Override
                                        public void doOnNext(Boolean aBoolean) {
                                            LogCat.d("zhangsan-->concatFullUpload 更新云端到本地成功");
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            super.onError(e);
                                            LogCat.d("zhangsan-->concatFullUpload 更新云端到本地失败");
                                        }
                                    });
                                }
                                LogCat.d("zhangsan-->concatFullUpload 保存新的cachever");
                                // The new cache version is saved whether or not the local merge
                                // has finished or succeeded.
                                mGeneralCache.saveString("SHELF_SYNC_CACHE_VERSION", cloudBookEntity.getCache_ver());
                            }
                            // true here means the last batch was accepted and its merge started,
                            // not that the merge finished.
                            isPushing = false;
                            return Observable.just(true);
                        }
                    });
        } else {  //调用批次接口
            // Upload-only batch; its success recurses to the next index, so a single returned
            // Observable covers the whole chain.
            return RxTransformers.getInstance().compose(mReadingRecordApi.pushAndPullBooks(generateRequestBody(tempCloudBook, false, uploadAndPullParallelResult)))
                    .observeOn(Schedulers.io())
                    .onErrorReturn(new Function<Throwable, BaseGenericResponse<CloudBookEntity>>() {
                        @Override
                        public BaseGenericResponse<CloudBookEntity> apply(@NonNull Throwable throwable) throws Exception {
                            if (ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getBoolean("KEY_UPLOAD_UPDATE_ERROR", false)) {
                                EventTracker4.createTracker("reader").message("observable errorReturn").tag("CloudBookModel").async().build().logInfo("throw:" + throwable.getMessage());
                                LogCat.e("zhangsan-->ON ERROR RETURN observable");
                            }
                            return null;
                        }
                    })
                    .map(new Function<BaseGenericResponse<CloudBookEntity>, CloudBookEntity>() {
                        @Override
                        public CloudBookEntity apply(@NonNull BaseGenericResponse<CloudBookEntity> response) throws Exception {
                            if (null != response) {
                                if (ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getBoolean("KEY_UPLOAD_UPDATE_ERROR", false)) {
                                    EventTracker4.createTracker("reader").message("observable map response !=null").tag("CloudBookModel").async().build().logInfo("response: " + GsonProvider.getInstance().getGson().toJson(response));
                                    LogCat.e("zhangsan-->ON ERROR RETURN observable");
                                }
                                return response.getData();
                            }
                            return null;
                        }
                    })
                    .flatMap(new Function<CloudBookEntity, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(CloudBookEntity cloudBookEntity) throws Exception {
                            // A failed or empty non-final batch ends the chain with false; the
                            // remaining batches are not sent.
                            if (cloudBookEntity == null) {
                                isPushing = false;
                                LogCat.d("zhangsan-->onError observable");
                                return Observable.just(false);
                            } else {
                                // The accepted slice is deleted without waiting, and then the next
                                // batch is started.
                                cloudBookProvider.deleteBookshelfChangeList(tempCloudBook).subscribe();
                                LogCat.d("zhangsan-->success: " + currentIndex);
                                // The next batch's Observable replaces this one's, so the caller
                                // receives only the result of the last batch reached.
                                return splitUploadAndPullObservable(list, currentIndex + 1, totalNum, uploadAndPullParallelResult, from, isDeleteOld);
                            }
                        }
                    });
        }
    }

    /**
     * 构建RequestBody
     */
    private FormRequestBody generateRequestBody(List<CloudBook> cloudBookParams, boolean hasData, String group) {
        // Builds the form body for one batch. It rewrites the passed CloudBook objects in place
        // before serialising them, so these objects no longer hold local values afterwards.
        String jsons = "";
        if (TextUtil.isNotEmpty(cloudBookParams)) {
            LogCat.d("zhangsan-->第0个元素为： " + cloudBookParams.get(0).getBook_title());
        } else {
            LogCat.d("zhangsan-->集合为0");
        }
        // A null or empty list becomes an empty list, so the items field is serialised from an
        // empty list.
        if (TextUtil.isEmpty(cloudBookParams)) {
            cloudBookParams = new ArrayList<>();
        }
        for (CloudBook cloudBook : cloudBookParams) { // 毫秒转秒
            // Milliseconds become seconds by integer division. For example, 123456789 ms becomes
            // 123456 s, and the remainder is dropped.
            cloudBook.setLatest_read_at((cloudBook.getLatest_read_at()) / 1000);
            cloudBook.setUpdated_at(cloudBook.getUpdated_at() / 1000);
            // The paragraph index is encoded for upload; syncAllBooksToLocal's callers decode it
            // after a pull.
            cloudBook.setParagraph_index(ChapterVersionParser.encodeParagraphIndex(cloudBook.getParagraph_index()));
            // The "COVER" chapter id is sent as an empty string, for both the last-read chapter
            // and the latest chapter.
            cloudBook.setLatest_read_chapter_id("COVER".equals(cloudBook.getLatest_read_chapter_id()) ? "" : cloudBook.getLatest_read_chapter_id());
            cloudBook.setLatest_chapter_id("COVER".equals(cloudBook.getLatest_chapter_id()) ? "" : cloudBook.getLatest_chapter_id());
            // Image links are reduced to their path part through transform.
            cloudBook.setImage_link(transform(cloudBook.getImage_link()));
        }
        // 2. 转成json上报
        try {
            // Only fields annotated with @Expose are serialised. If serialising fails, items stays
            // an empty string and the request is still built.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            jsons = gson.toJson(cloudBookParams);
        } catch (Exception e) {
            LogCat.d("zhangsan-->转换gson出错" + e.getMessage());
            e.printStackTrace();
        }
        // 3. 拼完整参数
        KMRequestBody2 requestBody = new KMRequestBody2();
        // cache_ver is read from the preference store on every call, so each batch sends the
        // currently saved version.
        requestBody.put("cache_ver", getSyncCacheVer());
        requestBody.put("has_data", hasData ? "1" : "0");
        requestBody.put("items", jsons);
        requestBody.put("group", group);
        return requestBody;
    }

    public String transform(String str) {
        // Returns the path part of a URI string when there is one. A full URL with path
        // /cover/1.jpg gives /cover/1.jpg; a string with no path, or one that makes parsing throw,
        // is returned as given.
        try {
            String path = Uri.parse(str).getPath();
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        } catch (Throwable ignore) {
        }

        return str;
    }

    /**
     * 将云端拉取到的书籍同步到本地书架
     */
    public Observable<Boolean> syncAllBooksToLocal(List<CloudBookPullBean> cloudBookList) {
        // Loads every local book with its group name filled in, then merges the pulled list. The
        // result is true when any of the three writes reports true, and in that case a cloud-sync
        // success event is posted.
        return queryAllCommonBooksWithGroupName().observeOn(Schedulers.io())
                .flatMap(new Function<List<CommonBook>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<CommonBook> books) throws Exception {
                        // 前置工作：
                        // 1. 对比本地暂存的分组和上报上来的分组（先转换成对应的ID），生成组名到ID的映射
                        Map<String, Long> groupMap = new HashMap<>(HashMapUtils.getCapacity(2));
                        // Maps each local book id key to its book. When two local books share a
                        // key, the later one replaces the earlier one in the map.
                        Map<String, CommonBook> localMap = new HashMap<>(HashMapUtils.getCapacity(2));
                        for (CommonBook book : books) {
                            // Maps group name to local group id. When two books carry the same
                            // group name, the first id seen is kept.
                            if (!TextUtils.isEmpty(book.getBookGroupName()) && !groupMap.containsKey(book.getBookGroupName())) { //出现重复分组，取第一个
                                groupMap.put(book.getBookGroupName(), book.getGroupId());
                            }
                            localMap.put(book.getBookIdKey(), book);
                        }
                        // 1.1创建新分组，并放到map中
                        List<String> newGroupList = new ArrayList<>();
                        // Collects group names from pulled books that are not voice books and are
                        // not yet known locally; each name is added once.
                        for (CloudBookPullBean cloudBook : cloudBookList) {
                            // 排除不是书籍的
                            if (TextUtil.isNotEmpty(cloudBook.getGroup_name()) && !cloudBook.getIs_voice().equals("1")) {
                                if (!groupMap.containsKey(cloudBook.getGroup_name())) {
                                    if (!newGroupList.contains(cloudBook.getGroup_name())) {
                                        newGroupList.add(cloudBook.getGroup_name());
                                    }
                                }
                            }
                        }
                        // The final map starts as a copy of the local names, so the new groups can
                        // be added without changing groupMap.
                        Map<String, Long> lastGoupMap = new HashMap<>(groupMap);
                        if (TextUtil.isNotEmpty(newGroupList)) {
                            // New groups are inserted synchronously. If the insert does not return
                            // one id per group, createNewGroups returns an empty list, and those
                            // names get no id.
                            List<KMBookGroup> newGroups = createNewGroups(newGroupList);
                            for (KMBookGroup kmBookGroup : newGroups) {
                                lastGoupMap.put(kmBookGroup.getGroupName(), kmBookGroup.group_id);
                            }
                        }
                        // Books are split by id key. Pulled books already on the shelf are updated
                        // in place by their local row id; the others are inserted.
                        List<CloudBookPullBean> existList = filterExistBooks(books, cloudBookList); // 过滤出已经在本地书架存在的书籍
                        // New books are inserted as KM books or audio books; pulled entries of
                        // neither kind are dropped in the conversion.
                        List<CloudBookPullBean> newList = filterNewBooks(books, cloudBookList); // 过滤出本地书架不存在的书籍
                        // 2.将上报上来的内容同步到本地
                        return Observable.zip(
                                commonBookHelper.insertCommonBooksIgnoreTimeStamp(false, convertCloudBookToCommonBook(newList, lastGoupMap))
                                        .observeOn(Schedulers.io()),
                                kmDBProvider.updateCloudInfos(convertCloudBookToCloudInfo(existList, lastGoupMap, localMap))
                                        .observeOn(Schedulers.io()),
                                kmDBProvider.updateAudioBooksCloudInfo(convertCloudBookToCloudAudioInfo(existList, lastGoupMap, localMap))
                                        .observeOn(Schedulers.io()), new Function3<Boolean, Boolean, Boolean, Boolean>() {

                                    @Override
                                    public Boolean apply(Boolean aBoolean, Boolean aBoolean2, Boolean aBoolean3) throws Exception {
                                        // 如果三者均为false，才返回false
                                        LogCat.d("zhangsan-->aBoolean: " + aBoolean + " aBoolean2: " + aBoolean2 + " aBoolean3: " + aBoolean3);
                                        // The zip emits once all three writes have emitted. It
                                        // reports false only when the insert and both updates all
                                        // report false.
                                        return aBoolean || aBoolean2 || aBoolean3;
                                    }
                                }).doOnNext(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // The success event is posted only when at least one write
                                // reported true.
                                if (aBoolean) {
                                    BridgeManager.getReaderService().getEventBusBridge().sendBookCloudSyncSuccessEvent();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 转图书实体
     */
    private List<CommonBook> convertCloudBookToCommonBook(List<CloudBookPullBean> cloudBookList, Map<String, Long> groupMap) {
        // Converts pulled entries into new shelf rows: audio entries become AudioBook, KM entries
        // become KMBook, and any other entry is skipped.
        List<CommonBook> commonBooks = new ArrayList<>();
        for (CloudBookPullBean cloudBook : cloudBookList) {
            CommonBook commonBook = null;
            if (cloudBook.isAudioBook()) {//听书
                AudioBook book = new AudioBook();
                book.setAlbumId(cloudBook.getBook_id());
                book.setAlbumCompany(cloudBook.getAuthor());
                book.setAlbumTitle(cloudBook.getBook_title());
                // Version and completion status are parsed with safeParseInt, so an empty or
                // non-numeric value is stored as -1.
                book.setAlbumVersion(safeParseInt(cloudBook.getChapter_ver()));
                book.setAlbumImageUrl(cloudBook.getImage_link());
                book.setLatestChapterId(cloudBook.getLatest_chapter_id());
                book.setAlbumChapterId(cloudBook.getLatest_read_chapter_id());
                book.setAlbumChapterName(cloudBook.getLatest_read_chapter_name());
                book.setAlbumGroupName(cloudBook.getGroup_name());
                book.setAlbumOverType(safeParseInt(cloudBook.getIs_over()));
                book.setAlbumUpdateTime(cloudBook.getLatest_read_at());
                book.setAlbumProgress(cloudBook.getParagraph_index());
                // A group name missing from the map, including an empty name, gives group id 0.
                Long group = groupMap.get(cloudBook.getGroup_name());
                if (group != null) {
                    book.setAlbumGroupId(group);
                } else {
                    book.setAlbumGroupId(0L);
                }
                commonBook = new CommonBook(book);
            } else if (cloudBook.isKMBook()) {//书籍
                KMBook book = new KMBook();
                book.setBookId(cloudBook.getBook_id());
                book.setBookAuthor(cloudBook.getAuthor());
                book.setBookName(cloudBook.getBook_title());
                book.setAliasTitle(cloudBook.getAlias_title());
                book.setBookType(cloudBook.getBook_type());
                book.setBookVersion(safeParseInt(cloudBook.getChapter_ver()));
                book.setBookImageLink(cloudBook.getImage_link());
                book.setBookLastChapterId(cloudBook.getLatest_chapter_id());
                book.setBookChapterId(cloudBook.getLatest_read_chapter_id());
                book.setBookChapterName(cloudBook.getLatest_read_chapter_name());
                book.setBookGroupName(cloudBook.getGroup_name());
                book.setBookOverType(safeParseInt(cloudBook.getIs_over()));
                book.setBookTimestamp(cloudBook.getLatest_read_at());   // 直接取服务端的时间
                book.setParagraphIndex(cloudBook.getParagraph_index());
                Long group = groupMap.get(cloudBook.getGroup_name());
                if (group != null) {
                    book.setBookGroupId(group.longValue());
                } else {
                    book.setBookGroupId(0L);
                }
                // KM books are wrapped with the "0" argument, while audio books use the
                // one-argument constructor.
                commonBook = new CommonBook(book, "0");
            }
            if (commonBook != null) {
                commonBooks.add(commonBook);
            }
        }
        return commonBooks;
    }

    private int safeParseInt(String value) {
        // Returns -1 for null or empty input and also when parsing fails. For example, "12" gives
        // 12, while "" and "v2" both give -1.
        if (TextUtil.isEmpty(value)) {
            return -1;
        } else {
            int i = -1;
            try {
                i = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        }
    }


    private List<CloudKMBookInfo> convertCloudBookToCloudInfo(List<CloudBookPullBean> cloudBookList, Map<String, Long> groupMap, Map<String, CommonBook> localMap) {
        // Builds update records for pulled KM books that already exist locally; audio entries are
        // handled by convertCloudBookToCloudAudioInfo.
        List<CloudKMBookInfo> kmCloudBooks = new ArrayList<>();
        for (CloudBookPullBean cloudBook : cloudBookList) {
            if (cloudBook.isKMBook()) {//书籍
                CloudKMBookInfo book = new CloudKMBookInfo();
                book.setBook_id(cloudBook.getBook_id());
                book.setBook_author(cloudBook.getAuthor());
                book.setBook_name(cloudBook.getBook_title());
                book.setAlias_title(cloudBook.getAlias_title());
                book.setBook_type(cloudBook.getBook_type());
                book.setBook_version(safeParseInt(cloudBook.getChapter_ver()));
                book.setBook_image_link(cloudBook.getImage_link());
                book.setBook_last_chapter_id(cloudBook.getLatest_chapter_id());
                book.setBook_chapter_id(cloudBook.getLatest_read_chapter_id());
                book.setBook_chapter_name(cloudBook.getLatest_read_chapter_name());
                book.setBook_over_type(safeParseInt(cloudBook.getIs_over()));
                book.setBook_timestamp(cloudBook.getLatest_read_at());
                // The local row id is copied so the update hits the existing row; the lookup uses
                // the record's own key built from the fields set above.
                CommonBook commonBook = localMap.get(book.getKeyId());
                if (commonBook != null) {
                    book.setId(commonBook.getId());
                }
                // The group id is set only when the name maps to a local group, so an unmapped
                // name leaves the record's default group value.
                Long group = groupMap.get(cloudBook.getGroup_name());
                if (group != null) {
                    book.setBook_group_id(group);
                }

                kmCloudBooks.add(book);
            }
        }
        return kmCloudBooks;
    }

    private List<CloudAudioBookInfo> convertCloudBookToCloudAudioInfo(List<CloudBookPullBean> cloudBookList, Map<String, Long> groupMap, Map<String, CommonBook> localMap) {
        // Audio counterpart of convertCloudBookToCloudInfo, with the same id lookup and the same
        // group rules.
        List<CloudAudioBookInfo> audioCloudBooks = new ArrayList<>();
        for (CloudBookPullBean cloudBook : cloudBookList) {
            if (cloudBook.isAudioBook()) {//语音书籍
                CloudAudioBookInfo book = new CloudAudioBookInfo();
                book.setBook_id(cloudBook.getBook_id());
                book.setCompany(cloudBook.getAuthor());
                book.setTitle(cloudBook.getBook_title());
                book.setVersion(safeParseInt(cloudBook.getChapter_ver()));
                book.setImage_url(cloudBook.getImage_link());
                book.setLatest_chapter_id(cloudBook.getLatest_chapter_id());
                book.setChapter_id(cloudBook.getLatest_read_chapter_id());
                book.setChapter_name(cloudBook.getLatest_read_chapter_name());
                book.setOver_type(safeParseInt(cloudBook.getIs_over()));
                book.setUpdate_time(cloudBook.getLatest_read_at());
                // The local row id comes from localMap by the record's key, as for KM books.
                CommonBook commonBook = localMap.get(book.getKeyId());
                if (commonBook != null) {
                    book.setId(commonBook.getId());
                }
                Long group = groupMap.get(cloudBook.getGroup_name());
                if (group != null) {
                    book.setGroup_id(group);
                }
                audioCloudBooks.add(book);
            }
        }
        return audioCloudBooks;
    }

    /**
     * 为新的分组组名创建对应的bookGroup，返回新建的分组列表
     */
    private List<KMBookGroup> createNewGroups(List<String> newGroupList) {
        // Builds a group for each non-empty name and inserts them all in one call; the insert
        // returns one id per group.
        List<KMBookGroup> bookGroups = new ArrayList<>();
        for (String string : newGroupList) {
            if (TextUtil.isNotEmpty(string)) {
                bookGroups.add(new KMBookGroup(string));
            }
        }
        long[] ids = null;
        // With no valid names, nothing is inserted and ids stays null, so an empty list is
        // returned.
        if (bookGroups.size() > 0) {
            ids = kmDBProvider.insertBookGroups(bookGroups);
        }
        StringBuilder b = new StringBuilder();
        // Ids are assigned by position, which needs exactly one id per group; on any other count,
        // the whole list is dropped and the names stay unmapped.
        if (ids != null && ids.length > 0 && ids.length == bookGroups.size()) {
            int i = 0;
            for (KMBookGroup bookGroup : bookGroups) {
                long id = ids[i++];
                // An insert result of -1 is stored as id 0, the same id used for books without a
                // group.
                if (id == -1) {
                    id = 0;
                }
                bookGroup.setGroup_id(id);
                if (b.length() > 0) {
                    b.delete(0, b.length());
                }
                b.append("createNewGroups, name: ");
                b.append(bookGroup.getGroupName());
                b.append(", id: ");
                b.append(bookGroup.getGroup_id());
                LogCat.d("CloudBookModel", b.toString());
            }
        } else {
            // A new empty list is returned, so the caller adds no new names to its group map.
            bookGroups = new ArrayList<>();
        }
        return bookGroups;
    }

    /**
     * 过滤出已经在本地书架存在的书籍
     *
     * @param commonBooks    本地所有书籍
     * @param cloudBookList  拉取过来的
     */
    private List<CloudBookPullBean> filterExistBooks(List<CommonBook> commonBooks, List<CloudBookPullBean> cloudBookList) {
        // With either list empty there is nothing to match, so no pulled book counts as existing.
        if (TextUtil.isEmpty(commonBooks) || TextUtil.isEmpty(cloudBookList)) {
            return new ArrayList<>();
        }
        List<CloudBookPullBean> existBooks = new ArrayList<>();
        for (CloudBookPullBean cloudBook : cloudBookList) {
            for (CommonBook commonBook : commonBooks) {
                // Books are matched by id key in a nested loop over every pair, so the cost grows
                // with local count times pulled count.
                if (commonBook.getBookIdKey().equals(cloudBook.getBookIdKey())) {
                    existBooks.add(cloudBook);
                }
            }
        }
        return existBooks;
    }

    /**
     * 过滤出本地书架没有的书籍
     *
     * @param commonBooks    本地所有书籍
     * @param cloudBookList  拉取过来的
     */
    private List<CloudBookPullBean> filterNewBooks(List<CommonBook> commonBooks, List<CloudBookPullBean> cloudBookList) {
        // An empty pull gives no new books.
        if (TextUtil.isEmpty(cloudBookList)) {
            return new ArrayList<>();
        } else if (TextUtil.isEmpty(commonBooks)) {
            // With no local books, every pulled book is new and the pulled list itself is
            // returned.
            return cloudBookList;
        }
        // The copy is filtered while the original list is iterated, so removing entries does not
        // disturb the loop.
        List<CloudBookPullBean> newBooks = new ArrayList<>(cloudBookList);
        for (CloudBookPullBean cloudBook : cloudBookList) {
            for (CommonBook commonBook : commonBooks) {
                if (commonBook.getBookIdKey().equals(cloudBook.getBookIdKey())) {
                    // remove drops the first entry equal to the pulled book, found by equals on
                    // the copy.
                    newBooks.remove(cloudBook);
                }
            }
        }
        return newBooks;
    }

    private Observable<List<CommonBook>> queryAllCommonBooksWithGroupName() {
        // Zips all local books with all groups and fills each book's group name by matching group
        // id; the book objects are changed in place.
        return Observable.zip(commonBookHelper.queryAllCommonBooks().observeOn(Schedulers.io()),
                kmDBProvider.queryAllGroups().observeOn(Schedulers.io()),
                new BiFunction<List<CommonBook>, List<KMBookGroup>, List<CommonBook>>() {

                    @Override
                    public List<CommonBook> apply(List<CommonBook> commonBooks, List<KMBookGroup> kmBookGroups) throws Exception {
                        StringBuilder b = new StringBuilder();
                        for (CommonBook commonBook : commonBooks) {
                            for (KMBookGroup kmBookGroup : kmBookGroups) {
                                // Books whose group id matches no group keep the name they had; a
                                // book matched by several groups takes the last name found.
                                if (commonBook.getGroupId() == kmBookGroup.getGroup_id()) {
                                    commonBook.setBookGroupName(kmBookGroup.getGroupName());
                                    if (b.length() > 0) {
                                        b.delete(0, b.length());
                                    }
                                    b.append("queryAllBooksWithGroupName, name: ");
                                    b.append(kmBookGroup.getGroupName());
                                    b.append(", id: ");
                                    b.append(kmBookGroup.getGroup_id());
                                    LogCat.d("CloudBookModel", b.toString());
                                }
                            }
                        }
                        return commonBooks;
                    }
                });
    }

    public String getSyncCacheVer() {
        // Read from the store on every call, so it reflects the last saved server version or an
        // empty string when none is saved.
        return mGeneralCache.getString("SHELF_SYNC_CACHE_VERSION", "");
    }

    public void resetCacheVer() {
        // Clearing the version makes the next request send an empty cache_ver.
        mGeneralCache.saveString("SHELF_SYNC_CACHE_VERSION", "");
    }

    public void resetIsPushing() {
        // Releases the overlap guard; a push still running will keep going, and a new one can then
        // start beside it.
        this.isPushing = false;
    }

    public void saveOldCloudToNew() {
        // Writes "0" to SHELF_SYNC_OLD_SHELF_TO_NEW in the shared PreferenceHelper store, not in
        // the sync preference store used elsewhere in this class.
        PreferenceHelper.getInstance().putString("SHELF_SYNC_OLD_SHELF_TO_NEW", "0");
    }


    public void savePullRefreshTimeInterval() {
        // Stores the current time in milliseconds as the last pull-refresh time.
        mGeneralCache.putLong("KEY_PULL_TIME_INTERVAL", System.currentTimeMillis());
    }


    public void saveUpgradeRecordSuccess() {
        // Marks the user upgrade as done by storing "1" in the sync preference store.
        mGeneralCache.saveString("SHELF_SYNC_UPGRADE_USER_SUCCESS", "1");
    }
}

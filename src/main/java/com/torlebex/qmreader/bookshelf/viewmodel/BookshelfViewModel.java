/*
 * Backs the bookshelf screen. It loads stored books and audio books through BookshelfModel, merges
 * them into one sorted list, groups them, and publishes the result through LiveData. It also
 * carries out delete, move-to-group, open-book, banner and book-corner update requests. Every
 * reload request goes through one Handler, which merges requests arriving within 50 ms into a
 * single loadDbBooks call. That call passes the merged list to loadShelfWithGroups and keeps it in
 * shelfBooks for later corner updates. Corner updates and the shouldRefresh checks share
 * lastUpdateTime and updatedBookIds, so each book is requested at most once per updateInterval
 * window unless the interval is overridden.
 */
package com.torlebex.qmreader.bookshelf.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.model.BookshelfModel;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bookshelf.model.entity.BookShelfInfo;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader.bookshelf.model.entity.ShelfFloatingEntity;
import com.torlebex.qmreader.bridge.reader.ReaderInitListener;
import com.torlebex.qmreader.reader.viewmodel.SingleVipViewModel;
import com.torlebex.qmres.flowlayout.BookDataMapping;
import com.torlebex.qmsdk.base.exception.ApiErrorReporter;
import com.torlebex.qmsdk.base.exception.ReportErrorEntity;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.AppContextHolder;
import unnamed.BookIdConverter;
import unnamed.ClickEventReporter;
import unnamed.DeviceConfigStore;
import unnamed.EventBusHelper;
import unnamed.PreferenceStore2;
import unnamed.ReaderInitDialog;
import unnamed.ReaderRouter;
import unnamed.SimpleObserver;
import unnamed.TaskCallback;
import unnamed.UserManager;

/**
 * 书架 ViewModel
 */
public class BookshelfViewModel extends KMBaseViewModel {

    /**
     * Message code handled by ShelfReloadHandler. The reload methods remove pending messages with
     * this code before posting, which is how repeated reload requests are merged.
     */
    private static final int MSG_RELOAD_BOOKS = 0x1200;

    private final BookshelfModel bookshelfModel = new BookshelfModel();
    /**
     * Audio books are marked VIP in loadDbBooks by calling h with the album id or the book id.
     * Other books are marked only when they are not local and h returns true for their book id.
     */
    private SingleVipViewModel singleVipViewModel = new SingleVipViewModel();
    /**
     * Holds every persisted key this class reads and writes: the first-shelf flag, last pull time,
     * sign-in date and the server-merging flag.
     */
    private PreferenceStore2 preferences = mViewModelManager.getPreferenceStore(AppContextHolder.getContext(), "com.xk.qreader");
    /**
     * Receives the shelf list, with or without group data. Both build paths use postValue because
     * they run off the main thread.
     */
    private final MutableLiveData<BookShelfInfo> shelfInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<KMBookGroup>> groupsLiveData = new MutableLiveData<>();
    /**
     * Carries one of the DELETE_* or MOVE_* codes declared near the end of the class after each
     * delete or move finishes.
     */
    private final MutableLiveData<Integer> operationLiveData = new MutableLiveData<>();
    /**
     * Set only for books whose type is "1". Opening those books is left to whoever observes this
     * LiveData.
     */
    private final MutableLiveData<KMBook> openBookLiveData = new MutableLiveData<>();


    /**
     * Created lazily by getReloadHandler on its first use and then reused for the ViewModel's
     * whole life.
     */
    private ShelfReloadHandler reloadHandler;

    private boolean isRefreshing = false;
    private int syncState = 0;
    /**
     * Starts true. Only setFirstLoadSignIn changes it; nothing in this class reads it except the
     * getter.
     */
    private boolean firstLoadSignIn = true;


    /**
     * 书架所有书籍
     */
    private List<CommonBook> shelfBooks = new CopyOnWriteArrayList<>();
    /**
     * 书籍角标更新时间间隔
     */
    private int updateInterval = AppContextHolder.isEnabled() ? 60 * 1000 : 10 * 60 * 1000;

    //是否需要刷新推荐
    private boolean needRefreshRecommend = false;

    /**
     * 记录已请求角标更新的书籍ID
     */
    private Set<String> updatedBookIds = new CopyOnWriteArraySet<>();
    /**
     * Server time of the last corner update that returned true. It starts at 0, so the first
     * interval check always sees a large elapsed time and clears updatedBookIds.
     */
    private long lastUpdateTime;

    /**
     * Only the banner part of a ShelfFloatingEntity is ever posted here, by loadShelfFloating.
     */
    private MutableLiveData<ShelfFloatingEntity.BannerFloatInfo> bannerLiveData = new MutableLiveData<>();


    public MutableLiveData<ShelfFloatingEntity.BannerFloatInfo> getBannerFloatLiveData() {
        return bannerLiveData;
    }

    public MutableLiveData<KMBook> getOpenBookLiveData() {
        return openBookLiveData;
    }

    /**
     * 获取最后一次同步时间
     *
     * @return 最后一次同步时间时间戳
     */
    public Long getPullTimeInterval() {
        // Returns the timestamp saved by savePullTime, not a duration. It returns -1 when no pull
        // has been recorded yet.
        return preferences.getLong("KEY_PULL_TIME_INTERVAL", -1L);
    }

    public boolean isFirstLoadSignIn() {
        return this.firstLoadSignIn;
    }

    public boolean isRecommendRefreshNeeded() {
        return needRefreshRecommend;
    }

    public boolean isServerMerging() {
        // Compares against the string "1", so a missing value (default "0") or any other value
        // counts as not merging.
        return "1".equals(preferences.getString("SHELF_SYNC_SERVER_MERGING", "0"));
    }


    public void savePullTime() {
        // Stores local device time, not the server time that the corner logic uses.
        preferences.putLong("KEY_PULL_TIME_INTERVAL", System.currentTimeMillis());
    }


    public void setFirstLoadSignIn(boolean firstLoadSignIn) {
        this.firstLoadSignIn = firstLoadSignIn;
    }

    public void saveLoadSignInDate() {
        preferences.putString("KEY_LOAD_SIGN_IN_DATE", DateTimeUtil.getDateStr());
    }

    public void setNeedRefreshRecommend(boolean needRefreshRecommend) {
        this.needRefreshRecommend = needRefreshRecommend;
    }

    public void refreshBookCorners() {
        // Reuses the list kept by the latest loadDbBooks and respects the update interval. Before
        // the first load the list is empty, so nothing happens.
        updateBookCorners(shelfBooks, false);
    }

    public void importFirstShelfBooks() {
        // The flag defaults to true, so the import runs until a result has been received at least
        // once.
        if (!preferences.getBoolean("KEY_IS_FIRST_SHELF", true)) {
            return;
        }
        Observable<Boolean> observable = mViewModelManager.applySchedulers(bookshelfModel.getFirstBooksIntoDB());
        addDisposable(observable.subscribeWith(new SimpleObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean result) {
                // The reload is requested before the flag is cleared. If the import fails, onNext
                // never fires, the flag stays true, and the next call tries again.
                requestReload();//首次扫描成功后再加载书籍
                preferences.putBoolean("KEY_IS_FIRST_SHELF", false);
            }
        }));
    }


    public void addCloudRetryObserver(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // The listener is registered for the server-merging key only. Callers can react when
        // isServerMerging changes.
        preferences.registerListener("SHELF_SYNC_SERVER_MERGING", listener);
    }


    @Override
    public void onCleared() {
        super.onCleared();
    }


    public void loadBookGroups() {
        // Publishes the group list alone, without rebuilding the shelf entries.
        Observable<List<KMBookGroup>> observable = mViewModelManager.applySchedulers(bookshelfModel.queryAllGroupBooks());
        addDisposable(observable.subscribeWith(new SimpleObserver<List<KMBookGroup>>() {
            @Override
            public void doOnNext(final List<KMBookGroup> groups) {
                groupsLiveData.postValue(groups);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed query is reported with method and class tags. groupsLiveData keeps its
                // previous value.
                ApiErrorReporter.reportErrorToBugly(e, ReportErrorEntity.createBuilderInstance().setInfo("method", "loadBookGroups").setInfo("class", "BookshelfViewModel").build());
            }
        }));
    }

    /**
     * Builds the grouped shelf from a list already sorted by loadDbBooks. Each grouped book's
     * first occurrence becomes a type-3 group row in the flat list at that book's position, and
     * all books of the group go into groupBooksMap. For example, books A (group 5), B (no group)
     * and C (group 5) give the flat list [group-5 row, B] and the map {5: [A, C]}. Without groups,
     * or on error, it falls back to postShelfInfo.
     */
    public void loadShelfWithGroups(final List<CommonBook> commonBooks) {
        Observable<List<KMBookGroup>> observable = bookshelfModel.queryAllGroupBooks();
        // The source runs without applySchedulers and results are handled on an io thread, so
        // every LiveData update in this observer must use postValue.
        addDisposable(observable.observeOn(Schedulers.io()).subscribeWith(new SimpleObserver<List<KMBookGroup>>() {
            @Override
            public void onError(Throwable e) {
                ApiErrorReporter.reportErrorToBugly(e, ReportErrorEntity.createBuilderInstance().setInfo("method", "getAllBooks").setInfo("class", "BookshelfViewModel").build());
                // On failure the books are still shown as a flat list with no group rows.
                postShelfInfo(commonBooks);
            }

            @Override
            public void doOnNext(final List<KMBookGroup> groups) {
                // 存在分组的情况
                if (groups != null && groups.size() > 0) {
                    groupsLiveData.postValue(groups);
                    BookShelfInfo bookShelfInfo = new BookShelfInfo();
                    Map<Long, List<BookshelfEntity>> groupBooksMap = new HashMap<>();
                    Map<Long, String> groupIdToName = new HashMap<>();
                    // Keyed by the group id as a string. It collects placeholder groups made for
                    // books whose group id has no name in the database.
                    Map<String, KMBookGroup> unExistGroupMap = new HashMap<>();//记录分组不存在的分组ID
                    for (KMBookGroup group : groups) {
                        groupIdToName.put(group.getGroup_id(), group.getGroupName());
                    }
                    List<BookshelfEntity> shelfEntityList = new ArrayList<>();
                    for (CommonBook commonBook : commonBooks) {
                        BookshelfEntity bookshelfEntity = new BookshelfEntity(commonBook);
                        // 分组书籍
                        if (commonBook.getGroupId() > 0) {
                            List<BookshelfEntity> bookshelfEntities = groupBooksMap.get(commonBook.getGroupId());
                            // The group already has its row, so the book is only added to that
                            // group's member list.
                            if (groupBooksMap.containsKey(commonBook.getGroupId()) && bookshelfEntities != null) {
                                bookshelfEntities.add(bookshelfEntity);
                            } else {
                                // The member list gets its own entity copy, separate from the
                                // entity that becomes the visible group row below.
                                BookshelfEntity temp = new BookshelfEntity(commonBook);
                                List<BookshelfEntity> list = new ArrayList<>();
                                list.add(temp);
                                groupBooksMap.put(commonBook.getGroupId(), list);
                                bookshelfEntity.setGroupId(commonBook.getGroupId());
                                String bookGroupName = groupIdToName.get(commonBook.getGroupId());
                                // Reached when a book points at a group id that the group table
                                // does not name. The case is reported, and a placeholder name is
                                // created once per missing id.
                                if (TextUtil.isEmpty(bookGroupName)) { //分组没找到
                                    ApiErrorReporter.reportErrorToBugly(new Throwable(),
                                            ReportErrorEntity.createBuilderInstance().setInfo("tag", "分组名为空").setInfo("groups", groupIdToName.toString()).setInfo("bookGroupId", commonBook.getGroupId() + "").build());
                                    String mockId = String.valueOf(commonBook.getGroupId());
                                    bookGroupName = "默认";
                                    if (TextUtil.isNotEmpty(mockId) && !unExistGroupMap.containsKey(mockId)) {
                                        // Placeholder names are numbered by how many were created
                                        // before. For example, the first unknown id gets "默认分组",
                                        // the second "默认分组1" and the third "默认分组2".
                                        bookGroupName = "默认分组" + (unExistGroupMap.size() > 0 ? "" + unExistGroupMap.size() : "");
                                        KMBookGroup temp1 = new KMBookGroup(commonBook.getGroupId(), bookGroupName);
                                        unExistGroupMap.put(mockId, temp1);
                                        LogCat.d("shelfdebug-->创建默认分组：" + bookGroupName + " 当前共：" + unExistGroupMap.size() + " 个分组 bookName: " + commonBook.getBookName());
                                    } else {
                                        KMBookGroup kmBookGroup = unExistGroupMap.get(mockId);
                                        if (kmBookGroup != null) {
                                            bookGroupName = TextUtil.replaceNullString(kmBookGroup.getGroupName(), "默认");
                                        }
                                    }
                                    // Records the placeholder name so any later lookup of this id
                                    // resolves to the same name.
                                    groupIdToName.put(commonBook.getGroupId(), bookGroupName);
                                    bookshelfEntity.setGroupName(bookGroupName);
                                } else {
                                    bookshelfEntity.setGroupName(groupIdToName.get(commonBook.getGroupId()));
                                }
                                // Type 3 marks this entity as a group row and not a single book.
                                bookshelfEntity.setType(3);
                                shelfEntityList.add(bookshelfEntity);
                            }
                        } else {  // 普通书籍
                            shelfEntityList.add(bookshelfEntity);
                        }
                    }
                    // Only the first flat entry can be marked read-continue. The decision uses the
                    // first CommonBook's corner, exit type and chapter ids, the same rule
                    // postShelfInfo applies.
                    if (TextUtil.isNotEmpty(shelfEntityList)) {
                        BookshelfEntity temp = shelfEntityList.get(0);
                        CommonBook commonBook = commonBooks.get(0);
                        String lastChapterId = commonBook.getBookLastChapterId();
                        String chapterId = commonBook.getBookChapterId();
                        boolean isSameChapter = false;
                        if (commonBook.getBookCorner() == 1) {
                            temp.setReadContinue(true);
                        } else {
                            if (!TextUtil.isEmpty(lastChapterId)
                                    && !TextUtil.isEmpty(chapterId)
                                    && lastChapterId.equals(chapterId)) {
                                isSameChapter = true;
                            }
                            if (commonBook.getBookExitType() != 1 || !isSameChapter) {
                                temp.setReadContinue(true);
                            }
                        }
                    }
                    bookShelfInfo.setBookshelfEntityList(shelfEntityList);
                    bookShelfInfo.setBookGroupBooksMap(groupBooksMap);
                    // The shelf is published before the placeholder groups are written, so the UI
                    // does not wait for that insert.
                    shelfInfoLiveData.postValue(bookShelfInfo);
                    if (TextUtil.isNotEmpty(unExistGroupMap)) {
                        // Saves the placeholder groups so later loads find their names in the
                        // group table.
                        bookshelfModel.insertBookGroup(new ArrayList<>(unExistGroupMap.values()));
                    }
                } else {
                    postShelfInfo(commonBooks);
                }
            }

        }));
    }

    public MutableLiveData<List<KMBookGroup>> getGroupsLiveData() {
        return groupsLiveData;
    }


    public MutableLiveData<BookShelfInfo> getShelfInfoLiveData() {
        return shelfInfoLiveData;
    }

    public MutableLiveData<Integer> getOperationLiveData() {
        return operationLiveData;
    }

    /**
     * 调用此方法后需要全量刷新
     */
    public void updateBookCorners(List<CommonBook> commonBooks, final boolean ignoreInterval) {
        if (commonBooks == null || commonBooks.size() <= 0) {
            return;
        }
        // A zero or negative delt, as when the server clock is behind lastUpdateTime, counts as
        // outside the window and clears the requested-id set.
        long delt = ReaderUtil.getServerTimeMillis() - lastUpdateTime;
        if (delt > 0 && delt < updateInterval) {
            if (!ignoreInterval) {
                return;
            }
        } else {
            updatedBookIds.clear();
        }

        LogCat.d("shelfdebug-->子线程做角标更新开始");
//        全量更新书籍角标信息
        Observable<Boolean> observable = mViewModelManager.applySchedulers(Observable.fromIterable(commonBooks)
                .filter(new Predicate<CommonBook>() { //排出重复的
                    @Override
                    public boolean test(CommonBook commonBook) throws Exception {
                        if (commonBook == null) {
                            return false;
                        }
                        return !updatedBookIds.contains(commonBook.getBookIdKey());
                    }
                }).buffer(BookshelfModel.MAX_CORNER_REQUEST_UPDATE_NUM)
                .doOnNext(new Consumer<List<CommonBook>>() { //记录已请求角标更新的书籍ID
                    @Override
                    public void accept(List<CommonBook> commonBooks) throws Exception {
                        // Ids are marked as requested when their batch is emitted, before the
                        // request finishes. A failed request still keeps those ids from being
                        // asked again within the same window.
                        updatedBookIds.addAll(BookIdConverter.getBookIdKeys(commonBooks));
                    }
                }).flatMap(new Function<List<CommonBook>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<CommonBook> bookShelfEntities) throws Exception {
                        if (TextUtil.isEmpty(bookShelfEntities)) {
                            return Observable.just(false);
                        } else {
                            return bookshelfModel.getUpdateBooks(bookShelfEntities);
                        }
                    }
                }));
        addDisposable(observable.subscribeWith(new SimpleObserver<Boolean>() {

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                LogCat.d("shelfdebug-->" + e.getMessage());
            }

            @Override
            public void doOnNext(Boolean aBoolean) {
                // Only a true result moves lastUpdateTime forward and triggers a reload. Several
                // true batches that arrive close together are merged into one reload by the 50 ms
                // debounce.
                if (aBoolean) {
                    lastUpdateTime = ReaderUtil.getServerTimeMillis();
                    requestReload();
                }
            }
        }));
    }

    /**
     * Returns a new list, empty when the input is null or empty, holding each entity's wrapped
     * CommonBook in the same order.
     */
    public List<CommonBook> toCommonBooks(List<BookshelfEntity> bookshelfEntityList) {
        List<CommonBook> list = new ArrayList<>();
        if (TextUtil.isEmpty(bookshelfEntityList)) {
            return list;
        }
        for (BookshelfEntity entity : bookshelfEntityList) {
            list.add(entity.getCommonBook());
        }
        return list;
    }


    /**
     * 删除书籍
     */
    public void deleteBooks(final boolean deleteAll, List<String> bookIds) {
        // A null or empty id list returns without posting any operation code, so observers see no
        // result.
        if (bookIds == null || bookIds.size() == 0) {
            return;
        }
        Observable<Boolean> observable = mViewModelManager.applySchedulers(bookshelfModel.deleteCommonBooks(bookIds));

        addDisposable(observable.subscribeWith(new SimpleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A delete error and a false result both end in DELETE_FAILED. deleteAll only
                // chooses which success code is posted.
                operationLiveData.setValue(DELETE_FAILED);
            }

            @Override
            public void doOnNext(Boolean aBoolean) {
                if (aBoolean) {
                    if (deleteAll) {
                        operationLiveData.setValue(DELETE_ALL_SUCCESS);
                    } else {
                        operationLiveData.setValue(DELETE_SUCCESS);
                    }
                } else {
                    operationLiveData.setValue(DELETE_FAILED);
                }
            }
        }));
    }

    /**
     * 打开书架上的书籍
     */
    public void openBook(final Context context, final CommonBook commonBook) {
        // Audio books and text books are read fresh from their own stores by id before anything is
        // opened. A null result opens nothing and reports no click.
        if (commonBook.isAudioBook()) {
            Observable<AudioBook> observable = mViewModelManager.applySchedulers(bookshelfModel.getAudioBookById(commonBook.getBookId()));
            addDisposable(observable.subscribeWith(new SimpleObserver<AudioBook>() {
                @Override
                public void doOnNext(AudioBook audioBook) {
                    if (audioBook != null) {
                        ClickEventReporter.report("shelf_audiobook_book_click");
                        // Corner type 2 on an audio book shows a short toast instead of opening
                        // the player.
                        if (audioBook.getAlbumCornerType() == 2) {
                            SetToast.setToastStrShort(context, "该有声书已下架");
                        } else {
                            ReaderRouter.openAudioBook(context, commonBook, "bookshelf");
                        }
                    }
                }
            }));
        } else {
            Observable<KMBook> observable = mViewModelManager.applySchedulers(bookshelfModel.getBookById(commonBook.getBookId()));
            addDisposable(observable.subscribeWith(new SimpleObserver<KMBook>() {
                @Override
                public void doOnNext(final KMBook kmBook) {
                    if (kmBook != null) {
                        ClickEventReporter.report("shelf_list_book_click");
                        if (kmBook.isLocalBook()) {
                            ClickEventReporter.report("shelf_list_importbook_click");
                        }
                        // The checks run in order: book corner 2 opens the book-end page, book
                        // type "1" is handed to openBookLiveData, and any other book goes to the
                        // reader.
                        if (kmBook.getBookCorner() == 2) {
                            ReaderRouter.openBookEnd(context, kmBook);
                        } else if ("1".equals(kmBook.getBookType())) {
                            openBookLiveData.setValue(kmBook);
                        } else {
                            // Marked before opening, so the screen can refresh recommendations
                            // when the user comes back from the reader.
                            setNeedRefreshRecommend(true);
                            // When the reader cannot open yet, a ReaderInitDialog is shown and the
                            // same open call is retried once on initSuccess. Without that
                            // callback, the book would not open.
                            if (!ReaderRouter.tryOpenReaderWithToast(context, kmBook, "action.fromShelf", false, false)) {
                                // 阅读器未初始化时，初始化完成后再打开
                                new ReaderInitDialog(context, new ReaderInitListener() {
                                    @Override
                                    public void initSuccess() {
                                        ReaderRouter.tryOpenReaderWithToast(context, kmBook, "action.fromShelf", false, false);
                                    }
                                }).show();
                            }
                        }
                    }
                }
            }));
        }
    }

    /**
     * Builds a flat shelf with no group rows or group map. The first entry gets the read-continue
     * flag when the first book's corner is 1. Otherwise it is set unless the exit type is 1 and
     * the last and current chapter ids match. For example, exit type 1 with both ids "100" leaves
     * it unset, while ids "100" and "99" set it.
     */
    private void postShelfInfo(List<CommonBook> kmBooks) {
        List<BookshelfEntity> bookshelfEntities = new BookDataMapping<BookshelfEntity, CommonBook>() {
            @Override
            public BookshelfEntity mappingNetToView(CommonBook data) {
                return new BookshelfEntity(data);
            }
        }.mappingListNetToView(kmBooks);


        // The null check is needed because the mapping result may be null, and the first book is
        // read only when at least one entry exists.
        if (bookshelfEntities != null && !bookshelfEntities.isEmpty()) {
            BookshelfEntity temp = bookshelfEntities.get(0);
            CommonBook commonBook = kmBooks.get(0);
            String lastChapterId = commonBook.getBookLastChapterId();
            String chapterId = commonBook.getBookChapterId();
            boolean isSameChapter = false;
            if (commonBook.getBookCorner() == 1) {
                temp.setReadContinue(true);
            } else {
                if (!TextUtil.isEmpty(lastChapterId)
                        && !TextUtil.isEmpty(chapterId)
                        && lastChapterId.equals(chapterId)) {
                    isSameChapter = true;
                }
                if (commonBook.getBookExitType() != 1 || !isSameChapter) {
                    temp.setReadContinue(true);
                }
            }
        }
        BookShelfInfo bookShelfInfo = new BookShelfInfo();
        bookShelfInfo.setBookshelfEntityList(bookshelfEntities);
        shelfInfoLiveData.postValue(bookShelfInfo);
    }


    /**
     * 延迟50ms重新加载书籍
     */
    public void scheduleReload(TaskCallback<Boolean> callBack) {
        // Reuses the shared handler and replaces its callback when one is given. Any pending
        // reload is cancelled, so calls at 0, 20 and 40 ms lead to one load about 50 ms after the
        // last call.
        Handler reloadHandler = getReloadHandler(callBack);
        reloadHandler.removeMessages(MSG_RELOAD_BOOKS);
        reloadHandler.sendEmptyMessageDelayed(MSG_RELOAD_BOOKS, 50);
    }

    /**
     * 延迟50ms重新加载书籍
     */
    public void requestReload() {
        // Passing null keeps whatever callback an earlier scheduleReload attached, so that
        // callback also runs after reloads started here.
        Handler reloadHandler = getReloadHandler(null);
        reloadHandler.removeMessages(MSG_RELOAD_BOOKS);
        reloadHandler.sendEmptyMessageDelayed(MSG_RELOAD_BOOKS, 50);
    }

    private void loadDbBooks(final TaskCallback<Boolean> callback) {
        LogCat.d("shelfdebug-->getDBBooksReal");
        Observable<List<KMBook>> booksObservable = bookshelfModel.getDBBooks();
        Observable<List<AudioBook>> audiosObservable = bookshelfModel.getDBAudioBooks();
        // Both queries are observed on io threads, so the combined list arrives off the main
        // thread. The zip waits for one emission from each query before combining.
        Observable<List<CommonBook>> observable = Observable.zip(booksObservable.observeOn(Schedulers.io()), audiosObservable.observeOn(Schedulers.io()), new BiFunction<List<KMBook>, List<AudioBook>, List<CommonBook>>() {
            @Override
            public List<CommonBook> apply(List<KMBook> kmBooks, List<AudioBook> audioBooks) throws Exception {
                List<CommonBook> temp = new ArrayList<>();
                for (AudioBook audioBook : audioBooks) {
                    // An audio book counts as VIP when h returns true for either its album id or
                    // its book id.
                    audioBook.setBookVip(singleVipViewModel.h(audioBook.getAlbumId()) || singleVipViewModel.h(audioBook.getBookId()));
                    CommonBook commonBook = new CommonBook(audioBook);
                    temp.add(commonBook);
                }
                for (KMBook book : kmBooks) {
                    if (!book.isLocalBook() && singleVipViewModel.h(book.getBookId())) {
                        book.setBookVip(true);
                    }
                    CommonBook commonBook = new CommonBook(book, "0");
                    temp.add(commonBook);
                }
                // Sorting by CommonBook's natural order and then reversing gives a descending
                // list. Audio books are added first, but the sort decides their final place.
                Collections.sort(temp);
                Collections.reverse(temp);
                return temp;
            }
        });
        Disposable disposable = observable.subscribeWith(new SimpleObserver<List<CommonBook>>() {

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                LogCat.d("获取本地数据库书籍失败");
                ReportErrorEntity build = ReportErrorEntity.createBuilderInstance()
                        .setInfo("type", "书架错误 getDBBooks")
                        .setInfo("message", e.toString())
                        .build();
                // A load failure is reported with its type and message. shelfBooks and the shelf
                // LiveData keep their previous values, and the callback is not invoked.
                ApiErrorReporter.reportErrorToBugly(new Exception(BookshelfViewModel.class.getSimpleName()), build, true);
            }

            @Override
            public void doOnNext(List<CommonBook> list) {
                // Groups are resolved from the fresh list. shelfBooks is then replaced with a
                // copy-on-write snapshot, which later corner updates can iterate while another
                // thread replaces it.
                loadShelfWithGroups(list);
                shelfBooks = new CopyOnWriteArrayList<>(list);
                if (callback != null) {
                    // The callback runs on the thread that delivered the list, not necessarily the
                    // main thread.
                    callback.onTaskSuccess(true);
                }
            }
        });
        addDisposable(disposable);
    }

    /**
     * 获取书籍第一批书籍恢复的动作监听
     */
    public Observable<Boolean> observeFirstBooksIntoDb() {
        // Only sets the subscribe thread. Unlike importFirstShelfBooks, it neither checks nor
        // clears the first-shelf flag; the caller chooses where to observe the result.
        return bookshelfModel.getFirstBooksIntoDB().subscribeOn(Schedulers.io());
    }


    public void loadShelfFloating(Context context) {
        // The request config comes from UserManager for this context. The result goes out with
        // postValue because no scheduler is applied here.
        Observable<ShelfFloatingEntity> observable = bookshelfModel.getShelfFloatOperation(UserManager.getInstance().getShelfFloatConfig(context));
        addDisposable(observable.subscribeWith(new SimpleObserver<ShelfFloatingEntity>() {
            @Override
            public void doOnNext(ShelfFloatingEntity shelfFloatingEntity) {
                if (shelfFloatingEntity != null) {
                    if (shelfFloatingEntity.getBanner() != null) {
                        bannerLiveData.postValue(shelfFloatingEntity.getBanner());
                    }
                }
            }
        }));
    }


    /**
     * 非青少年模式下刷新书架书籍
     */
    public void refreshOnResume(final LifecycleOwner owner) {
        // Does nothing when DeviceConfigStore reports young model. Otherwise any non-null owner
        // triggers a debounced reload.
        if (DeviceConfigStore.getInstance().isYoungModel(AppContextHolder.getContext())) {
            return;
        }
        if (owner != null) {
            requestReload();
        }
    }


    /**
     * 移动书籍至分组
     *
     * @param bookIdKeys 书籍ID
     * @param group      分组书籍信息
     */
    public void moveBooksToGroup(final List<String> bookIdKeys, final KMBookGroup group, final boolean isCreateGroup) {
        // isCreateGroup is passed through to the model together with the ids and the target group.
        Observable<Boolean> observable = mViewModelManager.applySchedulers(bookshelfModel.moveCommonBooksToGroup(bookIdKeys, group, isCreateGroup));
        addDisposable(observable.subscribeWith(new SimpleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                operationLiveData.setValue(MOVE_FAILED);
            }

            @Override
            public void doOnNext(Boolean aBoolean) {
                if (aBoolean) {
                    // On success it posts the event, publishes MOVE_SUCCESS, shows a toast with
                    // the group name, and records the rename for the given ids through
                    // CloudBookRecordHelper, in that order.
                    EventBusHelper.postEvent(393494, null);
                    operationLiveData.setValue(MOVE_SUCCESS);
                    SetToast.setToastStrLong(AppContextHolder.getContext(), "已移至分组 " + group.getGroupName());
                    CloudBookRecordHelper.getInstance().recordGroupNameChangeOperation(bookIdKeys, group.getGroupName());
                } else {
                    // A move error and a false result both end in MOVE_FAILED, and neither sends
                    // the event or records anything.
                    operationLiveData.setValue(MOVE_FAILED);
                }
            }
        }));
    }

    /**
     * The handler is created once and reused by both reload methods. Its callback is the latest
     * non-null one supplied.
     */
    private Handler getReloadHandler(TaskCallback<Boolean> callBack) {
        if (reloadHandler == null) {
            // This Handler constructor binds to the calling thread's Looper, so the first call
            // must come from a thread that has one.
            reloadHandler = new ShelfReloadHandler(this, callBack);
        } else if (callBack != null) {
            reloadHandler.callbackRef = new WeakReference<>(callBack);
        }
        return reloadHandler;
    }

    /**
     * Operation codes posted on operationLiveData by deleteBooks and moveBooksToGroup.
     */
    public static final int DELETE_ALL_SUCCESS = 0;
    public static final int DELETE_SUCCESS = 1;
    public static final int DELETE_FAILED = 2;
    public static final int MOVE_FAILED = 3;
    public static final int MOVE_SUCCESS = 4;

    /**
     * Holds the ViewModel and the callback only through weak references, so a pending delayed
     * message keeps neither alive. If the callback has been garbage-collected, loadDbBooks gets
     * null and skips it.
     */
    private static class ShelfReloadHandler extends Handler {
        private WeakReference<BookshelfViewModel> modelRef;
        private WeakReference<TaskCallback<Boolean>> callbackRef;

        ShelfReloadHandler(BookshelfViewModel bookshelfViewModel, TaskCallback<Boolean> callBack) {
            modelRef = new WeakReference<>(bookshelfViewModel);
            callbackRef = new WeakReference<>(callBack);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            if (MSG_RELOAD_BOOKS != msg.what) {
                return;
            }
            final BookshelfViewModel shelf = modelRef.get();
            TaskCallback<Boolean> callback = callbackRef.get();
            // The reload is dropped once the ViewModel has been collected.
            if (shelf == null) {
                return;
            }
            shelf.loadDbBooks(callback);
        }
    }


    /**
     * Returns false for an empty key. Once more than updateInterval has passed since the last
     * successful update, it clears the requested-id set and returns true. Otherwise it returns
     * true only for an id not yet requested. For example, 11 minutes after an update with a
     * ten-minute interval it returns true even for an id requested earlier.
     */
    public boolean shouldRefreshBook(String bookIdKey) {
        if (TextUtil.isEmpty(bookIdKey)) {
            return false;
        }
        if (ReaderUtil.getServerTimeMillis() - lastUpdateTime > updateInterval) {
            updatedBookIds.clear();
            return true;
        }
        return !updatedBookIds.contains(bookIdKey);
    }

    public boolean shouldRefreshBooks(List<String> bookIdKeys) {
        if (TextUtil.isEmpty(bookIdKeys)) {
            return false;
        }
        if (ReaderUtil.getServerTimeMillis() - lastUpdateTime > updateInterval) {
            updatedBookIds.clear();
            return true;
        }
        // Returns true when at least one of the ids has not been requested in the current window,
        // so a list of ids that are all already requested returns false.
        return !updatedBookIds.containsAll(bookIdKeys);
    }
}

/*
 * Drives a paged book store channel screen: a subclass supplies the request for a channel and page
 * type, and this class turns the results into LiveData updates and show statistics. loadFirstPage
 * requests page "1" and posts it to firstPageData, or posts an error placeholder through
 * postError. For network results on ordinary channels it may then call loadPartPage for part "2";
 * part results go to partData, and mergeResponse splices each part into the first page's list
 * once. The loading, partNLoaded and partNFinished flags, nextPage and hasMore are shared by these
 * paths. resetData or a new first page with content clears them.
 */
package com.torlebex.qmbook.store.viewmodel;

import android.os.Handler;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreDataEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import unnamed.ResponseObserver;
import unnamed.RxTransformers;
import unnamed.SdkConfigRegistry;
import unnamed.StatisticsAgent;
import unnamed.RankRangeRecord;
import unnamed.AppContextHolder;
import unnamed.NetworkUtil;
import unnamed.LogUtil;
import unnamed.BookStoreViewModel;

/**
 * 书城模块ViewModel的基类
 */
public abstract class BaseBookStoreViewModel extends KMBaseViewModel {
    /**
     * Becomes true once a first page with content arrives. postError uses it to choose between an
     * in-list error item and a toast, and loadFirstPage uses it to hide the loading state without
     * delay.
     */
    public Boolean loadedSucceed = Boolean.FALSE;
    /**
     * Guards loadPartPage so only one part request runs at a time; the request's doFinally clears
     * it.
     */
    public boolean loading = false;
    /**
     * Page type sent for the first page; it is also the value nextPage starts from and is reset
     * to.
     */
    public final String firstPageType = "1";
    /**
     * Preference key holding the time the daily slide event was last logged.
     */
    public static final String SLIDE_KEY = "bookstore_slide";
    public volatile boolean slideChanged = false;
    /**
     * Paging token for block-group channels, set from the first page's next_page; isLastPage
     * treats empty or "0" as the end.
     */
    public String nextPage = firstPageType;
    public boolean hasMore = true;
    /**
     * The Loaded flags let mergeResponse merge each part only once, while the Finished flags, set
     * when a request ends with success or failure, stop loadPartPage from requesting that part
     * again.
     */
    public boolean part2Loaded;
    public boolean part2Finished = false;
    public boolean part3Loaded;
    public boolean part3Finished = false;
    /**
     * Maps a first-page cache key ("path?channel") to true once a non-network first page with
     * content has been shown, so later empty or failed loads keep that content instead of showing
     * an error item.
     */
    public HashMap<String, Boolean> loadedFlags;
    public BookStoreViewModel tabTracker = new BookStoreViewModel();
    /**
     * Taken from the part 3 response and dropped when a fresh network first page arrives.
     */
    public Map<String, BookStoreMapEntity> fineBooksMap;


    /**
     * First page response; mergeResponse and setLastItemSubType change its entity list in place
     * rather than posting a new value.
     */
    public final MutableLiveData<BookStoreResponse> firstPageData = new MutableLiveData<>();

    /**
     * Part 2 or part 3 responses, with the trailing footer item already removed.
     */
    public final MutableLiveData<BookStoreResponse> partData = new MutableLiveData<>();

    /**
     * Receives the single-item error responses built by postError.
     */
    public final MutableLiveData<BookStoreResponse> pageData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    public MutableLiveData<Boolean> refreshState = new MutableLiveData<>();
    public MutableLiveData<Boolean> footerState = new MutableLiveData<>();
    public final MutableLiveData<String> toastMessage = new MutableLiveData<>();
    /**
     * Bound to the looper of the thread that creates the view model; used for the delayed
     * loading-state and footer updates.
     */
    public final Handler handler = new Handler();


    @NonNull
    public HashMap<String, Boolean> getLoadedFlags() {
        // Created lazily, so callers always get a map even before the first cached page.
        if (loadedFlags == null) {
            loadedFlags = new HashMap<>();
        }
        return loadedFlags;
    }

    public MutableLiveData<BookStoreResponse> getPageData() {
        return pageData;
    }

    @NonNull
    public MutableLiveData<BookStoreResponse> getFirstPageData() {
        return firstPageData;
    }

    public MutableLiveData<Boolean> getRefreshState() {
        return refreshState;
    }

    public MutableLiveData<Boolean> getFooterState() {
        return footerState;
    }

    public void onTabSelected(final String channelId) {

    }

    @NonNull
    public MutableLiveData<BookStoreResponse> getPartData() {
        return partData;
    }

    @NonNull
    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    /**
     * Called with "1" for the first page and with "2" or "3" for the later parts.
     */
    public abstract Observable<BookStoreResponse> requestBookStore(String channelId, String pageType);

    public MutableLiveData<String> getToastMessage() {
        return toastMessage;
    }

    /**
     * 供子类对首页请求结果做进一步处理，默认原样返回
     */
    public Observable<BookStoreResponse> applyTransform(Observable<BookStoreResponse> storeResponseObservable) {
        // Only loadFirstPage passes its request through this hook; part requests in loadPartPage
        // bypass it.
        return storeResponseObservable;
    }

    @NonNull
    public abstract String getRequestPath();

    // 统计组合组件内各项的展示埋点
    public void countEntityGroup(BookStoreMapEntity entity, Map<String, String> map) {
        if (entity == null) {
            return;
        }
        // Only item type 128 is walked as a group; for any other type this method reports nothing.
        if (128 == entity.getItemType()) {
            // 组内书籍
            List<BookStoreMapEntity> entityList = entity.getEntities();
            if (TextUtil.isNotEmpty(entityList)) {
                for (BookStoreMapEntity groupEntity : entityList) {
                    if (groupEntity == null) {
                        continue;
                    }
                    countEntityBooks(groupEntity, map);
                }
            }
        }
    }

    // 统计短故事组件当前标签下书籍的展示埋点
    public void countShortStoryShow(BookStoreMapEntity entity) {
        if (entity == null) {
            return;
        }
        // Only type 145 is handled, and only the books of the currently selected tag are reported;
        // books under other tags wait until their tag is current.
        if (145 == entity.getItemType()) {
            Map<String, List<BookStoreBookEntity>> shortStoryEntities = entity.getBookStoreShortStoryEntities();
            String currentTagId = entity.getCurrentShortStoryTagId();
            if (shortStoryEntities == null || !shortStoryEntities.containsKey(currentTagId)) {
                return;
            }
            List<BookStoreBookEntity> shortStoryList = shortStoryEntities.get(currentTagId);
            if (shortStoryList == null || shortStoryList.size() <= 0) {
                return;
            }
            for (BookStoreBookEntity shortStoryEntity : shortStoryList) {
                if (shortStoryEntity == null || shortStoryEntity.isCounted()) {
                    continue;
                }
                // The "[action]" placeholder in the stat code becomes "_show", so "bs_x_[action]"
                // is logged as "bs_x__show". Marking the book counted afterwards keeps each book
                // to one report.
                StatisticsAgent.logEvent(shortStoryEntity.getStat_code().replace("[action]", "_show"), shortStoryEntity.getStat_params());
                shortStoryEntity.setCounted(true);
            }
        }
    }

    /**
     * Reports every book in the entity's list plus its single book, then marks the entity. The
     * second call for the same entity therefore logs nothing and adds nothing to the map.
     */
    public void countEntityBooks(BookStoreMapEntity entity, Map<String, String> map) {
        if (entity == null) {
            return;
        }
        List<BookStoreBookEntity> recommendBooks = entity.getBooks();
        if (TextUtil.isNotEmpty(recommendBooks)) {
            for (BookStoreBookEntity bookEntity : recommendBooks) {
                // The entity's flags are read before they are set below, so every book in this
                // call sees the same not-yet-counted state.
                countBookShow(bookEntity, map, entity.isCounted(), entity.isRealTimeCounted());
            }
        }
        // 进行单本书的埋点上报
        countBookShow(entity.getBook(), map, entity.isCounted(), entity.isRealTimeCounted());
        entity.setCounted(true);
        entity.setRealTimeCounted(true);
    }

    /**
     * @param entity            书籍数据
     * @param map               需要实时上报的数据
     * @param isNormalCounted   表示是否已经上报过
     * @param isRealTimeCounted 表示是否已经实时上报过
     */
    public final void countBookShow(BookStoreBookEntity entity, Map<String, String> map, boolean isNormalCounted, boolean isRealTimeCounted) {
        // Books without a stat code are skipped entirely.
        if (entity == null || !TextUtil.isNotEmpty(entity.getStat_code())) {
            return;
        }
        String stat_code_show = entity.getStat_code().replace("[action]", "_show");
        String stat_params = entity.getStat_params();

        if (!isNormalCounted) {
            StatisticsAgent.logEvent(stat_code_show, stat_params);
        }

        // Real-time entries are keyed by the show code, so two books with the same code leave only
        // the later params in the map.
        if (!isRealTimeCounted && map != null) {
            map.put(stat_code_show, stat_params);
        }

        // This tag event is not guarded by either counted flag, so it is logged on every call for
        // a book with a rank title.
        if (TextUtil.isNotEmpty(entity.getRank_title())) {
            StatisticsAgent.logEvent("bs-sel_morebook_tag_show");
        }
    }


    public void onDataLoaded(BookStoreResponse entity) {
    }

    /**
     * For block-group channels loadFirstPage marks part 3 finished directly, so only hasMore
     * decides there.
     */
    public boolean canLoadMore() {
        return part3Finished && hasMore;
    }

    public boolean isSlideChanged() {
        return slideChanged;
    }

    public boolean isLoadedSucceed() {
        return loadedSucceed;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLastPage() {
        return

                TextUtil.isEmpty(nextPage) || "0".equals(nextPage);
    }

    public boolean canLoadPartThree() {
        return !part3Finished;
    }

    public boolean canLoadPartTwo() {
        return !part2Finished;
    }

    public void onReset() {
    }

    /**
     * A new first page restarts the part sequence, so parts 2 and 3 can be requested again.
     */
    public void resetLoadState() {
        part2Finished = false;
        part3Finished = false;
        part2Loaded = false;
        part3Loaded = false;
    }

    /**
     * Before any successful load an error item of the given subtype goes to pageData, unless
     * flagKey records cached content. After a success the string resource is posted as a toast
     * instead. Either way the loading state is turned off.
     */
    public void postError(int errorType, @StringRes int errorTip, @NonNull String flagKey, boolean showLoading) {
        //顶置数据为空时,显示加载失败或无网络
        if (!isLoadedSucceed()) {
            Boolean loadedCache = getLoadedFlags().get(flagKey);
            if (loadedCache == null || !loadedCache) {
                getPageData().postValue(buildErrorResponse(errorType, showLoading));
            }
        } else {
            String s = AppContextHolder.getContext().getString(errorTip);
            getKMToastLiveData().postValue(s);
        }
        getLoadingState().postValue(false);
    }

    public void setSlideChanged(boolean changSwitch) {
        slideChanged = changSwitch;
    }

    public void setLoadedSucceed(Boolean loadedSucceed) {
        this.loadedSucceed = loadedSucceed;
    }

    public void reportDailyStat(String pingbackKey, String pingbackCode) {
        final long currentTimeMillis = System.currentTimeMillis();
        // Logs pingbackCode at most once per calendar day per key, by comparing the stored
        // timestamp with today. The default of 0 is never today, so the first call logs it.
        if (TextUtil.isNotEmpty(pingbackKey) && !DateUtils.isToday(SdkConfigRegistry.getInstance().getOrCreate(AppContextHolder.getContext(), "com.xk.qreader").getLong(pingbackKey, 0L))) {
            SdkConfigRegistry.getInstance().getOrCreate(AppContextHolder.getContext(), "com.xk.qreader").putLong(pingbackKey, currentTimeMillis);
            StatisticsAgent.logEvent(pingbackCode);
        }

        // The slide event uses the same once-a-day check under SLIDE_KEY and does not depend on
        // pingbackKey.
        if (!DateUtils.isToday(SdkConfigRegistry.getInstance().getOrCreate(AppContextHolder.getContext(), "com.xk.qreader").getLong(SLIDE_KEY, 0L))) {
            SdkConfigRegistry.getInstance().getOrCreate(AppContextHolder.getContext(), "com.xk.qreader").putLong(SLIDE_KEY, currentTimeMillis);
            StatisticsAgent.logEvent("bs_#_#_slide");
        }
    }

    /**
     * loadPartPage passes 1 when a part request starts, 2 on no network or a failed request, and 0
     * on an empty result.
     */
    public final void updateStatus(int loadStatus) {
        setLastItemSubType(loadStatus);
        refreshState.postValue(false);
    }

    /**
     * Inserts a part's entities just before the last item of the first page list, so the list's
     * trailing item stays at the end. Example: a first page of 10 items gives size 9, so the item
     * at index 8 is inspected and the new items go in at index 9. If the first page or the
     * response list is empty, nothing is inserted and size stays 0.
     */
    public void mergeResponse(BookStoreResponse response) {
        if (response == null) {
            return;
        }

        if (response.isPart2()) {
            // Duplicate responses for an already merged part are dropped before the list is
            // touched.
            if (part2Loaded) return;//如果part2已经请求过了，就不再合并了
            part2Loaded = true;
        }

        if (response.isPart3()) {
            if (part3Loaded) return;//如果part3已经请求过了，就不再合并了
            part3Loaded = true;
        }

        // This local shadows the pageData field; it is the first page response, not the error
        // LiveData.
        BookStoreResponse pageData = getFirstPageData().getValue();

        int size = 0;
        if (pageData != null) {
            ArrayList<BookStoreMapEntity> firstPageList = pageData.getMappedEntities();
            ArrayList<BookStoreMapEntity> nextPageList = response.getMappedEntities();

            if (TextUtil.isNotEmpty(firstPageList) && TextUtil.isNotEmpty(nextPageList)) {
                size = firstPageList.size() - 1;
                BookStoreMapEntity lastMapEntity = null;
                // With a one-item first page, size is 0, no neighbour is inspected and the part
                // goes in at index 0.
                if (size > 0) {
                    lastMapEntity = firstPageList.get(size - 1);
                }

                BookStoreMapEntity firstNextPageMapEntity = nextPageList.get(0);
                if (lastMapEntity != null && lastMapEntity.getSectionHeader() != null) {
                    // When the section before the insertion point has type "30", the joined
                    // section loses its bold top line. It gets a rounded top and the previous item
                    // keeps its bottom line, unless the next section is "33" or "35", in which
                    // case the previous item's bottom line is hidden and no rounded top is shown.
                    if ("30".equals(lastMapEntity.getSectionHeader().getSection_type())) {
                        BookStoreSectionHeaderEntity nextHeader = firstNextPageMapEntity.getSectionHeader();
                        if (nextHeader != null) {
                            nextHeader.setNeedShowBoldLine(false);
                        }
                        String nextType = nextHeader != null ? nextHeader.getSection_type() : null;
                        if (!"33".equals(nextType) && !"35".equals(nextType)) {
                            firstNextPageMapEntity.setShowTopRound(true);
                            lastMapEntity.setHideBottomLine(false);
                        } else {
                            lastMapEntity.setHideBottomLine(true);
                            firstNextPageMapEntity.setShowTopRound(false);
                        }
                    }
                }
                firstPageList.addAll(size, nextPageList);
            }
        }

        // 重新计算分段信息大小
        RankRangeRecord rankRangeRecord = response.getFineBooksDataRecordEntity();
        // The part's book range was counted from the start of its own list, so it is shifted by
        // the insertion index. Example: bookStart 2 and size 9 become 11.
        if (rankRangeRecord != null) {
            rankRangeRecord.setBookStart(rankRangeRecord.getBookStart() + size);
            rankRangeRecord.setBookEnd(rankRangeRecord.getBookEnd() + size);
            rankRangeRecord.setRecordCount(rankRangeRecord.getRecordCount() + size);
        }
    }

    /**
     * Changes only the first page's last item in place; nothing is posted, so observers see it on
     * their next rebind.
     */
    public void setLastItemSubType(int subType) {
        BookStoreResponse pageData = getFirstPageData().getValue();
        if (pageData == null) {
            return;
        }

        ArrayList<BookStoreMapEntity> mappedEntities = pageData.getMappedEntities();
        if (TextUtil.isEmpty(mappedEntities)) {
            return;
        }
        int lastPosition = mappedEntities.size() - 1;
        BookStoreMapEntity lastItem = mappedEntities.get(lastPosition);
        lastItem.setItemSubType(subType);
    }

    public void trackTab(String channelId) {
        tabTracker.setTabType(channelId);
    }

    /**
     * Clears the first page and part data and detaches the given fragment's observers from both.
     * setValue needs the main thread, so this must be called there.
     */
    public void resetData(@NonNull Fragment activity) {
        BookStoreResponse firstBookStoreResponse = firstPageData.getValue();
        if (firstBookStoreResponse != null) {
            firstBookStoreResponse.resetAllData();
            firstPageData.setValue(null);
            firstPageData.removeObservers(activity);
        }
        BookStoreResponse part2BookStoreResponse = partData.getValue();
        if (part2BookStoreResponse != null) {
            part2BookStoreResponse.resetAllData();
            partData.setValue(null);
            partData.removeObservers(activity);
        }
        setLoadedSucceed(false);
        loading = false;
        slideChanged = false;
        // Dropping the cached flags means the next empty or failed first page shows an error item
        // again.
        if (loadedFlags != null) {
            loadedFlags.clear();
        }
        if (fineBooksMap != null) {
            fineBooksMap.clear();
        }
        nextPage = firstPageType;
        hasMore = true;
        // Only the Finished flags are cleared here; the Loaded flags are cleared when the next
        // first page with content arrives.
        part2Finished = false;
        part3Finished = false;
    }

    /**
     * Builds a one-item list whose item type 111 carries the error subtype and whether a loading
     * indicator is shown.
     */
    public BookStoreResponse buildErrorResponse(int subType, boolean showLoading) {
        BookStoreResponse response = new BookStoreResponse();
        ArrayList<BookStoreMapEntity> mapEntities = new ArrayList<>();
        BookStoreMapEntity mapEntity = new BookStoreMapEntity();
        mapEntity.setItemType(111);
        mapEntity.setItemSubType(subType);
        mapEntity.setShowLoading(showLoading);
        mapEntities.add(mapEntity);
        response.setMappedEntities(mapEntities);
        return response;
    }

    public void onResponseLoaded(BookStoreResponse response) {

    }

    public void onViewModelCleared() {
        // Lets an owner trigger the normal onCleared cleanup, including the tracked request
        // disposables, before the framework does.
        this.onCleared();
    }

    /*----------------------------------------------接口请求----------------------------------------*/

    public void loadFirstPage(final String channelId) {
        // For request path p and channel c the key is "p?c". The same key is used to record cached
        // content and to suppress error items.
        final String cacheKey = String.format("%s?%s", getRequestPath(), channelId);

        // The doOnNext step below runs before the observer's doOnNext for the same result.
        applyTransform(requestBookStore(channelId, firstPageType)).compose(RxTransformers.<BookStoreResponse>applySchedulers())
                .doOnNext(new Consumer<BookStoreResponse>() {
                    @Override
                    public void accept(BookStoreResponse entity) throws Exception {
                        //已加载成功过则立即隐藏加载状态，否则延迟隐藏
                        int delay = 600;
                        if (loadedSucceed) {
                            delay = 0;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLoadingState().setValue(false);

                            }
                        }, delay);
                    }
                })
                .subscribe(new ResponseObserver<BookStoreResponse>() {

                    @Override
                    public void doOnNext(BookStoreResponse entity) {
                        loading = false;
                        if (entity != null) {
                            entity.setPageType("1");
                        }
                        // The "teeny" channel is treated as a block group: it pages through
                        // nextPage instead of parts 2 and 3.
                        boolean isBlockGroup = "teeny".equals(channelId);

                        // A response with no data or no entities is treated as an error, unless
                        // cached content for this key is already on screen.
                        if (entity == null || entity.getData() == null || !TextUtil.isNotEmpty(entity.getMappedEntities())) {
                            Boolean cached = getLoadedFlags().get(cacheKey);
                            if (cached == null || !cached) {
                                // A missing response or data block posts subtype 3 with loading
                                // shown. Data with an empty list posts subtype 0 without it.
                                boolean isNetError = entity == null || entity.getData() == null;
                                if (isNetError) {
                                    //首页数据为空时,显示加载失败或无网络
                                    postError(3, com.torlebex.qmbook.R.string.km_ui_empty_remind_error_message, cacheKey, true);
                                } else {
                                    postError(0, com.torlebex.qmbook.R.string.km_ui_empty_remind_no_data, cacheKey, false);
                                }
                            } else {
                                LogCat.d("TAG", "本地有缓存");
                                getLoadingState().postValue(false);
                            }
                        } else {
                            // A first page with content restarts the part sequence, so parts 2 and
                            // 3 may be requested and merged again.
                            part2Finished = false;
                            part3Finished = false;
                            part2Loaded = false;
                            part3Loaded = false;

                            BookStoreDataEntity data = entity.getData();

                            // Network results update paging and drop the part 3 map. Cached
                            // results record the key so later failures keep them.
                            if (entity.isNetData()) {
                                String nextPage = data.getNext_page();
                                // Block-group channels take paging from the first page and never
                                // request parts 2 or 3. Marking part 3 finished lets
                                // canLoadMore depend only on hasMore.
                                if (isBlockGroup) {//对子频道处理，获取后边不请求
                                    BaseBookStoreViewModel.this.nextPage = nextPage;
                                    hasMore = TextUtil.isNotEmpty(nextPage);
                                    part3Finished = true;
                                }
                                if (fineBooksMap != null) {
                                    fineBooksMap.clear();
                                    fineBooksMap = null;
                                }
                            } else {
                                getLoadedFlags().put(cacheKey, true);
                            }

                            setLoadedSucceed(true);
                            // 列表末尾为加载更多项时，设置其状态
                            BookStoreMapEntity lastItem = entity.getMappedEntities().get(entity.getMappedEntities().size() - 1);
                            if (lastItem.getItemType() == 105) {
                                if (!isBlockGroup) {//普通频道
                                    lastItem.setItemSubType(1);
                                } else {//分组频道
                                    if (isLastPage()) {//没有更多了
                                        lastItem.setItemSubType(3);
                                    }
                                }

                            }

                            // Subclasses see the response before it is posted to observers.
                            onDataLoaded(entity);

                            getFirstPageData().postValue(entity);

                            // Part requests follow only network results of ordinary channels;
                            // cached or block-group pages never trigger them here.
                            if (entity.isNetData() && !isBlockGroup) {
                                loadMorePartIfNeeded(data);
                            }
                        }
                    }

                    // Counts the first page's modules as its sections plus one for banners and one
                    // for navigations. Example: one section with banners and navigations gives 3,
                    // so part 2 is not requested; with no banners it gives 2, and part 2 is
                    // loaded.
                    private void loadMorePartIfNeeded(@NonNull final BookStoreDataEntity data) {
                        List<BookStoreSectionEntity> tickets = data.getSections();
                        int moduleCount = 0;
                        if (TextUtil.isNotEmpty(tickets)) {
                            moduleCount += tickets.size();
                        }

                        if (TextUtil.isNotEmpty(data.getBanners())) {
                            moduleCount += 1;
                        }

                        if (TextUtil.isNotEmpty(data.getNavigations())) {
                            moduleCount += 1;
                        }

                        if (moduleCount < 3) {//首页模块不足3个时请求第二部分
                            loadPartPage(channelId, "2");
                        }
                    }


                    // Posts an empty toast text only while no load has succeeded.
                    private void clearToastIfNotLoaded() {
                        if (!isLoadedSucceed()) {
                            toastMessage.postValue("");
                        }
                    }


                    @Override
                    public void onNetError(@NonNull Throwable e) {
                        super.onNetError(e);
                        // Network failures post subtype 1 through postError. An SSL handshake
                        // failure also clears the toast text when nothing has loaded yet.
                        postError(1, com.torlebex.qmbook.R.string.net_request_error_retry, cacheKey, true);
                        if (e instanceof SSLHandshakeException) {
                            clearToastIfNotLoaded();
                        }
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        // Server-reported errors only hide the loading state; no error item or
                        // toast is posted here.
                        super.onResponseError(errors);
                        getLoadingState().postValue(false);
                    }

                    @Override
                    public void onSSlException() {
                        clearToastIfNotLoaded();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Registering the subscription lets the view model dispose it when
                        // cleared.
                        addDisposable(this);
                    }
                });
    }


    //加载分段数据
    public void loadPartPage(String channelId, final String part) {
        //只要调用 loadPartPage 就表示请求开始
        //接口开始请求的时候,将状态设置为加载状态
        updateStatus(1);
        // updateStatus(1) runs before this guard, so even a rejected duplicate call marks the
        // footer as loading.
        if (loading) {//已经在加载了,不允许重复加载
            return;
        }
        loading = true;
        // Without a network, the loading flag is released and subtype 2 is applied 100 ms later,
        // after the subtype 1 set above.
        if (!NetworkUtil.isNetworkConnected()) {
            loading = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateStatus(2);
                }
            }, 100);
            return;
        }
        // && binds tighter than ||, so this reads as (part 2 and finished) or (part 3 and
        // finished). It is checked after loading is set, which is why it is reset here.
        if ("2".equals(part) && part2Finished || "3".equals(part) && part3Finished) {
            loading = false;
            return;//数据已经请求过了，就不再合并了
        }
        requestBookStore(channelId, part).compose(RxTransformers.<BookStoreResponse>applySchedulers())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on success and on error, so a failed part counts as finished and is
                        // not retried until a new first page or resetData.
                        if ("2".equals(part)) {//置为已请求完成
                            part2Finished = true;
                        } else if ("3".equals(part)) {
                            part3Finished = true;
                        }
                        loading = false;
                    }
                })
                .subscribe(new ResponseObserver<BookStoreResponse>() {

                    @Override
                    public void doOnNext(BookStoreResponse entity) {
                        if ("3".equals(part)) {
                            // Only part 3 replaces fineBooksMap.
                            fineBooksMap = entity.getFineBooksMap();
                        }
                        if (entity != null) {
                            entity.setPageType(part);
                        }

                        if (entity == null || entity.getData() == null || !TextUtil.isNotEmpty(entity.getMappedEntities())) {
                            updateStatus(0);
                        } else {
                            //第一条数据设置下边框
                            ArrayList<BookStoreMapEntity> MappedEntities = entity.getMappedEntities();
                            // The first section of each part is drawn with a bold line;
                            // mergeResponse may turn it off again after a type "30" section.
                            BookStoreMapEntity sectionEntity = MappedEntities.get(0);
                            if (sectionEntity != null && sectionEntity.getSectionHeader() != null) {
                                sectionEntity.getSectionHeader().setNeedShowBoldLine(true);
                            }

                            //去掉监听底部
                            int lastPosition = MappedEntities.size() - 1;
                            BookStoreMapEntity lastItem = MappedEntities.get(lastPosition);
                            // The part's own footer is dropped, so once merged the first page
                            // keeps a single footer at the end.
                            if (lastItem.getItemType() == 105) {
                                MappedEntities.remove(lastPosition);
                            }

                            entity.setPart(part);
                            getPartData().postValue(entity);
                        }
                        // Subclasses are notified for empty results too, when entity may be null.
                        onResponseLoaded(entity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // SSL handshake failures are logged, including when one is nested inside a
                        // CompositeException, and then subtype 2 is set on the footer as for any
                        // error.
                        if (e instanceof SSLHandshakeException) {
                            LogUtil.printError("BaseBookStoreViewModel", "SSLHandshakeException(channelType=" + channelId + ")", e);
                        } else if (e instanceof CompositeException) {
                            CompositeException exception = (CompositeException) e;
                            for (Throwable throwable : exception.getExceptions()) {
                                if (throwable instanceof SSLHandshakeException) {
                                    LogUtil.printError("BaseBookStoreViewModel", "SSLHandshakeException(channelType=" + channelId + ")", e);
                                    break;
                                }
                            }
                        }
                        updateStatus(2);
                    }


                    @Override
                    public void onStart() {
                        super.onStart();
                        // Tracked so the part request is disposed with the view model.
                        BaseBookStoreViewModel.this.addDisposable(this);
                    }

                });

    }

}

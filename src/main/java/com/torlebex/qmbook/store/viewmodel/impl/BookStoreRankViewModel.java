/*
 * Abstract view model for a ranking-style book store page, built on the shared book store list
 * (first-page data, part data, refresh state and paging fields from the base class). After each
 * load, applyTransform scans the mapped rows and records in three RankRangeRecord objects where
 * the rank rows, the untitled rank rows and the special tag module sit. Later calls use those
 * recorded indices: toggleRankSection swaps rank rows in place, and onRankTagClick fills the
 * special module with book lists that are fetched or cached per tab. onTabSelected appends paged
 * tab books just before the list's last row, guarded by loading and hasMore2. loadTagBooks swaps a
 * per-tag fine-books module into a slot recorded on the part data, caching each module in
 * fineBooksMap by tag id.
 */
package com.torlebex.qmbook.store.viewmodel.impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.StatisticalEntity;
import com.torlebex.qmbook.store.model.entity.BookRankTagBooksEntity;
import com.torlebex.qmbook.store.model.entity.BookRankTagClickEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreFineDataEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreFineResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreHighScoreEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.viewmodel.BaseBookStoreViewModel;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackgroundExecutor;
import unnamed.BookConfigManager;
import unnamed.BookStoreMapper;
import unnamed.ColorUtil;
import unnamed.NetworkUtil;
import unnamed.RankRangeRecord;
import unnamed.ResponseObserver;
import unnamed.StatisticsAgent;
import unnamed.UserInfoManager;

public abstract class BookStoreRankViewModel extends BaseBookStoreViewModel {

    /**
     * Stored by loadTagBooks on every call, before any check, so onReset can replay the most
     * recent tag load with the same arguments.
     */
    public String tabType;
    public String tagId;
    public int tabIndex;
    /**
     * Paging flag for onTabSelected. resetRankState sets it back to true. It turns false when a
     * page has no data or no book list, or when the next page is empty or "0".
     */
    public boolean hasMore2 = true;
    /**
     * True when the request being made is for page "1". doOnNext then inserts the tab entry row
     * ahead of that page's rows.
     */
    public boolean firstTab;
    /**
     * Range of item-type 9 rows whose section type is not "31". Section "13" header rows with item
     * type 104 are marked through markSinglePosition. toggleRankSection reads the selected, start
     * and end indices.
     */
    public final RankRangeRecord rankPositions = new RankRangeRecord();
    /**
     * Range of item-type 9 rows under section type "31". toggleRankSection also uses its footer
     * index to relabel the footer row.
     */
    public final RankRangeRecord noTitleRankPositions = new RankRangeRecord();
    /**
     * Rows of section type "34" are marked singly here. The start index is the item-type 143 row
     * that onRankTagClick fills with books.
     */
    public final RankRangeRecord specialPositions = new RankRangeRecord();
    /**
     * Header of the last section of the most recent full response. Appended tab books use it when
     * their own page carries no header.
     */
    public BookStoreSectionHeaderEntity sectionHeader;
    /**
     * Posts true when a tab page brings an empty map list. It also posts true when the page brings
     * at most three rows and the rank is not hidden by config.
     */
    public final MutableLiveData<Boolean> emptyLiveData = new MutableLiveData<>();
    //请求缓存版本
    public String cacheVer;

    /**
     * 记录榜单、无标题榜单及特殊模块在列表中的位置
     */
    @Override
    public Observable<BookStoreResponse> applyTransform(Observable<BookStoreResponse> observable) {
        return super.applyTransform(observable).map(new Function<BookStoreResponse, BookStoreResponse>() {
            @Override
            public BookStoreResponse apply(@NonNull BookStoreResponse bookStoreResponse) throws Exception {
                // Stays true until the first item-type 9 row is seen. From then on, any row that
                // matches none of the branches below ends the scan. For example, with item types
                // [1, 9, 9, 9, 5] and no headers, the start is 1, the end is 3, and the scan
                // breaks at 4.
                boolean isHint = true;
                // A response with no mapped entities scans nothing and leaves every record as it
                // was.
                int size = TextUtil.isNotEmpty(bookStoreResponse.getMappedEntities()) ? bookStoreResponse.getMappedEntities().size() : 0;
                for (int position = 0; position < size; position++) {
                    BookStoreMapEntity entity = bookStoreResponse.getMappedEntities().get(position);
                    LogCat.d(String.format("getRequestObservable, position = %2s itemType = %3s", position, entity.getItemType()));
                    BookStoreSectionHeaderEntity sectionHeader = entity.getSectionHeader();
                    // The section "34" and item-type 143 checks run before the break test. A row
                    // that ends the rank run is still recorded, but rows after it are never
                    // examined.
                    if (sectionHeader != null && "34".equals(sectionHeader.getSection_type())) {
                        specialPositions.markSinglePosition(position);
                    }
                    if (143 == entity.getItemType()) {
                        specialPositions.setStartIndex(position);
                    }
                    // Section "13" rows with item type 104 sit inside the rank run without ending
                    // it. The section "15" rows with item type 114 in the next branch are skipped
                    // the same way.
                    if (sectionHeader != null && "13".equals(sectionHeader.getSection_type())
                            && 104 == entity.getItemType()) {
                        rankPositions.markSinglePosition(position);
                    } else if (sectionHeader != null && "15".equals(sectionHeader.getSection_type())
                            && 114 == entity.getItemType()) {
                        // 该项不影响榜单范围
                    } else if (9 == entity.getItemType()) {
                        // The start index goes to one record only, chosen by the first rank row's
                        // section. Each later rank row moves the end index of whichever record its
                        // own section selects.
                        boolean noTitleRank = sectionHeader != null && "31".equals(sectionHeader.getSection_type());
                        if (isHint) {
                            if (!noTitleRank) {
                                rankPositions.setStartIndex(position);
                            } else {
                                noTitleRankPositions.setStartIndex(position);
                            }
                            isHint = false;
                        }

                        if (!noTitleRank) {
                            rankPositions.setEndIndex(position);
                        } else {
                            noTitleRankPositions.setEndIndex(position);
                        }
                    } else if (!isHint) {
                        // 榜单条目已结束
                        break;
                    }
                }
                // The same response object is passed on unchanged. Only the three position records
                // are updated, and they are not cleared before the scan.
                return bookStoreResponse;
            }
        });
    }

    /**
     * Returns the first title of greatest length, skipping empty titles. For titles "ab", "abcd"
     * and "wxyz" it returns "abcd", because a later title must be strictly longer to replace it. A
     * list with no entries gives the empty string. onTabSelected stores the result on book-list
     * style entries.
     */
    public final String findLongestTitle(List<BookStoreBookEntity> entities) {
        String max = "";
        if (TextUtil.isNotEmpty(entities)) {
            for (BookStoreBookEntity entity : entities) {
                String title = entity.getTitle();
                if (TextUtil.isNotEmpty(title) && max.length() < title.length()) {
                    max = title;
                }
            }
        }
        return max;
    }

    @NonNull
    @Override
    public String getRequestPath() {
        return "/api/v8/book-store";
    }

    @Override
    public void onReset() {
        // Replays loadTagBooks with the last stored tab type, index and tag id. If no tag was ever
        // stored, that call shows the parameter toast and returns.
        loadTagBooks(tabType, tabIndex, tagId);
    }

    @Override
    public void onResponseLoaded(BookStoreResponse response) {
        // The non-empty check makes size - 1 a valid index. The last section's header then becomes
        // the fallback header for paged tab books.
        if (response != null && response.getData() != null && TextUtil.isNotEmpty(response.getData().getSections())) {
            int size = response.getData().getSections().size();
            sectionHeader = response.getData().getSections().get(size - 1).getSection_header();
        }
        // Runs for every loaded response, even when no header was found, so paging always restarts
        // from page one.
        resetRankState();
    }

    public void resetRankState() {
        // Page "1" makes the next onTabSelected set firstTab and insert the tab entry row again.
        nextPage = "1";
        hasMore2 = true;
    }

    @Override
    public void onTabSelected(String tabType) {
        // Drops the call while a request is in flight or after the last page, so scrolling cannot
        // start duplicate or useless requests.
        if (loading || !hasMore2) {
            return;
        }
        this.loading = true;
        // The last row's sub-type follows the request: 1 before it starts, 0 on success, 3 when no
        // pages remain, and 2 on error.
        setLastItemSubType(1);
        refreshState.postValue(false);
        // Must be read before the map step below overwrites nextPage with the server's next page.
        firstTab = "1".equals(nextPage);
        mViewModelManager.execute(tabTracker.fetchTabPage(tabType, nextPage))
                .map(new Function<BaseGenericResponse<BookStoreHighScoreEntity>,
                        BaseGenericResponse<BookStoreHighScoreEntity>>() {
                    @Override
                    public BaseGenericResponse<BookStoreHighScoreEntity> apply(@NonNull BaseGenericResponse<BookStoreHighScoreEntity> bookStoreResponse) throws Exception {
                        BookStoreHighScoreEntity response = bookStoreResponse.getData();
                        if (response != null) {
                            // New rows are appended to the response's own map list, so the header
                            // row, when present, comes before the books. doOnNext inserts this
                            // same list.
                            ArrayList<BookStoreMapEntity> list = response.getMapList();
                            nextPage = response.getNext_page();
                            BookStoreSectionHeaderEntity sectionHeader = response.getSection_header();
                            //增加sectionHeader 模块
                            if (sectionHeader != null) {
                                BookStoreMapEntity entity = new BookStoreMapEntity();
                                entity.setSectionHeader(sectionHeader);
                                entity.setItemType(104);
                                entity.setLastModule(true);
                                entity.setPageType(tabType);
                                list.add(entity);
                            }
                            if (TextUtil.isNotEmpty(response.getList())) {
                                for (BookStoreBookEntity bookEntity : response.getList()) {
                                    // Books the reader disliked are dropped and get no row.
                                    if (BookStoreMapper.isDislikedBook(bookEntity.getId())) {
                                        continue;
                                    }
                                    BookStoreMapEntity entity = new BookStoreMapEntity();
                                    entity.setBook(bookEntity);
                                    entity.setPageType(tabType);
                                    // Book-list style entries become type 137, counted at once and
                                    // given their longest inner title. Entries on the "story" tab
                                    // become type 144, and all others type 3.
                                    if (bookEntity.isBookListStyle()) {
                                        entity.setRealTimeCounted(true);
                                        entity.setCounted(true);
                                        entity.setItemType(137);
                                        bookEntity.setMaxLengthTitle(findLongestTitle(bookEntity.getBook_list()));
                                    } else if ("story".equals(tabType)) {
                                        entity.setItemType(144);
                                    } else {
                                        entity.setItemType(3);
                                    }
                                    entity.setBookType(97);
                                    // Falls back to the header kept from the last full response,
                                    // so each book row carries a section header when either source
                                    // has one.
                                    if (sectionHeader != null) {
                                        entity.setSectionHeader(sectionHeader);
                                    } else {
                                        entity.setSectionHeader(BookStoreRankViewModel.this.sectionHeader);
                                    }
                                    entity.setLastModule(true);
                                    if (entity.getBook() != null) {
                                        entity.getBook().setIntro(TextUtil.trimStringTwo(entity.getBook().getIntro()));
                                    }
                                    // The dislike control is offered only on rows that hold a
                                    // non-audio book.
                                    if (entity.getBook() != null && !entity.getBook().isAudioBook()) {
                                        entity.setShowDislike(true);
                                    }
                                    list.add(entity);
                                }
                                // Only a non-empty book list reaches this line. For example, a
                                // next page of "3" keeps paging, while "0" or an empty value stops
                                // it. An empty or missing list stops paging whatever the next page
                                // says.
                                hasMore2 = TextUtil.isNotEmpty(nextPage) && !"0".equals(nextPage);
                            } else {
                                hasMore2 = false;
                            }
                        } else {
                            hasMore2 = false;
                        }
                        return bookStoreResponse;
                    }
                })
                .subscribe(new ResponseObserver<BaseGenericResponse<BookStoreHighScoreEntity>>() {
                    @Override
                    public void doOnNext(BaseGenericResponse<BookStoreHighScoreEntity> bookStoreHighScoreEntityBaseResponse) {
                        // Cleared first so a later onTabSelected is not blocked, whichever branch
                        // follows.
                        BookStoreRankViewModel.this.loading = false;
                        if (bookStoreHighScoreEntityBaseResponse != null && bookStoreHighScoreEntityBaseResponse.getData() != null &&
                                TextUtil.isNotEmpty(bookStoreHighScoreEntityBaseResponse.getData().getMapList())) {
                            BookStoreHighScoreEntity response = bookStoreHighScoreEntityBaseResponse.getData();
                            // Counts every row the map step produced, including the header row.
                            int currentSize = response.getMapList().size();
                            if (firstTab) {
                                // The tab entry goes before the last row first, and the page rows
                                // are then inserted at the same position. The tab entry therefore
                                // ends up ahead of them.
                                insertTabEntry(tabType);
                            }
                            insertMappedEntities(response.getMapList());
                            setLastItemSubType(0);
                            refreshState.postValue(true);
                            // The row count includes the header row. For example, a header plus
                            // two books makes three rows, which posts true unless config hides the
                            // rank.
                            if (currentSize <= 3 && !BookConfigManager.getInstance().isRankHidden()) {
                                emptyLiveData.postValue(true);
                            }
                        } else if (bookStoreHighScoreEntityBaseResponse != null && bookStoreHighScoreEntityBaseResponse.getData() != null) {
                            // Reached only when data exists but the map list failed the non-empty
                            // check above.
                            if (bookStoreHighScoreEntityBaseResponse.getData().getMapList().size() == 0) {
                                emptyLiveData.postValue(true);
                            }
                        }
                        // Runs after either branch. When no pages remain, sub-type 3 replaces the
                        // 0 set on success and the refresh flag goes back to false.
                        if (!hasMore2) {
                            setLastItemSubType(3);
                            refreshState.postValue(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // hasMore2 and nextPage keep their values after an error, so the next
                        // onTabSelected retries the same page.
                        BookStoreRankViewModel.this.loading = false;
                        setLastItemSubType(2);
                        refreshState.postValue(false);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Registered through addDisposable as soon as the subscription starts.
                        addDisposable(this);
                    }
                });
    }

    /**
     * 将数据插入到列表最后一项之前
     */
    public final void insertMappedEntities(ArrayList<BookStoreMapEntity> list) {
        // Rows are inserted at size - 1, so the existing last row stays last. For example, with 10
        // rows the new rows start at index 9. A missing or empty list leaves the data unchanged.
        BookStoreResponse response = getFirstPageData().getValue();
        if (response != null && TextUtil.isNotEmpty(response.getMappedEntities())) {
            response.getMappedEntities().addAll(response.getMappedEntities().size() - 1, list);
        }
    }

    public final void insertTabEntry(String tabType) {
        // The "story" tab gets no tab entry row, and neither does any tab when config hides tabs.
        if ("story".equals(tabType)) {
            return;
        }
        if (BookConfigManager.getInstance().isTabHidden()) {
            return;
        }
        BookStoreResponse response = getFirstPageData().getValue();
        if (response != null && TextUtil.isNotEmpty(response.getMappedEntities())) {
            BookStoreMapEntity store = new BookStoreMapEntity();
            store.setPageType(tabType);
            // An item-type 120 row is placed just before the list's last row. onTabSelected calls
            // this before inserting the first page.
            store.setItemType(120);
            store.setPageType(tabType);
            response.getMappedEntities().add(response.getMappedEntities().size() - 1, store);

        }
    }

    // 按标签加载精选书籍，已缓存的直接展示
    public void loadTagBooks(String tabType, int index, String tagId) {
        // The arguments are stored before validation, so even a rejected call changes what onReset
        // replays.
        this.tabType = tabType;
        this.tagId = tagId;
        this.tabIndex = index;
        if (TextUtil.isEmpty(tagId)) {
            ColorUtil.showToast("参数异常");
            return;
        }
        // Both the first-page data and the part data are needed. The part data holds the record of
        // where the fine-books slot and selected row sit.
        BookStoreResponse response = getFirstPageData().getValue();
        if (response == null) {
            ColorUtil.showToastRes(R.string.km_ui_loading_more_error);
            return;
        }
        BookStoreResponse partResponse = getPartData().getValue();
        if (partResponse == null) {
            ColorUtil.showToastRes(R.string.km_ui_loading_more_error);
            return;
        }
        //缓存书籍数据，避免重复请求
        if (fineBooksMap == null) {
            // Created lazily here and again in the response handler. It maps each tag id to its
            // built fine-books module.
            fineBooksMap = new HashMap<>();
        }
        BookStoreMapEntity entity = fineBooksMap.get(tagId);

        // A missing or row-less cached module marks the slot with status 1 and fetches it.
        // Otherwise the cached module replaces the slot at once, with no request.
        if (entity == null || isEmptyList(entity.getEntities())) {
            updateLoadStatus(index, response, partResponse, 1);
            loadFineBooksByTag(tabType, tagId, index, response, partResponse);
        } else {
            applyFineBooks(index, response, partResponse, entity);
        }


    }

    public void showEmptyState() {
        // Uses the same sub-type 3 and false refresh value as onTabSelected when paging ends.
        setLastItemSubType(3);
        refreshState.postValue(false);
    }

    public void toggleRankSection(int index, boolean isNoTitleRank) {
        BookStoreResponse response = getFirstPageData().getValue();
        if (response == null) {
            return;
        }
        ArrayList<BookStoreMapEntity> mappedEntities = response.getMappedEntities();
        // The titled rank has its title row swapped first. The untitled rank skips that step and
        // only has its footer row relabeled afterwards.
        RankRangeRecord dataRecordEntity = isNoTitleRank ? noTitleRankPositions : rankPositions;
        if (!isNoTitleRank) {
            int selectedIndex = dataRecordEntity.getSelectedIndex();
            if (isValidPosition(mappedEntities, selectedIndex)) {
                mappedEntities.remove(selectedIndex);
            }
            // 替换为所选榜单的标题
            BookStoreMapEntity entity = response.getRankingTitleEntities().get(index);
            // The selected title row is replaced by the title entity for the chosen index at the
            // same position, so the list size and the rank range indices stay the same.
            mappedEntities.add(selectedIndex, entity);
        }
        //第2步 移除榜单内容    第3步 加入榜单内容
        int startIndex = dataRecordEntity.getStartIndex();
        int endIndex = dataRecordEntity.getEndIndex();
        // A negative end index, left by an earlier toggle with no data, skips all remaining steps,
        // including the refresh.
        if (startIndex >= 0 && endIndex >= 0) {
            // Always removes at startIndex, because each removal shifts the rest down by one. For
            // example, start 5 and end 8 means four removals at index 5.
            for (int i = startIndex; i <= endIndex; i++) {
                LogCat.d(String.format("onRankClick 移除 %1s", i));
                if (isValidPosition(mappedEntities, startIndex)) {
                    //remove后所有的下标减1
                    mappedEntities.remove(startIndex);
                }
            }
            // The chosen rank's rows are inserted from startIndex, and the end index is set to
            // match. For example, start 5 with 6 rows gives an end of 10.
            if (TextUtil.isNotEmpty(response.getRankingEntities()) && response.getRankingEntities().size() > index) {
                ArrayList<BookStoreMapEntity> tempList = response.getRankingEntities().get(index);
                int tempSize = tempList.size();
                for (int i = 0; i < tempSize; i++) {
                    mappedEntities.add(startIndex + i, tempList.get(i));
                }
                //    Int endIndex  每次都要重新赋值
                dataRecordEntity.setEndIndex(startIndex + tempSize - 1);
                // The logged value is the local endIndex read before the update, not the value
                // just stored in the record.
                LogCat.d(String.format("onRankClick 结束位置 =  %1s", endIndex));
            } else {
                //程序容错 list大小不对
                dataRecordEntity.setEndIndex(-1);
                LogCat.d(String.format("onRankClick 结束位置 =  %1s 空数据", endIndex));
            }
            if (isNoTitleRank && TextUtil.isNotEmpty(response.getRankingFooterEntities())
                    && response.getRankingFooterEntities().size() > index) {
                BookStoreMapEntity headerEntity = response.getRankingFooterEntities().get(index);
                int footIndex = dataRecordEntity.getFooterIndex();
                // The footer row is relabeled only if its recorded index is in range and it is an
                // item-type 136 row. It takes the header of the chosen rank's footer entity.
                if (footIndex >= 0 && mappedEntities.size() > footIndex) {
                    BookStoreMapEntity footEntity = mappedEntities.get(footIndex);
                    if (footEntity != null && 136 == footEntity.getItemType()) {
                        footEntity.setSectionHeader(headerEntity.getSectionHeader());
                    }
                }
            }
            getRefreshState().postValue(true);
        }
    }

    public void onRankTagClick(String tabType, BookRankTagClickEntity clickEntity) {

        if (clickEntity != null) {
            // A null click entity reuses the previously stored one. The first call must therefore
            // pass a non-null entity, because the lines below read it without checking.
            rankTagClickEntity = clickEntity;
        }
        BookStoreResponse response = getFirstPageData().getValue();
        if (response == null) {
            return;
        }
        int position = specialPositions.getStartIndex();
        // The row at the special start index, which applyTransform took from the item-type 143
        // row, receives the books and the load status.
        BookStoreMapEntity entity = response.getMappedEntities().get(position);

        // The key is the rank index followed by the tag index as text. For example, rank 1 and tag
        // 2 give "12".
        String cacheKey = "" + rankTagClickEntity.getRankIndex() + rankTagClickEntity.getTagIndex();
        Map<String, List<BookStoreBookEntity>> cacheMap = null;
        // 从缓存里取
        if ("1".equals(tabType)) {
            cacheMap = tabOneBooksCache;
        } else if ("2".equals(tabType)) {
            cacheMap = tabTwoBooksCache;
        } else if ("5".equals(tabType)) {
            cacheMap = tabFiveBooksCache;
        }
        // On a cache hit, the cached list is shown at once with status 2, and every book's show
        // event is reported again, with "[action]" in its stat code replaced by "_show".
        if (cacheMap != null && cacheMap.get(cacheKey) != null && cacheMap.get(cacheKey).size() > 0) {
            entity.setBooks(cacheMap.get(cacheKey));
            for (int i = 0; i < cacheMap.get(cacheKey).size(); i++) {
                // 列表加载后 埋点上报
                StatisticalEntity bookEntity = cacheMap.get(cacheKey).get(i);
                StatisticsAgent.trackEvent(bookEntity.getStat_code().replace("[action]", "_show"), bookEntity.getStat_params());
            }
            entity.setLoadStatus(2);
            getRefreshState().postValue(true);
            return;
        }
        // Status 1 is posted before the request, so the module shows its loading state while books
        // are fetched.
        entity.setLoadStatus(1);
        getRefreshState().postValue(true);
        fetchRankTagBooks(entity, tabType);

    }

    public final void fetchRankTagBooks(BookStoreMapEntity booksEntity, String tabType) {
        // This click entity is captured when the request starts. The cache key built in the
        // response therefore matches this request even if another tag is clicked before it
        // returns.
        final BookRankTagClickEntity requestClickEntity = rankTagClickEntity;

        mViewModelManager.execute(tabTracker.api.getRankTagBooks(rankTagClickEntity.getRankType(), rankTagClickEntity.getTagId(),
                rankTagClickEntity.getCategoryType(), cacheVer, tabType, UserInfoManager.getInstance().getEffectivePreference()))
                .subscribe(new ResponseObserver<BookRankTagBooksEntity>() {
                    @Override
                    public void doOnNext(BookRankTagBooksEntity bookRankTagBooksEntity) {
                        if (bookRankTagBooksEntity != null &&
                                bookRankTagBooksEntity.getData() != null &&
                                bookRankTagBooksEntity.getData().getBooks() != null &&
                                bookRankTagBooksEntity.getData().getBooks().size() == 8) {
                            // The server's cache version is kept and sent with the next rank tag
                            // request.
                            cacheVer = bookRankTagBooksEntity.getData().getCache_ver();
                            booksEntity.setLoadStatus(2);
                            List<BookStoreBookEntity> bookEntities = bookRankTagBooksEntity.getData().getBooks();
                            for (int position = 0; position < bookEntities.size(); position++) {
                                BookStoreBookEntity entity = bookEntities.get(position);
                                // Order labels are 1-based. Positions 0 to 2 get their own
                                // background drawable, and all later positions share the fourth
                                // one.
                                entity.setOrder(String.valueOf(position + 1));
                                if (position == 0) {
                                    entity.setOrderResId(R.drawable.bookstore_rank_num_bg);
                                } else if (position == 1) {
                                    entity.setOrderResId(R.drawable.bookstore_rank_num2_bg);
                                } else if (position == 2) {
                                    entity.setOrderResId(R.drawable.bookstore_rank_num3_bg);
                                } else {
                                    entity.setOrderResId(R.drawable.bookstore_rank_num4_bg);
                                }
                            }
                            // The fetched list is stored under the captured click's key in the map
                            // for this tab type. A later click on the same tag then skips the
                            // request.
                            String cacheKey = "" + requestClickEntity.getRankIndex() + requestClickEntity.getTagIndex();
                            if ("1".equals(tabType)) {
                                tabOneBooksCache.put(cacheKey, bookEntities);
                            } else if ("2".equals(tabType)) {
                                tabTwoBooksCache.put(cacheKey, bookEntities);
                            } else if ("5".equals(tabType)) {
                                tabFiveBooksCache.put(cacheKey, bookEntities);
                            }
                            booksEntity.setBooks(bookEntities);
                            for (int i = 0; i < bookEntities.size(); i++) {
                                // 列表加载后 埋点上报
                                StatisticalEntity bookEntity = bookEntities.get(i);
                                StatisticsAgent.trackEvent(bookEntity.getStat_code().replace("[action]", "_show"), bookEntity.getStat_params());
                            }
                        } else {
                            booksEntity.setLoadStatus(3);
                        }
                        getRefreshState().postValue(true);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure sets status 6 on the module row and posts a refresh. The
                        // cache and cacheVer are left unchanged.
                        booksEntity.setLoadStatus(6);
                        getRefreshState().postValue(true);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    /**
     * The three caches are static, so they are shared by every instance of every subclass. Entries
     * are only ever added, never removed, in this class.
     */
    public static Map<String, List<BookStoreBookEntity>> tabOneBooksCache = new HashMap<>(8);
    public static Map<String, List<BookStoreBookEntity>> tabTwoBooksCache = new HashMap<>(8);
    public static Map<String, List<BookStoreBookEntity>> tabFiveBooksCache = new HashMap<>(8);
    /**
     * The most recent rank tag click. onRankTagClick and fetchRankTagBooks build the cache key and
     * request arguments from it.
     */
    public BookRankTagClickEntity rankTagClickEntity;

    //精选书籍数据
    public void loadFineBooksByTag(final String tabType, @NonNull final String currentTagId, final int index,
                                   @NonNull final BookStoreResponse response, @NonNull final BookStoreResponse partResponse) {
        mViewModelManager.execute(tabTracker.fetchFineBooks(tabType, currentTagId, index))
                .subscribe(new ResponseObserver<BookStoreFineResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The slot gets status 4 when the device has no network connection, and
                        // status 6 for any other failure.
                        int status = !NetworkUtil.isConnected() ? 4 : 6;
                        updateLoadStatus(index, response, partResponse, status);
                    }

                    @Override
                    public void doOnNext(BookStoreFineResponse storeFineResponse) {
                        if (storeFineResponse == null || storeFineResponse.getData() == null) {
                            // A missing response or missing data marks the slot with status 3, and
                            // nothing is cached.
                            updateLoadStatus(index, response, partResponse, 3);
                            return;
                        }
                        BookStoreFineDataEntity entity = storeFineResponse.getData();
                        // A response for a different tag than the one requested marks the slot
                        // with status 6 and is neither cached nor shown.
                        if (!currentTagId.equals(entity.getTag_id())) {
                            updateLoadStatus(index, response, partResponse, 6);
                            return;
                        }

                        // The module is cached under the requested tag id before being applied. A
                        // later loadTagBooks for that tag then reuses it without a request.
                        BookStoreMapEntity dataEntity = buildFineModule(entity.getBooks());
                        if (fineBooksMap == null) {
                            fineBooksMap = new HashMap<>();
                        }
                        fineBooksMap.put(currentTagId, dataEntity);
                        applyFineBooks(index, response, partResponse, dataEntity);
                    }

                    public final BookStoreMapEntity buildFineModule(@NonNull List<BookStoreBookEntity> bookEntities) {
                        BookStoreMapEntity dataEntity = new BookStoreMapEntity();
                        // Status 2 is set even for an empty list. That module gets no item type
                        // and no rows, so loadTagBooks fetches again next time.
                        dataEntity.setLoadStatus(2);
                        int size = bookEntities.size();
                        if (size > 0) {
                            // 设置item类型
                            dataEntity.setItemType(128);
                            dataEntity.setLastModule(false);
                        } else {
                            return dataEntity;
                        }
                        ArrayList<BookStoreMapEntity> entities = new ArrayList<>();
                        //第一行
                        BookStoreMapEntity entity = new BookStoreMapEntity();
                        // The first book gets its own item-type 116 row, with its intro trimmed.
                        entity.setBook(bookEntities.get(0));
                        BookStoreBookEntity bookEntity = entity.getBook();
                        if (bookEntity != null) {
                            bookEntity.setIntro(TextUtil.trimStringTwo(bookEntity.getIntro()));
                        }
                        entity.setItemType(116);
                        entity.setPageType(tabType);
                        entities.add(entity);
                        BookStoreBookEntity bookEntity1;
                        //后面4个一排
                        for (int i = 1; i < size; i = i + 4) {
                            entity = new BookStoreMapEntity();
                            entity.setShowScore(false);
                            entity.setItemType(115);
                            entity.setFirstItem4BooksInFineModule(i == 1);
                            entity.setPageType(tabType);
                            ArrayList<BookStoreBookEntity> entitiesBook = new ArrayList<>();
                            bookEntity1 = bookEntities.get(i);
                            // Only the first book of each group is null-checked before its intro
                            // is trimmed. The other three are trimmed directly.
                            if (bookEntity1 != null) {
                                bookEntity1.setIntro(TextUtil.trimStringTwo(bookEntity1.getIntro()));
                            }
                            entitiesBook.add(bookEntity1);
                            if ((i + 1) < size) {
                                bookEntity1 = bookEntities.get(i + 1);
                                bookEntity1.setIntro(TextUtil.trimStringTwo(bookEntity1.getIntro()));
                                entitiesBook.add(bookEntity1);
                            }
                            if ((i + 2) < size) {
                                bookEntity1 = bookEntities.get(i + 2);
                                bookEntity1.setIntro(TextUtil.trimStringTwo(bookEntity1.getIntro()));
                                entitiesBook.add(bookEntity1);
                            }
                            if ((i + 3) < size) {
                                bookEntity1 = bookEntities.get(i + 3);
                                bookEntity1.setIntro(TextUtil.trimStringTwo(bookEntity1.getIntro()));
                                entitiesBook.add(bookEntity1);
                            }
                            entity.setBooks(entitiesBook);
                            entities.add(entity);
                        }
                        dataEntity.setEntities(entities);
                        return dataEntity;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);

                    }
                });
    }


    public final void applyFineBooks(int currentIndex, @NonNull BookStoreResponse response,
                                     @NonNull BookStoreResponse partResponse, @NonNull BookStoreMapEntity dataEntity) {
        // An empty list or a missing fine-books record leaves everything as it was, with no
        // refresh posted.
        ArrayList<BookStoreMapEntity> response_list = response.getMappedEntities();
        if (isEmptyList(response_list)) {
            return;
        }
        RankRangeRecord dataRecordEntity = partResponse.getFineBooksDataRecordEntity();
        if (dataRecordEntity == null) {
            return;
        }
        // Marked as loaded here, so a module taken from fineBooksMap also shows as loaded.
        dataEntity.setLoadStatus(2);
        int selectIndex = dataRecordEntity.getSelectedIndex();
        if (isValidPosition(response_list, selectIndex)) {
            // The selected tab row records which index is now chosen, so the view can highlight
            // that tag.
            response_list.get(selectIndex).setSelectedPosition(currentIndex);
        }
        int startIndex = dataRecordEntity.getStartIndex();
        // The module replaces the single slot row at the recorded start index. The end index is
        // set to that same row, because the module is one entry.
        response_list.set(startIndex, dataEntity);
        dataRecordEntity.setEndIndex(startIndex);
        getRefreshState().postValue(true);
        // 在主线程时切到后台线程处理
        String main = "main";
        // When called on the thread named "main", countEntityGroup runs on BackgroundExecutor.
        // Otherwise it runs inline on the current thread.
        if (main.equals(Thread.currentThread().getName())) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    countEntityGroup(dataEntity, null);
                }
            });
        } else {
            countEntityGroup(dataEntity, null);
        }
    }


    public final <T> boolean isEmptyList(List<T> list) {
        // True for null and for a size of zero or less.
        return list == null || list.size() <= 0;
    }

    public final boolean isValidPosition(List<BookStoreMapEntity> list, int position) {
        // True only for a non-null list and an index from 0 to size - 1. Callers use it to skip
        // removals and updates at stale or unset positions.
        return list != null && position >= 0 && position < list.size();
    }


    /**
     * Updates the same selected row as applyFineBooks, but only sets a load status on the current
     * slot row instead of replacing it. Callers pass 1 before a fetch, 3 for a missing response, 4
     * when offline, and 6 for other failures or a tag mismatch.
     */
    public final void updateLoadStatus(int currentIndex, @NonNull BookStoreResponse response,
                                       @NonNull BookStoreResponse partResponse, int loadStatus) {
        ArrayList<BookStoreMapEntity> response_list = response.getMappedEntities();
        if (isEmptyList(response_list)) {
            return;
        }
        RankRangeRecord dataRecordEntity = partResponse.getFineBooksDataRecordEntity();
        if (dataRecordEntity == null) {
            return;
        }
        int selectedIndex = dataRecordEntity.getSelectedIndex();
        if (isValidPosition(response_list, selectedIndex)) {
            response_list.get(selectedIndex).setSelectedPosition(currentIndex);
        }
        int startIndex = dataRecordEntity.getStartIndex();
        // Unlike applyFineBooks, the start index is range-checked here, so an unset slot only
        // skips the status update.
        if (isValidPosition(response_list, startIndex)) {
            response_list.get(startIndex).setLoadStatus(loadStatus);
        }
        // A refresh is posted whenever both the list and the record exist, even if neither index
        // was in range.
        getRefreshState().postValue(true);
    }

}

/*
 * Holds the state of a book search screen and runs its repository calls, handing every result to
 * observers through LiveData fields. A query is first set through the chainable setters and then
 * loaded with loadSearchResult, which resets paging and fetches page one; loadNextPage then
 * fetches further pages using the shared currentPage, totalPage and isLoading fields. Suggestions
 * come from loadAssociateWords, which turns the think-word response into a flat list of display
 * entries and posts it only if the word still matches the buffer filled by saveSearchWord. The
 * remaining methods load and refresh history, hot words, shelf matches and book details. Each
 * request observer is handed to addDisposable when it starts.
 */
package com.torlebex.qmbook.search.viewmodel;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.search.model.entity.SearchAssociateEntity;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.search.model.entity.SearchResultBookEntity;
import com.torlebex.qmbook.search.model.entity.SearchResultResponse;
import com.torlebex.qmbook.search.model.entity.SearchThinkResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import unnamed.ResponseObserver;
import unnamed.StatisticsAgent;
import unnamed.SearchRepository;
import unnamed.ServiceLocator2;
import unnamed.ThemeManager;
import unnamed.AppContextHolder;
import unnamed.HttpClientProvider;
import unnamed.RxTransformers;

/**
 * 搜索书籍ViewModel
 *
 */
public class SearchViewModel extends KMBaseViewModel {

    /**
     * Posted to historyStateData when loading search history fails.
     */
    public static final int ERROR_CODE = -1;

    /**
     * 加载搜索结果状态
     */
    public final MutableLiveData<Integer> pageLoadState = new MutableLiveData<>();

    /**
     * 加载下一页状态
     */
    public final MutableLiveData<Integer> resultLoadState = new MutableLiveData<>();

    /**
     * 搜索结果
     */
    public final MutableLiveData<List<SearchResultBookEntity>> resultBooks = new MutableLiveData<>();
    /**
     * Filled from the response meta of the first page; loadSearchResult resets it to 1 before each
     * new query.
     */
    public int totalPage = 1;  // 总页数
    /**
     * Number of the next page to request, not of the last page shown: it becomes 2 once page one
     * has arrived.
     */
    public int currentPage = 1;    // 当前页码
    public String searchWord;  // 搜索词
    /**
     * Passed unchanged to every searchBooks call; setTab changes it.
     */
    public String tab = "1";  //搜索类型 默认第一个
    public boolean isTagSearch;  // 是否为标签搜索
    public boolean isAuthorSearch;  // 是否为作者搜索
    /**
     * Stops loadNextPage from starting a second page request while one is running; cleared on
     * completion, on error and by loadSearchResult.
     */
    public volatile boolean isLoading = false;

    /**
     * Created once by ServiceLocator2; getRepository falls back to a new SearchRepository only if
     * this public field has been set to null.
     */
    public SearchRepository repository = ServiceLocator2.create(SearchRepository.class);
    /**
     * These LiveData fields start as null and are created on first use by their getters, so
     * observers should go through the getters rather than read the fields.
     */
    public MutableLiveData<SearchHotResponse.SearchHotData> hotWordData;
    public MutableLiveData<SearchResultResponse.SearchResultData> searchResultData;//搜索结果
    public MutableLiveData<String> associateWordData;//联想搜索词
    public MutableLiveData<String> noResultWordData;//无搜索结果
    public MutableLiveData<Integer> hotStateData;
    public MutableLiveData<SearchHotResponse.SearchHotData> hotData;
    public MutableLiveData<Queue<String>> historyData;
    public MutableLiveData<ThinkWordInfo> thinkWordData;
    public MutableLiveData<String> errorMessageData;
    public MutableLiveData<String> emptyResultData;
    public MutableLiveData<Boolean> collectStateData;
    public MutableLiveData<Integer> historyStateData;
    public MutableLiveData<KMBook> bookData;

    /**
     * Kept so that a new first-page search can dispose the one still running and its late response
     * can't overwrite the new results.
     */
    public Disposable resultDisposable;//搜索结果

    private Disposable nextPageDisposable;//下一页

    /**
     * The shelf search started by loadBooksByWord; each new call disposes the one before it.
     */
    public Disposable associateDisposable;//联想搜索

    /**
     * Written on the callback of the shelf search and read through getBooks2; volatile so the
     * reading thread sees the latest list.
     */
    public volatile List<KMBook> books;


    /**
     * Holds the most recent word passed to saveSearchWord; loadAssociateWords posts suggestions
     * only when their word equals its contents.
     */
    public StringBuffer searchWordBuffer;
    /**
     * The suggestion request; cancelSearchRequest disposes it before each new loadAssociateWords
     * call.
     */
    public Disposable searchDisposable;//查询搜索建议
    /**
     * Sends searchWord through the repository's addSearchHistory call and reloads history once it
     * emits. Unlike the other loaders, this observer is not handed to addDisposable.
     */
    public void deleteHistory(){
        //保存搜索词成功后，刷新历史记录
        RxTransformers.getInstance().applySchedulers(getRepository().addSearchHistory(searchWord))
                .subscribe(new ResponseObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean s) {
                        // Reloading posts the stored queue to historyData, so the visible list
                        // follows storage.
                        loadSearchHistory();
                    }
                });

    }

    /**
     * 是否有下一页
     */
    public boolean hasMorePages() {
        // currentPage is already one past the last loaded page, so it is compared with <=.
        // Example: totalPage 3 after page 3 gives currentPage 4, and 4 <= 3 is false.
        return currentPage <= totalPage;
    }

    public void loadCollectState() {
        // Subscribes to the repository's clearSearchHistory stream and posts the Boolean it emits
        // to collectStateData.
        RxTransformers.getInstance().applySchedulers(getRepository().clearSearchHistory())
                .subscribe(new ResponseObserver<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                    @Override
                    public void doOnNext(Boolean collected) {
                        //收藏状态
                        getCollectStateData().postValue(collected);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                    }
                });

    }
    /**
     * Disposes only the suggestion request; the result, next-page and shelf requests have their
     * own disposables.
     */
    public void cancelSearchRequest() {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    /**
     * Fetches the full record by the book's id. A null book returns at once, without posting
     * anything.
     */
    public void loadBookDetail(final KMBook kmBook) {
        if (kmBook == null) {
            return;
        }
        RxTransformers.getInstance().applySchedulers(getRepository().getBookById(kmBook.getBookId()))
                .subscribe(new ResponseObserver<KMBook>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                    @Override
                    public void doOnNext(KMBook book) {

                        //详情
                        getBookData().postValue(book);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // On failure the book that was passed in is posted, so observers still get
                        // a book to show, with only the fields it already had.
                        getBookData().postValue(kmBook);
                    }
                });
    }

    /**
     * Same lazy pattern as the other LiveData getters: the first call creates the instance, later
     * calls return it.
     */
    @NonNull
    public MutableLiveData<KMBook> getBookData() {
        if (bookData == null) {
            bookData = new MutableLiveData<>();
        }
        return bookData;
    }


    @NonNull
    public MutableLiveData<Boolean> getCollectStateData() {
        if (collectStateData == null) {
            collectStateData = new MutableLiveData<>();
        }
        return collectStateData;
    }

    public MutableLiveData<String> getEmptyResultData() {
        if (emptyResultData == null) {
            emptyResultData = new MutableLiveData<>();
        }
        return emptyResultData;
    }

    public MutableLiveData<Integer> getResultLoadState() {
        return resultLoadState;
    }

    public String getDefaultSearchWord() {
        return getSearchWordText();
    }

    /**
     * Posts the stored queue to historyData on success; on failure posts ERROR_CODE to
     * historyStateData and leaves historyData unchanged.
     */
    public void loadSearchHistory() {
        RxTransformers.getInstance().applySchedulers(getRepository().getSearchHistory())
                .subscribe(new ResponseObserver<Queue<String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                    @Override
                    public void doOnNext(Queue<String> historyList) {
                        getHistoryData().postValue(historyList);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        getHistoryStateData().postValue(ERROR_CODE);
                    }
                });
    }
    @NonNull
    public MutableLiveData<Integer> getHistoryStateData() {
        if (historyStateData == null) {
            historyStateData = new MutableLiveData<>();
        }
        return historyStateData;
    }
    @NonNull
    public MutableLiveData<Queue<String>> getHistoryData() {
        if (historyData == null) {
            historyData = new MutableLiveData<>();
        }
        return historyData;
    }
    /**
     * Posts only when both the response and its data are non-null; a failure posts nothing, so
     * hotWordData keeps its previous value.
     */
    public void loadHotWords() {
        RxTransformers.getInstance().applySchedulers(getRepository().getHotWords())
                .subscribe(new ResponseObserver<SearchHotResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                    @Override
                    public void doOnNext(SearchHotResponse repsonse) {
                        if (repsonse != null && repsonse.getData() != null) {
                            getHotWordData().postValue(repsonse.getData());
                        }
                    }
                });
    }
    /**
     * Unlike the other loaders, this call does not go through RxTransformers.
     */
    public void loadHotData() {
        getRepository().getSearchHotRanking().subscribe(new ResponseObserver<SearchHotResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }

            @Override
            public void doOnNext(SearchHotResponse response) {
                // When the response is non-null its data is posted as is, even if that data is
                // null.
                if (response != null) {
                    getHotDataLiveData().postValue(response.getData());
                }
                // Posted on success and on error alike, so one observer can end the hot-list
                // loading state whatever the outcome.
                getHotStateData().postValue(2);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                getHotStateData().postValue(2);
            }

        });
    }

    @NonNull
    public MutableLiveData<SearchHotResponse.SearchHotData> getHotDataLiveData() {
        if (hotData == null) {
            hotData = new MutableLiveData<>();
        }
        return hotData;
    }
    /**
     * Final, so subclasses can't swap the repository that every load method goes through.
     */
    @NonNull
    public final SearchRepository getRepository() {
        if (repository == null) {
            repository = new SearchRepository();
        }
        return repository;
    }
    public MutableLiveData<Integer> getPageLoadState() {
        return pageLoadState;
    }

    public MutableLiveData<List<SearchResultBookEntity>> getResultBooksData() {
        return resultBooks;
    }

    public MutableLiveData<SearchHotResponse.SearchHotData> getHotWordData() {
        if (hotWordData == null) {
            hotWordData = new MutableLiveData<>();
        }
        return hotWordData;
    }

    /**
     * Gives an empty string instead of null when no search word has been set; getDefaultSearchWord
     * returns the same value.
     */
    public String getSearchWordText() {
        return TextUtil.replaceNullString(searchWord, "");
    }

    public MutableLiveData<String> getAssociateWordData() {
        if (associateWordData == null) {
            associateWordData = new MutableLiveData<>();
        }
        return associateWordData;
    }

    @NonNull
    public MutableLiveData<Integer> getHotStateData() {
        if (hotStateData == null) {
            hotStateData = new MutableLiveData<>();
        }
        return hotStateData;
    }

    public MutableLiveData<SearchResultResponse.SearchResultData> getSearchResultData() {
        if (searchResultData == null) {
            searchResultData = new MutableLiveData<>();
        }
        return searchResultData;
    }

    public List<KMBook> getBooks2() {
        return books;
    }

    /**
     * Stores word in the buffer before the async call, so suggestions for the same word, when they
     * arrive, pass the check in loadAssociateWords.
     */
    public void loadBooksByWord(final String word) {
        saveSearchWord(word);
        // Drops any earlier shelf search so that only the latest word's callback posts and assigns
        // books.
        if (associateDisposable != null && !associateDisposable.isDisposed()) {
            associateDisposable.dispose();
        }

        associateDisposable = RxTransformers.getInstance().applySchedulers(getRepository().searchShelfBooks(word))
                .subscribe(new Consumer<List<KMBook>>() {
                    @Override
                    public void accept(List<KMBook> shelfBooks) {
                        // On success the word itself is posted, and the matched books are kept in
                        // books for getBooks2 instead of being posted.
                        getAssociateWordData().postValue(word);
                        books = shelfBooks;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error is reported as "no result" for this word.
                        getNoResultWordData().postValue(word);
                    }
                });
    }

    public MutableLiveData<String> getNoResultWordData() {
        if (noResultWordData == null) {
            noResultWordData = new MutableLiveData<>();
        }
        return noResultWordData;
    }

    /**
     * subscribeWith returns the observer itself, so searchDisposable is the same object that
     * onStart registers with addDisposable.
     */
    @SuppressLint("CheckResult")
    public void loadAssociateWords(final String word) {
        // Cancels the earlier suggestion request so that its response, for an older word, is not
        // processed.
        cancelSearchRequest();

        searchDisposable = RxTransformers.getInstance().applySchedulers(getRepository().getThinkWords(word))
                .compose(HttpClientProvider.transformer())
                .subscribeWith(new ResponseObserver<SearchThinkResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                    @Override
                    public void doOnNext(SearchThinkResponse response) {
                        // Builds the entry list in this order: accurate group, a 163 entry after
                        // it, then the search group or a synthetic "search <word>" entry, then the
                        // similar group, which is preceded by a 163 entry only when an accurate
                        // group exists.
                        ThinkWordInfo thinkWordInfo = new ThinkWordInfo(word);
                        List<SearchAssociateEntity> entities = new ArrayList<>();


                        // Starts true and stays true only if neither accurate nor similar entries
                        // exist and the search group either is missing or holds exactly one item
                        // flagged as the current search.
                        boolean onlyHasCurrentSearch = true;
                        if (response != null && response.getData() != null) {
                            StatisticsAgent.onEvent("search_associate_#_succeed");
                            SearchThinkResponse.SearchThinkData data = response.getData();

                            //accurate数据
                            boolean hasAccurateEntity = false;
                            SearchThinkResponse.SearchThinkEntity accurateEntity = data.getAssociate_accurate();
                            if (accurateEntity != null && TextUtil.isNotEmpty(accurateEntity.getList())) {
                                hasAccurateEntity = true;
                                // The accurate group also records show statistics on its title,
                                // unlike the search group below.
                                loadEntities(entities, accurateEntity, "associate_Accurate", true, thinkWordInfo);
                            }

                            if (hasAccurateEntity) {
                                entities.add(new SearchAssociateEntity("search_Associate", 163));
                            }

                            //searchData数据
                            boolean hasSearchEntity = false;
                            SearchThinkResponse.SearchThinkEntity searchEntity = data.getSearch_associate();
                            if (searchEntity != null && TextUtil.isNotEmpty(searchEntity.getList())) {
                                hasSearchEntity = true;
                                // A non-empty search group is used as is; otherwise
                                // appendCurrentSearch supplies one entry that searches the typed
                                // word.
                                loadEntities(entities, searchEntity, "search_Associate", false, thinkWordInfo);
                            } else {
                                appendCurrentSearch(thinkWordInfo, entities);
                            }


                            boolean hasSimilarEntity = false;
                            //.similar数据
                            SearchThinkResponse.SearchThinkEntity similarEntity = data.getAssociate_similar();
                            if (similarEntity != null && TextUtil.isNotEmpty(similarEntity.getList())) {
                                hasSimilarEntity = true;
                                // The 163 entry is placed before the similar group only when an
                                // accurate group came earlier.
                                if (hasAccurateEntity) {
                                    entities.add(new SearchAssociateEntity("associateSimilar", 163));
                                }
                                //当前类型添加show事件
                                loadEntities(entities, similarEntity, "associateSimilar", true, thinkWordInfo);
                            }

                            // 没有精确和相似联想时，搜索联想为空或仅含当前搜索词，才算只有当前搜索
                            boolean hasMoreThanOne = false;
                            // Example: no accurate or similar entries, and a search list of one
                            // item flagged current gives true, logging the noresult event. A list
                            // of two items sets hasMoreThanOne and logs the result event. One item
                            // that isn't flagged gives false, and neither event is logged.
                            if (!hasAccurateEntity && !hasSimilarEntity) {
                                if (hasSearchEntity) {
                                    List<SearchThinkResponse.ThinkEntity> entityList = searchEntity.getList();
                                    if (TextUtil.isNotEmpty(entityList)) {
                                        hasMoreThanOne = entityList.size() > 1;
                                        if (hasMoreThanOne || !entityList.get(0).isCurrentSearch()) {
                                            onlyHasCurrentSearch = false;
                                        }
                                    } else {
                                        onlyHasCurrentSearch = false;
                                    }
                                }
                            } else {
                                onlyHasCurrentSearch = false;
                            }

                            if (onlyHasCurrentSearch) {
                                StatisticsAgent.onEvent("search_associate_noresult_succeed");
                            } else if (hasAccurateEntity || hasSimilarEntity || hasMoreThanOne) {
                                StatisticsAgent.onEvent("search_associate_result_succeed");
                            }

                            thinkWordInfo.setOnlyHasCurrentSearch(onlyHasCurrentSearch);
                            thinkWordInfo.setEntities(entities);
                        } else {
                            appendCurrentSearch(thinkWordInfo, entities);
                            thinkWordInfo.setOnlyHasCurrentSearch(true);
                            StatisticsAgent.onEvent("search_associate_noresult_succeed");
                        }
                        // Stale responses are dropped: if the buffer has since been changed by
                        // saveSearchWord for another word, this result is not posted.
                        if (getSearchWordBuffer().toString().equals(word)) {
                            getThinkWordData().postValue(thinkWordInfo);
                        }
                    }

                    // Adds an optional group title entry (162) and then one entry per item. Items
                    // missing a statistics code or params take the group's values; the item
                    // flagged as the current search sets the info's searchWord to its original
                    // title, or to the typed word when that is empty.
                    public final void loadEntities(@NonNull List<SearchAssociateEntity> entities, @NonNull SearchThinkResponse.SearchThinkEntity thinkEntity, String type, boolean addShowEvent, @NonNull ThinkWordInfo thinkWordInfo) {
                        if (TextUtil.isNotEmpty(thinkEntity.getTitle())) {
                            SearchAssociateEntity title = new SearchAssociateEntity(thinkEntity.getTitle(), type, 162);
                            if (addShowEvent) {
                                title.setShow_stat_code(thinkEntity.getStat_code());
                                title.setShow_stat_params(thinkEntity.getStat_params());
                            }
                            entities.add(title);
                        }

                        List<SearchThinkResponse.ThinkEntity> thinkEntityList = thinkEntity.getList();
                        // Cached so that the last item can be marked: only that entry gets
                        // setHideLine(true).
                        int entityListSize = thinkEntityList.size();
                        for (int i = 0; i < entityListSize; i++) {
                            SearchThinkResponse.ThinkEntity entity = thinkEntityList.get(i);
                            //埋点默认值
                            if (TextUtil.isEmpty(entity.getStat_code())) {
                                entity.setStat_code(thinkEntity.getStat_code());
                            }
                            if (entity.isCurrentSearch()) {
                                thinkWordInfo.setSearchWord(TextUtil.isEmpty(entity.getOriginal_title()) ? word : entity.getOriginal_title());
                            }
                            if (TextUtil.isEmpty(entity.getStat_params())) {
                                entity.setStat_params(thinkEntity.getStat_params());
                            }
                            SearchAssociateEntity searchAssociateEntity = new SearchAssociateEntity(entity, type, thinkEntity.getStat_code(), thinkEntity.getStat_params());
                            searchAssociateEntity.setHideLine(i == entityListSize - 1);
                            entities.add(searchAssociateEntity);
                        }
                    }

                    // Builds the fallback entry: an HTML title with the word in colour, the word
                    // as original title, type and jump type "0", and the top-click statistics
                    // code; it also sets searchWord to the typed word.
                    public final void appendCurrentSearch(ThinkWordInfo thinkWordInfo, List<SearchAssociateEntity> entityList) {
                        SearchAssociateEntity entity = new SearchAssociateEntity();
                        entity.setTitle(String.format("搜索 <font color='#ff4242'>%s</font>", word));
                        entity.setOriginal_title(word);
                        entity.setType("0");
                        entity.setJump_type("0");
                        entity.setSub_title("书名、简介、主角、作者等");
                        entity.setStat_code("search_associate_top_click");
                        entity.setHideLine(true);
                        entityList.add(entity);
                        thinkWordInfo.setSearchWord(word);
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An empty message is posted; the post itself is the signal that the
                        // suggestion request failed.
                        getErrorMessageData().postValue("");
                    }
                });
    }

    @NonNull
    public MutableLiveData<String> getErrorMessageData() {
        if (errorMessageData == null) {
            errorMessageData = new MutableLiveData<>();
        }
        return errorMessageData;
    }

    @NonNull
    public MutableLiveData<ThinkWordInfo> getThinkWordData() {
        if (thinkWordData == null) {
            thinkWordData = new MutableLiveData<>();
        }
        return thinkWordData;
    }

    /**
     * Created on first use; all reads and writes of the buffer go through this getter.
     */
    public final StringBuffer getSearchWordBuffer() {
        if (searchWordBuffer == null) {
            searchWordBuffer = new StringBuffer();
        }
        return searchWordBuffer;
    }

    public boolean isAuthorSearch() {
        return isAuthorSearch;
    }

    /**
     * True only when the configured switch value is exactly "1"; a null, empty or other value
     * turns history off.
     */
    public boolean isSearchHistoryEnabled() {
        String showHistoryKey = ThemeManager.getInstance().getSearchHistorySwitch(AppContextHolder.getContext());
        return !TextUtil.isEmpty(showHistoryKey) && "1".equals(showHistoryKey);
    }

    public boolean isTagSearch() {
        return isTagSearch;
    }

    /**
     * Synchronized with loadNextPage, so the two can't interleave their changes to the paging
     * fields. Both earlier requests are disposed first so that neither can post results for the
     * old query.
     */
    public synchronized void loadSearchResult() {
        if (resultDisposable != null && !resultDisposable.isDisposed()) {
            resultDisposable.dispose();
        }
        if (nextPageDisposable != null && !nextPageDisposable.isDisposed()) {
            nextPageDisposable.dispose();
        }
        // Cleared because a disposed next-page request never reaches the callbacks that would
        // reset it, and loadNextPage would stay blocked otherwise.
        isLoading = false;
        if (totalPage < 1) {
            totalPage = 1;
        }

        // Always asks for page 1 of the current searchWord, tab and author or tag flags.
        resetPaging();
        getRepository().searchBooks(currentPage, searchWord, isAuthorSearch, isTagSearch, tab).compose(RxTransformers.applySchedulers())
                .subscribe(new ResponseObserver<SearchResultResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        resultDisposable = this;
                        addDisposable(this);
                    }

                    @Override
                    public void doOnNext(SearchResultResponse searchResultEntity) {
                        if (searchResultEntity != null && searchResultEntity.getData() != null) {
                            if (searchResultEntity.getData().getMeta() != null) {
                                // Taken from the meta of the first page only; loadNextPage never
                                // updates it.
                                totalPage = searchResultEntity.getData().getMeta().getTotalPage();
                            }
                            // Any of the four lists being non-empty counts as a result; only when
                            // all are empty, or data is missing, is emptyResultData posted.
                            if (TextUtil.isNotEmpty(searchResultEntity.getData().getCategories())
                                    || TextUtil.isNotEmpty(searchResultEntity.getData().getBooks())
                                    || TextUtil.isNotEmpty(searchResultEntity.getData().getAuthors())
                                    || TextUtil.isNotEmpty(searchResultEntity.getData().getTags()) ) {
                                getSearchResultData().postValue(searchResultEntity.getData());
                                currentPage++;
                                // Example: totalPage 1 means currentPage becomes 2, which is
                                // greater than 1, so resultLoadState gets 4 and no next page will
                                // load.
                                if (currentPage > totalPage) {
                                    getResultLoadState().postValue(4);
                                }
                            } else {
                                getEmptyResultData().postValue("");
                            }
                        } else {
                            getEmptyResultData().postValue("");
                        }
                        // Posted after both the result and the empty branches; network errors post
                        // 4 and server errors post 6 instead.
                        getPageLoadState().postValue(2);
                    }


                    @Override
                    public void onNetError(@NonNull Throwable e) {
                        super.onNetError(e);
                        getPageLoadState().postValue(4);
                    }

                    /**
                     * 错误回调
                     *
                     */
                    @Override
                    public void onResponseError(@NonNull BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        getPageLoadState().postValue(6);
                    }


                });
    }

    /**
     * Returns at once while a page is loading or once currentPage has passed totalPage. Otherwise
     * it posts 2 to resultLoadState and sets isLoading before subscribing.
     */
    public synchronized void loadNextPage() {
        if (isLoading || !hasMorePages()) {
            return;
        }
        if (totalPage < 1) {
            totalPage = 1;
        }
        getResultLoadState().postValue(2);
        isLoading = true;

        RxTransformers.getInstance().applySchedulers(getRepository().searchBooks(currentPage, searchWord, isAuthorSearch, isTagSearch, tab)).subscribe(new ResponseObserver<SearchResultResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                nextPageDisposable = this;
                addDisposable(this);
            }

            @Override
            public void doOnNext(SearchResultResponse searchResultEntity) {
                isLoading = false;
                if (searchResultEntity != null && searchResultEntity.getData() != null
                        && TextUtil.isNotEmpty(searchResultEntity.getData().getBooks())) {
                    getResultBooksData().postValue(searchResultEntity.getData().getBooks());
                    getResultLoadState().postValue(1);
                } else {
                    getResultLoadState().postValue(4);
                }
                // Advances even when the page came back empty. Example: totalPage 3 and
                // currentPage 3 gives 4 here, so 4 is posted and hasMorePages turns false; an
                // empty page posts 4 twice.
                currentPage++;
                if (currentPage > totalPage) {
                    getResultLoadState().postValue(4);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                isLoading = false;
                // currentPage is not advanced on error, so the next call asks for the same page
                // again.
                getResultLoadState().postValue(3);
            }
        });
    }
    public int getHistoryLimit() {
        return ThemeManager.getInstance().getHistoryLimit(AppContextHolder.getContext());
    }
    /**
     * Sets both fields to 1, which makes hasMorePages true again for the new query.
     */
    public void resetPaging() {
        currentPage = 1;
        totalPage = 1;
    }
    /**
     * Setters return this so a query can be set up in one chain, for example
     * setSearchWord2(w).setTab("2").setTagSearch(false), before loadSearchResult.
     */
    public SearchViewModel setAuthorSearch(boolean isAuthorSearch) {
        this.isAuthorSearch = isAuthorSearch;
        return this;
    }
    public SearchViewModel setSearchWord2(String searchWord) {
        this.searchWord = searchWord;
        return this;
    }
    public SearchViewModel setTab(String tab) {
        this.tab = tab;
        return this;
    }

    public SearchViewModel setTagSearch(boolean tagSearch) {
        isTagSearch = tagSearch;
        return this;
    }
    /**
     * The buffer is reused: setLength(0) clears it before the new word is appended, so it holds
     * only the latest word.
     */
    public final void saveSearchWord(String word) {
        StringBuffer buffer = getSearchWordBuffer();
        buffer.setLength(0);
        buffer.append(word);
    }

    public void clearSearchHistory() {
        // Runs the repository's migrateSearchHistory stream and reloads history whether it
        // succeeds or fails.
        RxTransformers.getInstance().applySchedulers(getRepository().migrateSearchHistory())
                .subscribe(new ResponseObserver<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                    @Override
                    public void doOnNext(Boolean result) {
                        loadSearchHistory();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // History is reloaded even if moving the old history failed, so the list
                        // shows what is actually stored.
                        loadSearchHistory();
                    }
                });
    }

    /**
     * Result of one suggestion request, posted through thinkWordData. word is the text that was
     * typed; searchWord is the term to search, taken from the current-search item or the fallback
     * entry.
     */
    public static class ThinkWordInfo implements INetEntity {
        /**
         * Display order as built in loadAssociateWords, including titles and 163 entries; null if
         * the response has not set it.
         */
        public List<SearchAssociateEntity> entities;
        public String word;
        public String searchWord;
        /**
         * True when the list offers nothing beyond searching the typed word itself.
         */
        public boolean isOnlyHasCurrentSearch;

        public ThinkWordInfo(String word) {
            this.word = word;
        }

        public List<SearchAssociateEntity> getEntities() {
            return entities;
        }

        public String getSearchWord() {
            return this.searchWord;
        }

        public String getWord() {
            return this.word;
        }

        public boolean isOnlyHasCurrentSearch() {
            return isOnlyHasCurrentSearch;
        }

        public void setEntities(List<SearchAssociateEntity> entities) {
            this.entities = entities;
        }

        public void setOnlyHasCurrentSearch(boolean onlyHasCurrentSearch) {
            isOnlyHasCurrentSearch = onlyHasCurrentSearch;
        }

        public void setSearchWord(String searchWord) {
            this.searchWord = searchWord;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }




}

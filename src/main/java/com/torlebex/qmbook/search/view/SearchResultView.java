/*
 * Shows search results for the word held by SearchViewModel in one RecyclerView, switching between
 * two delegate adapters that share the same item objects: compactAdapter when the response reports
 * results, fullAdapter (suggestions, hot books, result state) when it is null, empty or reports
 * none. initViews obtains both view models from the activity, createContentView inflates the
 * layout, creates the items and registers them, and onContentInflated attaches listeners and
 * starts observing LiveData. startSearch configures the view model and posts the load; the
 * observers then route each response to showCompactResult or showFullResult, both of which fill
 * the items through bindResultData. Reaching the bottom requests the next page, and an idle scroll
 * reports book exposure on a background executor.
 */
package com.torlebex.qmbook.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookViewGroup;
import com.torlebex.qmbook.finalchapter.viewmodel.FinalChapterViewModel;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.search.model.entity.SearchResultBookEntity;
import com.torlebex.qmbook.search.model.entity.SearchResultResponse;
import com.torlebex.qmbook.search.viewmodel.SearchViewModel;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppContextHolder;
import unnamed.AuthorHeaderItem;
import unnamed.AuthorItem;
import unnamed.BackgroundExecutor;
import unnamed.BookItem;
import unnamed.BookNavigator;
import unnamed.CategoryItem;
import unnamed.CategoryTagItem;
import unnamed.FooterItem2;
import unnamed.HotBookItem;
import unnamed.PerfectMatchItem;
import unnamed.ResultStateItem;
import unnamed.StatisticsAgent;
import unnamed.SuggestItem;
import unnamed.TagItem;
import unnamed.UserManager;

/**
 * 搜索结果页面
 */
public class SearchResultView extends BaseBookViewGroup {
    /**
     * bindResultData compares the first batch of books against this size: a batch of 7 posts state
     * 4 to getResultLoadState, while exactly 10 posts nothing.
     */
    public final int pageSize = 10;

    /**
     * Stays null when the view is built with any other kind of Context; showFullResult returns
     * early in that case.
     */
    public SearchActivity activity;

    /**
     * Each content item instance is registered in both adapters, so data set on it shows in
     * whichever adapter is currently attached.
     */
    public PerfectMatchItem perfectMatchItem;
    public CategoryItem categoryItem;
    public TagItem tagItem;
    public AuthorItem authorItem;
    public CategoryTagItem categoryTagItem; // 类型标签标题
    public AuthorHeaderItem authorHeader; // 相关作者标题
    public BookItem bookItem;
    /**
     * Registered only in fullAdapter; the hot word observer sets its count to 1 when hot books
     * exist and to 0 otherwise.
     */
    public ResultStateItem resultStateItem;
    /**
     * bookFooter is only in compactAdapter and follows getResultLoadState; noMoreFooter is only in
     * fullAdapter and is fixed to the no-more status in createItems.
     */
    public FooterItem2 bookFooter;
    public FooterItem2 noMoreFooter;

    public HotBookItem hotBookItem;
    public SuggestItem suggestItem;

    public RecyclerView resultRecyclerView;
    public ConstraintLayout bottomLayout;
    public TextView bottomTitleView;
    public TextView bottomInfoView;

    public RecyclerDelegateAdapter fullAdapter;
    public RecyclerDelegateAdapter compactAdapter;
    public LinearLayoutManager layoutManager;

    public SearchViewModel searchViewModel;

    public FinalChapterViewModel finalChapterViewModel;
    /**
     * Read from isSearchHistoryEnabled in createContentView and used only by showCompactResult;
     * showFullResult always shows the bottom bar.
     */
    public boolean showBottom;  //是否显示底部栏

    public SearchResultView(Context context) {
        super(context);
        // With a Context of any other type the cast is skipped and activity stays null.
        if (context instanceof SearchActivity) {
            this.activity = (SearchActivity) context;
        }
        initView();
    }

    /**
     * A count of 0 clears the five content items and zeroes both headers. A nonzero count keeps
     * the current data for bindResultData to replace, and bindResultData then recomputes both
     * header counts from the data.
     */
    private void setContentItemState(int count) {
        if (count == 0) {
            perfectMatchItem.setData(null);
            categoryItem.setData(null);
            tagItem.setData(null);
            authorItem.setData(null);
            bookItem.setData(null);
        }

        categoryTagItem.setCount(count);
        authorHeader.setCount(count);

    }

    /**
     * Delegates to the hosting SearchActivity; with another kind of Context nothing happens.
     */
    public void openSearchWord(String searchWord, boolean isAuthor, boolean isTag) {
        if (getContext() instanceof SearchActivity) {
            ((SearchActivity) getContext()).startSearch(searchWord, isAuthor, isTag);
        }
    }

    /**
     * Runs 50 ms later on the main handler, comparing the visible adapter positions with the range
     * of positions bookItem covers and handing the matching slice of books to ExposureTask.
     */
    public final void scheduleExposureReport() {
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // These fields are only assigned in createContentView and createItems, so a report
                // scheduled earlier does nothing.
                if (resultRecyclerView == null || bookItem == null || layoutManager == null) {
                    return;
                }

                final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                final int startPosition = bookItem.getScopeStartPosition();
                final int endPosition = bookItem.getScopeEndPosition();

                // The last visible position lies above the first book, so no book is on screen and
                // nothing is reported.
                if (lastVisibleItem < startPosition) {
                    return;
                }

                // Turns an adapter position into an index into bookItem's data: with books
                // starting at position 4 and first visible position 6, startIndex is 2; when the
                // first visible row is at or above position 4 it is 0.
                final int startIndex = firstVisibleItem <= startPosition ? 0 : firstVisibleItem - startPosition;
                // While the last visible position is inside the book range, endIndex is its offset
                // from the start: last visible 9 with start 4 gives 5.
                final int endIndex = lastVisibleItem <= endPosition ? lastVisibleItem - startPosition : endPosition;

                // The constructor copies the slice here on the main thread; only the reporting
                // loop runs on the background executor.
                BackgroundExecutor.execute(new ExposureTask(bookItem, startIndex, endIndex));
            }
        }, 50);
    }

    /**
     * Must run after createItems, since it passes those fields. Only fullAdapter gets suggestItem,
     * resultStateItem, hotBookItem and noMoreFooter; only compactAdapter gets bookFooter.
     */
    public final void registerAdapterItems() {
        fullAdapter.registerItem(suggestItem)
                .registerItem(perfectMatchItem)
                .registerItem(categoryItem)
                .registerItem(tagItem)
                .registerItem(categoryTagItem)
                .registerItem(authorItem)
                .registerItem(authorHeader)
                .registerItem(bookItem)
                .registerItem(resultStateItem)
                .registerItem(hotBookItem)
                .registerItem(noMoreFooter);

        compactAdapter.registerItem(perfectMatchItem)
                .registerItem(categoryItem)
                .registerItem(tagItem)
                .registerItem(categoryTagItem)
                .registerItem(authorItem)
                .registerItem(authorHeader)
                .registerItem(bookItem)
                .registerItem(bookFooter);
    }

    public final void createItems() {
        hotBookItem = new HotBookItem();
        suggestItem = new SuggestItem(false);

        resultStateItem = new ResultStateItem();
        resultStateItem.setShowTitle(true);

        noMoreFooter = new FooterItem2();
        noMoreFooter.setFooterStatusNoMore();

        perfectMatchItem = new PerfectMatchItem();
        categoryItem = new CategoryItem();
        tagItem = new TagItem();
        authorItem = new AuthorItem();
        categoryTagItem = new CategoryTagItem();
        authorHeader = new AuthorHeaderItem();
        // BookItem is handed this view.
        bookItem = new BookItem(this);
        bookItem.setItemListener(new BookItem.ItemListener() {
            @Override
            public void onAddShelfClick(final SearchResultBookEntity bookEntity) {
                // Books without an id get neither a statistics event nor a shelf change.
                if (TextUtil.isEmpty(bookEntity.getId())) {
                    return;
                }
                final HashMap<String, String> hashMap = new HashMap<>(3);
                hashMap.put("bookid", bookEntity.getId());
                hashMap.put("textsection", activity.getEditorText());
                StatisticsAgent.trackEvent("searchresult_accurate_addtoshelf_join", hashMap);

                // Runs on the io scheduler; the error consumer is empty, so a failed add shows no
                // toast and throws nothing.
                addDisposable(finalChapterViewModel.addBookToShelf(bookEntity.getKMBook())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<KMBook>() {
                            @Override
                            public void accept(KMBook kmBook) throws Exception {
                                SetToast.setToastStrShort(activity, getResources().getString(R.string.search_added_book));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        }));
            }

            @Override
            public void onReadClick(final SearchResultBookEntity bookEntity) {
                if (TextUtil.isEmpty(bookEntity.getId())) {
                    return;
                }
                final HashMap<String, String> hashMap = new HashMap<>(3);
                hashMap.put("bookid", bookEntity.getId());
                hashMap.put("textsection", activity.getEditorText());
                StatisticsAgent.trackEvent("searchresult_accurate_reader_read", hashMap);

                // Results are delivered on the main thread, and the reader opens either way: with
                // the emitted KMBook on success, or with the entity's own KMBook on error.
                addDisposable(finalChapterViewModel.removeBookFromShelf(bookEntity.getKMBook())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<KMBook>() {
                            @Override
                            public void accept(KMBook kmBook) throws Exception {
                                BookNavigator.startReader(activity, kmBook, "action.fromBookStore");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                BookNavigator.startReader(activity, bookEntity.getKMBook(), "action.fromBookStore");
                            }
                        }));
            }
        });
        bookFooter = new FooterItem2();

    }

    /**
     * Every observer uses the activity as lifecycle owner, so callbacks stop when the activity is
     * destroyed.
     */
    public final void observeViewModel() {

        searchViewModel.getResultLoadState().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer loadState) {
                // A null state is ignored; otherwise the footer status changes and the footer is
                // redrawn.
                if (loadState != null) {
                    bookFooter.setFooterStatus(loadState.intValue());
                    bookFooter.notifyRangeSetChanged();
                }
            }
        });

        searchViewModel.getResultBooksData().observe(activity, new Observer<List<SearchResultBookEntity>>() {
            @Override
            public void onChanged(@Nullable List<SearchResultBookEntity> searchResultBooks) {
                // Non-empty pages are appended with addData, so later pages accumulate after the
                // books bound by bindResultData; null or empty lists change nothing.
                if (TextUtil.isNotEmpty(searchResultBooks)) {
                    bookItem.addData(searchResultBooks);
                }
            }
        });

        searchViewModel.getPageLoadState().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                if (state != null) {
                    // The view is made visible even when the state is null.
                    setLoadStatus(state.intValue());
                }
                setVisibility(View.VISIBLE);
            }
        });

        searchViewModel.getEmptyResultData().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty result shows the full layout without a book list, because
                // showFullResult receives null.
                SearchResultView.this.showFullResult(null);
            }
        });

        searchViewModel.getSearchResultData().observe(activity, new Observer<SearchResultResponse.SearchResultData>() {
            @Override
            public void onChanged(SearchResultResponse.SearchResultData searchResultData) {
                // Non-null data that reports results goes to the compact layout. Null data, or
                // data without results, goes to the full layout; in the second case the data is
                // still bound there.
                if (searchResultData != null && searchResultData.isHaveResults()) {
                    showCompactResult(searchResultData);
                } else {
                    showFullResult(searchResultData);
                }
            }
        });

        searchViewModel.getHotWordData().observe(activity, new Observer<SearchHotResponse.SearchHotData>() {
            @Override
            public void onChanged(SearchHotResponse.SearchHotData searchHotData) {
                if (searchHotData == null) {
                    return;
                }
                // The dispose entry updates the search box hint and its jump target in the
                // activity.
                SearchHotResponse.SearchDisposeEntity disposeEntity = searchHotData.getSearch_dispose();
                if (disposeEntity != null) {
                    activity.setDefaultHint(disposeEntity.getContent(), disposeEntity.getType(), disposeEntity.getJump_url());
                }
                SearchHotResponse.SearchHotWordEntity hotWordEntity = searchHotData.getSearch_hot_books();

                // A null hot word entity leaves resultStateItem untouched. Otherwise the count is
                // 1 with hot books and 0 without, and the item is redrawn in both cases.
                if (hotWordEntity != null) {
                    activity.setHotWord(hotWordEntity);
                    if (TextUtil.isNotEmpty(hotWordEntity.getBooks())) {
                        resultStateItem.setCount(1);
                        hotBookItem.setData(hotWordEntity.getBooks());

                    } else {
                        resultStateItem.setCount(0);
                    }

                    resultStateItem.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Needs non-null data and a set activity. The editor text is read once and bound to every
     * item, so all highlights use the same word.
     */
    public final void bindResultData(@NonNull final SearchResultResponse.SearchResultData data) {
        String editor = activity.getEditorText();

        perfectMatchItem.setData(data.getPerfect_match());
        perfectMatchItem.bindSearchWord(editor);

        categoryItem.setData(data.getCategories());
        categoryItem.bindSearchWord(editor);

        tagItem.setData(data.getTags());
        tagItem.bindSearchWord(editor);

        // One header covers both lists: no categories and two tags still give a count of 1, and
        // only two empty lists give 0.
        final int count = TextUtil.isNotEmpty(data.getCategories()) || TextUtil.isNotEmpty(data.getTags())
                ? 1 : 0;
        categoryTagItem.setCount(count);

        authorItem.setData(data.getAuthors());
        authorItem.bindSearchWord(editor);
        authorHeader.setCount(TextUtil.isNotEmpty(data.getAuthors()) ? 1 : 0);

        if (TextUtil.isNotEmpty(data.getBooks())) {
            bookItem.bindSearchWord(editor);
            bookItem.setData(data.getBooks());

            if (data.isShowEmptyTips()) {
                bookItem.showEmptyTips(editor);
            }

            // postValue queues the update, so the footer observer applies it later on the main
            // thread.
            if (data.getBooks().size() < pageSize) {
                searchViewModel.getResultLoadState().postValue(4);
            }
        } else {
            // With no books the list is cleared, so books from an earlier search do not linger.
            bookItem.setData(null);
        }
    }


    public final void showFullResult(final SearchResultResponse.SearchResultData resultData) {
        SearchActivity activity = this.activity;
        if (activity == null) {
            return;
        }
        //无结果
        SearchHotResponse.SearchHotWordEntity hotWordEntity = activity.hotWord;
        // Hot books are filled only while hotBookItem is empty. The activity's cached hot word is
        // used when it has books; otherwise loadHotWords is requested, and its result arrives
        // through the hot word observer.
        if (hotBookItem.getCount() <= 0) {
            if (activity != null && hotWordEntity != null && TextUtil.isNotEmpty(hotWordEntity.getBooks())) {  //数据源里已有数据
                hotBookItem.setData(hotWordEntity.getBooks());
            } else {
                searchViewModel.loadHotWords();
            }
        }

        SuggestItem suggest = suggestItem;
        suggest.bindSearchWord(activity.getEditorText());
        // A null resultData clears all content items through setContentItemState(0); non-null data
        // keeps the item data and rebinds it.
        boolean showBookList = resultData != null;
        resultStateItem.setShowBookList(showBookList);
        setContentItemState(showBookList ? 1 : 0);
        if (showBookList) {
            bindResultData(resultData);
        }

        bottomLayout.setVisibility(VISIBLE);

        // Attaching fullAdapter replaces compactAdapter; notifyDataSetChanged then redraws the
        // shared items with the data just bound.
        resultRecyclerView.setAdapter(fullAdapter);
        resultRecyclerView.setVisibility(View.VISIBLE);
        fullAdapter.notifyDataSetChanged();

        // The capacity of 3 is only a sizing hint for the two entries.
        final HashMap<String, String> statisticsMap = new HashMap<>(3);
        statisticsMap.put("textsection", activity.getEditorText());
        statisticsMap.put("readpreference", UserManager.getInstance().getReadPreference());
        StatisticsAgent.trackEvent("searchnoresult_#_#_open", statisticsMap);
    }

    /**
     * A null response is ignored and the current layout stays as it is.
     */
    public final void showCompactResult(SearchResultResponse.SearchResultData data) {
        if (data == null) {
            return;
        }
        // A count of 1 keeps the item data; bindResultData then replaces it and sets both header
        // counts from the response.
        setContentItemState(1);
        bindResultData(data);
        resultRecyclerView.setVisibility(View.VISIBLE);

        resultRecyclerView.setAdapter(compactAdapter);
        bottomLayout.setVisibility(showBottom ? View.VISIBLE : View.GONE);

        final HashMap<String, String> statisticsMap = new HashMap<>(3);
        statisticsMap.put("textsection", activity.getEditorText());
        statisticsMap.put("readpreference", UserManager.getInstance().getReadPreference());
        StatisticsAgent.trackEvent("searchresult_#_#_open", statisticsMap);
    }

    public void hideResultList() {
        if (resultRecyclerView != null) {
            resultRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty words are ignored. The view model is configured at once on the calling thread, while
     * the UI work and the loading are posted to this view's message queue, so the view model's
     * LiveData is set from the main thread.
     */
    public synchronized void startSearch(final boolean isAuthor, final boolean isTag, final String searchWord) {
        if (TextUtil.isEmpty(searchWord)) {
            return;
        }
        searchViewModel.setSearchWord2(searchWord).setAuthorSearch(isAuthor).setTagSearch(isTag);
        post(new Runnable() {
            @Override
            public void run() {
                activity.setSearchWord(searchWord, true);
                searchViewModel.getPageLoadState().setValue(1);
                resultRecyclerView.setVisibility(View.GONE);
                // Returns to the top only when books from an earlier search are still in the list.
                if (bookItem.getCount() > 0) {
                    resultRecyclerView.scrollToPosition(0);
                }
                searchViewModel.loadSearchResult();
                searchViewModel.deleteHistory();
            }
        });
    }

    @Override
    public View createContentView(@Nullable ViewGroup parent) {
        // searchViewModel is read below, so initViews must run before this method.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.search_result_fragment, parent, false);
        resultRecyclerView = (RecyclerView) view.findViewById(R.id.search_result_view);
        bottomLayout = (ConstraintLayout) view.findViewById(R.id.search_result_bottom_view);
        bottomTitleView = (TextView) view.findViewById(R.id.search_result_bottom_title);
        bottomInfoView = (TextView) view.findViewById(R.id.search_result_bottom_info);

        layoutManager = new LinearLayoutManager(getContext());
        resultRecyclerView.setLayoutManager(layoutManager);

        showBottom = searchViewModel.isSearchHistoryEnabled();
        bottomTitleView.setText(TextUtil.fromHtml(getResources().getString(R.string.search_result_bottom)));
        int limit = searchViewModel.getHistoryLimit();
        // With a limit of 0 or less the info line keeps the visibility set in the layout.
        if (limit > 0) {
            bottomInfoView.setText(TextUtil.fromHtml(getResources().getString(R.string.search_bottom_info_bar, limit)));
            bottomInfoView.setVisibility(View.VISIBLE);
        }

        // Items are created before the adapters, and both exist before registerAdapterItems uses
        // them.
        createItems();

        compactAdapter = new RecyclerDelegateAdapter(getContext());
        fullAdapter = new RecyclerDelegateAdapter(getContext());

        registerAdapterItems();
        return view;
    }

    @Override
    public void onContentInflated() {
        bottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsAgent.trackClick("searchresult_bottom_findbook_click");
                // Opens the find-book page with the view model's default search word.
                BookNavigator.startFindBook(getContext(), searchViewModel.getDefaultSearchWord());
            }
        });
        resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On a drag or when the list comes to rest, being unable to scroll further down
                // requests the next page; this can repeat each time the user drags at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (searchViewModel != null && !recyclerView.canScrollVertically(1)) {
                        searchViewModel.loadNextPage();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Exposure is reported only once scrolling has stopped, not on every drag.
                        scheduleExposureReport();
                    }
                }
            }
        });
        observeViewModel();
    }

    @Override
    public void initViews() {
        searchViewModel = new ViewModelProvider(activity).get(SearchViewModel.class);
        finalChapterViewModel = new ViewModelProvider(activity).get(FinalChapterViewModel.class);
    }

    @Override
    public boolean isLoadOnAttachEnabled() {
        return false;
    }

    @Override
    public void loadData() {
        // Reruns the search with the word and the author and tag flags the view model already
        // holds.
        startSearch(searchViewModel.isAuthorSearch(), searchViewModel.isTagSearch(), searchViewModel.getSearchWordText());
    }

    public void setBookShelfIds(List<String> shelfIds) {
        // Passes the shelf ids on to bookItem.
        bookItem.updateShelfIds(shelfIds);
    }

    public static class ExposureTask implements Runnable {
        /**
         * A copy rather than the subList view, so the background loop does not depend on later
         * changes to bookItem's data list.
         */
        public CopyOnWriteArrayList<SearchResultBookEntity> exposeList = null;

        public ExposureTask(BookItem bookItem, int start, int end) {
            if (bookItem != null) {
                List<SearchResultBookEntity> data = bookItem.getData();
                final int total = data.size();

                // A negative start, or a start past end, leaves exposeList null and run() does
                // nothing. The end index is inclusive: start 2 and end 5 take indices 2, 3, 4 and
                // 5. When end reaches past the data it is clamped to the size: with 8 books, start
                // 5 and end 12 take indices 5 to 7. A start at or beyond the size takes nothing.
                if (start >= 0 && start <= end) {
                    if (end < total) {
                        exposeList = new CopyOnWriteArrayList<>(data.subList(start, end + 1));
                    } else if (start < total) {
                        exposeList = new CopyOnWriteArrayList<>(data.subList(start, total));
                    }
                }
            }
        }

        @Override
        public void run() {
            // Any exception is caught and dropped, so a faulty entry ends reporting for the rest
            // of the slice without reaching the executor.
            try {
                if (TextUtil.isEmpty(exposeList)) {
                    return;
                }
                for (SearchResultBookEntity book : exposeList) {
                    // Null books, books already exposed, books without a stat code and
                    // similar-book entries are skipped.
                    if (book == null || book.isExposed()
                            || TextUtil.isEmpty(book.getStat_code())
                            || book.isSimilarBooks()) {
                        continue;
                    }
                    // Marked before tracking, so a later task whose range overlaps this one skips
                    // the book.
                    book.setExposed(true);
                    // The "[action]" placeholder in the stat code becomes "_show": a code
                    // "book[action]" is tracked as "book_show".
                    StatisticsAgent.trackStatEvent(book.getStat_code().replace("[action]", "_show"), book.getStat_params());
                }
            } catch (Throwable ignored) {
            }
        }
    }

}

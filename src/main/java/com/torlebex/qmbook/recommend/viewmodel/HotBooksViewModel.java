package com.torlebex.qmbook.recommend.viewmodel;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ranking.view.widget.ranking.TitleEntity;
import com.torlebex.qmbook.recommend.model.entity.DailyHotResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import unnamed.AppContextHolder;
import unnamed.HttpClientProvider;
import unnamed.RecommendRepository;
import unnamed.ResponseObserver;

/**
 * 今日热门：three sorts ("0", "2", "1" in tab order), each paged on its own. A sort keeps its books
 * and the list position it was left at, so a sort shown again is not loaded again. The page opened
 * over the home screen first shows the page loaded at the start (homeData), when there is one.
 */
public class HotBooksViewModel extends KMBaseViewModel {

    /**
     * The first page of sort "0" the store loaded at the start for the page over the home screen;
     * taken (and cleared) by the first loadHomeData.
     */
    public static volatile DailyHotResponse.DailyHotEntity homeData;

    public final RecommendRepository repository = new RecommendRepository();
    public final Map<String, SortState> states = new HashMap<>();
    public final MutableLiveData<DailyHotResponse.DailyHotEntity> dailyHotLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> loadStatusLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> loadMoreLiveData = new MutableLiveData<>();
    public final CompositeDisposable requests = new CompositeDisposable();
    public String from;
    /**
     * The sort the page shows; a reply for another sort is kept but not shown.
     */
    public String currentSort = "0";

    /**
     * One sort's pages: the next page to load, the pages there are, its books and the first
     * visible position the list was left at.
     */
    public static class SortState {
        public int page = 1;
        public int totalPage = 1;
        public boolean loading;
        public int scrollPosition;
        public final List<BookStoreBookEntity> books = new ArrayList<>();

        public boolean hasMore() {
            return page <= totalPage;
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @NonNull
    public MutableLiveData<DailyHotResponse.DailyHotEntity> getDailyHotLiveData() {
        return dailyHotLiveData;
    }

    @NonNull
    public MutableLiveData<Integer> getLoadStatusLiveData() {
        return loadStatusLiveData;
    }

    @NonNull
    public MutableLiveData<Integer> getLoadMoreLiveData() {
        return loadMoreLiveData;
    }

    /**
     * The tabs' titles, in tab order.
     */
    public List<TitleEntity> getTabs() {
        Resources resources = AppContextHolder.getContext().getResources();
        String[] titles = resources.getStringArray(R.array.hot_books_tabs);
        List<TitleEntity> tabs = new ArrayList<>(titles.length);
        for (int i = 0; i < titles.length; i++) {
            tabs.add(new TitleEntity().setTitle(titles[i]).setIndex(i));
        }
        return tabs;
    }

    public final SortState getState(String sortType) {
        SortState state = states.get(sortType);
        if (state == null) {
            state = new SortState();
            states.put(sortType, state);
        }
        return state;
    }

    /**
     * The page leaves sort pre at first visible position position for sortType.
     */
    public void switchSortType(String sortType, String pre, int position) {
        getState(pre).scrollPosition = Math.max(position, 0);
        currentSort = sortType;
    }

    /**
     * Shows a sort: its books when it has some, else its first page.
     */
    public void loadSortData(String sortType, boolean isHome) {
        currentSort = sortType;
        SortState state = getState(sortType);
        if (state.books.isEmpty()) {
            if (!state.hasMore()) {
                loadStatusLiveData.postValue(3);
                return;
            }
            loadData(sortType);
            return;
        }
        DailyHotResponse.DailyHotEntity entity = new DailyHotResponse.DailyHotEntity().setSwitch(true);
        entity.setBooks(withFooter(state.books, getLoadMoreSubType(sortType)));
        dailyHotLiveData.postValue(entity);
    }

    /**
     * The page over the home screen: the page loaded at the start when there is one, else the
     * first page of sort "0".
     */
    public void loadHomeData() {
        DailyHotResponse.DailyHotEntity data = homeData;
        homeData = null;
        currentSort = "0";
        SortState state = getState("0");
        if (data == null || TextUtil.isEmpty(data.getBooks()) || !state.books.isEmpty()) {
            loadData("0");
            return;
        }
        onPage("0", state, data);
    }

    /**
     * Loads a sort's next page; nothing while one is loading or after its last page.
     */
    public void loadData(final String sortType) {
        currentSort = sortType;
        final SortState state = getState(sortType);
        if (state.loading || !state.hasMore()) {
            return;
        }
        state.loading = true;
        final boolean first = state.page == 1;
        if (first) {
            loadStatusLiveData.postValue(1);
        } else {
            loadMoreLiveData.postValue(1);
        }
        repository.getDailyHot(sortType, state.page).compose(HttpClientProvider.<DailyHotResponse>applySchedulers())
                .subscribe(new ResponseObserver<DailyHotResponse>() {
                    @Override
                    public void doOnNext(DailyHotResponse response) {
                        state.loading = false;
                        DailyHotResponse.DailyHotEntity data = response == null ? null : response.getData();
                        if (data == null || TextUtil.isEmpty(data.getBooks())) {
                            // No (further) books: the sort has no more pages.
                            state.totalPage = state.page - 1;
                            if (first) {
                                postIfShown(sortType, loadStatusLiveData, 3);
                            } else {
                                postIfShown(sortType, loadMoreLiveData, 3);
                            }
                            return;
                        }
                        onPage(sortType, state, data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        state.loading = false;
                        if (first) {
                            postIfShown(sortType, loadStatusLiveData, 4);
                        } else {
                            postIfShown(sortType, loadMoreLiveData, 2);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        requests.add(this);
                    }
                });
    }

    /**
     * A page of a sort arrived: its books are kept and, when the page shows the sort, shown (the
     * first page with the list's footer, a later one added to the list).
     */
    public final void onPage(String sortType, SortState state, DailyHotResponse.DailyHotEntity data) {
        boolean first = state.page == 1;
        try {
            state.totalPage = Math.max(Integer.parseInt(data.getTotal_page()), state.page);
        } catch (Exception e) {
            state.totalPage = state.page;
        }
        state.page++;
        state.books.addAll(data.getBooks());
        if (!sortType.equals(currentSort)) {
            return;
        }
        DailyHotResponse.DailyHotEntity entity = new DailyHotResponse.DailyHotEntity().setAppend(!first);
        entity.setBooks(first ? withFooter(data.getBooks(), getLoadMoreSubType(sortType)) : data.getBooks());
        dailyHotLiveData.postValue(entity);
        if (first) {
            loadStatusLiveData.postValue(2);
        }
    }

    public final void postIfShown(String sortType, MutableLiveData<Integer> liveData, int value) {
        if (sortType.equals(currentSort)) {
            liveData.postValue(value);
        }
    }

    /**
     * The books and, last, the list's load-more item in state subType.
     */
    public final List<BookStoreBookEntity> withFooter(List<BookStoreBookEntity> books, int subType) {
        List<BookStoreBookEntity> list = new ArrayList<>(books);
        BookStoreBookEntity footer = new BookStoreBookEntity();
        footer.setLoadMoreItem(true);
        footer.setItemSubType(subType);
        list.add(footer);
        return list;
    }

    public int getScrollPosition(String sortType) {
        return getState(sortType).scrollPosition;
    }

    /**
     * The load-more item's state for a sort: 0 while it has further pages, 3 after its last.
     */
    public int getLoadMoreSubType(String sortType) {
        return getState(sortType).hasMore() ? 0 : 3;
    }

    /**
     * The page is closed: its requests are dropped.
     */
    public void release() {
        requests.clear();
    }
}

/*
 * Builds the search home screen as one RecyclerView whose adapter registers five delegate items:
 * search history, hot words, a hot-book header, hot books and a footer. Data comes from a
 * SearchViewModel shared with the hosting SearchActivity, and LiveData observers push hot-word,
 * hot-book and history results into those items before refreshing the adapter. Taps on history or
 * hot words start a search or route a jump URL. Clearing history goes through a confirmation
 * dialog and the view model. When scrolling stops, the visible hot-book rows are logged as shown
 * on a background thread, skipping books already flagged as exposed.
 */
package com.torlebex.qmbook.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookViewGroup;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.search.viewmodel.SearchViewModel;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import io.reactivex.annotations.NonNull;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppContextHolder;
import unnamed.BackgroundExecutor;
import unnamed.BookListHeaderItem;
import unnamed.ClearHistoryDialog;
import unnamed.ClickGuard;
import unnamed.ClickUtil;
import unnamed.FooterItem2;
import unnamed.HotBookItem;
import unnamed.HotWordItem;
import unnamed.SearchHistoryItem;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

/**
 * 搜索主页（历史+热词）
 */
public class SearchHomeView extends BaseBookViewGroup {
    /**
     * Set only when the context is a SearchActivity, and stays null otherwise; the click handlers
     * and the dialog assume it is set.
     */
    public SearchActivity activity;
    public LinearLayoutManager layoutManager;

    public SearchHistoryItem historyItem;
    public HotWordItem hotWordItem;
    public HotBookItem hotBookItem;
    public FooterItem2 footerItem;
    public BookListHeaderItem hotBookHeader;

    /**
     * Obtained from the activity's ViewModelProvider, so it is the same instance any other caller
     * gets from that activity.
     */
    public SearchViewModel viewModel;
    public RecyclerView recyclerView;
    public RecyclerDelegateAdapter adapter;

    public SearchHomeView(Context context) {
        super(context);
        initView();
    }

    @Override
    public View createContentView(@Nullable ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the view
        // is returned unattached.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.search_home_fragment, parent, false);
        recyclerView = contentView.findViewById(R.id.search_home_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Added here because recyclerView exists only from this point on.
        addScrollListener();
        return contentView;
    }

    @Override
    public void loadData() {
        StatisticsAgent.onEvent("search_#_#_open");
        // Relies on createContentView having set recyclerView and initViews having set viewModel.
        // The adapter and its items are created only here, and the hot-data observer uses them
        // without null checks.
        adapter = new RecyclerDelegateAdapter(getContext());
        initAdapter();

        bindListeners();
        // Results come back through the hot-data observer registered in observeData, not as a
        // return value.
        loadHotWords();
        clearSearchHistory();
    }

    @Override
    public void initViews() {
        if (getContext() instanceof SearchActivity) {
            activity = (SearchActivity) getContext();
            viewModel = new ViewModelProvider(activity).get(SearchViewModel.class);
            observeData(activity);
        }
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    public final void exposeVisibleBooks() {
        // Waits 50 ms on the main handler, reads the visible range on the main thread and hands
        // only the two positions to the task.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Still null if this runs before createContentView.
                if (layoutManager == null) {
                    return;
                }
                // With no items the layout manager returns RecyclerView.NO_POSITION (-1), which
                // the task treats as nothing visible.
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // The task constructor runs here on the main thread and copies the visible books;
                // only run() executes on the background executor.
                BackgroundExecutor.execute(new ExposeBooksTask(hotBookItem, firstVisible, lastVisible));
            }
        }, 50L);
    }

    public final void bindListeners() {
        historyItem.setListener(new SearchHistoryItem.HistoryListener() {
            @Override
            public void onDeleteClick() {
                // Rapid repeat taps are dropped before any event is logged.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                StatisticsAgent.onEvent("search_searchhistory_delete_click");
                showClearHistoryDialog();
            }

            @Override
            public void onItemClick(SearchHotResponse.HotWordEntity hotWord) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                StatisticsAgent.onEvent("search_searchhistory_#_click");
                activity.startSearch(hotWord.getTitle(), false, false);
            }
        });

        hotWordItem.setListener(new SearchHistoryItem.HistoryListener() {
            @Override
            public void onItemClick(SearchHotResponse.HotWordEntity hotWord) {
                if (ClickUtil.isFastClick() || hotWord == null) {
                    return;
                }

                StatisticsAgent.onEvent("search_hotpoints_all_click");
                // The stat code is a template whose "[action]" placeholder becomes "_click", so
                // "search_hot[action]" is logged as "search_hot_click".
                String stateCode = hotWord.getStat_code();
                if (TextUtil.isNotEmpty(stateCode)) {
                    stateCode = stateCode.replace("[action]", "_click");
                    StatisticsAgent.onEventWithParams(stateCode, hotWord.getStat_params());
                }
                // Routing happens whether or not a stat code was present.
                UriRouter.getInstance().handUri(getContext(), hotWord.getJump_url());
            }
        });
    }

    public final void observeData(@NonNull SearchActivity activity) {
        viewModel.getHotDataLiveData().observe(activity, new Observer<SearchHotResponse.SearchHotData>() {
            @Override
            public void onChanged(SearchHotResponse.SearchHotData searchHotData) {
                // A null emission is ignored, so the last rendered data stays on screen.
                if (searchHotData == null) {
                    return;
                }

                // The three sections are optional and handled independently; a missing one leaves
                // its item unchanged.
                SearchHotResponse.SearchDisposeEntity entity = searchHotData.getSearch_dispose();
                if (entity != null) {
                    activity.setDefaultHint(entity.getContent(), entity.getType(), entity.getJump_url());
                }
                SearchHotResponse.SearchHotWordEntity hotDataEntity = searchHotData.getSearch_hot_tags();
                if (hotDataEntity != null) {
                    if (TextUtil.isNotEmpty(hotDataEntity.getStat_code())) {
                        // The same placeholder becomes "_show", so an impression event is logged
                        // on every delivery of hot data.
                        String statCode = hotDataEntity.getStat_code().replace("[action]", "_show");
                        StatisticsAgent.onEventWithParams(statCode, hotDataEntity.getStat_params());
                    }
                    hotWordItem.setHotWordData(hotDataEntity);
                }

                SearchHotResponse.SearchHotWordEntity hotBookEntity = searchHotData.getSearch_hot_books();
                if (hotBookEntity != null) {
                    // The activity receives the whole hot-book entity even when its book list is
                    // empty.
                    activity.setHotWord(hotBookEntity);
                    List<BookStoreBookEntity> books = hotBookEntity.getBooks();
                    hotBookHeader.setTitle(hotBookEntity.getTitle());
                    // The header count is set and the books replaced only for a non-empty list; an
                    // empty list leaves earlier books and count as they were.
                    if (TextUtil.isNotEmpty(books)) {
                        hotBookHeader.setCount(1);
                        hotBookItem.setData(books);
                    }
                }
                // A single full refresh runs after all sections are updated.
                adapter.notifyDataSetChanged();
            }
        });

        viewModel.getHistoryData().observe(activity, new Observer<Queue<String>>() {
            @Override
            public void onChanged(Queue<String> words) {
                // historyItem is null until initAdapter runs from loadData.
                if (historyItem == null) {
                    return;
                }
                // A null or empty queue clears the displayed words instead of setting an empty
                // list.
                if (words != null && words.size() > 0) {
                    historyItem.setHistoryWords(words);
                } else {
                    historyItem.clearHistoryWords();
                }
            }
        });

        // The value is ignored: any emission clears the displayed history. This is how the
        // dialog's confirm path, which calls loadCollectState, ends up emptying the list.
        viewModel.getCollectStateData().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean integer) {
                clearHistory();
            }
        });

        viewModel.getHotStateData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // Only non-null states reach setLoadStatus.
                if (state != null) {
                    setLoadStatus(state);
                }
            }
        });

        viewModel.getHistoryStateData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Only -1 clears the history; every other value is ignored.
                if (-1 == integer) {
                    clearHistory();
                }
            }
        });
    }

    public final void clearHistory() {
        if (historyItem != null) {
            historyItem.clearHistoryWords();
        }
    }

    public final void initAdapter() {
        historyItem = new SearchHistoryItem();
        hotWordItem = new HotWordItem();
        hotBookHeader = new BookListHeaderItem();
        hotBookItem = new HotBookItem();
        footerItem = new FooterItem2();
        // The footer is fixed in its no-more state; this screen never pages.
        footerItem.setFooterStatusNoMore();
        adapter.registerItem(historyItem)
                .registerItem(hotWordItem)
                .registerItem(hotBookHeader)
                .registerItem(hotBookItem)
                .registerItem(footerItem);
        // Attached only after every item is registered.
        recyclerView.setAdapter(adapter);
    }

    public final void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state triggers exposure, so a fling is reported once it comes to
                // rest, not on every scroll frame.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        exposeVisibleBooks();
                        break;
                }
            }
        });
    }

    public void loadHotWords() {
        viewModel.loadHotData();
    }

    public void getHisWords() {
        viewModel.loadSearchHistory();
    }

    public void clearSearchHistory() {
        viewModel.clearSearchHistory();
    }


    public final void showClearHistoryDialog() {
        // The dialog helper belongs to the activity; the dialog is looked up by class after it is
        // shown.
        final KMDialogHelper dialogHelper = activity.getDialogHelper();
        dialogHelper.addAndShowDialog(ClearHistoryDialog.class);
        ClearHistoryDialog dialog = dialogHelper.getDialog(ClearHistoryDialog.class);
        // If the helper returns no dialog, the buttons get no handler from this view.
        if (null != dialog) {
            dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                @Override
                public void onLeftClick(View view) {
                    // The left button only dismisses; history is kept.
                    dialogHelper.dismissDialogByType(ClearHistoryDialog.class);
                }

                @Override
                public void onRightClick(View view) {
                    // The dialog is dismissed first, then loadCollectState runs, and the
                    // collect-state observer clears the list.
                    dialogHelper.dismissDialogByType(ClearHistoryDialog.class);

                    viewModel.loadCollectState();
                }
            });
        }
    }

    /**
     * The constructor maps adapter-wide visible positions to a snapshot of hot books on the
     * calling thread; run() later logs each unexposed book.
     */
    public static class ExposeBooksTask implements Runnable {
        /**
         * Starts empty, so every early return in the constructor leaves run() with nothing to do.
         */
        public CopyOnWriteArrayList<BookStoreBookEntity> exposedBooks;

        public ExposeBooksTask(HotBookItem hotBook, int visibleStartIndex, int visibleEndIndex) {
            exposedBooks = new CopyOnWriteArrayList<>();
            // A negative start covers the NO_POSITION value reported when nothing is laid out.
            if (hotBook == null || visibleStartIndex < 0) {
                return;
            }

            int start = hotBook.getScopeStartPosition();
            // Positions are adapter-wide; a range that ends before the first hot-book row, or is
            // inverted, maps to no books; a range that starts earlier is clipped to that row.
            if (visibleEndIndex < start || visibleStartIndex > visibleEndIndex) {
                return;
            }
            // Example: the rows start at 3 and positions 1..5 are visible. The start is clipped to
            // 3, so dataStart is 0 and dataEnd is 2.
            visibleStartIndex = Math.max(visibleStartIndex, start);

            List<BookStoreBookEntity> books = hotBook.getData();
            // Worked example: the hot-book rows start at 3, positions 4..8 are visible and there
            // are 10 books. Then dataStart is 1, dataEnd is 5, and subList(1, 6) is copied.
            int dataStart = visibleStartIndex - start;
            int dataEnd = visibleEndIndex - start;
            int bookSize = books.size();
            // The visible range can run past the books into the footer. Example: start 3,
            // positions 8..15, 10 books. dataStart is 5 and dataEnd is 12, so this branch fails
            // and subList(5, 10) is copied. When dataStart is 10 or more, the list stays empty.
            if (dataEnd < bookSize) {
                exposedBooks = new CopyOnWriteArrayList<>(books.subList(dataStart, dataEnd + 1));
            } else if (dataStart < bookSize) {
                exposedBooks = new CopyOnWriteArrayList<>(books.subList(dataStart, bookSize));
            }
        }

        @Override
        public void run() {
            try {
                if (TextUtil.isEmpty(exposedBooks)) {
                    return;
                }

                for (BookStoreBookEntity book : exposedBooks) {
                    // The flag lives on the entity, so later tasks skip the book until new hot
                    // data supplies fresh entities. It is set before logging.
                    if (book != null && !book.isExposed()) {
                        book.setExposed(true);
                        exposeBook(book);
                    }
                }
            } catch (Throwable throwable) {

            }
        }

        public final void exposeBook(BookStoreBookEntity book) {
            // Books without a stat code are still marked exposed by run(), but no event is logged
            // for them.
            if (book == null || TextUtil.isEmpty(book.getStat_code())) {
                return;
            }
            String stateCode = book.getStat_code().replace("[action]", "_show");
            StatisticsAgent.onEventWithParams(stateCode, book.getStat_params());
        }
    }
}

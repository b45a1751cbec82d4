/*
 * Shows the books found for a search word so that they can be picked, under the same five-book cap
 * as the bookshelf list. searchKeyword stores the word in the ViewModel, then on a posted runnable
 * hides the list and asks for fresh results. The first page arrives through chooseData and
 * replaces the list, and pages asked for by the scroll listener are appended through
 * allCommentBooks. An error swaps the list for a hint row that shows the search word. The choose
 * state drives the status layout and the list state drives the footer.
 */
package com.torlebex.qmbook.comment.view.activity.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookViewGroup;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmbook.comment.model.response.BookFriendChooseResponse;
import com.torlebex.qmbook.comment.view.activity.BookFriendChooseActivity;
import com.torlebex.qmbook.comment.viewmodel.BookFriendViewModel;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatisticsAgent;
import unnamed.BookChooseItem;
import unnamed.SearchHintItem;
import unnamed.FooterItem2;

/**
 * 书荒求荐--碎片-搜索结果书籍选择碎片
 */
public class SearchResultChooseView extends BaseBookViewGroup {

    private BookFriendViewModel viewModel;

    private RecyclerView recyclerView;

    private RecyclerDelegateAdapter adapter;

    private FooterItem2 footerDelegate;//各种状态footer

    private SearchHintItem searchItemDelegate;

    BookChooseItem bookItemDelegate;

    private BookFriendChooseActivity chooseActivity;

    public SearchResultChooseView(Context context) {
        super(context);
        initView();
    }

    @Override
    public View createContentView(@Nullable ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.book_friend_bookshelf_choose_fragment, container, false);
        recyclerView = view.findViewById(R.id.bookshelf_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onContentInflated() {
        // The list lives in the success view, which the load status view builds on status 2; it
        // must exist before the adapter is set.
        setLoadStatus(2);
        StatisticsAgent.onEvent("booksearch_searchresult_#_open");
        initAdapter();
        initScrollListener();
        // searchKeyword posts its work, so the observers registered on the next line are in place
        // before the request starts.
        onPageVisible();
        observeViewModel();
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) && viewModel != null) {
                    // There is no local guard here: each bottom event while dragging or idle asks
                    // the ViewModel for more.
                    if (!recyclerView.canScrollVertically(1)) {
                        viewModel.loadMoreBookFriends();
                    }
                }
            }
        });
    }

    private void observeViewModel() {
        viewModel.getChooseData().observe(chooseActivity, new Observer<BookFriendChooseResponse.BookFriendChooseData>() {
            @Override
            public void onChanged(BookFriendChooseResponse.BookFriendChooseData bookFriendChooseData) {
                if (bookFriendChooseData == null) {
                    return;
                }
                // An empty result changes nothing here; only a non-empty page replaces the list.
                if (TextUtil.isNotEmpty(bookFriendChooseData.getBooks())) {
                    bookItemDelegate.setData(bookFriendChooseData.getBooks());
                    // Footer status 1 while the ViewModel reports more pages, 4 otherwise.
                    if (viewModel.hasMorePages()) {
                        footerDelegate.setFooterStatus(1);
                    } else {
                        footerDelegate.setFooterStatus(4);
                    }
                    // Hides the hint row and shows the footer, then refreshes the whole adapter
                    // because several delegates changed their counts.
                    searchItemDelegate.setCount(0);
                    footerDelegate.setCount(1);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        viewModel.getErrorMessage().observe(chooseActivity, new Observer<String>() {
            @Override
            public void onChanged(String keyword) {
                // On error the books and the footer are removed, and the hint row shows the stored
                // search word; the string that was posted is not used.
                bookItemDelegate.setData(null);
                footerDelegate.setCount(0);
                searchItemDelegate.setKeyword(viewModel.getSearchWord()).setCount(1);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.getAllCommentBooks().observe(chooseActivity, new Observer<List<AllCommentBookEntity>>() {
            @Override
            public void onChanged(@Nullable List<AllCommentBookEntity> bookList) {
                if (TextUtil.isNotEmpty(bookList)) {
                    bookItemDelegate.addData(bookList);
                }
            }
        });
        viewModel.getChooseState().observe(chooseActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer load_status) {
                if (load_status != null) {
                    // Unlike the bookshelf list, every state, 3 included, goes straight to the
                    // status layout.
                    setLoadStatus(load_status);
                }
            }
        });
        viewModel.getListState().observe(chooseActivity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer load_status) {
                if (load_status != null) {
                    footerDelegate.setFooterStatus(load_status);
                    // Redraws only the footer's rows.
                    footerDelegate.notifyRangeSetChanged();
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new RecyclerDelegateAdapter(getContext());
        // Item type 3 is built with the activity's selected books, so picks made in other lists
        // show as selected here too.
        bookItemDelegate = new BookChooseItem(3, chooseActivity.getSelectedBooks());
        bookItemDelegate.setOnChooseListener(new BookChooseItem.OnChooseListener() {
            @Override
            public void onChoose(AllCommentBookEntity BookChooseEntity, boolean isSelected) {
                if (chooseActivity != null) {
                    chooseActivity.onBookChooseChanged(BookChooseEntity, isSelected);
                }
            }

            @Override
            public boolean isReachMaxCount() {
                // Same five-book cap as the bookshelf list.
                return chooseActivity != null && chooseActivity.getSelectedCount() >= 5;
            }
        });
        footerDelegate = new FooterItem2();
        searchItemDelegate = new SearchHintItem();
        adapter.registerItem(bookItemDelegate)
                .registerItem(footerDelegate)
                .registerItem(searchItemDelegate);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Searches the stored keyword again (the empty view's retry).
     */
    @Override
    public void loadData() {
        searchKeyword(viewModel.getSearchWord());
    }

    @Override
    public void onPageVisible() {
        // Also called from onContentInflated; it reruns the stored word, and an empty word does
        // nothing.
        searchKeyword(viewModel.getSearchWord());
    }

    @Override
    public boolean isLoadOnAttachEnabled() {
        return false;
    }

    public void hideRecyclerView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据关键字搜索
     */
    public synchronized void searchKeyword(final String keyword) {
        // An empty word is ignored, leaving the current results and state untouched.
        if (TextUtil.isEmpty(keyword)) {
            return;
        }
        // Stored at once, before the posted part runs, so getSearchWord already returns the new
        // word.
        viewModel.setSearchWord(keyword);
        // The rest runs later from the view's message queue, after this call returns.
        post(new Runnable() {
            @Override
            public void run() {
                chooseActivity.setSearchWord(keyword, true);
                setLoadStatus(1);
                // Hidden while loading; the chooseData or error observer shows it again.
                recyclerView.setVisibility(View.GONE);
                if (bookItemDelegate.getCount() > 0) {
                    // Without this, new results would open at the old scroll position.
                    recyclerView.scrollToPosition(0);
                }
                viewModel.refreshBookFriends();
            }
        });
    }

    @Override
    public void initViews() {
        if (getContext() instanceof BookFriendChooseActivity) {
            chooseActivity = (BookFriendChooseActivity) getContext();
            // A key separate from the other choose views, so search results keep their own
            // ViewModel state.
            viewModel = new ViewModelProvider(chooseActivity).get("SEARCH_RESULT_PAGE", BookFriendViewModel.class);
        }
    }

    public void setIntentBooks(ArrayList<AllCommentBookEntity> bookList) {
        if (bookItemDelegate != null) {
            bookItemDelegate.setSelectedBooks(bookList, false);
        }
    }

}

/*
 * Lists the books for a set of shelf ids so that up to five can be picked, loading them one slice
 * of twenty ids at a time. setBookShelfIdList stores the ids and asks for the first slice.
 * getBookShelfIds cuts each slice and moves pageIndex and hasMore on, and the scroll listener asks
 * for the next slice when the list reaches its bottom. Results come back through the ViewModel's
 * LiveData: the first page replaces the list, later pages are appended, and the state streams
 * drive the status layout and the footer. Each change to the selection goes straight to the host
 * activity, which holds the chosen books.
 */
package com.torlebex.qmbook.comment.view.activity.item;

import android.content.Context;
import android.view.Gravity;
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
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatisticsAgent;
import unnamed.BookChooseItem;
import unnamed.ClickUtil;
import unnamed.AppContextHolder;
import unnamed.NetworkUtil;
import unnamed.FooterItem2;

/**
 * 书荒求荐--碎片-书架书籍选择
 */
public class BookshelfChooseView extends BaseBookViewGroup {

    /**
     * Ids of every book to page through; getBookShelfIds slices this list by pageIndex and
     * pageSize.
     */
    private List<String> bookShelfIdList;

    /**
     * Host activity, set in initViews only when the context is that activity; it holds the
     * selected books, and the observers are bound to its lifecycle.
     */
    private BookFriendChooseActivity chooseActivity;

    private BookFriendViewModel viewModel;

    private RecyclerView recyclerView;

    private final int pageSize = 20;
    /**
     * Index of the next slice getBookShelfIds will cut; setBookShelfIdList resets it to 0.
     */
    private int pageIndex = 0;
    BookChooseItem bookItemDelegate;
    private FooterItem2 footerDelegate;

    /**
     * hasMore is set by getBookShelfIds as it cuts a slice, so it tells whether ids remain after
     * the slice just requested. loadingMore blocks further page requests while one is out, and it
     * is cleared only when the choose state posts null.
     */
    private boolean hasMore = false;
    private boolean loadingMore = false;

    public BookshelfChooseView(Context context) {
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
        StatisticsAgent.onEvent("selectbooks_#_#_open");
        initAdapter();
        initScrollListener();
        observeViewModel();
    }

    private void initAdapter() {
        RecyclerDelegateAdapter adapter = new RecyclerDelegateAdapter(getContext());
        // Item type 1 is built with the activity's own selected-book list, so books already picked
        // show as selected.
        bookItemDelegate = new BookChooseItem(1, chooseActivity.getSelectedBooks());
        bookItemDelegate.setOnChooseListener(new BookChooseItem.OnChooseListener() {

            @Override
            public void onChoose(AllCommentBookEntity BookChooseEntity, boolean isSelected) {
                if (chooseActivity != null) {
                    chooseActivity.onBookChooseChanged(BookChooseEntity, isSelected);
                }
            }


            @Override
            public boolean isReachMaxCount() {
                // Caps the selection at five books across the whole activity.
                return chooseActivity != null && chooseActivity.getSelectedCount() >= 5;
            }
        });
        footerDelegate = new FooterItem2();
        adapter.registerItem(bookItemDelegate)
                .registerItem(footerDelegate);
        recyclerView.setAdapter(adapter);
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks both when a drag starts and when scrolling stops, and acts only if the
                // list cannot scroll any further down.
                if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) && viewModel != null) {
                    if (!recyclerView.canScrollVertically(1)) {
                        // With no ids left nothing is requested, and while a request is out the
                        // event is dropped so the same page is not asked for twice.
                        if (hasMore) {
                            if (loadingMore) {
                                return;
                            }
                            loadingMore = true;
                            // getBookShelfIds advances pageIndex as a side effect, so it must be
                            // called exactly once per request.
                            viewModel.loadChooseBooks(getBookShelfIds());
                            footerDelegate.setFooterStatus(2);
                        }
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
                // The first page replaces the list; a null or empty book list clears it.
                if (bookFriendChooseData.getBooks() != null && bookFriendChooseData.getBooks().size() > 0) {
                    bookItemDelegate.setData(bookFriendChooseData.getBooks());
                } else {
                    bookItemDelegate.setData(null);
                }
                // Uses the hasMore value that was set when this request's ids were cut.
                refreshFooterStatus();
            }
        });
        viewModel.getAllCommentBooks().observe(chooseActivity, new Observer<List<AllCommentBookEntity>>() {
            @Override
            public void onChanged(List<AllCommentBookEntity> bookList) {
                // Later pages are appended; an empty page changes nothing, the footer included.
                if (TextUtil.isNotEmpty(bookList)) {
                    bookItemDelegate.addData(bookList);
                    refreshFooterStatus();
                }
            }
        });
        viewModel.getChooseState().observe(chooseActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer load_status) {
                if (load_status != null) {
                    // State 3 goes through showEmptyView so that the empty view also gets its
                    // text.
                    if (load_status.intValue() == 3) {
                        showEmptyView();
                    } else {
                        setLoadStatus(load_status.intValue());
                    }
                } else {
                    loadingMore = false;
                }

            }
        });
        viewModel.getListState().observe(chooseActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer load_status) {
                if (load_status != null) {
                    // Adds the footer row the first time a list state arrives.
                    if (footerDelegate.getCount() == 0) {
                        footerDelegate.setCount(1);
                    }
                    footerDelegate.setFooterStatus(load_status.intValue());
                    // Footer status 3 re-arms paging and moves pageIndex back one page if the
                    // failed slice advanced it, so the next bottom event rebuilds that slice.
                    if (3 == load_status.intValue()) {
                        if (hasMore) {
                            pageIndex--;
                        }
                        hasMore = true;
                    }
                }
            }
        });
    }

    public void setBookShelfIdList(List<String> BookShelfIdList) {
        this.bookShelfIdList = BookShelfIdList;
        // New ids start paging again from the first slice.
        pageIndex = 0;
        // A null or empty list skips the request and shows the empty view.
        if (BookShelfIdList != null && BookShelfIdList.size() > 0) {
            setLoadStatus(1);
            viewModel.loadBookChooseData(getBookShelfIds());
        } else {
            showEmptyView();
        }
    }

    public void showEmptyView() {
        setLoadStatus(3);
        // The empty view may not exist, so its text is set only when it does.
        KMMainEmptyDataView emptyDataView = getLoadStatusLayout().getEmptyDataView();
        if (emptyDataView != null) {
            emptyDataView.setEmptyDataText(chooseActivity.getString(R.string.bookfriend_no_data_tips));
        }
    }

    /**
     * Footer status 1 while more ids remain, and 4 once the last slice has been requested.
     */
    private void refreshFooterStatus() {
        if (hasMore) {
            footerDelegate.setFooterStatus(1);
        } else {
            footerDelegate.setFooterStatus(4);
        }
    }

    @Override
    public void onPageVisible() {
    }

    /**
     * Loads the shelf books again (the empty view's retry).
     */
    @Override
    public void loadData() {
        // Reusing setBookShelfIdList resets pageIndex, so a retry starts again from the first
        // slice.
        setBookShelfIdList(bookShelfIdList);
    }

    /**
     * Builds the comma-separated ids of the slice at pageIndex and, as a side effect, sets hasMore
     * and advances pageIndex when ids remain beyond that slice. With 45 ids, the first call
     * returns ids 0-19 with hasMore true and pageIndex 1. The second returns ids 20-39 with
     * pageIndex 2. The third returns ids 40-44 with hasMore false and leaves pageIndex at 2. With
     * exactly 40 ids the second call already ends the list, because 40 > 40 is false. A null or
     * empty list returns an empty string.
     */
    public String getBookShelfIds() {
        StringBuilder bookIdsStrBuilder = new StringBuilder();
        if (TextUtil.isNotEmpty(bookShelfIdList)) {
            int startIndex = pageIndex * pageSize;
            int endIndex;
            if (bookShelfIdList.size() > (startIndex + pageSize)) {
                endIndex = startIndex + pageSize;
                hasMore = true;
                pageIndex++;
            } else {
                hasMore = false;
                endIndex = bookShelfIdList.size();
            }
            for (int i = startIndex; i < endIndex; i++) {
                bookIdsStrBuilder.append(bookShelfIdList.get(i));
                bookIdsStrBuilder.append(",");
            }
            String bookIds = bookIdsStrBuilder.toString();
            // Drops the comma that follows the last id.
            if (bookIds.endsWith(",")) {
                return bookIds.substring(0, bookIds.length() - 1);
            }
            return bookIds;
        } else {
            return "";
        }
    }

    @Override
    public void initViews() {
        if (getContext() instanceof BookFriendChooseActivity) {
            chooseActivity = (BookFriendChooseActivity) getContext();
            // The key gives this view its own ViewModel in the activity's store, apart from the
            // search views, which use other keys.
            viewModel = new ViewModelProvider(chooseActivity).get("SEARCH_BOOKSHELF_PAGE", BookFriendViewModel.class);
        }
    }

    @Override
    public boolean isLoadOnAttachEnabled() {
        return false;
    }


    public void setIntentBooks(ArrayList<AllCommentBookEntity> bookList) {
        if (bookItemDelegate != null) {
            bookItemDelegate.setSelectedBooks(bookList, true);
        }
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataView) {
        super.setEmptyViewListener(emptyDataView);
        // setOnClickListener replaces any click listener the base call may have set. The new one
        // ignores fast repeat clicks and stops with a toast when there is no network.
        emptyDataView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable()) {
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(), "网络异常，请检查后重试", Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    return;
                }
                if (getContext() instanceof BookFriendChooseActivity) {
                    chooseActivity = (BookFriendChooseActivity) getContext();
                    // The activity, not this view, decides what to reload.
                    chooseActivity.onLoadData();
                }
            }
        });
    }
}

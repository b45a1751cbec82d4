/*
 * Pages through explorer content for one tab and flattens each response's groups of books into a
 * single list posted to bookListLiveData. Status codes go to statusLiveData and exception codes go
 * to the base class's exception LiveData. loadExplorer is guarded by hasMore and loading, so only
 * one request runs at a time. Its observer advances page, raises totalPage from the response and
 * recomputes hasMore. loadMore is true only when the answer was for page 1, and it decides whether
 * a trailing load-more item is appended or the state is posted as a status instead.
 */
package com.torlebex.qmbook.store.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.store.model.entity.BookEntity;
import com.torlebex.qmbook.store.model.entity.BookExplorerEntity;
import com.torlebex.qmbook.store.model.entity.BookExplorerResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.repository.QMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BookExplorerApi;
import unnamed.ResponseObserver;

/**
 * 精选书库-发现模块-viewModel
 */

public class BookExplorerViewModel extends QMBaseViewModel {

    /**
     * Only grows: a response reporting fewer pages than already known leaves it unchanged;
     * compared with page to derive hasMore.
     */
    public int totalPage = 1;
    /**
     * Next page to request, starting at 1; incremented only on a successful response, so after an
     * error the same page is requested again.
     */
    public int page = 1;
    public boolean hasMore = true;
    /**
     * True when the page just answered was page 1, e.g. page 1 answers gives true and page 2 gives
     * false.
     */
    public boolean loadMore = true;
    public String jumpUrl;
    /**
     * Set before each request and cleared in both doOnNext and onError, so a later call can start.
     */
    public boolean loading = false;
    public final BookExplorerApi service = dataManager.create(BookExplorerApi.class);

    @NonNull
    public final MutableLiveData<List<BookStoreBookEntity>> bookListLiveData = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();

    /**
     * 获取发现内容
     *
     * @param tabId tab
     */
    public void loadExplorer(String tabId) {
        // Drops the call while a request is in flight or after the last known page was passed.
        if (!hasMore || loading) {
            return;
        }
        loading = true;
        setStatus(1);
        viewModelManager.compose(service.getExplorerData(String.valueOf(page), tabId)).subscribe(new ResponseObserver<BookExplorerResponse>() {
            @Override
            public void doOnNext(BookExplorerResponse response) {
                loading = false;
                // Read before page is incremented, so it describes the page this response answers.
                loadMore = page < 2;
                page++;
                int itemSubType;
                if (response != null && response.getData() != null) {
                    BookExplorerEntity data = response.getData();
                    List<BookExplorerEntity.ExplorerEntity> explorerList = data.getList();
                    // An empty group list recomputes hasMore with the old totalPage and posts code
                    // 3; bookListLiveData is left untouched.
                    if (TextUtil.isEmpty(explorerList)) {
                        updatePageState();
                        getExceptionIntLiveData().postValue(3);
                        return;
                    }
                    try {
                        // total_page arrives as a string; an unparseable value is ignored and the
                        // previous totalPage kept.
                        int pages = Integer.parseInt(data.getTotal_page());
                        if (totalPage <= pages) {
                            totalPage = pages;
                        }
                    } catch (Exception ignored) {
                    }
                    // Example: page 1 answers with total_page "3", so page becomes 2, totalPage 3
                    // and hasMore true; once page 3 answers, page is 4 and hasMore false.
                    updatePageState();
                    String jump_url = data.getJump_url();
                    // An empty jump_url keeps the one from an earlier page.
                    if (TextUtil.isNotEmpty(jump_url)) {
                        jumpUrl = jump_url;
                    }
                    List<BookStoreBookEntity> booksData;
                    List<BookStoreBookEntity> bookList = new ArrayList<>();
                    for (int i = 0; i < explorerList.size(); i++) {
                        BookExplorerEntity.ExplorerEntity explorerEntity = explorerList.get(i);
                        if (explorerEntity != null) {
                            booksData = explorerEntity.getBooks();
                            // Each group's books are changed in place: the first gets the group's
                            // date, the last gets the divider flag.
                            if (TextUtil.isNotEmpty(booksData)) {
                                // 每组第一本书记录该推书日期
                                booksData.get(0).setPublish_date(explorerEntity.getPublish_date());
                                BookStoreBookEntity bookEntity = booksData.get(booksData.size() - 1);
                                // 这一组的最后一本书显示分割线
                                if (i < explorerList.size() - 1) {
                                    bookEntity.setShowDivider(true);
                                } else {
                                    bookEntity.setShowDivider(hasMore);
                                }
                                bookList.addAll(booksData);
                            }
                        }
                    }
                    // Sub-type 0 means more pages remain and 3 means all are loaded; it goes
                    // either onto the load-more item or to statusLiveData.
                    if (hasMore) {
                        itemSubType = 0;
                    } else {
                        itemSubType = 3;
                    }
                    // On page 1 with books, a placeholder entity flagged as the load-more item is
                    // appended last; on later pages, or with no books, the same value is posted as
                    // the status instead.
                    if (loadMore && TextUtil.isNotEmpty(bookList)) {
                        BookEntity loadMoreItem = new BookStoreBookEntity();
                        loadMoreItem.setItemSubType(itemSubType);
                        loadMoreItem.setLoadMoreItem(true);
                        bookList.add((BookStoreBookEntity) loadMoreItem);
                    } else {
                        setStatus(itemSubType);
                    }
                    // The list may be empty if no group had books; it is still posted with code 2.
                    bookListLiveData.postValue(bookList);
                    getExceptionIntLiveData().postValue(2);
                    return;
                }
                // Reached only when the response or its data is null.
                updatePageState();
                if (loadMore) {
                    getExceptionIntLiveData().postValue(6);
                } else {
                    setStatus(2);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                loading = false;
                // page is not incremented on error; status 2 is always posted, and code 4 only
                // when the failed request was page 1.
                loadMore = page < 2;
                setStatus(2);
                if (loadMore) {
                    getExceptionIntLiveData().postValue(4);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Hands the observer to addDisposable as soon as the subscription starts, before
                // any result arrives.
                addDisposable(this);
            }

            public final void updatePageState() {
                // page is already the next page to request here, so hasMore stays true while it
                // does not exceed totalPage.
                hasMore = page <= totalPage;
            }
        });
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    @NonNull
    public MutableLiveData<List<BookStoreBookEntity>> getBookListLiveData() {
        return bookListLiveData;
    }

    @NonNull
    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoadMoreFlag() {
        return loadMore;
    }

    /**
     * 更新状态
     */
    public void setStatus(int status) {
        // postValue allows calls from any thread; several posts before delivery can collapse into
        // the last value.
        statusLiveData.postValue(status);
    }
}

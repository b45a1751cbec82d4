/*
 * Pages through a comment's update history and reports each request's outcome through LiveData.
 * loadHistory refuses to start while a request is pending. It then asks the repository for the
 * first page or for the page after nextId, passing a new observer from createResponseCallback.
 * That observer posts the page to firstPageData or nextPageData, a page status to getLoadStatus
 * and a footer status to statusData, then stores next_id and clears loading.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.disposables.Disposable;

import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;
import unnamed.BookCommentRepository;

/**
 * 评论更新历史 ViewModel
 *
 */
public class BookCommentUpdateHistoryViewModel extends KMBaseViewModel {
    public BookCommentRepository repository;

    /**
     * 下一页的 id，为空时表示加载第一页
     */
    public String nextId = "";
    /**
     * 是否等待接口请求中
     */
    public boolean loading = false;

    public MutableLiveData<BookCommentResponse> firstPageData;
    /**
     * Footer status: 1, 4 or 5 from checkNextId, or 1, 3 or 5 set directly by the callback.
     */
    public MutableLiveData<Integer> statusData;
    public MutableLiveData<BookCommentResponse> nextPageData;

    public String bookId;
    public String commentId;

    /**
     * The repository comes from ServiceLocator2, so getRepository builds one from bookId and
     * commentId only if this field is null.
     */
    public BookCommentUpdateHistoryViewModel() {
        repository = ServiceLocator2.get(BookCommentRepository.class);
    }

    public BookCommentUpdateHistoryViewModel setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public BookCommentUpdateHistoryViewModel setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    /**
     * 设置 nextId
     */
    public final void setNextId(String id) {
        // Called after each response with data, so the next loadHistory(false, ...) asks for the
        // page after the one just received.
        nextId = id;
    }

    /**
     * 创建 ResponseCallback
     */
    public ResponseObserver<BaseGenericResponse<BookCommentResponse>> createResponseCallback() {
        return new ResponseObserver<BaseGenericResponse<BookCommentResponse>>() {
            @Override
            public void doOnNext(BaseGenericResponse<BookCommentResponse> responseEntity) {
                // A response without data is handled like an empty first page, with page status 3
                // and footer 5, whichever page was requested.
                if (responseEntity.getData() != null) {
                    // The page is judged by nextId, not by the isFirst flag passed to loadHistory.
                    if (TextUtil.isEmpty(nextId)) {
                        if (TextUtil.isEmpty(responseEntity.getData().getComment_list())) {
                            getLoadStatus().postValue(3);
                            getStatusData().postValue(5);
                        } else {
                            getLoadStatus().postValue(2);
                            getFirstPageData().postValue(responseEntity.getData());
                            getStatusData().postValue(checkNextId(responseEntity.getData().getNext_id()));
                        }
                    } else {
                        // A later page leaves the page status at shown; an empty list only sets
                        // footer 1 and posts nothing to nextPageData.
                        getLoadStatus().postValue(2);
                        if (TextUtil.isEmpty(responseEntity.getData().getComment_list())) {
                            getStatusData().postValue(1);
                        } else {
                            getNextPageData().postValue(responseEntity.getData());
                            getStatusData().postValue(checkNextId(responseEntity.getData().getNext_id()));
                        }
                    }
                    // Stored as returned, null included.
                    setNextId(responseEntity.getData().getNext_id());
                } else {
                    getLoadStatus().postValue(3);
                    getStatusData().postValue(5);
                }
                // Cleared in every terminal callback, or later loadHistory calls would be ignored.
                loading = false;
            }

            @Override
            public void onNetError(Throwable e) {
                // A network failure on the first page sets page status 4; on later pages only the
                // footer changes, to 3, so loaded items stay visible.
                if (TextUtil.isEmpty(nextId)) {
                    getLoadStatus().postValue(4);
                    getStatusData().postValue(5);
                } else {
                    getStatusData().postValue(3);
                }
                loading = false;
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // A server error follows the same split: page status 6 on the first page, footer 1
                // on later pages.
                if (TextUtil.isEmpty(nextId)) {
                    getLoadStatus().postValue(6);
                    getStatusData().postValue(5);
                } else {
                    getStatusData().postValue(1);
                }
                loading = false;
            }

            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }
        };
    }

    public MutableLiveData<BookCommentResponse> getFirstPageData() {
        if (firstPageData == null) {
            firstPageData = new MutableLiveData<>();
        }
        return firstPageData;
    }

    /**
     * 根据 nextId 计算列表加载状态
     */
    public final int checkNextId(String nextId) {
        // Example: next_id "abc" gives 1, "" gives 4, and null gives 5.
        if (nextId == null) {
            return 5;
        }
        // nextId 为空字符串时表示没有下一页
        if (TextUtil.isEmpty(nextId)) {
            return 4;
        }
        return 1;
    }

    public MutableLiveData<Integer> getStatusData() {
        if (statusData == null) {
            statusData = new MutableLiveData<>();
        }
        return statusData;
    }

    public MutableLiveData<BookCommentResponse> getNextPageData() {
        if (nextPageData == null) {
            nextPageData = new MutableLiveData<>();
        }
        return nextPageData;
    }

    public String getNextIdOrEmpty() {
        return TextUtil.replaceNullString(nextId);
    }

    @NonNull
    public final BookCommentRepository getRepository() {
        if (repository == null) {
            repository = new BookCommentRepository(bookId, commentId);
        }
        return repository;
    }

    /**
     * 加载历史评论
     *
     * @param isFirst   是否是第一页
     * @param bookId    书ID
     * @param commentId 评论ID
     */
    public void loadHistory(boolean isFirst, String bookId, String commentId) {
        // Only one request runs at a time, so nextId is never read before the previous response
        // has stored it.
        if (loading) {
            return;
        }
        loading = true;
        if (isFirst) {
            getRepository().subscribe(createResponseCallback());
        } else {
            // getMoreComments takes the bookId and commentId arguments, while the first-page
            // request uses whatever the repository already holds.
            getRepository().getMoreComments(bookId, commentId, nextId).subscribe(createResponseCallback());
        }
    }

    /**
     * The page's load status (2 shown, 3 empty, 4 no network, 6 error), apart from the footer's
     * status in getStatusData.
     */
    public MutableLiveData<Integer> getLoadStatus() {
        // Reuses the base class's exception LiveData instead of a field of its own.
        return getExceptionIntLiveData();
    }
}

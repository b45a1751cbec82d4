/*
 * Loads a book's folded comments page by page through FoldCommentRepository and publishes the
 * results as LiveData for a view. loadComments starts a request guarded by the loading flag. The
 * observer from createCommentObserver sends the first page to commentData and later pages to
 * commentListData, then stores the response's next_id as the cursor and posts a paging status.
 * Whether a response or error counts as the first page depends on nextId being empty, so nextId
 * may only change inside the observer after that check. Set bookId and tagId before the first
 * load, since getRepository may build the repository from them.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.FoldCommentRepository;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;

public class FoldCommentViewModel extends KMBaseViewModel {
    /**
     * These four LiveData fields stay null until their getter first runs, so read them through the
     * getters rather than directly.
     */
    public MutableLiveData<BookCommentResponse> commentData;
    public MutableLiveData<List<BookCommentDetailEntity>> commentListData;
    public MutableLiveData<BaseResponse.Errors> errorData;
    public MutableLiveData<Integer> statusData;
    public String bookId, tagId, nextId = "";
    
    /**
     * True while a request is outstanding; every callback of the comment observer resets it, so a
     * loadComments call made in between is dropped.
     */
    public boolean loading = false;
    public FoldCommentRepository repository;

    /**
     * If the locator leaves this field null, getRepository creates a repository on first use.
     */
    public FoldCommentViewModel() {
        repository = ServiceLocator2.getInstance(FoldCommentRepository.class);
    }


    public FoldCommentViewModel setBookId(String bookId) {
        this.bookId = TextUtil.replaceNullString(bookId, "");
        return this;
    }
    public void setNextId(String nextId) {
        if (TextUtil.isNotEmpty(nextId)) {
            this.nextId = nextId;
        } else {
            this.nextId = "";
        }
    }
    public FoldCommentViewModel setTagId(String tagId) {
        this.tagId = TextUtil.replaceNullString(tagId, "");
        return this;
    }
    public boolean hasNextId() {
        return TextUtil.isNotEmpty(nextId);
    }
    public MutableLiveData<BaseResponse.Errors> getErrorData() {
        if (errorData == null) {
            errorData = new MutableLiveData<>();
        }
        return errorData;
    }

    public MutableLiveData<BookCommentResponse> getCommentData() {
        if (commentData == null) {
            commentData = new MutableLiveData<>();
        }
        return commentData;
    }

    /**
     * Classifies a response without touching the cursor: a non-empty list posts status 1 when
     * next_id is set or 5 when it is not; an empty list posts nothing. For example, two comments
     * with next_id "" post 5 and get no-comment status 0.
     */
    public BookCommentResponse handleCommentResponse(BookCommentResponse bookCommentResponse) {
        if (TextUtil.isNotEmpty(bookCommentResponse.getComment_list())) {
            // 如果有评论列表且有下一页，则设置状态为加载更多
            if (TextUtil.isNotEmpty(bookCommentResponse.getNext_id())) {
                //加载更多
                getStatusData().postValue(1);
            } else {
                //没有更多评论
                getStatusData().postValue(5);
            }
            //显示评论列表
            bookCommentResponse.setNoCommentStatus(0); //显示评论列表
        } else {
            //无评论
            bookCommentResponse.setNoCommentStatus(6); //无评论
        }
        return bookCommentResponse;
    }


    public ResponseObserver<BaseGenericResponse<BookCommentResponse>> createCommentObserver() {
        return new ResponseObserver<BaseGenericResponse<BookCommentResponse>>() {
            @Override
            public void doOnNext(BaseGenericResponse<BookCommentResponse> response) {
                if (response != null && response.getData() != null) {
                    // After either branch below, the cursor becomes next_id and the status becomes
                    // computeStatus of it: 1 with a next page, 4 without.
                    BookCommentResponse bookCommentResponse = response.getData();
                    List<BookCommentDetailEntity> commentList = bookCommentResponse.getComment_list();
                    // This test must run before setNextId: it reads the cursor the request was
                    // sent with, so an empty value marks the first page.
                    if (TextUtil.isEmpty(nextId)) {
                        // 如果nextId为空，表示是第一次加载
                        if (commentList != null && commentList.size() > 0) {
                            //第一次加载有评论
                            bookCommentResponse.setNoCommentStatus(0);
                            FoldCommentViewModel.this.getCommentData().postValue(bookCommentResponse); // 如果是第一次加载，直接更新评论数据
                        } else {
                            bookCommentResponse.setNoCommentStatus(6); //无评论
                            FoldCommentViewModel.this.getCommentData().postValue(bookCommentResponse); // 如果是第一次加载，直接更新评论数据
                        }
                    } else {
                        // 如果nextId不为空，表示是加载更多
                        if (commentList != null && commentList.size() > 0) {
                            // A later page with an empty list posts nothing here, but the cursor
                            // and status are still updated.
                            FoldCommentViewModel.this.getCommentListData().postValue(commentList); // 更新评论列表数据
                        }
                    }
                    // 更新nextId
                    setNextId(bookCommentResponse.getNext_id());
                    // 根据是否有下一页更新状态
                    FoldCommentViewModel.this.getStatusData().postValue(computeStatus(bookCommentResponse.getNext_id()));
                }
                // Runs even when the response or its data is null, so a bad response still frees
                // the flag while the cursor stays unchanged.
                loading = false; // 设置加载状态为false
            }

            @Override
            public void onNetError(Throwable e) {
                // 如果nextId为空，表示是第一次加载
                if (TextUtil.isEmpty(nextId)) {
                    // The cursor is still the one sent, so a first-page failure posts a null
                    // error, while a later-page failure only changes the status.
                    FoldCommentViewModel.this.getErrorData().postValue(null); // 如果是第一次加载，更新错误数据
                } else {
                    // 如果nextId不为空，表示是加载更多
                    FoldCommentViewModel.this.getStatusData().postValue(3); // 更新状态为加载失败
                }
                loading = false; // 设置加载状态为false
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // 如果nextId为空，表示是第一次加载
                if (TextUtil.isEmpty(nextId)) {
                    // On a later page the status goes back to 1 and the cursor stays, so the next
                    // load asks for the same page again.
                    FoldCommentViewModel.this.getErrorData().postValue(errors); // 如果是第一次加载，更新错误数据
                } else {
                    FoldCommentViewModel.this.getStatusData().postValue(1);
                }
                loading = false; // 设置加载状态为false
            }

            @Override
            public void onStart() {
                super.onStart();
                FoldCommentViewModel.this.addDisposable(this); // 将当前观察者加入Disposable管理
            }
        };
    }

    /**
     * Null or empty gives 4 and any other text gives 1; for example "c20" gives 1 and "" gives 4.
     */
    public final int computeStatus(String nextId) {
        if (nextId == null) {
            return 4;
        }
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

    public MutableLiveData<List<BookCommentDetailEntity>> getCommentListData() {
        if (commentListData == null) {
            commentListData = new MutableLiveData<>();
        }
        return commentListData;
    }

    @NonNull
    public final FoldCommentRepository getRepository() {
        if (repository == null) {
            // Passes the bookId and tagId current at that moment, which is why the setters should
            // run before the first load.
            repository = new FoldCommentRepository(bookId, tagId); // 创建新的仓库实例
        }
        return repository;
    }

    /**
     * 加载评论
     */
    public void loadComments(boolean isPre) {
        // Drops the call while a request is outstanding, so two requests for the same cursor
        // cannot overlap.
        if (loading) {
            return;
        }
        // 设置加载状态为true
        loading = true; // 设置加载状态为true
        // Posted before subscribing, so the view sees the loading status before any result status.
        getStatusData().postValue(2); // 设置状态为正在加载
        // isPre subscribes the repository itself with no ids or cursor; otherwise the request
        // carries bookId, tagId and the current nextId.
        if (isPre) {
            getRepository().subscribe(createCommentObserver());// 订阅仓库数据，更新评论数据
        } else {
            getRepository().getFoldComments(bookId, tagId, nextId)
                    .subscribe(createCommentObserver());// 订阅仓库数据，更新评论数据
        }
    }
}

/*
 * Loads a book's comment list and keeps two flags that decide whether to load and how failures are
 * shown. dataLoaded is set on a successful load and cleared on a failed one. showLoading decides
 * whether a failure posts null and shows a toast, and every failure clears it. loadIfNeeded
 * requests only while logged in and not yet loaded. refresh fetches the first page again for the
 * eval and tab LiveData without touching either flag. deleteComment builds the entity's key before
 * handing it to the inherited delete.
 */
package com.torlebex.qmbook.comment.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppContextHolder;
import unnamed.CommentUtil;
import unnamed.HttpClientProvider;
import unnamed.ResponseObserver;
import unnamed.UserManager;
import unnamed.RequestScheduler;

public class BookAllCommentImpleViewModel extends BookCommentViewModel<BookCommentDetailEntity> {
    public boolean dataLoaded;
    public MutableLiveData<BookCommentResponse> commentResponseLiveData;
    public boolean showLoading;
    public String pendingPageId;

    public BookAllCommentImpleViewModel() {
        // A logged-in user starts as loaded, so loadIfNeeded does nothing until
        // setNeedRefresh(true) or a failed load clears dataLoaded. A logged-out user starts
        // unloaded, but loadIfNeeded waits for login anyway.
        if (UserManager.getInstance().isLogin()) {
            dataLoaded = true;
        }
    }

    public boolean isCommentEnabled() {
        return repository.isEnabled();
    }

    /**
     * Deletes a comment as DialogActionListener.onDelete does (the form DeleteConsumer asks in):
     * the entity takes the book and the comment's key, then goes to delete.
     */
    public void deleteComment(BookCommentDetailEntity entity, String bookId, String commentId, String replyId, String chapterId) {
        // Book id and unique string must be set before delete receives the entity. The unique
        // string is built from book, chapter, comment and reply ids, in that order.
        entity.setBook_id(bookId);
        entity.setUniqueString(CommentUtil.buildUniqueString(bookId, chapterId, commentId, replyId));
        delete(entity);
    }

    public void loadBookComments(boolean needLoadingAnim) {
        // Without a book id, nothing is requested and no page status is posted.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        if (needLoadingAnim) {
            // State 5 is posted only when asked for; loadIfNeeded asks for it exactly when
            // showLoading is set.
            getPageStatusLiveData().postValue(5);
        }
        RequestScheduler.schedule(repository.getBookComments(bookId)).compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<BaseGenericResponse<BookCommentResponse>>() {
                    @Override
                    public void doOnNext(BaseGenericResponse<BookCommentResponse> responseBaseGenericResponse) {
                        if (responseBaseGenericResponse != null && responseBaseGenericResponse.getData() != null) {
                            //请求成功
                            dataLoaded = true;
                            BookCommentResponse response = responseBaseGenericResponse.getData();
                            getCommentResponseLiveData().postValue(response);
                        } else {
                            dataLoaded = false;
                            // A null response is posted and the toast shown only while showLoading
                            // is set. Because the flag is then cleared, a second failure stays
                            // silent until setLoading(true).
                            if (BookAllCommentImpleViewModel.this.showLoading) {
                                getCommentResponseLiveData().postValue(null);
                                SetToast.setToastStrShort(AppContextHolder.getContext(), "服务器数据异常");
                            }
                            BookAllCommentImpleViewModel.this.showLoading = false;
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        dataLoaded = false;
                        if (showLoading) {
                            getCommentResponseLiveData().postValue(null);
                            // The toast shows the throwable's own message.
                            SetToast.setToastStrShort(AppContextHolder.getContext(), e.getMessage());
                        }
                        showLoading = false;
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        dataLoaded = false;
                        if (showLoading) {
                            getCommentResponseLiveData().postValue(null);
                            // Falls back to the fixed server-error text when the response error
                            // has no title.
                            SetToast.setToastStrShort(AppContextHolder.getContext(), TextUtil.replaceNullString(errors.getTitle(), "服务器数据异常"));
                        }
                        showLoading = false;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });

    }

    public MutableLiveData<BookCommentResponse> getCommentResponseLiveData() {
        if (commentResponseLiveData == null) {
            commentResponseLiveData = new MutableLiveData<>();
        }
        return commentResponseLiveData;
    }

    public void updateFirstPublished(boolean firstPublished) {
        repository.setFirstPublished(firstPublished);
    }

    /**
     * Whether the next loadIfNeeded asks the server again (false keeps what was loaded).
     */
    public void setNeedRefresh(boolean needRefresh) {
        // Inverts the flag: setNeedRefresh(true) clears dataLoaded, so the next loadIfNeeded by a
        // logged-in user requests again.
        dataLoaded = !needRefresh;
    }

    public void loadIfNeeded() {
        if (!dataLoaded && UserManager.getInstance().isLogin()) {
            // showLoading serves as the animation flag, so the loading state and the failure toast
            // go together.
            loadBookComments(showLoading);
        }
    }

    /**
     * Set once a refresh brought the user's rating state back; until then a level tap only
     * refreshes.
     */
    public boolean evalReady;
    /**
     * A level was tapped while logged out: after login the eval observer opens the evaluate page
     * with pendingEval.
     */
    public boolean pendingLogin;
    public String pendingEval;
    public MutableLiveData<BookCommentResponse> evalLiveData;
    public MutableLiveData<BookCommentResponse> tabLiveData;

    /**
     * The first page asked again by refresh, for its rating state; null when it failed.
     */
    public MutableLiveData<BookCommentResponse> getEvalLiveData() {
        if (evalLiveData == null) {
            evalLiveData = new MutableLiveData<>();
        }
        return evalLiveData;
    }

    /**
     * The first page asked again by refresh, for its tabs.
     */
    public MutableLiveData<BookCommentResponse> getTabLiveData() {
        if (tabLiveData == null) {
            tabLiveData = new MutableLiveData<>();
        }
        return tabLiveData;
    }

    /**
     * Whether a failed load shows its error (see loadBookComments).
     */
    public void setLoading(boolean loading) {
        showLoading = loading;
    }

    /**
     * Asks for the book's first comments page again, in the list's tag and sort, and hands it to
     * the eval and tab live data.
     */
    public void refresh() {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Sends tagId, hot and requestSource with the book id. Only doOnNext and onNetError post
        // here; a response error is left to ResponseObserver's own handling.
        RequestScheduler.schedule(repository.getBookComments(bookId, tagId, hot, requestSource)).compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<BaseGenericResponse<BookCommentResponse>>() {
                    @Override
                    public void doOnNext(BaseGenericResponse<BookCommentResponse> response) {
                        if (response != null && response.getData() != null) {
                            // Set on success only and never cleared in this class.
                            evalReady = true;
                            getEvalLiveData().postValue(response.getData());
                            getTabLiveData().postValue(response.getData());
                        } else {
                            // A missing payload posts null to eval only; the tab LiveData keeps
                            // its previous value.
                            getEvalLiveData().postValue(null);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        getEvalLiveData().postValue(null);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    public MutableLiveData<Integer> pageStatusLiveData;

    /**
     * Page state of the comment list: 5 while the first load shows its loading animation.
     */
    public MutableLiveData<Integer> getPageStatusLiveData() {
        if (pageStatusLiveData == null) {
            pageStatusLiveData = new MutableLiveData<>();
        }
        return pageStatusLiveData;
    }
}

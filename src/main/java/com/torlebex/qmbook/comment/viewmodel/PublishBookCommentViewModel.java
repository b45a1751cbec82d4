/*
 * Publishes book comments and ratings through BookFriendRepository and loads a description model
 * through CommentDetailSource, exposing each outcome as LiveData for the publish screen. The three
 * publish methods share one shape. Each request carries the check flag from checkEnabled and is
 * wrapped by RequestScheduler and the shared schedulers. Its observer either posts the server's
 * sensitive-word reasons or writes the submitted content and book id into the returned data and
 * posts it as the publish result. Each method posts loading status 1 when its request ends, on
 * success or on either error, and its observers add themselves to the disposables in onStart.
 */
package com.torlebex.qmbook.comment.viewmodel;

import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.response.CommentDetailDescModel;
import com.torlebex.qmbook.comment.model.response.PublishBookCommentResponse;
import com.torlebex.qmbook.comment.model.response.SensitiveModel;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.disposables.Disposable;

import unnamed.CommentDetailSource;
import unnamed.AppContextHolder;
import unnamed.BookFriendRepository;
import unnamed.ColorUtil;
import unnamed.HttpClientProvider;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;
import unnamed.StatisticsAgent;
import unnamed.RequestScheduler;

public class PublishBookCommentViewModel extends KMBaseViewModel {
    public BookFriendRepository commentRepository;
    public MutableLiveData<PublishBookCommentResponse.PublishBookCommentData> publishResult;
    public MutableLiveData<CommentDetailDescModel> descData;
    public MutableLiveData<BaseResponse.Errors> errorData;
    public MutableLiveData<SensitiveModel> sensitiveData;
    /**
     * Sent with every publish request as "1" when true and "0" when false.
     */
    public boolean checkEnabled = true;
    /**
     * Set from the service locator in the constructor; getApiService creates one if it is still
     * null.
     */
    public CommentDetailSource apiService = null;

    /**
     * Held for the view through isCheckBadComment and setCheckBadComment.
     */
    public boolean checkBadComment = true;

    /**
     * These four LiveData are created eagerly, so their plain getters never return null, unlike
     * loadingStatusData and exitLiveData, which are created lazily.
     */
    public PublishBookCommentViewModel() {
        publishResult = new MutableLiveData<>();
        descData = new MutableLiveData<>();
        errorData = new MutableLiveData<>();
        sensitiveData = new MutableLiveData<>();
        commentRepository = new BookFriendRepository();
        this.apiService = ServiceLocator2.getInstance(CommentDetailSource.class);
    }

    public MutableLiveData<PublishBookCommentResponse.PublishBookCommentData> getPublishResult() {
        return publishResult;
    }

    public boolean isCheckBadComment() {
        return checkBadComment;
    }

    /**
     * Null or empty text counts as valid; otherwise the text is valid only if it contains neither
     * the character 3 nor 6, so "good" passes and "a3b" fails.
     */
    public boolean isContentValid(String evalContent) {
        if (!TextUtil.isNotEmpty(evalContent)) {
            return true;
        }
        return !evalContent.contains("3") && !evalContent.contains("6");
    }


    /**
     * Publishes a plain comment with an empty third argument; loading status 1 is posted first in
     * doOnNext, before the data is inspected.
     */
    public void publishBookComment(final String content, final String bookId) {
        RequestScheduler.schedule(commentRepository.publishBookComment(content, bookId, "", checkEnabled ? "1" : "0"))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<PublishBookCommentResponse>() {
                    @Override
                    public void doOnNext(PublishBookCommentResponse response) {
                        getLoadingStatusData().postValue(1);
                        if (response != null
                                && response.getData() != null) {
                            // When the server asks for a popup, the result is not posted; the
                            // reasons go to sensitiveData, or a toast is shown if the server sent
                            // none.
                            if (response.getData().needShowPop()) {
                                //敏感词
                                if (response.getData().getReasons() != null) {
                                    sensitiveData.postValue(response.getData().getReasons());
                                } else {
                                    getToastData().postValue("服务器数据异常");
                                }
                            } else {
                                //保存内容，发布成功后展示
                                response.getData().setContent(content);
                                // The submitted text and book id are written into the returned
                                // data, so observers of publishResult get what the user sent.
                                response.getData().setBook_id(bookId);
                                //发布成功数据
                                publishResult.postValue(response.getData());
                                // The server title, when present, doubles as the success toast.
                                if (TextUtil.isNotEmpty(response.getData().getTitle())) {
                                    getToastData().postValue(response.getData().getTitle());
                                }
                            }
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        getLoadingStatusData().postValue(1);
                        // Network failures only toast; errorData is left untouched.
                        getToastData().postValue("网络异常，请检查后重试");
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors error) {
                        super.onResponseError(error);
                        getLoadingStatusData().postValue(1);
                        // Server-side errors reach errorData after the base class's own handling.
                        getErrorData().postValue(error);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                });
    }

    /**
     * Publishes a rating with a level and evaluation text. On success it shows a fixed toast
     * directly through SetToast and records a statistics event. Loading status 1 is posted after
     * handling, so it is also posted when the response or its data is null.
     */
    public void publishBookCommentWithLevel(final String commentLevel, final String evalContent, final String content, final String bookId) {

        RequestScheduler.schedule(commentRepository.publishBookCommentWithLevel(commentLevel, evalContent, content, bookId, checkEnabled ? "1" : "0"))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<PublishBookCommentResponse>() {
                    @Override
                    public void doOnNext(PublishBookCommentResponse response) {
                        if (response != null
                                && response.getData() != null) {
                            PublishBookCommentResponse.PublishBookCommentData data = response.getData();
                            if (data.needShowPop()) {
                                //敏感词
                                if (data.getReasons() != null) {
                                    sensitiveData.postValue(data.getReasons());
                                } else {
                                    getToastData().postValue("服务器数据异常");
                                }
                            } else {
                                //保存内容，发布成功后展示
                                data.setContent(content);
                                data.setBook_id(bookId);
                                //保存评论等级，作为类型
                                data.setCommentLevel(commentLevel);
                                //发布成功数据
                                publishResult.postValue(data);
                                // Only level "1" saves comment state "0" for the book through
                                // ColorUtil; other levels leave it as it was.
                                if (TextUtil.isNotEmpty(commentLevel) && "1".equals(commentLevel)) {
                                    ColorUtil.saveCommentState(bookId, "0");//成功评论好评
                                }
                                SetToast.setNewToastIntShort(AppContextHolder.getContext(),
                                        "评价成功", Gravity.CENTER);
                                StatisticsAgent.trackEvent("reader_appraise_#_succeed");
                            }
                        }
                        getLoadingStatusData().postValue(1);
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        getLoadingStatusData().postValue(1);
                        // Toasts directly rather than through getToastData, as the success path of
                        // this method does.
                        SetToast.setNewToastIntShort(AppContextHolder.getContext(),
                                "网络异常，请检查后重试", Gravity.CENTER);
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors error) {
                        super.onResponseError(error);
                        getLoadingStatusData().postValue(1);
                        getErrorData().postValue(error);
                        // The rating page closes once the server refused the rating.
                        getExitLiveData().postValue(1);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                });
    }

    /**
     * commentLevel is not sent with the request; it is only stored on the returned data, so the
     * posted result carries the level.
     */
    public void publishSimpleComment(final String commentLevel, final String evalContent, final String content, final String bookId) {
        RequestScheduler.schedule(commentRepository.publishSimpleComment(evalContent, content, bookId, checkEnabled ? "1" : "0"))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<PublishBookCommentResponse>() {
                    @Override
                    public void doOnNext(PublishBookCommentResponse response) {
                        getLoadingStatusData().postValue(1);
                        if (response != null
                                && response.getData() != null) {
                            PublishBookCommentResponse.PublishBookCommentData data = response.getData();
                            if (data.needShowPop()) {
                                //敏感词
                                if (data.getReasons() != null) {
                                    sensitiveData.postValue(data.getReasons());
                                } else {
                                    getToastData().postValue("服务器数据异常");
                                }
                            } else {
                                //保存内容，发布成功后展示
                                data.setContent(content);
                                data.setBook_id(bookId);
                                //保存评论等级，作为类型
                                data.setCommentLevel(commentLevel);
                                //发布成功数据
                                publishResult.postValue(data);
                                if (TextUtil.isNotEmpty(data.getTitle())) {
                                    getToastData().postValue(data.getTitle());
                                }
                            }

                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        getLoadingStatusData().postValue(1);
                        getToastData().postValue("网络异常，请检查后重试");
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors error) {
                        super.onResponseError(error);
                        getLoadingStatusData().postValue(1);
                        getErrorData().postValue(error);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    /**
     * Passes straight to the repository, which also answers isPublishedBefore.
     */
    public void setFirstPublished(boolean isPublished) {
        commentRepository.setFirstPublished(isPublished);
    }

    public void setCheckEnabled(boolean flag) {
        checkEnabled = flag;
    }

    public void setCheckBadComment(boolean checkBadComment) {
        this.checkBadComment = checkBadComment;
    }

    public void addDisposable(Disposable disposable) {
        super.addDisposable(disposable);
    }

    public boolean containsPlagiarismWord(String evalContent) {
        // True only for non-empty text containing 抄袭; null gives false.
        return TextUtil.isNotEmpty(evalContent) && evalContent.contains("抄袭");
    }

    public boolean isPublishedBefore() {
        return commentRepository.isPublishedBefore();
    }

    @NonNull
    public final CommentDetailSource getApiService() {
        // Builds a source directly when the locator left the field null, so loadCommentDesc has
        // one to subscribe to.
        if (apiService == null) {
            apiService = new CommentDetailSource();
        }
        return apiService;
    }

    public MutableLiveData<CommentDetailDescModel> getDescData() {
        return descData;
    }

    public void loadCommentDesc() {
        // Subscribes to the source itself. A missing response or data posts nothing, and only
        // server errors reach errorData, since onNetError is not overridden here.
        getApiService().subscribe(new ResponseObserver<BaseGenericResponse<CommentDetailDescModel>>() {
            @Override
            public void doOnNext(BaseGenericResponse<CommentDetailDescModel> response) {
                if (response != null && response.getData() != null) {
                    getDescData().postValue(response.getData());
                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors error) {
                super.onResponseError(error);
                getErrorData().postValue(error);
            }

            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }
        });
    }

    public MutableLiveData<SensitiveModel> getSensitiveData() {
        return sensitiveData;
    }

    public MutableLiveData<BaseResponse.Errors> getErrorData() {
        return errorData;
    }

    public MutableLiveData<Integer> loadingStatusData;

    /**
     * 1 once a publish request ended, whatever its result, so the publish button works again.
     */
    public MutableLiveData<Integer> getLoadingStatusData() {
        if (loadingStatusData == null) {
            loadingStatusData = new MutableLiveData<>();
        }
        return loadingStatusData;
    }

    /**
     * Alias that returns the same instance as getLoadingStatusData, so observers of either see the
     * same posts.
     */
    public MutableLiveData<Integer> getLoadStatus() {
        return getLoadingStatusData();
    }

    /**
     * The toasts the view model posts.
     */
    public MutableLiveData<String> getToastData() {
        // Delegates to the base class's toast LiveData, so toasts posted here reach observers of
        // getKMToastLiveData.
        return getKMToastLiveData();
    }

    /**
     * Alias of getToastData that returns the same instance.
     */
    public MutableLiveData<String> getToastMessage() {
        return getToastData();
    }

    /**
     * Alias that returns the same publishResult instance.
     */
    public MutableLiveData<PublishBookCommentResponse.PublishBookCommentData> getPublishResultLiveData() {
        return getPublishResult();
    }

    public MutableLiveData<Integer> exitLiveData;

    /**
     * Posted when the rating page should close (the server refused the rating).
     */
    public MutableLiveData<Integer> getExitLiveData() {
        // Created on first use; in this class only the rating error handler posts to it.
        if (exitLiveData == null) {
            exitLiveData = new MutableLiveData<>();
        }
        return exitLiveData;
    }
}

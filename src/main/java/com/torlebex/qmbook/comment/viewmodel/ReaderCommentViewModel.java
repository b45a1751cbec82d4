/*
 * Keeps the state of one reader comment panel: book, chapter, paragraph anchor, sort order and
 * paging cursor. It turns comment-list and publish requests made through CommentModel into
 * LiveData updates for the UI. loadInitialComments or loadPageComments fetch a first page, and
 * their observers store the next-page id, cache non-empty first pages as JSON keyed by sort type,
 * and post first-page, footer and error states. loadParagraphComments and plain loadPageComments
 * calls then page on from nextId. A generation counter lets page observers drop results from
 * requests overtaken by a newer initial load. publishComment and publishParagraphComment report
 * outcomes through CommentModel's load-status LiveData, sensitive reasons, published data and
 * toasts.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.model.response.PublishBookCommentResponse;
import com.torlebex.qmbook.comment.model.response.SensitiveModel;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmutil.TextUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

import unnamed.CommentModel;
import unnamed.GsonHolder2;
import unnamed.HttpClientProvider;
import unnamed.NetworkUtil;
import unnamed.ObservableHelper;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;

public class ReaderCommentViewModel extends KMBaseViewModel {
    /**
     * Read only when getCommentModel builds a CommentModel itself. That happens only while
     * commentModel is null, so a value set after the model exists has no effect on it.
     */
    public boolean paragraphMode = false;
    public String bookId; // 书籍id
    public String chapterId; // 章节id
    public String sortType = "1"; // 排序方式
    public boolean checkEnabled = true; // 是否需要审核
    public String selectedContent = ""; // 划线内容
    public String chapterMd5 = ""; // 章节md5
    public String paragraphId = ""; // 段落id
    public String offset = ""; // 段落偏移量
    /**
     * Sent to getPage only when loadPageComments runs with isPreLoadSuccess true; other page
     * requests send an empty string in its place.
     */
    public String checkCommentId = "";
    /**
     * Filled at construction from ServiceLocator2. getCommentModel builds one from paragraphMode
     * and intentEntity only if this is still null.
     */
    public CommentModel commentModel = ServiceLocator2.get(CommentModel.class);
    /**
     * Set before each publish request is sent, so it holds the attempted text even when publishing
     * then fails.
     */
    public String commentContent;
    public MutableLiveData<PublishBookCommentResponse.PublishBookCommentData> publishData; // 发布结果
    public MutableLiveData<BookCommentResponse> commentListData; // 评论列表数据
    public MutableLiveData<Integer> errorStatus; // 错误缺省页状态
    public MutableLiveData<Integer> footerStatus; // 加载尾布局
    public MutableLiveData<SensitiveModel> sensitiveData; // 敏感拦截数据
    public MutableLiveData<BookCommentResponse> firstPageData;
    /**
     * Blocks overlapping loadPageComments calls. It is set true just before the request and
     * cleared in each of the page observer's doOnNext, onResponseError and onNetError.
     */
    public boolean loadingMore = false; // 正在获取评论
    /**
     * Blocks overlapping loadParagraphComments calls and is cleared in each of that request's
     * three callbacks. Neither publish method reads or sets it.
     */
    public boolean publishing = false; // 正在加载段落评论
    /**
     * Saved by loadPageComments before it clears nextId for a reset or preload. A page observer
     * with resetStatus puts it back into nextId on a network error, so a failed refresh keeps the
     * old paging position.
     */
    public String lastNextId; // 上次下一页
    /**
     * Paging cursor. An empty value is read both as a first-page request in flight and as no more
     * pages, and it is what createPageObserver checks to tell a first-page response from a later
     * one.
     */
    public String nextId; // 下一页
    /**
     * Raised only by loadInitialComments. Each page observer copies it when built. For example, an
     * observer built at 2 whose response comes after an initial load raised it to 3 drops that
     * response.
     */
    private int pageGeneration = 0;
    public IntentReaderComment intentEntity; // 激活评论区入参

    public void release() {
        getCommentModel().release();
    }

    public boolean isModelReady() {
        return getCommentModel().isReady();
    }

    /**
     * Mutates and returns the same object. With an empty list it marks no-comment status 1 and
     * leaves the footer alone. Otherwise it marks 0 and posts footer 1 when a next id exists, else
     * 5. Unlike the first-page observer, it neither presets ids nor writes the cache.
     */
    public BookCommentResponse updateNoCommentStatus(BookCommentResponse bookCommentResponse) {
        if (!TextUtil.isNotEmpty(bookCommentResponse.getComment_list())) {
            bookCommentResponse.setNoCommentStatus(1);
        } else {
            if (TextUtil.isNotEmpty(bookCommentResponse.getNext_id())) {
                getFooterStatus().postValue(1);
            } else {
                getFooterStatus().postValue(5); //没有更多数据
            }
            bookCommentResponse.setNoCommentStatus(0);
        }
        return bookCommentResponse;
    }

    public MutableLiveData<BookCommentResponse> getFirstPageData() {
        // Created on first access, so callers should go through the getter; the field stays null
        // until then. The other LiveData getters below follow the same pattern.
        if (this.firstPageData == null) {
            this.firstPageData = new MutableLiveData<>();
        }
        return this.firstPageData;
    }

    public HashMap<String, String> getCommentCache() {
        return getCommentModel().getCommentCache();
    }

    /**
     * Handles the result of loadInitialComments. It copies no generation, so every result it
     * receives is applied. It does not touch loadingMore, which stays owned by loadPageComments.
     */
    public final ResponseObserver<BaseGenericResponse<BookCommentResponse>> createFirstPageObserver() {
        return new ResponseObserver<BaseGenericResponse<BookCommentResponse>>() {

            @Override
            public void onStart() {
                super.onStart();
                // Registers the subscription with addDisposable as soon as it starts, before any
                // result arrives.
                ReaderCommentViewModel.this.addDisposable(this);
            }

            @Override
            public void doOnNext(BaseGenericResponse<BookCommentResponse> bookCommentResponseBaseGenericResponse) {
                // A null envelope or null data shows error status 1, and nextId stays empty as
                // loadInitialComments left it.
                if (bookCommentResponseBaseGenericResponse == null || bookCommentResponseBaseGenericResponse.getData() == null) {
                    getErrorStatus().postValue(1);
                } else {
                    // 获取到正常数据,校验空状态
                    BookCommentResponse bookCommentResponse = bookCommentResponseBaseGenericResponse.getData();
                    // The cursor is taken from the response whether or not the list is empty, so
                    // an empty first page with a next id still allows paging.
                    if (TextUtil.isNotEmpty(bookCommentResponseBaseGenericResponse.getData().getNext_id())) {
                        setNextId(bookCommentResponseBaseGenericResponse.getData().getNext_id());
                    } else {
                        setNextId("");
                    }
                    if (TextUtil.isEmpty(bookCommentResponse.getComment_list())) {
                        bookCommentResponse.setNoCommentStatus(1);
                    } else {
                        if (TextUtil.isNotEmpty(bookCommentResponse.getNext_id())) {
                            getFooterStatus().postValue(1);
                        } else {
                            getFooterStatus().postValue(5); //没有更多数据
                        }
                        // 预设基础数据
                        bookCommentResponse.getBook().setId(bookId);
                        for (BookCommentDetailEntity comment : bookCommentResponse.getComment_list()) {
                            comment.setChapter_id(chapterId);
                        }
                        // 按排序方式缓存第一页数据
                        getCommentCache().put(sortType, GsonHolder2.get().getGson().toJson(bookCommentResponse));
                        bookCommentResponse.setNoCommentStatus(0);
                    }
                    getFirstPageData().postValue(bookCommentResponse);
                    // Status 4 is posted after the first page, whether the list was empty or not.
                    getStatusData().postValue(4);
                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                getErrorStatus().postValue(0);
            }

            @Override
            public void onNetError(Throwable e) {
                // isNetworkError sorts failures into -1 for connectivity-type errors and 0 for
                // anything else.
                if (isNetworkError(e)) {
                    getErrorStatus().postValue(-1);
                } else {
                    getErrorStatus().postValue(0);
                }
            }
        };
    }

    public MutableLiveData<SensitiveModel> getSensitiveData() {
        if (this.sensitiveData == null) {
            this.sensitiveData = new MutableLiveData<>();
        }
        return this.sensitiveData;
    }

    public MutableLiveData<Integer> getErrorStatus() {
        if (this.errorStatus == null) {
            this.errorStatus = new MutableLiveData<>();
        }
        return this.errorStatus;
    }

    public MutableLiveData<Integer> getFooterStatus() {
        if (this.footerStatus == null) {
            this.footerStatus = new MutableLiveData<>();
        }
        return this.footerStatus;
    }

    public String getSortType() {
        return sortType;
    }

    public MutableLiveData<BookCommentResponse> getCommentListData() {
        if (this.commentListData == null) {
            this.commentListData = new MutableLiveData<>();
        }
        return this.commentListData;
    }

    /**
     * resetStatus chooses where failures show: on the error page when true and in the footer when
     * false. It also picks footer 5 or 4 when the list ends.
     */
    public final ResponseObserver<BaseGenericResponse<BookCommentResponse>> createPageObserver(boolean resetStatus) {
        final int generation = pageGeneration;
        return new ResponseObserver<BaseGenericResponse<BookCommentResponse>>() {
            @Override
            public void onStart() {
                super.onStart();
                ReaderCommentViewModel.this.addDisposable(this);
            }

            @Override
            public void doOnNext(BaseGenericResponse<BookCommentResponse> bookCommentResponseBaseGenericResponse) {
                // Cleared before the generation check, so a stale response still frees the
                // loadingMore guard even though its data is dropped.
                loadingMore = false;
                if (generation != pageGeneration) {
                    return;
                }
                if (bookCommentResponseBaseGenericResponse == null
                        || bookCommentResponseBaseGenericResponse.getData() == null) {
                    // 请求错误
                    if (resetStatus) {
                        getErrorStatus().postValue(1);
                    } else {
                        getFooterStatus().postValue(1);
                    }
                } else {
                    // 获取到正常数据,校验空状态
                    BookCommentResponse bookCommentResponse = bookCommentResponseBaseGenericResponse.getData();

                    // nextId is read when the response arrives. loadPageComments clears it for
                    // reset and preload calls, so empty here marks a first-page response. For a
                    // plain load-more it still holds the id that was requested.
                    if (TextUtil.isEmpty(nextId)) {
                        // 没有下一页id时是第一页
                        if (TextUtil.isEmpty(bookCommentResponse.getComment_list())) {
                            bookCommentResponse.setNoCommentStatus(1);
                        } else {
                            bookCommentResponse.setNoCommentStatus(0);
                            // 预设基础数据
                            bookCommentResponse.getBook().setId(bookId);
                            for (BookCommentDetailEntity comment : bookCommentResponse.getComment_list()) {
                                comment.setChapter_id(chapterId);
                            }
                            // 按排序方式缓存第一页数据
                            getCommentCache().put(sortType, GsonHolder2.get().getGson().toJson(bookCommentResponse));
                        }
                        getFirstPageData().postValue(bookCommentResponse);
                        getStatusData().postValue(4);
                    } else {
                        // Later pages go to commentListData as they are, with no id presetting and
                        // no caching.
                        getCommentListData().postValue(bookCommentResponseBaseGenericResponse.getData());
                    }

                    // Runs after both branches above, so it posts the last footer value. With no
                    // further id the footer gets 4 for a load-more and 5 for a reset. Otherwise it
                    // gets 1, and the returned id becomes the cursor.
                    if (TextUtil.isEmpty(bookCommentResponseBaseGenericResponse.getData().getNext_id())) {
                        getFooterStatus().postValue(!resetStatus ? 4 : 5);
                        setNextId("");
                    } else {
                        getFooterStatus().postValue(1);
                        setNextId(bookCommentResponseBaseGenericResponse.getData().getNext_id());
                    }
                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // A server error goes to the error page for a reset and to footer 1 for a
                // load-more. loadingMore is cleared afterwards.
                if (resetStatus) {
                    getErrorStatus().postValue(0);
                } else {
                    getFooterStatus().postValue(1);
                }
                loadingMore = false;
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                loadingMore = false;
                if (generation != pageGeneration) {
                    return;
                }
                // For a reset it restores the saved cursor and only shows a toast, leaving the
                // list as it was. Otherwise an empty nextId marks a first-page request, which is
                // reported on the error page as -1 or 0. A failed later page sets footer 3.
                if (resetStatus) {
                    nextId = lastNextId;
                    // 页面状态,使用toast提示
                    getKMToastLiveData().postValue("网络异常，请检查后重试");
                } else {
                    if (TextUtil.isEmpty(nextId)) {
                        if (isNetworkError(e)) {
                            getErrorStatus().postValue(-1);
                        } else {
                            getErrorStatus().postValue(0);
                        }
                    } else {
                        getFooterStatus().postValue(3);
                    }
                }
            }
        };
    }

    @NonNull
    public final CommentModel getCommentModel() {
        // Built from paragraphMode and intentEntity as they stand at this first call, so their
        // setters must run before anything reaches this method.
        if (commentModel == null) {
            commentModel = new CommentModel(paragraphMode, intentEntity);
        }
        return commentModel;
    }

    public MutableLiveData<PublishBookCommentResponse.PublishBookCommentData> getPublishData() {
        if (this.publishData == null) {
            this.publishData = new MutableLiveData<>();
        }
        return this.publishData;
    }

    public String getCommentContent() {
        return commentContent;
    }

    /**
     * True whenever the device reports no connection, whatever e is. Otherwise it is true for
     * connect failures, retrofit HttpException responses, and socket or concurrent timeouts.
     */
    public final boolean isNetworkError(Throwable e) {
        return !NetworkUtil.isConnected() ||
                e instanceof ConnectException
                || e instanceof HttpException
                || e instanceof SocketTimeoutException
                || e instanceof TimeoutException;
    }

    /**
     * Clears the cursor and raises pageGeneration so that any page observer still running drops
     * its result. prefetched subscribes to data CommentModel already holds; otherwise the first
     * page is requested, with isSwitchLoading passed on.
     */
    public void loadInitialComments(boolean prefetched, boolean isSwitchLoading) {
        nextId = "";
        pageGeneration++;
        if (prefetched) {
            getCommentModel().subscribe(createFirstPageObserver());
        } else {
            getCommentModel().getFirstPage(isSwitchLoading, bookId, chapterId, sortType).subscribe(createFirstPageObserver());
        }
    }

    public void loadParagraphComments() {
        // Returns while a request runs or when there is no next id, so it only continues paging
        // after a first page has set nextId.
        if (publishing || !hasNextId()) {
            return;
        }
        publishing = true;
        // Footer 2 is posted before the request starts.
        getFooterStatus().postValue(2);
        // The current nextId is sent as the cursor. The request runs on the shared schedulers from
        // HttpClientProvider.
        ObservableHelper.request(getCommentModel().getParagraphComments(bookId,
                chapterId, nextId, sortType))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<BaseGenericResponse<BookCommentResponse>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ReaderCommentViewModel.this.addDisposable(this);
                    }

                    @Override
                    public void doOnNext(BaseGenericResponse<BookCommentResponse> bookCommentResponseBaseGenericResponse) {
                        if (bookCommentResponseBaseGenericResponse == null || bookCommentResponseBaseGenericResponse.getData() == null) {
                            // 请求错误
                            getFooterStatus().postValue(1);
                        } else {
                            // 获取到正常数据,校验空状态
                            if (TextUtil.isNotEmpty(bookCommentResponseBaseGenericResponse.getData().getNext_id())) {
                                // A new id sets footer 1, and the end of the list sets footer 4.
                                // The page is posted to commentListData in both cases.
                                setNextId(bookCommentResponseBaseGenericResponse.getData().getNext_id());
                                getFooterStatus().postValue(1);
                            } else {
                                setNextId("");
                                getFooterStatus().postValue(4);
                            }
                            // 有数据刷新数据
                            getCommentListData().postValue(bookCommentResponseBaseGenericResponse.getData());
                        }
                        // Cleared in all three callbacks, so a failure never leaves paragraph
                        // paging blocked.
                        publishing = false;
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        getFooterStatus().postValue(1);
                        publishing = false;
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        getFooterStatus().postValue(3);
                        publishing = false;
                    }
                });
    }

    /**
     * @param newCache         直接订阅评论模型中的数据
     * @param resetStatus      状态重置
     * @param isPreLoadSuccess 首次加载
     */
    public void loadPageComments(boolean newCache, boolean resetStatus, boolean isPreLoadSuccess) {
        // There are two paths. A preload or reset starts from the first page and saves the old
        // cursor in lastNextId. A plain load-more needs a stored nextId and otherwise returns
        // without a request.
        if (loadingMore) {
            return;
        }
        if (isPreLoadSuccess || resetStatus) {
            lastNextId = nextId;
            setNextId("");
        } else {
            if (!hasNextId()) {
                return;
            }
        }
        loadingMore = true;
        // A reset keeps the current footer until the response comes; only a load-more shows footer
        // 2 at once.
        if (!resetStatus) {
            getFooterStatus().postValue(2);
        }
        // The first getPage flag is true only when isPreLoadSuccess and resetStatus are both set.
        // For example, (false, true, true) passes true and (false, false, true) passes false.
        // nextId is already empty here for both cases.
        if (newCache) {
            getCommentModel().subscribe(createPageObserver(resetStatus));
        } else {
            getCommentModel().getPage(isPreLoadSuccess && resetStatus, bookId, chapterId,
                    paragraphId, nextId, isPreLoadSuccess ? checkCommentId : "", sortType)
                    .subscribe(createPageObserver(resetStatus));
        }
    }

    /**
     * The text is stored, then sent with checkEnabled mapped to "1" or "0". The request goes
     * through ObservableHelper.requestPublish, not request as in the paragraph variant.
     */
    public void publishComment(final String content) {
        this.commentContent = content;
        ObservableHelper.requestPublish(getCommentModel().publish(content, bookId, chapterId, checkEnabled ? "1" : "0"))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<PublishBookCommentResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ReaderCommentViewModel.this.addDisposable(this);
                    }

                    @Override
                    public void doOnNext(PublishBookCommentResponse publishBookCommentResponse) {
                        // Status 1 is posted for any response that arrives, before its contents
                        // are checked, including null and sensitive-content responses.
                        getStatusData().postValue(1);
                        if (publishBookCommentResponse != null && publishBookCommentResponse.getData() != null) {
                            // When a popup is needed, the reasons go to sensitiveData; if reasons
                            // are null, a toast is shown instead and nothing else is posted.
                            if (publishBookCommentResponse.getData().needShowPop()) {
                                // 敏感数据
                                if (publishBookCommentResponse.getData().getReasons() != null) {
                                    getSensitiveData().postValue(publishBookCommentResponse.getData().getReasons());
                                } else {
                                    // 空数据
                                    getKMToastLiveData().postValue("服务器数据异常");
                                }
                            } else {
                                // 成功数据回调,填充必需数据
                                publishBookCommentResponse.getData().setContent(content);
                                publishBookCommentResponse.getData().setBook_id(bookId);
                                publishBookCommentResponse.getData().setChapter_id(chapterId);
                                getPublishData().postValue(publishBookCommentResponse.getData());
                                if (TextUtil.isNotEmpty(publishBookCommentResponse.getData().getTitle())) {
                                    getKMToastLiveData().postValue(publishBookCommentResponse.getData().getTitle());
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        // The code marked below maps to status 3, and any other server error maps
                        // to 2. This method shows a toast only when the error has no title.
                        if (26000002 == errors.getCode()) {
                            // 限制发言
                            getStatusData().postValue(3);
                        } else {
                            getStatusData().postValue(2);
                        }
                        if (TextUtil.isEmpty(errors.getTitle())) {
                            getKMToastLiveData().postValue("服务器异常，请稍后重试");
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        // Any network failure maps to status 2 plus a toast. super.onNetError is
                        // not called here.
                        getStatusData().postValue(2);
                        getKMToastLiveData().postValue("网络异常，请检查后重试");
                    }
                });
    }

    /**
     * 段落评论带锚点
     *
     * @param content 评论内容
     */
    public void publishParagraphComment(String content) {
        // Same flow and status mapping as publishComment, but it also sends the anchor fields
        // selectedContent, chapterMd5, paragraphId and offset through ObservableHelper.request.
        this.commentContent = content;
        ObservableHelper.request(getCommentModel().publishParagraph(content, bookId, chapterId,
                checkEnabled ? "1" : "0", selectedContent, chapterMd5, paragraphId, offset))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<PublishBookCommentResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ReaderCommentViewModel.this.addDisposable(this);
                    }

                    @Override
                    public void doOnNext(PublishBookCommentResponse publishBookCommentResponse) {
                        getStatusData().postValue(1);
                        if (publishBookCommentResponse != null && publishBookCommentResponse.getData() != null) {
                            PublishBookCommentResponse.PublishBookCommentData data = publishBookCommentResponse.getData();
                            if (data.needShowPop()) {
                                // 敏感数据
                                if (data.getReasons() != null) {
                                    getSensitiveData().postValue(data.getReasons());
                                } else {
                                    // 空数据
                                    getKMToastLiveData().postValue("服务器数据异常");
                                }
                            } else {
                                // 成功数据回调
                                data.setContent(content);
                                data.setBook_id(bookId);
                                data.setChapter_id(chapterId);
                                // Only the paragraph variant stamps paragraphId onto the published
                                // data.
                                data.setParagraph_id(paragraphId);
                                getPublishData().postValue(data);
                                if (TextUtil.isNotEmpty(data.getTitle())) {
                                    getKMToastLiveData().postValue(data.getTitle());
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        if (26000002 == errors.getCode()) {
                            // 限制发言
                            getStatusData().postValue(3);
                        } else {
                            getStatusData().postValue(2);
                        }
                        if (TextUtil.isEmpty(errors.getTitle())) {
                            getKMToastLiveData().postValue("服务器异常，请稍后重试");
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        getStatusData().postValue(2);
                        getKMToastLiveData().postValue("网络异常，请检查后重试");
                    }
                });
    }

    /**
     * 设置本次进入阅读器是否发表过评论
     *
     * @param published 是否发表过评论
     */
    public void setFirstPublished(boolean published) {
        // Passed straight to CommentModel; nothing is stored in this class.
        getCommentModel().setFirstPublished(published);
    }

    public ReaderCommentViewModel setBookId(String bookId) {
        // Like the other id setters below, it passes the value through TextUtil.replaceNullString.
        // setSortType and setNextId store their values as given.
        this.bookId = TextUtil.replaceNullString(bookId);
        return this;
    }

    public ReaderCommentViewModel setChapterId(String chapterId) {
        this.chapterId = TextUtil.replaceNullString(chapterId);
        return this;
    }

    public ReaderCommentViewModel setChapterMd5(String md5) {
        this.chapterMd5 = TextUtil.replaceNullString(md5);
        return this;
    }

    public void setCheckEnabled(boolean check) {
        this.checkEnabled = check;

    }

    public ReaderCommentViewModel setCheckCommentId(String checkCommentId) {
        this.checkCommentId = TextUtil.replaceNullString(checkCommentId);
        return this;
    }

    public void setIntentEntity(IntentReaderComment entity) {
        this.intentEntity = entity;
    }

    /**
     * The value is used both as the request sort parameter and as the first-page cache key.
     */
    public ReaderCommentViewModel setSortType(String sortType) {
        this.sortType = sortType;
        return this;
    }

    /**
     * An empty string here makes hasNextId false, which stops loadParagraphComments and plain
     * loadPageComments calls.
     */
    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public ReaderCommentViewModel setOffset(String offset) {
        this.offset = TextUtil.replaceNullString(offset);
        return this;
    }

    public ReaderCommentViewModel setParagraphMode(boolean paragraph) {
        this.paragraphMode = paragraph;
        return this;
    }

    public ReaderCommentViewModel setParagraphId(String paragraphId) {
        this.paragraphId = TextUtil.replaceNullString(paragraphId);
        return this;
    }

    public ReaderCommentViewModel setSelectedContent(String content) {
        this.selectedContent = TextUtil.replaceNullString(content);
        return this;
    }

    public MutableLiveData<Integer> getStatusData() {
        // Statuses posted here go to the LiveData that CommentModel.getLoadStatus returns; this
        // class holds no field of its own for them.
        return getCommentModel().getLoadStatus();
    }

    public boolean hasNextId() {
        // Checked by loadParagraphComments and by loadPageComments on a plain load-more.
        return TextUtil.isNotEmpty(nextId);
    }
}

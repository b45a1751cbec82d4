/*
 * Runs a comment-detail page. loadDetail fetches the comment and its replies one page at a time,
 * and sendReply or sendQuote post a reply to the comment or to one of its replies. Results reach
 * the page through LiveData created on first use. requestCommentDetail, requestTopicCommentDetail
 * and createPublishEntity are hooks for subclasses: loadDetail picks a request by source, while
 * replyToDetail and replyToEntity build the publish entity and pass the repository's observable
 * on. The id fields are set with the chained setters before the first load, then refilled from the
 * first page; nextId carries the paging cursor and loading keeps two loads from overlapping.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BaseCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentDetailResponse;
import com.torlebex.qmbook.comment.model.response.ReplyResponse;
import com.torlebex.qmbook.comment.model.response.SensitiveModel;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.bookstore.entity.IPublishBizEntity;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;

import java.util.List;

import unnamed.BookFriendRepository;
import unnamed.CommentDraftCache;
import unnamed.HttpClientProvider;
import unnamed.ResponseObserver;
import unnamed.UserManager;
import unnamed.RequestScheduler;

public abstract class BaseCommentDetailViewModel extends KMBaseViewModel {
    /**
     * Created with each view model. publishReply on it feeds both reply paths, and subclasses use
     * it for their detail requests.
     */
    public BookFriendRepository repository = new BookFriendRepository();

    /**
     * Each LiveData field stays null until its getter runs, so observers should go through the
     * getters rather than read these public fields directly.
     */
    public MutableLiveData<BookCommentDetailResponse.BookCommentDetailData> detailLiveData;
    public MutableLiveData<BookCommentDetailResponse.BookCommentDetailData> updatedDetailLiveData;
    public MutableLiveData<BookCommentDetailResponse.BookCommentDetailData> unpassedLiveData;
    public MutableLiveData<Integer> loadStateLiveData;
    public MutableLiveData<Integer> replyCountLiveData;
    public MutableLiveData<BaseResponse.Errors> errorsLiveData;
    public MutableLiveData<SensitiveModel> sensitiveLiveData;
    public MutableLiveData<ReplyResponse.ReplyData> replyLiveData;
    public MutableLiveData<ReplyResponse.ReplyData> quoteReplyLiveData;
    public MutableLiveData<Integer> replyStateLiveData;
    public MutableLiveData<BaseBookCommentEntity> commentLiveData;

    /**
     * Set only when a first page arrives with a comment that is not unpassed; later pages leave it
     * as it was.
     */
    public BookCommentDetailEntity commentDetail;
    public String bookId;
    public String chapterId;
    public String chapterMd5;
    public String commentId;
    public String bizId;
    public String topicCommentId;
    public String topicId;
    /**
     * Subclasses turn this into the check flag of the publish entity, so it must be set before a
     * reply is sent.
     */
    public boolean checkSensitive = true;

    /**
     * An empty cursor tells loadDetail it is loading the first page. After each accepted page it
     * takes the server's next_id as is, so it may become null or empty.
     */
    public String nextId = "";
    /**
     * A one-shot flag: the first page clears it, so the reply box is offered at most once per
     * setAutoReply(true).
     */
    public boolean autoReply;
    /**
     * Set when a request starts and cleared by doOnNext, onResponseError and onNetError. While it
     * is set, further loadDetail calls return at once.
     */
    public boolean loading = false;
    /**
     * from is sent with every detail request; source only chooses between the topic request and
     * the comment request.
     */
    public String from, source;
    public String paragraphId;

    public String getBookId() {
        // Goes through TextUtil.replaceNullString like the other id getters. getTopicCommentId and
        // getTopicId are the exceptions and return their raw fields.
        return TextUtil.replaceNullString(bookId);
    }

    public String getChapterId() {
        return TextUtil.replaceNullString(chapterId);
    }

    public String getChapterMd5() {
        return TextUtil.replaceNullString(chapterMd5);
    }

    public BookCommentDetailEntity getCommentDetail() {
        return commentDetail;
    }

    public String getCommentId() {
        return TextUtil.replaceNullString(commentId);
    }

    public String getBizId() {
        // getBizId有空指针，这里统一处理
        return TextUtil.replaceNullString(bizId);
    }

    public boolean hasNextId() {
        // True while a further page cursor is stored, so hasMoreData answers false both before the
        // first load and after the last page.
        return TextUtil.isNotEmpty(nextId);
    }

    public boolean isSourceSixteen() {
        // The literal comes first, so a null source simply gives false.
        return "16".equals(source);
    }

    /**
     * One entry point for the first page and every later page: an empty nextId means the first
     * page, and anything else asks for the page after that cursor.
     */
    public void loadDetail() {
        if (loading) {
            //正在加载中
            return;
        }
        loading = true;


        Observable<BookCommentDetailResponse> observable;
        // Source "16" sends the topic ids, and every other source sends the comment, book and
        // chapter ids. Both requests carry the current cursor and from.
        if (isSourceSixteen()) {

            observable = requestTopicCommentDetail(getTopicId(), getTopicCommentId(), nextId, getFrom());
        } else {
            observable = requestCommentDetail(getCommentId(), getBookId(), nextId, getChapterId(), getFrom());
        }

        // The observable is passed through RequestScheduler and the schedulers from
        // HttpClientProvider before the observer below subscribes.
        RequestScheduler.schedule(observable)
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<BookCommentDetailResponse>() {
                    @Override
                    public void doOnNext(BookCommentDetailResponse response) {
                        if (response != null && response.getData() != null) {
                            BookCommentDetailResponse.BookCommentDetailData data = response.getData();
                            BaseCommentEntity comment = data.getComment_detail();
                            // An unpassed comment goes only to the unpassed LiveData. nextId, the
                            // load state and commentDetail all stay untouched, so the next call
                            // asks for the same page again.
                            if (comment != null && comment.unPassed()) {
                                getUnpassedLiveData().postValue(data);
                            } else {
                                // First page versus later page is decided by the cursor held
                                // before this response. It is replaced only at the end of this
                                // branch.
                                if (TextUtil.isEmpty(nextId)) {
                                    if (comment == null) {
                                        // A first page without a comment posts a null error, the
                                        // same value as the server-fault branch below.
                                        getErrorsLiveData().postValue(null);
                                    } else {
                                        commentDetail = data.getComment_detail();
                                        //首次加载，需要填充参数
                                        getDetailLiveData().postValue(data);
                                        // Runs after the detail has been posted, and overwrites
                                        // the id fields with any non-empty ids from the server.
                                        // Later pages and replies then use the server's ids.
                                        fillIdsFromDetail(data);
                                        List<BaseBookCommentEntity> list = data.getReply_list();
                                        // Only the first page sets a count state from its list: a
                                        // page with, say, 3 replies posts 0, and an empty or null
                                        // list posts 1.
                                        if (list != null && list.size() > 0) {
                                            getReplyCountLiveData().postValue(0);
                                        } else {
                                            getReplyCountLiveData().postValue(1);
                                        }

                                        // Cleared before the login check, so a logged-out user
                                        // does not get the reply box offered on a later load.
                                        if (autoReply) {
                                            autoReply = false;
                                            if (UserManager.getInstance().isLogin()) {
                                                ((MutableLiveData) getCommentLiveData()).postValue(comment);
                                            }
                                        }
                                    }
                                } else {
                                    // Later pages always post 0 and hand the whole page to the
                                    // updated-detail LiveData, which the page appends.
                                    getReplyCountLiveData().postValue(0);
                                    getUpdatedDetailLiveData().postValue(data);
                                }
                                // The state comes from the new cursor before nextId is replaced.
                                // For example, next_id "abc" posts 1 and the next loadDetail sends
                                // "abc".
                                getLoadStateLiveData().postValue(resolveNextIdState(data.getNext_id()));
                                nextId = data.getNext_id();
                            }
                        } else {
                            // A response with no data posts its errors when present, and null
                            // otherwise. The load state and nextId do not change.
                            if (response != null && response.getErrors() != null) {
                                //有接口错误
                                getErrorsLiveData().postValue(response.getErrors());
                            } else {
                                //服务器异常
                                getErrorsLiveData().postValue(null);
                            }
                        }
                        // Reached on every path of doOnNext, including the unpassed and error
                        // branches, so another load can start afterwards.
                        loading = false;
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        loading = false;
                        // nextId is still the cursor that was sent, so an empty one means the
                        // first page failed. The later-page failure posts 1, the same value
                        // resolveNextIdState gives for a non-empty cursor.
                        if (TextUtil.isEmpty(nextId)) {
                            //首次请求就失败了
                            getErrorsLiveData().postValue(errors);
                        } else {
                            //二次请求切换到加载失败的状态
                            getLoadStateLiveData().postValue(1);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        loading = false;
                        // Unlike a response error, a first-page network failure goes to the page
                        // status LiveData and not to the errors LiveData. A later page posts load
                        // state 3.
                        if (TextUtil.isEmpty(nextId)) {
                            //首次请求就失败了
                            getPageStatusLiveData().postValue(4);
                        } else {
                            //二次请求切换到加载失败的状态
                            getLoadStateLiveData().postValue(3);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Hands the subscription to addDisposable, so the view model can dispose
                        // of it with its other requests.
                        addDisposable(this);
                    }
                });
    }

    /**
     * The base hook emits nothing, so no onNext runs. Subclasses override it to return the real
     * request.
     */
    @NonNull
    public Observable<BookCommentDetailResponse> requestCommentDetail(String commentId, String bookId, String nextId, String chapterId, String from) {
        //do nothing
        return Observable.empty();
    }

    /**
     * Maps the server cursor to a load state. Null gives 5, an empty string gives 4, and any other
     * value gives 1; "abc", for example, gives 1. The method is final, so subclasses cannot change
     * this mapping.
     */
    public final int resolveNextIdState(String nextId) {
        if (nextId == null) {
            return 5;
        } else {
            if (TextUtil.isEmpty(nextId)) {
                return 4;
            } else {
                return 1;
            }
        }
    }

    /**
     * Each getter of this kind creates its LiveData the first time it is asked for, then keeps
     * returning that same instance.
     */
    public MutableLiveData<BookCommentDetailResponse.BookCommentDetailData> getDetailLiveData() {
        if (detailLiveData == null) {
            detailLiveData = new MutableLiveData<>();
        }
        return detailLiveData;
    }

    public MutableLiveData<BookCommentDetailResponse.BookCommentDetailData> getUpdatedDetailLiveData() {
        if (updatedDetailLiveData == null) {
            updatedDetailLiveData = new MutableLiveData<>();
        }
        return updatedDetailLiveData;
    }

    public MutableLiveData<Integer> getLoadStateLiveData() {
        if (loadStateLiveData == null) {
            loadStateLiveData = new MutableLiveData<>();
        }
        return loadStateLiveData;
    }

    public MutableLiveData<Integer> getReplyCountLiveData() {
        if (replyCountLiveData == null) {
            replyCountLiveData = new MutableLiveData<>();
        }
        return replyCountLiveData;
    }

    public MutableLiveData<BaseResponse.Errors> getErrorsLiveData() {
        if (errorsLiveData == null) {
            errorsLiveData = new MutableLiveData<>();
        }
        return errorsLiveData;
    }

    public MutableLiveData<SensitiveModel> getSensitiveLiveData() {
        if (sensitiveLiveData == null) {
            sensitiveLiveData = new MutableLiveData<>();
        }
        return sensitiveLiveData;
    }

    public MutableLiveData<ReplyResponse.ReplyData> getReplyLiveData() {
        if (replyLiveData == null) {
            replyLiveData = new MutableLiveData<>();
        }
        return replyLiveData;
    }

    public MutableLiveData<ReplyResponse.ReplyData> getQuoteReplyLiveData() {
        if (quoteReplyLiveData == null) {
            quoteReplyLiveData = new MutableLiveData<>();
        }
        return quoteReplyLiveData;
    }

    public MutableLiveData<Integer> getReplyStateLiveData() {
        if (replyStateLiveData == null) {
            replyStateLiveData = new MutableLiveData<>();
        }
        return replyStateLiveData;
    }

    public MutableLiveData<BaseBookCommentEntity> getCommentLiveData() {
        if (commentLiveData == null) {
            commentLiveData = new MutableLiveData<>();
        }
        return commentLiveData;
    }

    public String getFrom() {
        return TextUtil.replaceNullString(from);
    }

    public String getParagraphId() {
        return TextUtil.replaceNullString(paragraphId);
    }

    public String getTopicCommentId() {
        // Unlike the id getters above, returns the raw field, which can be null if
        // setTopicCommentId was never called.
        return topicCommentId;
    }

    public String getTopicId() {
        return topicId;
    }

    public MutableLiveData<BookCommentDetailResponse.BookCommentDetailData> getUnpassedLiveData() {
        if (unpassedLiveData == null) {
            unpassedLiveData = new MutableLiveData<>();
        }
        return unpassedLiveData;
    }

    /**
     * Hook for subclasses. quote is the comment id of the reply being answered (replyToEntity), or
     * "" when the answer is to the detail itself (replyToDetail).
     */
    @NonNull
    public IPublishBizEntity createPublishEntity(String content, String quote) {
        return null;
    }

    /**
     * Posts 1 to the reply-state LiveData on success, network error and response error alike. Only
     * accepted replies reach the reply LiveData.
     */
    public void sendReply(Observable<ReplyResponse> observable, String content) {
        RequestScheduler.schedule(observable).compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<ReplyResponse>() {

                    @Override
                    public void doOnNext(ReplyResponse response) {
                        getReplyStateLiveData().postValue(1);
                        if (response != null && response.getData() != null) {
                            // When the server asks for a dialog, the reasons go to the
                            // sensitive-word LiveData. If there are no reasons, only a toast is
                            // shown and nothing is posted as a reply.
                            if (response.getData().needShowDialog()) {

                                if (response.getData().getReasons() != null) {
                                    //检测是敏感词过滤
                                    getSensitiveLiveData().postValue(response.getData().getReasons());
                                } else {
                                    //服务错误谁也不知道
                                    getKMToastLiveData().postValue("服务器数据异常");
                                }
                            } else {

                                ReplyResponse.ReplyData response_data = response.getData();
                                // Fills the returned data with the sent content and this view
                                // model's book, chapter and comment ids before posting it.
                                response_data.setContent(content);
                                response_data.setBookId(bookId);
                                response_data.setChapterId(chapterId);
                                response_data.setComment_id(commentId);
                                getReplyLiveData().postValue(response_data);
                                getKMToastLiveData().postValue((response.getData().getTitle()));
                            }
                        }

                    }

                    @Override
                    public void onNetError(Throwable e) {
                        getReplyStateLiveData().postValue(1);
                        getKMToastLiveData().postValue(("网络异常，请检查后重试"));
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        getReplyStateLiveData().postValue(1);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }


    /**
     * Follows sendReply with these differences: it clears the draft cache, attaches quote as the
     * reference, posts to the quote-reply LiveData, and shows the error title on a response error.
     */
    public void sendQuote(Observable<ReplyResponse> observable, @NonNull BaseBookCommentEntity quote, String content) {
        RequestScheduler.schedule(observable).compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<ReplyResponse>() {

                    @Override
                    public void doOnNext(ReplyResponse response) {
                        getReplyStateLiveData().postValue(1);
                        if (response != null && response.getData() != null) {
                            if (response.getData().needShowDialog()) {
                                if (response.getData().getReasons() != null) {
                                    //检测是敏感词过滤
                                    getSensitiveLiveData().postValue(response.getData().getReasons());
                                } else {
                                    //服务错误谁也不知道
                                    getKMToastLiveData().postValue("服务器数据异常");
                                }
                            } else {
                                // The draft is cleared only after the server accepts a quoted
                                // reply; sendReply leaves the draft cache alone.
                                CommentDraftCache.getInstance().clear();
                                ReplyResponse.ReplyData response_data = response.getData();
                                response_data.setContent(content);
                                response_data.setBookId(bookId);
                                response_data.setChapterId(chapterId);
                                response_data.setComment_id(commentId);
                                response_data.setReference(quote);
                                getQuoteReplyLiveData().postValue(response_data);
                                getKMToastLiveData().postValue((response.getData().getTitle()));
                            }
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        getKMToastLiveData().postValue(("网络异常，请检查后重试"));
                        getReplyStateLiveData().postValue(1);
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        // sendReply shows nothing of its own here, but this path toasts the title
                        // from the response error.
                        getKMToastLiveData().postValue((errors.getTitle()));
                        getReplyStateLiveData().postValue(1);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    public boolean isBookFriend() {
        // Compares the value after getFrom's null replacement, so a missing from gives false.
        return "book_friend".equals(getFrom());
    }

    public void replyToEntity(@NonNull BaseBookCommentEntity entity, String content) {
        // The quoted entity's own comment id becomes the quote, and the entity is passed on so the
        // result can carry it as its reference.
        sendQuote(repository.publishReply(createPublishEntity(content, entity.getComment_id())), entity, content);
    }

    public void replyToDetail(String content) {
        // An empty quote marks the reply as an answer to the detail comment itself.
        sendReply(repository.publishReply(createPublishEntity(content, "")), content);
    }

    @NonNull
    public Observable<BookCommentDetailResponse> requestTopicCommentDetail(String topicId, String topicCommentId, String nextId, String from) {
        //do nothing
        return Observable.empty();
    }

    /**
     * Setters return the view model so calls can chain, for example
     * setBookId(b).setCommentId(c).setFrom(f), before the first loadData.
     */
    public BaseCommentDetailViewModel setAutoReply(boolean autoReply) {
        this.autoReply = autoReply;
        return this;
    }

    public BaseCommentDetailViewModel setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public BaseCommentDetailViewModel setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public BaseCommentDetailViewModel setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public BaseCommentDetailViewModel setChapterMd5(String chapterId) {
        this.chapterMd5 = chapterId;
        return this;
    }

    /**
     * Unlike the other setters, returns nothing, so it cannot be chained.
     */
    public void setCheckSensitive(boolean check) {
        this.checkSensitive = check;
    }

    public BaseCommentDetailViewModel setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public BaseCommentDetailViewModel setFrom(String from) {
        this.from = from;
        return this;
    }

    public BaseCommentDetailViewModel setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
        return this;
    }

    /**
     * Only non-empty server values overwrite a field, so an empty book_id keeps the bookId given
     * through setBookId. Topic ids, bizId and source are never touched here.
     */
    public final void fillIdsFromDetail(BookCommentDetailResponse.BookCommentDetailData data) {
        if (data != null && data.getComment_detail() != null) {
            BookCommentDetailEntity detail = data.getComment_detail();

            //二次小心校验
            if (TextUtil.isNotEmpty(detail.getBook_id())) {
                bookId = detail.getBook_id();
            }

            if (TextUtil.isNotEmpty(detail.getComment_id())) {
                commentId = detail.getComment_id();
            }

            if (TextUtil.isNotEmpty(detail.getChapter_id())) {
                chapterId = detail.getChapter_id();
            }

            if (TextUtil.isNotEmpty(detail.getChapter_md5())) {
                chapterMd5 = detail.getChapter_md5();
            }

            if (TextUtil.isNotEmpty(detail.getParagraph_id())) {
                paragraphId = detail.getParagraph_id();
            }

        }
    }

    public BaseCommentDetailViewModel setSource(String source) {
        this.source = source;
        return this;
    }

    public BaseCommentDetailViewModel setTopicCommentId(String topicCommentId) {
        this.topicCommentId = topicCommentId;
        return this;
    }

    public BaseCommentDetailViewModel setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    /**
     * Written only by a first-page network failure in loadDetail.
     */
    public MutableLiveData<Integer> pageStatusLiveData;

    /**
     * Page state of the detail: 4 when the first page failed to load.
     */
    public MutableLiveData<Integer> getPageStatusLiveData() {
        if (pageStatusLiveData == null) {
            pageStatusLiveData = new MutableLiveData<>();
        }
        return pageStatusLiveData;
    }

    /*
     * The names the detail pages observe and call; each hands on to the member above that holds
     * the value.
     */

    public MutableLiveData<Integer> getLoadStatusLiveData() {
        // The page's load status is the page status, not the load state. The footer's state is
        // getFooterStatusLiveData.
        return getPageStatusLiveData();
    }

    public MutableLiveData<BookCommentDetailResponse.BookCommentDetailData> getCommentDetailLiveData() {
        return getDetailLiveData();
    }

    /**
     * Later pages arrive here, while the first page arrives at getCommentDetailLiveData.
     */
    public MutableLiveData<BookCommentDetailResponse.BookCommentDetailData> getMoreReplyLiveData() {
        return getUpdatedDetailLiveData();
    }

    public MutableLiveData<BookCommentDetailResponse.BookCommentDetailData> getInvalidCommentLiveData() {
        return getUnpassedLiveData();
    }

    public MutableLiveData<Integer> getFooterStatusLiveData() {
        return getLoadStateLiveData();
    }

    public MutableLiveData<Integer> getReplyCountStatusLiveData() {
        return getReplyCountLiveData();
    }

    /**
     * Receives the comment when autoReply asks for the reply box after the first page.
     */
    public MutableLiveData<BaseBookCommentEntity> getOpenReplyLiveData() {
        return getCommentLiveData();
    }

    public MutableLiveData<ReplyResponse.ReplyData> getReplyResultLiveData() {
        return getReplyLiveData();
    }

    public MutableLiveData<ReplyResponse.ReplyData> getSubReplyResultLiveData() {
        return getQuoteReplyLiveData();
    }

    public MutableLiveData<Integer> getReplyFinishLiveData() {
        return getReplyStateLiveData();
    }

    public MutableLiveData<BaseResponse.Errors> getEmptyErrorLiveData() {
        return getErrorsLiveData();
    }

    /**
     * The toasts the view model posts.
     */
    public MutableLiveData<String> getErrorMessageLiveData() {
        return getKMToastLiveData();
    }

    public String getDetailSource() {
        return source;
    }

    public boolean isFromBookFriend() {
        return isBookFriend();
    }

    /**
     * Reads the cursor left by the last accepted page.
     */
    public boolean hasMoreData() {
        return hasNextId();
    }

    public void loadData() {
        loadDetail();
    }

    public void replyComment(String content) {
        replyToDetail(content);
    }

    public void replyToReply(@NonNull BaseBookCommentEntity entity, String content) {
        replyToEntity(entity, content);
    }

    /**
     * The page the detail was opened from: sent with the requests as from, and as the source that
     * picks the topic request ("16").
     */
    public BaseCommentDetailViewModel setCommentFrom(String from) {
        // Sets both fields from one value, whereas setFrom and setSource each set only one.
        this.from = from;
        this.source = from;
        return this;
    }
}

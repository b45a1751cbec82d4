/*
 * Backs a book comment list screen: it loads the first page of comments for a book, tag and sort
 * through BookFriendRepository, pages onward by next id, and reports like, delete and follow
 * outcomes. Results and status codes reach the screen through MutableLiveData streams, each
 * created by its getter on first use. loadComments keeps each first page as JSON in a map keyed by
 * tag and sort, and both loaders capture tag and sort at call time so that late answers for a tab
 * no longer shown are dropped. Callers set bookId, tagId, hot and requestSource through chained
 * setters before loading, and the loaded flag, set by the first page with data, decides how later
 * load errors are shown.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.detail.model.response.PopupInfo;
import com.torlebex.qmbook.finalchapter.model.response.SuccessEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.bookstore.entity.IBizEntity;
import com.torlebex.qmbook.comment.model.response.LikeResponse;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.concurrent.Callable;

import unnamed.UriRouter;
import unnamed.RxTransformers;
import unnamed.ResponseObserver;
import unnamed.StatisticsAgent;
import unnamed.GsonHolder2;
import unnamed.BookFriendRepository;
import unnamed.HttpClientProvider;

/**
 * T is the entity being liked or deleted; the observers write the outcome onto that same instance
 * and post it back, so screens can match the result to the row they changed.
 */
public class BookCommentViewModel<T extends IBizEntity> extends KMBaseViewModel {

    /**
     * String flags the server uses: "1" is also the default tag and the value comment_switch must
     * have for comments to be open.
     */
    public static final  String ENABLED_VALUE    = "1";
    public static final  String DISABLED_VALUE   = "0";

    public static final String DEFAULT_HOT_VALUE = "1";

    /**
     * A tag of "1" with no comments gives no-comment status 1, any other tag gives 2; setTagId
     * puts "1" back for null or empty input.
     */
    public String     tagId            = ENABLED_VALUE;

    /**
     * Passed unchanged to both comment requests; "0" unless setRequestSource was called.
     */
    public String     requestSource    = DISABLED_VALUE;

    public String     bookId;
    public String     chapterId;
    /**
     * Paging cursor for loadMore; "" marks the last page, which is what hasNextId tests.
     */
    public String     nextId;
    public String     hot = DEFAULT_HOT_VALUE;
    /**
     * Set by the first response with data; afterwards load errors show as an empty list rather
     * than a reload button, and a cache miss posts load status 5 before going to the network.
     */
    public boolean    loaded           = false;
    /**
     * Keeps loadMore to one request at a time; every loadMore callback clears it, including those
     * for a tab no longer shown.
     */
    public boolean    loading          = false;
    /**
     * One PopupInfo is reused across follow attempts, so each popup overwrites the fields of the
     * last one.
     */
    public PopupInfo  mPopupInfo;

    public MutableLiveData<BookCommentResponse> responseLiveData;
    public MutableLiveData<BookCommentResponse> emptyResponseLiveData;
    public MutableLiveData<BookCommentResponse> moreLiveData;
    public MutableLiveData<T>                   likeResult;
    public MutableLiveData<T>                   deleteResult;
    public MutableLiveData<BaseResponse.Errors> errorLiveData;
    public MutableLiveData<FollowPersonEntity>  followLiveData;
    public MutableLiveData<String>              tagName;
    public MutableLiveData<Integer>             statusLiveData;
    public MutableLiveData<String>              topicId;
    public MutableLiveData<PopupInfo>           popupLiveData;
    /**
     * Maps buildCacheKey output to the Gson JSON of a BookCommentResponse whose comment list was
     * not empty; clearCache empties it.
     */
    public HashMap<String, String> cache;

    public BookFriendRepository repository         = new BookFriendRepository();

    //评论来源
    public String source;

    /**
     * 关注或者取消关注
     *
     * @param ownerId
     * @param isFollow 是否关注
     */
    public void followUser2(final String ownerId, final boolean isFollow) {
        // isFollow goes to the service as "1" or "0". Outcomes split by payload type: an Errors
        // object becomes a popup, a toast or a failure, a HashMap becomes a FollowPersonEntity,
        // and anything else posts null to the follow stream.
        UriRouter.getUserService().followUser(ownerId, isFollow ? "1" : "0").subscribe(new ResponseObserver<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }

            @Override
            public void doOnNext(Object data) {
                // An Errors payload with a popup or toast level returns after posting; any other
                // error falls through to the failure event and a null follow result.
                if (data instanceof BaseResponse.Errors) {
                    BaseResponse.Errors errors = (BaseResponse.Errors) data;
                    if (TextUtil.isNotEmpty(errors.level)) {
                        if (errors.isPopupLevel()) {
                            // A popup needs both a title and a detail; a popup-level error missing
                            // either one counts as a plain failure.
                            if (TextUtil.isNotEmpty(errors.getPopup_title()) && TextUtil.isNotEmpty(errors.getDetail())) {
                                if (null == mPopupInfo) {
                                    mPopupInfo = new PopupInfo();
                                }
                                mPopupInfo.setPopup_title(errors.getPopup_title());
                                mPopupInfo.setDetails(errors.getDetail());
                                mPopupInfo.setUid(ownerId);
                                mPopupInfo.setFollow(isFollow);
                                mPopupInfo.setCode(errors.getCode());
                                // Returning here keeps the null follow result below from also
                                // being posted.
                                getPopupLiveData().postValue(mPopupInfo);
                                return;
                            }
                        } else if (errors.isToastLevel()) {
                            getToastLiveData().postValue(errors.getTitle());
                            return;
                        }
                    }
                    StatisticsAgent.onEvent("everypages_#_follow_fail");
                } else if (data instanceof HashMap) {
                    // Unchecked cast: the map is read as user id to follow state, and map.get
                    // gives null when ownerId is absent, which the entity then carries.
                    HashMap<String, String> map = (HashMap<String, String>) data;
                    getFollowLiveData().postValue(new FollowPersonEntity(ownerId, map.get(ownerId)));
                    return;
                }
                // Null on the follow stream tells observers the follow did not go through.
                getFollowLiveData().postValue(null);
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                // A network error reaches the user as a toast only; the follow stream is not
                // posted.
                getToastLiveData().postValue("网络异常，请稍后重试～");
                StatisticsAgent.onEvent("everypages_#_follow_fail");
            }
        });
    }

    /**
     * This and the other stream getters create the LiveData on first call, so posts and observers
     * should go through the getter; the public field stays null until then.
     */
    public MutableLiveData<BookCommentResponse> getResponseLiveData() {
        if (responseLiveData == null) {
            responseLiveData = new MutableLiveData<>();
        }
        return responseLiveData;
    }

    public String getBookId() {
        return bookId;
    }

    public HashMap<String, String> getCache() {
        if (cache == null) {
            cache = new HashMap<>();
        }
        return cache;
    }

    public String getChapterId() {
        return chapterId;
    }

    /**
     * On success the server's title is toasted, the entity or its topic id is posted, and load
     * status 4 follows; a null response or null data posts nothing at all.
     */
    public ResponseObserver<BaseGenericResponse<SuccessEntity>> createDeleteObserver(final T entity) {
        return new ResponseObserver<BaseGenericResponse<SuccessEntity>>() {
            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }

            @Override
            public void doOnNext(BaseGenericResponse<SuccessEntity> response) {
                if (response != null && response.getData() != null) {

                    getToastLiveData().postValue(response.getData().getTitle());

                    // Biz type "100" posts the entity's topic id instead of the entity, so those
                    // deletes reach observers of getTopicId rather than getDeleteResult.
                    if ("100".equals(entity.getBiz_type())) {
                        getTopicId().postValue(entity.getBiz_topicId());
                    } else {
                        getDeleteResult().postValue(entity);
                    }

                    getLoadStatusLiveData().postValue(4);
                }
            }

            @Override
            public void onNetError(Throwable e) {
                // Network failure only toasts; neither the delete stream nor the load status is
                // posted.
                getToastLiveData().postValue("网络异常，请稍后重试～");
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                getToastLiveData().postValue(errors.getTitle());
            }
        };
    }

    public MutableLiveData<T> getDeleteResult() {
        if (deleteResult == null) {
            deleteResult = new MutableLiveData<T>();
        }
        return deleteResult;
    }

    public MutableLiveData<String> getTopicId() {
        if (topicId == null) {
            topicId = new MutableLiveData<String>();
        }
        return topicId;
    }

    public MutableLiveData<BaseResponse.Errors> getErrorLiveData() {
        if (errorLiveData == null) {
            errorLiveData = new MutableLiveData<BaseResponse.Errors>();
        }
        return errorLiveData;
    }

    public MutableLiveData<FollowPersonEntity> getFollowLiveData() {
        if (followLiveData == null) {
            followLiveData = new MutableLiveData<FollowPersonEntity>();
        }
        return followLiveData;
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        if (statusLiveData == null) {
            statusLiveData = new MutableLiveData<Integer>();
        }
        return statusLiveData;
    }

    public ResponseObserver<BaseGenericResponse<LikeResponse>> createLikeObserver(final T entity) {
        return new ResponseObserver<BaseGenericResponse<LikeResponse>>() {
            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }

            @Override
            public void doOnNext(BaseGenericResponse<LikeResponse> response) {
                // Success, server error and network error all end by posting the same entity to
                // getLikeResult, with setSuccess telling them apart and setErrorTitle giving the
                // message on failure.
                if (response != null && response.getData() != null) {
                    LikeResponse data = response.getData();
                    entity.setSuccess(true).setIs_like(data.getIs_like());
                    // Statistics fire only when the entity is now liked, and the event depends on
                    // source: for example "4" or "14" logs the comment details event, while an
                    // unlisted source such as "8" logs nothing.
                    if ("1".equals(data.getIs_like())) {
                        if ("0".equals(getSource())) {
                            StatisticsAgent.onEvent("detail_comment_like_succeed");
                        } else if ("4".equals(getSource()) || "14".equals(getSource())) {
                            StatisticsAgent.onEvent("commentdetails_like_all_succeed");
                        } else if ("16".equals(getSource())) {
                            StatisticsAgent.onEvent("postingdetails_like_all_succeed");
                        } else if ("15".equals(getSource())) {
                            StatisticsAgent.onEvent("authorsaiddetails_like_all_succeed");
                        } else if ("3".equals(getSource())
                                || "2".equals(getSource())) {
                            StatisticsAgent.onEvent("allcomment_comment_like_succeed");
                        } else if ("5".equals(getSource())) {
                            StatisticsAgent.onEvent("mycomment_#_like_succeed");
                        } else if ("6".equals(getSource())) {
                            StatisticsAgent.onEvent("tacomment_#_like_succeed");
                        } else if ("7".equals(getSource())) {
                            StatisticsAgent.onEvent("reader_chapcommentlist_like_succeed");
                        } else if ("13".equals(getSource())) {
                            StatisticsAgent.onEvent("reader_paracommentlist_like_succeed");
                        } else if("9".equals(getSource())){
                            StatisticsAgent.onEvent("booklist_comment_like_succeed");
                        } else if ("11".equals(getSource())) {//点赞，书友推荐评论
                            StatisticsAgent.onEvent("bookfriends_recommend_like_succeed");
                        } else if ("12".equals(getSource())) {//点赞，关注的人正文页评论
                            StatisticsAgent.onEvent("bookfriends_following_like_succeed");
                        }
                    }
                } else {
                    // A response without data is treated as a failure even though no error
                    // callback ran.
                    entity.setSuccess(false).setErrorTitle("服务器异常～");
                }
                getLikeResult().postValue(entity);
            }

            @Override
            public void onNetError(Throwable e) {
                entity.setSuccess(false).setErrorTitle("网络异常，请稍后再试～");
                getLikeResult().postValue(entity);
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                entity.setSuccess(false).setErrorTitle(errors.getTitle());
                getLikeResult().postValue(entity);
            }
        };
    }

    public MutableLiveData<T> getLikeResult() {
        if (likeResult == null) {
            likeResult = new MutableLiveData<T>();
        }
        return likeResult;
    }

    public MutableLiveData<BookCommentResponse> getMoreLiveData() {
        if (moreLiveData == null) {
            moreLiveData = new MutableLiveData<>();
        }
        return moreLiveData;
    }

    public MutableLiveData<String> getTagName() {
        if (tagName == null) {
            tagName = new MutableLiveData<String>();
        }
        return tagName;
    }

    public MutableLiveData<PopupInfo> getPopupLiveData() {
        if (popupLiveData == null) {
            popupLiveData = new MutableLiveData<>();
        }
        return popupLiveData;
    }

    public String getSource() {
        return source;
    }

    public MutableLiveData<BookCommentResponse> getEmptyResponseLiveData() {
        if (emptyResponseLiveData == null) {
            emptyResponseLiveData = new MutableLiveData<>();
        }
        return emptyResponseLiveData;
    }

    /**
     * 点赞
     *
     * @param entity
     */
    public void like(final T entity) {
        // The like request from the repository gets both scheduler transforms before the shared
        // like observer subscribes.
        RxTransformers.getInstance().applySchedulers(repository.likeBiz(entity))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(createLikeObserver(entity));
    }

    /**
     * 加载评论列表，优先使用缓存
     */
    public void loadComments() {
        // Tag and sort are copied here, with null as "", so the observer can compare them against
        // the fields when the answer arrives.
        final String currentTagId = TextUtil.replaceNullString(tagId, "");
        final String currentHot = TextUtil.replaceNullString(hot, "");

        RxTransformers.getInstance().applySchedulers(Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The format uses widths, not argument indexes: tag "1" and hot "1" give the key
                // "1- 1", and the same function builds the key when storing, so lookups match.
                return buildCacheKey(currentTagId, currentHot);
            }
        }).flatMap(new Function<String, ObservableSource<BaseGenericResponse<BookCommentResponse>>>() {
            @Override
            public ObservableSource<BaseGenericResponse<BookCommentResponse>> apply(String key) throws Exception {
                // A cached first page is answered without a network call by wrapping the decoded
                // response in a new BaseGenericResponse.
                if (TextUtil.isNotEmpty(getCache().get(key))) {
                    BaseGenericResponse response = new BaseGenericResponse();
                    response.data = GsonHolder2.getInstance().getGson().fromJson(getCache().get(key), BookCommentResponse.class);
                    return Observable.just(response);
                }
                // Only a network reload after the first successful load posts load status 5.
                if (loaded) {
                    getLoadStatusLiveData().postValue(5);
                }
                // The request reads tagId and hot when this function runs; if they changed since
                // the copies above, isShownTab discards the answer.
                return repository.getBookComments(bookId, tagId, hot, requestSource);
            }
        }))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<BaseGenericResponse<BookCommentResponse>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                    @Override
                    public void doOnNext(BaseGenericResponse<BookCommentResponse> response) {
                        // A tab switched away while the request was running must not overwrite the
                        // new tab's list or status.
                        if (!isShownTab(currentTagId, currentHot)) {
                            return;
                        }
                        if (response != null && response.getData() != null) {
                            setLoaded(true);
                            BookCommentResponse commentResponse = response.getData();

                            // Only non-empty pages are cached, so an empty tab is fetched again on
                            // the next visit.
                            if (TextUtil.isNotEmpty(commentResponse.getComment_list())) {
                                getCache().put(buildCacheKey(currentTagId, currentHot), GsonHolder2.getInstance().getGson().toJson(response.getData()));
                            }

                            if (TextUtil.isNotEmpty(response.getData().getNext_id())) {
                                setNextId(response.getData().getNext_id());
                            } else {
                                setNextId("");
                            }
                            //更新当前选中的 tag
                            TagEntity tag = null;
                            // The first tag whose id equals the requested tag is marked selected
                            // and kept so its name can be shown on an empty list.
                            if (TextUtil.isNotEmpty(commentResponse.getTag_list())) {
                                for (TagEntity t : commentResponse.getTag_list()) {
                                    if (currentTagId.equals(t.getId())) {
                                        tag = t;
                                        t.setSelected(true);
                                        break;
                                    }
                                }
                            }
                            // Comments closed: no-comment status 3, list status 5 and load status
                            // 3, whatever the list holds.
                            if (!ENABLED_VALUE.equals(commentResponse.getComment_switch())) {
                                commentResponse.setNoCommentStatus(3);
                                getStatusLiveData().postValue(5);
                                //未开启评论权限
                                getLoadStatusLiveData().postValue(3);
                            } else if (!TextUtil.isNotEmpty(commentResponse.getComment_list())) {

                                // Folded comments take precedence: with fold data present the
                                // empty list shows status 5 and no tag name is posted.
                                if (commentResponse.getFold_data() != null && commentResponse.getFold_data().isHave()) {
                                    commentResponse.setNoCommentStatus(5);
                                } else {
                                    if (tag != null) {
                                        getTagName().postValue(tag.getName());
                                    }
                                    // For example tag "7" with an empty list and no fold data
                                    // posts the tag's name and sets status 2; tag "1" sets status
                                    // 1.
                                    commentResponse.setNoCommentStatus(ENABLED_VALUE.equals(currentTagId) ? 1 : 2);
                                }
                                getStatusLiveData().postValue(5);
                            } else {
                                // A non-empty page posts 1 while a next id remains and 4 on the
                                // last page.
                                if (TextUtil.isNotEmpty(commentResponse.getNext_id())) {
                                    getStatusLiveData().postValue(1);
                                } else {
                                    getStatusLiveData().postValue(4);
                                }
                                commentResponse.setNoCommentStatus(0);
                            }

                            // The response is posted after its no-comment status is set, in every
                            // branch that had data.
                            getResponseLiveData().postValue(commentResponse);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        if (!isShownTab(currentTagId, currentHot)) {
                            return;
                        }
                        // Network errors pass null, so when nothing has loaded yet the error
                        // stream receives null.
                        handleLoadError(null);
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        if (!isShownTab(currentTagId, currentHot)) {
                            return;
                        }
                        handleLoadError(errors);
                    }
                });
    }

    /**
     * Whether a request made for this tag and sort still matches the tab shown. The fields are
     * compared as the requests copy them, with null as "".
     */
    private boolean isShownTab(String requestTagId, String requestHot) {
        return requestTagId.equals(TextUtil.replaceNullString(tagId, "")) && requestHot.equals(TextUtil.replaceNullString(hot, ""));
    }

    /**
     * The status stream gets 2 before the request, then 1 for more pages, 4 for the last page, or
     * 3 on a network error for the shown tab.
     */
    public void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        final String currentTagId = TextUtil.replaceNullString(tagId, "");
        final String currentHot = TextUtil.replaceNullString(hot, "");
        getStatusLiveData().postValue(2);
        // The request uses the copied tag and sort with the current nextId; an empty nextId is
        // sent as it stands.
        RxTransformers.getInstance().applySchedulers(repository.getMoreBookComments(bookId, currentTagId, currentHot, nextId, requestSource))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<BaseGenericResponse<BookCommentResponse>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                    @Override
                    public void doOnNext(BaseGenericResponse<BookCommentResponse> response) {
                        // A stale tab's answer is ignored, but loading is still cleared below so
                        // the next loadMore can run.
                        if (isShownTab(currentTagId, currentHot)) {
                            if (response != null && response.getData() != null) {
                                if (TextUtil.isNotEmpty(response.getData().getNext_id())) {
                                    //设置正确的 page
                                    setNextId(response.getData().getNext_id());
                                    //加载更多完成
                                    getStatusLiveData().postValue(1);
                                } else {
                                    //将page 置为空
                                    setNextId("");
                                    getStatusLiveData().postValue(4);
                                }

                                // Each page goes to the more stream for appending; the first-page
                                // stream and the cache are untouched.
                                getMoreLiveData().postValue(response.getData());
                            } else {
                                // A page without data leaves paging open with status 1 and keeps
                                // nextId, so the same page can be requested again.
                                getStatusLiveData().postValue(1);
                            }
                        }
                        loading = false;
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        if (isShownTab(currentTagId, currentHot)) {
                            //加载更多异常
                            getStatusLiveData().postValue(3);
                        }
                        loading = false;
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        // Response errors post status 1 without checking isShownTab, so a stale
                        // tab's error also reaches the status stream.
                        getStatusLiveData().postValue(1);
                        loading = false;
                    }
                });
    }

    /**
     * Setters return this so calls can be chained before loading; setLoaded alone returns nothing.
     */
    public BookCommentViewModel setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public BookCommentViewModel setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public BookCommentViewModel setHot(String hot) {
        this.hot = hot;
        return this;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Only the loaders should need this; passing "" ends paging because hasNextId then returns
     * false.
     */
    public BookCommentViewModel setNextId(String page) {
        this.nextId = page;
        return this;
    }

    public BookCommentViewModel setRequestSource(String requestSource) {
        this.requestSource = requestSource;
        return this;
    }

    public BookCommentViewModel setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Null or empty tags fall back to "1": setTagId("") leaves tagId as "1".
     */
    public BookCommentViewModel setTagId(String tagId) {
        this.tagId = tagId;
        if (TextUtil.isEmpty(tagId)) {
            this.tagId = ENABLED_VALUE;
        }
        return this;
    }

    public boolean hasNextId() {
        return TextUtil.isNotEmpty(this.nextId);
    }

    public void clearCache() {
        getCache().clear();
    }

    /**
     * Builds a placeholder with no-comment status 4 and clears nextId so no further page is
     * requested. After a first load the error shows as load status 1, list status 5 and the
     * placeholder on the empty stream; before it, load status 2 and the errors, possibly null, go
     * out for the reload button.
     */
    public final void handleLoadError(BaseResponse.Errors errors) {
        final BookCommentResponse responseData = new BookCommentResponse();
        responseData.setNoCommentStatus(4);
        setNextId("");
        if (loaded) {
            //正常 toast 提示
            getLoadStatusLiveData().postValue(1);
            getStatusLiveData().postValue(5);
            getEmptyResponseLiveData().postValue(responseData);
        } else {
            //重新加载按钮
            getLoadStatusLiveData().postValue(2);
            getErrorLiveData().postValue(errors);
        }
    }

    public String buildCacheKey(String tag, String hot) {
        return String.format("%1s-%2s", tag, hot);
    }

    /**
     * Applies the same status rules as loadComments to a given response, with two differences: a
     * comment_count of "0" gives status 1 before fold data is checked, and the tag test reads the
     * current tagId field. It returns the same instance and does nothing for null.
     */
    public BookCommentResponse applyCommentStatus(BookCommentResponse response) {
        if (response != null) {
            if (!ENABLED_VALUE.equals(response.getComment_switch())) {
                response.setNoCommentStatus(3);
                getStatusLiveData().postValue(5);
                getLoadStatusLiveData().postValue(3);
            } else {
                if (!TextUtil.isNotEmpty(response.getComment_list())) {
                    // A book with no comments at all reports status 1 regardless of tag or folded
                    // comments.
                    if ("0".equals(response.getComment_count())) {
                        response.setNoCommentStatus(1);
                    } else if (response.getFold_data() != null && response.getFold_data().isHave()) { // 该书评论有被折叠的书评，无论在什么状态下都需要展示折叠列表
                        response.setNoCommentStatus(5);
                    } else {
                        //此次请求的数据为空
                        response.setNoCommentStatus(ENABLED_VALUE.equals(tagId) ? 1 : 2);
                    }
                    getStatusLiveData().postValue(5);
                } else {
                    if (TextUtil.isNotEmpty(response.getNext_id())) {
                        //还有下一页
                        getStatusLiveData().postValue(1);
                    } else {
                        //请求更多为空 说明是最后一页 则没有更多
                        getStatusLiveData().postValue(4);
                    }

                    response.setNoCommentStatus(0);
                }
            }
        }
        return response;
    }

    public void delete(final T entity) {
        // The delete request from the repository gets both scheduler transforms before the shared
        // delete observer subscribes.
        RxTransformers.getInstance().applySchedulers(repository.deleteBiz(entity))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(createDeleteObserver(entity));
    }

    /**
     * The toasts of the like/delete/follow observers: the base toast live data.
     */
    public MutableLiveData<String> getToastLiveData() {
        return getKMToastLiveData();
    }

    /**
     * Besides the codes named below, handleLoadError posts 1 when data was already shown and 2
     * when the reload button is needed.
     */
    public MutableLiveData<Integer> loadStatusLiveData;

    /**
     * Load state the list pages follow: 3 and 5 for loading results, 4 once a delete went through.
     */
    public MutableLiveData<Integer> getLoadStatusLiveData() {
        if (loadStatusLiveData == null) {
            loadStatusLiveData = new MutableLiveData<>();
        }
        return loadStatusLiveData;
    }
}

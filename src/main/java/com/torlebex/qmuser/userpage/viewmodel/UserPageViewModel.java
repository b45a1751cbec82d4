/*
 * Backs a user's page screen by loading the page data, the paged comment list and follow or
 * unfollow actions, and reporting every outcome through LiveData fields that the screen observes.
 * A page request posts the page entry and, on a first load for a non-tourist view, starts the
 * first comment page for the uid in the response. Comment pages are chained by the shared nextId
 * cursor: an empty cursor marks the first page, and each response moves it to its next_id. The
 * first page of each book is kept as JSON in pageCache and is read back on later first-page loads.
 * The loading flag lets only one comment request run at a time.
 */
package com.torlebex.qmuser.userpage.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.model.FollowModel;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmuser.model.entity.UserPageCommentResponse;
import com.torlebex.qmuser.model.entity.UserPagerEntry;
import com.torlebex.qmuser.model.response.UserPageResponse;
import com.torlebex.qmbook.detail.model.response.PopupInfo;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.GsonProvider2;
import unnamed.ModelFactory;
import unnamed.SimpleObserver;
import unnamed.StatisticsEventTracker;
import unnamed.UserPageModel;

/**
 * Most LiveData fields are created lazily by their getters, so observers should go through the
 * getters rather than reading the fields directly.
 */
public class UserPageViewModel extends KMBaseViewModel {

    /**
     * 页面信息请求结果
     */
    public MutableLiveData<UserPagerEntry> userPagerLiveData;
    /**
     * 评论状态信息
     */
    public MutableLiveData<Integer> commentStateLiveData;
    /**
     * 评论数据
     */
    public MutableLiveData<UserPageCommentResponse.UserPageCommentData> commentDataLiveData;
    /**
     * 评论列表
     */
    public MutableLiveData<List<BookCommentDetailEntity>> commentListLiveData;
    /**
     * 关注结果
     */
    public MutableLiveData<Object> followResultLiveData;

    /**
     * 加载更多结果
     */
    public MutableLiveData<Integer> loadMoreStateLiveData;

    /**
     * 下一个评论id
     */
    public String nextId;

    public UserPageModel userPageApi;

    /**
     * Maps a "book/id" key from buildCacheKey to the JSON form of a UserPageCommentData.
     */
    public HashMap<String, String> pageCache;

    /**
     * A single instance is reused and overwritten for each popup-level follow error, then posted
     * again.
     */
    public PopupInfo popupInfo;
    public MutableLiveData<PopupInfo> popupInfoLiveData;

    /**
     * Set before a comment request starts and cleared in each terminal callback of the comment
     * observer. While it is true, loadComments returns without doing anything.
     */
    public boolean loading = false;

    public final FollowModel followModel = new FollowModel();

    public UserPageViewModel() {
        userPageApi = ModelFactory.create(UserPageModel.class);
    }

    public MutableLiveData<UserPagerEntry> getUserPagerLiveData() {
        if (userPagerLiveData == null) {
            userPagerLiveData = new MutableLiveData<>();
        }
        return userPagerLiveData;
    }

    /**
     * 判断是否有缓存
     *
     * @param book 书籍ID
     * @return 是否有缓存
     */
    public boolean hasCachedPage(String book) {
        // Uses the current nextId, so after a first-page reset the key is "book/-1". The result is
        // true only when a stored JSON string is present and not empty.
        String key = buildCacheKey(book, nextId);
        return getPageCache().containsKey(key) && TextUtil.isNotEmpty(getPageCache().get(key));
    }

    /**
     * 清除某本书缓存
     *
     * @param book 书籍ID
     */
    public void removeCachedPages(String book) {
        // Matches on the book part of each key. For book "123", the key "123/-1" is removed, while
        // "1234/-1" and "0/-1" are kept.
        Iterator<Map.Entry<String, String>> iterator = getPageCache().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            if (key.split("/").length > 1) {
                String keyBook = key.split("/")[0];
                if (book.equals(keyBook)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 拼接key
     *
     * @param book 书籍ID
     * @param id   加载的评论ID
     * @return 缓存key
     */
    public final String buildCacheKey(String book, String id) {
        // A null or empty part becomes "-1". For example, book "123" with id "" gives "123/-1",
        // and book null with id "abc" gives "-1/abc".
        book = TextUtil.isNotEmpty(book) ? book : "-1";
        id = TextUtil.isNotEmpty(id) ? id : "-1";
        return String.format("%s/%s", book, id);
    }

    /**
     * 请求页面数据
     *
     * @param uid             用户id
     * @param book            书籍ID
     * @param isFirstLoad     是否首次加载
     * @param isTouristAuthor 是否为游客态
     */
    public void requestUserPage(String uid, String book, boolean isFirstLoad, boolean isTouristAuthor) {
        // At least one of uid or book must be non-empty. Otherwise 3 is posted as the exception
        // state and nothing is requested.
        if (TextUtil.isEmpty(uid) && TextUtil.isEmpty(book)) {
            getExceptionIntLiveData().postValue(3);
            return;
        }
        // The page the route preloaded for this user and book is taken when there is one;
        // otherwise the page is asked for uid and book.
        if (getUserPageApi().isPreloaded()) {
            getUserPageApi().subscribe(createUserPageObserver(isFirstLoad, isTouristAuthor));
        } else {
            getUserPageApi().getUserPage(uid, book).subscribe(createUserPageObserver(isFirstLoad, isTouristAuthor));
        }
    }

    /**
     * 请求页面数据
     *
     * @param uid             用户id
     * @param book            书籍ID
     * @param isFirstLoad     是否首次加载
     * @param isTouristAuthor 是否为游客态
     */
    public void requestUserPageByBook(String uid, String book, boolean isFirstLoad, boolean isTouristAuthor) {
        if (TextUtil.isEmpty(uid) && TextUtil.isEmpty(book)) {
            getExceptionIntLiveData().postValue(3);
            return;
        }
        // Unlike requestUserPage, this method always fetches from the network and never checks for
        // a preloaded page.
        getUserPageApi().getUserPage(uid, book).subscribe(createUserPageObserver(isFirstLoad, isTouristAuthor));
    }

    /**
     * Posts the page entry whenever data is present. Only when isFirstLoad is true does it
     * continue with comments, or with the tourist empty state.
     */
    public final SimpleObserver<UserPageResponse> createUserPageObserver(boolean isFirstLoad, boolean isTouristAuthor) {
        return new SimpleObserver<UserPageResponse>() {

            @Override
            public void doOnNext(UserPageResponse userPageResponse) {
                if (userPageResponse != null && userPageResponse.getData() != null) {
                    MutableLiveData<UserPagerEntry> userPagerLiveData = getUserPagerLiveData();
                    userPagerLiveData.postValue(userPageResponse.getData());
                    if (isFirstLoad) {
                        if (!isTouristAuthor) {
                            String uid = userPageResponse.getData() != null ? TextUtil.replaceNullString(userPageResponse.getData().getUid(), "") : "";
                            // The book passed here is the literal "0", so this first comment page
                            // is cached under "0/-1".
                            loadComments(uid, "0", true);
                        } else {
                            // Tourist views get no comment request. Instead they receive state 2
                            // and an empty comment data object, which lets the screen leave its
                            // loading state.
                            getExceptionIntLiveData().postValue(2);
                            getCommentDataLiveData().postValue(new UserPageCommentResponse.UserPageCommentData());
                        }
                    }
                } else {
                    // A response without data is reported as state 6, which is distinct from the
                    // network-failure state 4.
                    getExceptionIntLiveData().postValue(6);
                }
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                getExceptionIntLiveData().postValue(4);
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // One specific server error code is mapped to state -100. Every other response
                // error, including a null errors value, is reported as 4, the same as a network
                // failure.
                if (errors != null && 44010121 == errors.getCode()) {
                    getExceptionIntLiveData().postValue(-100);
                } else {
                    getExceptionIntLiveData().postValue(4);
                }
            }
        };
    }

    public void followUser(String uid, boolean follow) {
        // The server receives "1" to follow and "0" to unfollow.
        String followStr = follow ? "1" : "0";
        followModel.followUser(uid, followStr).subscribe(new SimpleObserver<Object>() {
            @Override
            public void doOnNext(Object data) {
                if (getFollowResultLiveData() != null) {
                    // A successful emission can still carry an error object. Such an object is
                    // routed to onResponseError, so it is reported the same way as a server error.
                    if (data instanceof BaseResponse.Errors) {
                        onResponseError((BaseResponse.Errors) data);
                    } else {
                        getFollowResultLiveData().postValue(data);
                    }
                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // Nothing is shown when level is empty. A toast needs a non-empty title, and a
                // popup needs both a popup title and detail. Every response error reaching this
                // method records the failure click event, whatever is shown.
                if (TextUtil.isNotEmpty(errors.level)) {
                    if (errors.isToastLevel()) {
                        if (TextUtil.isNotEmpty(errors.getTitle())) {
                            getKMToastLiveData().postValue(errors.getTitle());
                        }
                    } else if (errors.isPopupLevel()){
                        if (TextUtil.isNotEmpty(errors.getPopup_title()) && TextUtil.isNotEmpty(errors.getDetail())) {
                            if (popupInfo == null) {
                                popupInfo = new PopupInfo();
                            }
                            popupInfo.setPopup_title(errors.getPopup_title());
                            popupInfo.setDetails(errors.getDetail());
                            popupInfo.setCode(errors.getCode());
                            getPopupInfoLiveData().postValue(popupInfo);
                        }
                    }
                }
                StatisticsEventTracker.trackClick("everypages_#_follow_fail");
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                // Network failures always show this fixed toast text and record the same failure
                // event as response errors.
                getKMToastLiveData().postValue("网络异常，请稍后重试～");
                StatisticsEventTracker.trackClick("everypages_#_follow_fail");
            }
        });
    }

    public final HashMap<String, String> getPageCache() {
        if (pageCache == null) {
            pageCache = new HashMap<>();
        }
        return pageCache;
    }

    /**
     * 评论列表加载提示
     *
     * @return 提示信息
     */
    public MutableLiveData<Integer> getCommentStateLiveData() {
        if (commentStateLiveData == null) {
            commentStateLiveData = new MutableLiveData<>();
        }
        return commentStateLiveData;
    }

    /**
     * 评论列表
     *
     * @return 评论列表数据
     */
    public MutableLiveData<UserPageCommentResponse.UserPageCommentData> getCommentDataLiveData() {
        if (commentDataLiveData == null) {
            commentDataLiveData = new MutableLiveData<>();
        }
        return commentDataLiveData;
    }

    public MutableLiveData<Object> getFollowResultLiveData() {
        if (followResultLiveData == null) {
            followResultLiveData = new MutableLiveData<>();
        }
        return followResultLiveData;
    }

    /**
     * 加载更多状态
     *
     * @return 加载更多状态
     */
    public MutableLiveData<Integer> getLoadMoreStateLiveData() {
        if (loadMoreStateLiveData == null) {
            loadMoreStateLiveData = new MutableLiveData<>();
        }
        return loadMoreStateLiveData;
    }

    public final UserPageModel getUserPageApi() {
        if (userPageApi == null) {
            // This fallback runs only if the field was cleared, because the constructor already
            // fills it through ModelFactory.
            userPageApi = new UserPageModel();
        }
        return userPageApi;
    }

    /**
     * 加载更多的评论数据
     *
     * @return list
     */
    public MutableLiveData<List<BookCommentDetailEntity>> getCommentListLiveData() {
        if (commentListLiveData == null) {
            commentListLiveData = new MutableLiveData<>();
        }
        return commentListLiveData;
    }

    public MutableLiveData<PopupInfo> getPopupInfoLiveData() {
        if (popupInfoLiveData == null) {
            popupInfoLiveData = new MutableLiveData<>();
        }
        return popupInfoLiveData;
    }

    /**
     * 加载评论列表
     *
     * @param uid          用户id
     * @param book         书籍ID
     * @param loadingFirst 是否第一页
     */
    public void loadComments(String uid, String book, boolean loadingFirst) {
        // A call made while a request is in flight is dropped, not queued. This includes a
        // first-page reload.
        if (loading) {
            // 正在加载不处理
            return;
        }
        if (loadingFirst) {
            // Resetting the cursor makes the request below use the "book/-1" key and fetch the
            // first page. It also makes the observer treat the result as a first page.
            nextId = "";
        }
        loading = true;
        // fromCallable builds the key only at subscription time, so it reflects the nextId current
        // at that moment.
        mViewModelManager.manage(Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return buildCacheKey(book, nextId);
                    }
                })).flatMap(new Function<String, ObservableSource<UserPageCommentResponse>>() {
                    @Override
                    public ObservableSource<UserPageCommentResponse> apply(@NonNull String s) throws Exception {
                        // Only first pages are ever written to the cache, so a cache hit happens
                        // only for first-page loads. A hit returns the parsed data wrapped in a
                        // new response, without a network call.
                        if (TextUtil.isNotEmpty(getPageCache().get(s))) {
                            UserPageCommentResponse response = new UserPageCommentResponse();
                            Gson gson = GsonProvider2.getInstance().getGson();
                            String json = getPageCache().get(s);
                            response.setData((UserPageCommentResponse.UserPageCommentData) (!(gson instanceof Gson)
                                    ? gson.fromJson(json, UserPageCommentResponse.UserPageCommentData.class)
                                    : NBSGsonInstrumentation.fromJson(gson, json,
                                    UserPageCommentResponse.UserPageCommentData.class)));
                            return Observable.just(response);
                        }
                        return getUserPageApi().getUserPageComments(uid, book, nextId);
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on success and on error, so the screen gets state 2 after every
                        // comment load.
                        getExceptionIntLiveData().postValue(2);
                    }
                }).subscribe(createCommentObserver(book));

    }

    /**
     * Maps the cursor to a load-more state. null or "" gives 4 (no more pages), and any other
     * value, such as "c42", gives 1.
     */
    public final int resolveLoadState(String nextId) {
        if (nextId == null) {
            return 4;
        }
        if (TextUtil.isEmpty(nextId)) {
            return 4;
        }
        return 1;
    }

    public final SimpleObserver<UserPageCommentResponse> createCommentObserver(String book) {
        return new SimpleObserver<UserPageCommentResponse>() {
            @Override
            public void doOnNext(UserPageCommentResponse userPageCommentResponse) {
                loading = false;
                if (userPageCommentResponse != null && userPageCommentResponse.getData() != null && TextUtil.isNotEmpty(userPageCommentResponse.getData().getList())) {
                    UserPageCommentResponse.UserPageCommentData data = userPageCommentResponse.getData();
                    // An empty nextId means this response is the first page. It is cached as JSON
                    // under "book/-1" and posted whole, while later pages post only their list for
                    // appending.
                    if (TextUtil.isEmpty(nextId)) {
                        Gson gson = GsonProvider2.getInstance().getGson();
                        getPageCache().put(buildCacheKey(book, nextId),
                                !(gson instanceof Gson) ? gson.toJson(data) : NBSGsonInstrumentation.toJson(gson, data));
                        getCommentDataLiveData().postValue(data);
                    } else {
                        getCommentListLiveData().postValue(data.getList());
                    }
                    // The cursor advances only after the key above has been built with the old
                    // value. Reversing these steps would cache the first page under the next
                    // page's id.
                    nextId = data.getNext_id();
                    getLoadMoreStateLiveData().postValue(resolveLoadState(nextId));
                } else {
                    // A missing or empty list sets both states: -1 for the comment list and 3 for
                    // load-more.
                    getCommentStateLiveData().postValue(-1);
                    getLoadMoreStateLiveData().postValue(3);
                }
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                loading = false;
                // Errors on the first page mark the comment list as failed. Errors on later pages
                // mark only the load-more footer, so the comments already shown stay in place.
                if (TextUtil.isEmpty(nextId)) {
                    getCommentStateLiveData().postValue(-1);
                } else {
                    getLoadMoreStateLiveData().postValue(3);
                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                loading = false;
                if (TextUtil.isEmpty(nextId)) {
                    getCommentStateLiveData().postValue(-1);
                } else {
                    getLoadMoreStateLiveData().postValue(3);
                }
            }
        };
    }

    /**
     * 是否还能加载更多评论
     *
     * @return 是否加载更多
     */
    public boolean hasMoreComments() {
        // Turns false once the last page returns an empty next_id, and also right after a
        // first-page reset, until that page's response arrives.
        return TextUtil.isNotEmpty(nextId);
    }

    public void clearCache() {
        // Drops the cached first pages of every book. To drop only one book, use
        // removeCachedPages.
        getPageCache().clear();
    }
}

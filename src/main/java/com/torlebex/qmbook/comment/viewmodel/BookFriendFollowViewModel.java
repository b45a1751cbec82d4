/*
 * Drives the followed-users feed. loadFollowList sends either the API's default request or a page
 * request keyed by the nextId cursor. The observer from createFollowObserver then routes each
 * response into one of three LiveData lists (one-click follow suggestions, dynamics or recommended
 * users) and posts integer page and footer states. The isRequest flag keeps one feed request in
 * flight at a time. A refresh clears the cursor but keeps it in previousNextId, so a failed
 * refresh can restore it. Separate calls to the user service do one-click following and single
 * follow or unfollow, and publish their outcomes through oneClickResult and followResult.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.comment.model.response.BookFriendFollowResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.ErrorPopupInfo;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.BookFriendFollowApi;
import unnamed.ResponseObserver;
import unnamed.StatisticsAgent;
import unnamed.ServiceLocator2;
import unnamed.UriRouter;

/**
 * 书友我的关注
 */
public class BookFriendFollowViewModel extends KMBaseViewModel {

    /**
     * 页面状态
     */
    public MutableLiveData<Integer> pageState;

    /**
     * 底部加载状态
     */
    public MutableLiveData<Integer> loadStatus;

    /**
     * Receives the dynamics of the first page, posted only while nextId is still empty when the
     * response arrives; later pages go to topicDynamicsList instead.
     */
    public MutableLiveData<List<BookCommentDetailEntity>> dynamicsList;

    /**
     * Filled only when a response has neither one-click suggestions nor dynamics, and the list
     * posted there may be null.
     */
    public MutableLiveData<List<FollowPersonEntity>> recommendFollowList;

    /**
     * Takes precedence over the other two lists: when a response carries a non-empty one-click
     * list, the dynamics and recommendations in that response are not posted.
     */
    public MutableLiveData<List<FollowPersonEntity>> oneClickFollowList;

    /**
     * Created at construction, unlike most LiveData fields here, so the null check in
     * getFollowResult only matters if this public field is set to null from outside.
     */
    public MutableLiveData<FollowPersonEntity> followResult = new MutableLiveData<>();

    public MutableLiveData<List<BookCommentDetailEntity>> topicDynamicsList;

    /**
     * 正在请求数据中…
     */
    public boolean isRequest = false;

    /**
     * Set by followUser3 to the user being followed or unfollowed, and read back through
     * getTargetUserId, which passes it through TextUtil.replaceNullString.
     */
    public String targetUserId;

    /**
     * These four texts are copied from each successful response by saveFollowTips and keep their
     * last values until the next success.
     */
    public String updateTips;
    public String oneClickFollowTitle;
    public String recommendFollowTitle;
    public String emptyDynamicTip;

    /**
     * Paging cursor taken from the server's next_id; while it is empty, the observer and both
     * error handlers treat the request as the first page.
     */
    public String nextId = "";
    /**
     * Holds nextId from just before a refresh cleared it, so that a failed refresh can put the
     * cursor back.
     */
    public String previousNextId;

    /**
     * Obtained from ServiceLocator2 at construction; getApiService builds a new instance only if
     * this is null.
     */
    public BookFriendFollowApi followApi = ServiceLocator2.get(BookFriendFollowApi.class);
    /**
     * Receives the server map from oneClickFollow, or null when the call returns an error object
     * or a value of an unexpected type.
     */
    public MutableLiveData<HashMap<String, String>> oneClickResult = new MutableLiveData<>();

    /**
     * Creates the LiveData on first access and returns the same instance after that; the other
     * MutableLiveData getters here follow the same pattern.
     */
    public MutableLiveData<List<FollowPersonEntity>> getOneClickFollowList() {
        if (oneClickFollowList == null) {
            oneClickFollowList = new MutableLiveData<>();
        }
        return oneClickFollowList;
    }



    public MutableLiveData<List<BookCommentDetailEntity>> getDynamicsList() {
        if (dynamicsList == null) {
            dynamicsList = new MutableLiveData<>();
        }
        return dynamicsList;
    }


    public String getEmptyDynamicTip() {
        return emptyDynamicTip;
    }

    public MutableLiveData<Integer> getPageState() {
        if (pageState == null) {
            pageState = new MutableLiveData<>();
        }
        return pageState;
    }

    public MutableLiveData<FollowPersonEntity> getFollowResult() {
        if (followResult == null) {
            followResult = new MutableLiveData<>();
        }
        return followResult;
    }


    public MutableLiveData<Integer> getLoadStatus() {
        if (loadStatus == null) {
            loadStatus = new MutableLiveData<>();
        }
        return loadStatus;
    }

    public String getTargetUserId() {
        return TextUtil.replaceNullString(targetUserId);
    }

    public String getOneClickFollowTitle() {
        return oneClickFollowTitle;
    }

    public MutableLiveData<HashMap<String, String>> getOneClickResult() {
        if (oneClickResult == null) {
            oneClickResult = new MutableLiveData<>();
        }
        return oneClickResult;
    }

    @NonNull
    public final BookFriendFollowApi getApiService() {
        // Falls back to a directly constructed API when the locator gave null, so one of the two
        // branches always yields an instance, as @NonNull promises.
        if (null == followApi) {
            followApi = new BookFriendFollowApi();
        }
        return followApi;
    }


    public MutableLiveData<List<FollowPersonEntity>> getRecommendFollowList() {
        if (recommendFollowList == null) {
            recommendFollowList = new MutableLiveData<>();
        }
        return recommendFollowList;
    }


    public MutableLiveData<List<BookCommentDetailEntity>> getTopicDynamicsList() {
        if (topicDynamicsList == null) {
            topicDynamicsList = new MutableLiveData<>();
        }
        return topicDynamicsList;
    }

    public String getRecommendFollowTitle() {
        return recommendFollowTitle;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    /**
     * 关注列表
     */
    public void loadFollowList(boolean isFirstRequest, boolean isRefresh) {
        // Drops the call while a request is pending; isRequest is reset only in the observer's
        // doOnNext, onNetError and onResponseError.
        if (isRequest) {
            return;
        }
        isRequest = true;
        // A refresh restarts paging from the first page. For example, cursor "p3" moves to
        // previousNextId and nextId becomes empty, so the response lands in dynamicsList rather
        // than topicDynamicsList.
        if (isRefresh) {
            previousNextId = nextId;
            nextId = "";
        }
        // isFirstRequest uses the API's own default subscription; otherwise loadPage is given the
        // current cursor, which is empty right after a refresh.
        if (isFirstRequest) {
            getApiService().subscribe(createFollowObserver(isRefresh));
        } else {
            getApiService().loadPage(nextId).subscribe(createFollowObserver(isRefresh));
        }
    }

    /**
     * The observer captures isRefresh so that its error handlers know whether to roll the cursor
     * back.
     */
    public final ResponseObserver<BookFriendFollowResponse> createFollowObserver(boolean isRefresh) {

        return new ResponseObserver<BookFriendFollowResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                // Registers this subscription with the view model's tracked disposables as soon as
                // it starts.
                BookFriendFollowViewModel.this.addDisposable(this);
            }

            @Override
            public void doOnNext(BookFriendFollowResponse response) {
                isRequest = false;
                // A null response or missing data counts as a failure and posts page state 3, the
                // same value onResponseError uses for an empty cursor.
                if (null != response && null != response.getData()) {
                    BookFriendFollowResponse.BookFriendFollowData data = response.getData();
                    // Tips and titles are saved before any list is posted, so the getters already
                    // return this response's texts when observers receive the lists.
                    saveFollowTips(data);
                    getPageState().postValue(2);
                    List<FollowPersonEntity> oneClickFollowEntityList = data.getOneclick_follow_list();
                    List<BookCommentDetailEntity> followBookFriendList = data.getDynamics_list();
                    List<FollowPersonEntity> followPersonEntityList = data.getRecommend_follow_list();
                    // Only one of the three lists is posted per response, checked in this order:
                    // one-click suggestions, then dynamics, then recommendations.
                    if (oneClickFollowEntityList != null && oneClickFollowEntityList.size() > 0) {
                       // 推荐一键关注
                        getOneClickFollowList().postValue(oneClickFollowEntityList);
                    } else if (followBookFriendList != null && followBookFriendList.size() > 0) {

                        // The cursor is tested before it is replaced below, so it still tells
                        // whether this request was for the first page.
                        if (TextUtil.isEmpty(nextId)) {
                            //第一页
                            getDynamicsList().postValue(followBookFriendList);
                        } else {
                            getTopicDynamicsList().postValue(followBookFriendList);
                        }
                        // May be null or empty; either one means there are no more pages.
                        nextId = data.getNext_id();
                        if (!hasNextId()) {
                            // On the last page, the final item of the list just posted is changed
                            // in place so that its bottom line is hidden.
                            BookCommentDetailEntity bookCommentDetailEntity = followBookFriendList.get(followBookFriendList.size() - 1);
                            bookCommentDetailEntity.setBottomLineVisible(false);
                        }
                        // The footer state is 1 when another page exists and 4 otherwise, via
                        // resolveNextIdState.
                        getLoadStatus().postValue(resolveNextIdState(data.getNext_id()));

                    } else {
                        // With no dynamics, recommendations are posted instead and the footer is
                        // set to 4, the same value used when paging has ended.
                        getRecommendFollowList().postValue(followPersonEntityList);
                        getLoadStatus().postValue(4);
                    }

                } else {
                    getPageState().postValue(3);
                }

            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                isRequest = false;
                // A failed refresh restores the previous cursor and only shows a network-error
                // toast, leaving the current lists and states as they were.
                if (isRefresh) {
                    nextId = previousNextId;
                    getKMToastLiveData().postValue("网络异常，请检查后重试");
                } else {
                    // Otherwise an empty cursor means the first page failed, which sets page state
                    // 4; a failure on a later page sets footer state 3.
                    if (TextUtil.isEmpty(nextId)) {
                        getPageState().postValue(4);
                    } else {
                        getLoadStatus().postValue(3);
                    }

                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                isRequest = false;
                // Same rollback as onNetError, with a server-error toast.
                if (isRefresh) {
                    nextId = previousNextId;
                    getKMToastLiveData().postValue("服务器异常，请稍后重试");
                } else {
                    // For server errors the values are page state 3 on the first page and footer
                    // state 1 on later pages.
                    if (TextUtil.isEmpty(nextId)) {
                        getPageState().postValue(3);
                    } else {
                        getLoadStatus().postValue(1);
                    }
                }
            }
        };
    }

    public final int resolveNextIdState(String nextId) {
        // Maps a cursor to a footer state: null or empty gives 4 and anything else gives 1, so
        // "abc" gives 1.
        if (nextId == null) {
            return 4;
        }
        if (TextUtil.isEmpty(nextId)) {
            return 4;
        }
        return 1;
    }


    public boolean isLoading() {
        return isRequest;
    }


    /**
     * 一键关注
     */
    public void oneClickFollow(String uids) {
        // The result is delivered only through oneClickResult and toasts; isRequest and the feed
        // lists are not touched.
        UriRouter.getUserService().oneClickFollowUser(uids).subscribe(new ResponseObserver<Object>() {
            @Override
            public void doOnNext(Object object) {
                // The service can emit an error object as a normal item. Its details are toasted
                // when non-empty, and null is posted so that observers still get a result.
                if (object instanceof BaseResponse.Errors) {
                    BaseResponse.Errors errors = (BaseResponse.Errors) object;
                    if (TextUtil.isNotEmpty(errors.getDetails())) {
                        getKMToastLiveData().postValue(errors.getDetails());
                    }
                    getOneClickResult().postValue(null);
                } else if (object instanceof HashMap) {
                    // Unchecked cast: keys and values are assumed to be strings.
                    HashMap<String, String> map = (HashMap<String, String>) object;
                    getOneClickResult().postValue(map);
                } else {
                    getOneClickResult().postValue(null);
                }

            }

            // A stream failure only shows a toast, and oneClickResult receives nothing in this
            // case.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getKMToastLiveData().postValue("网络异常，请稍后重试～");
            }

        });
    }

    public final void saveFollowTips(BookFriendFollowResponse.BookFriendFollowData data) {
        // Null data leaves all four texts unchanged; otherwise each one is overwritten, even with
        // null.
        if (null != data) {
            updateTips = data.getUpdate_tips();
            oneClickFollowTitle = data.getOneclick_follow_title();
            recommendFollowTitle = data.getRecommend_follow_title();
            emptyDynamicTip = data.getEmpty_dynamic_tip();
        }
    }

    public boolean hasNextId() {
        // True only for a non-empty cursor; doOnNext checks it right after nextId is replaced.
        return TextUtil.isNotEmpty(nextId);
    }

    /**
     * 关注和取关
     */
    public void followUser3(String followId, boolean isFollow) {
        // Recorded before the request is sent, so getTargetUserId returns it while the call is
        // pending and after it fails.
        targetUserId = followId;
        // isFollow is sent as "1" to follow and "0" to unfollow.
        UriRouter.getUserService().followUser(followId, isFollow ? "1" : "0").subscribe(new ResponseObserver<Object>() {
            @Override
            public void doOnNext(Object object) {
                if (object instanceof BaseResponse.Errors) {
                    // An error object that arrives as a normal item is passed to this observer's
                    // own onResponseError, so it gets the same toast or popup handling and the
                    // same failure event.
                    onResponseError((BaseResponse.Errors) object);
                } else if (object instanceof HashMap) {
                    HashMap<String, String> map = (HashMap<String, String>) object;
                    // The result pairs followId with the map's value under that key, which is null
                    // if the map has no entry for it.
                    getFollowResult().postValue(new FollowPersonEntity(followId, map.get(followId)));
                } else {
                    getFollowResult().postValue(null);
                }
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                getKMToastLiveData().postValue("网络异常，请稍后重试～");
                StatisticsAgent.onEvent("everypages_#_follow_fail");

            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // Errors without a level show nothing to the user but still log the failure event
                // below.
                if (TextUtil.isNotEmpty(errors.level)) {
                    // Toast level needs a non-empty title, and popup level needs both a popup
                    // title and a detail; otherwise nothing is shown.
                    if (errors.isToastLevel()) {
                        //Toast弹窗
                        if (TextUtil.isNotEmpty(errors.getTitle())) {
                            getKMToastLiveData().postValue(errors.getTitle());
                        }
                    } else if (errors.isPopupLevel() && TextUtil.isNotEmpty(errors.getPopup_title()) && TextUtil.isNotEmpty(errors.getDetail())) {
                        //Popup弹窗
                        if (null == errorPopupInfo) {
                            // The popup info object is created on first need and reused for later
                            // failures.
                            errorPopupInfo = new ErrorPopupInfo();
                        }
                        errorPopupInfo.setPopupTitle(errors.getPopup_title());
                        errorPopupInfo.setPopupDetail(errors.getDetail());
                        getKMBasePopupLiveData().postValue(errorPopupInfo);
                    }
                }
                // The failure statistic is sent for every response error, whatever was shown.
                StatisticsAgent.onEvent("everypages_#_follow_fail");

            }
        });
    }
}

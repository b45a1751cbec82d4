/*
 * Drives a paged list of followed users or fans, plus the follow and unfollow action, for a list
 * page. loadFriendList resets or keeps the paging cursor (nextId, page) and fetches through a
 * FriendListPreLoader, either from its preloaded stream or as a fresh request. The observer built
 * by createFriendListCallback posts the page to first-page or next-page LiveData, advances the
 * cursor and reports footer and empty states. The requesting flag lets one list request run at a
 * time and is cleared when the observer finishes a result or an error. updateFollowStatus sends a
 * follow change and posts the updated entity, a toast or a popup.
 */
package com.torlebex.qmuser.viewmodel;

import androidx.annotation.StringRes;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.FriendListPreLoader;
import com.torlebex.qmuser.model.entity.FriendResponse;
import com.torlebex.qmbook.detail.model.response.PopupInfo;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.InstanceProvider;
import unnamed.SimpleObserver;
import unnamed.StatisticsEventTracker;
import unnamed.UserUtils;

/**
 * 关注/粉丝列表页 ViewModel
 */
public class FriendListViewModel extends KMBaseViewModel {

    /**
     * Posts the empty-page state: 0 when a page has no entries, -1 when it has some, or an error
     * type from showError.
     */
    private MutableLiveData<Integer> emptyStateLiveData;
    private MutableLiveData<Integer> footerStateLiveData;
    private MutableLiveData<FriendResponse.FriendEntity> followResultLiveData;
    private MutableLiveData<PopupInfo> popupInfoLiveData;
    private MutableLiveData<FriendResponse> firstPageLiveData;
    private MutableLiveData<FriendResponse> nextPageLiveData;
    private MutableLiveData<Boolean> loadingLiveData;

    private FriendListPreLoader preLoader;
    /**
     * Set from the isFirst argument of each loadFriendList call; showError checks it before
     * anything else to choose the empty-state error over footer or toast handling.
     */
    private boolean isFirstPage;
    /**
     * Guards loadFriendList so a second call is dropped while one is in flight; each callback
     * branch that ends a request sets it back to false.
     */
    private boolean requesting;
    /**
     * Cursor for the next request: empty asks for the first page, and the callback replaces it
     * with the server's next_id, so an empty next_id ends paging, as hasMore reports.
     */
    private String nextId = "";
    /**
     * Snapshot of nextId, page and newFansCount taken before a refresh resets them, so showError
     * can put them back if the refresh fails.
     */
    private String refreshNextId;
    private int page = 1;
    private int refreshPage;
    /**
     * Number of entries already flagged as new fans across pages; reset on refresh and capped by
     * markNewFans.
     */
    private int newFansCount = 0;
    private int refreshNewFansCount;
    /**
     * Fans above the local count, from the first page's total; markNewFans flags at most this many
     * entries.
     */
    private int newFansLimit = 0;
    /**
     * Fan count stored on the device, set by the caller; while empty, first-page new-fan marking
     * is skipped.
     */
    private String commonLocalFansCount = "";
    /**
     * Reused across popup errors, so every popup post sends the same instance with its fields
     * overwritten.
     */
    private PopupInfo popupInfo;

    public void setCommonLocalFansCount(String commonLocalFansCount) {
        this.commonLocalFansCount = commonLocalFansCount;
    }

    public boolean isRequesting(){
        return requesting;
    }

    /**
     * False before the first load, since nextId starts empty.
     */
    public boolean hasMore() {
        return TextUtil.isNotEmpty(nextId);
    }

    /**
     * 请求粉丝、关注列表数据
     *
     * @param isYourSelf 是否是自己
     * @param uid        用户uid
     * @param authorId   作者id
     * @param kind       请求类型 | 1:粉丝列表
     * @param isRefresh  是否是刷新请求
     * @param isPreLoad  是否使用预加载的数据
     * @param isFirst    是否是首次加载
     */
    public void loadFriendList(boolean isYourSelf, String uid, String authorId, final int kind, final boolean isRefresh, boolean isPreLoad, boolean isFirst) {
        // Overlapping calls are dropped, not queued; callers can check isRequesting first.
        if (this.requesting) {
            return;
        }
        this.requesting = true;
        this.isFirstPage = isFirst;

        // For example, with page 3 and nextId "abc", a refresh saves both and asks for page 1 with
        // an empty cursor; a failed refresh restores page 3 and "abc".
        if (isRefresh) {
            //重置分页数据
            this.refreshNextId = this.nextId;
            this.refreshPage = this.page;
            this.refreshNewFansCount = this.newFansCount;
            this.nextId = "";
            this.page =  1;
            this.newFansCount = 0;
        }

        //1:自己 2:他人
        String signIn = isYourSelf ? "1" : "2";

        // The preloaded path ignores uid, authorId and the cursor and takes whatever the preloader
        // fetched; the other path builds a request from the current cursor and page number.
        if(isPreLoad) {
            preLoader.subscribe(createFriendListCallback(isYourSelf, kind, isRefresh));
        }else{
            getPreLoader().getFriendList(signIn, uid, authorId, String.valueOf(kind),nextId , String.valueOf(page)).subscribe(createFriendListCallback(isYourSelf,kind,isRefresh));
        }

    }

    /**
     * needUpdateUI receives the refresh flag from loadFriendList and is passed on as showError's
     * isRefresh argument.
     */
    private SimpleObserver<BaseGenericResponse<FriendResponse>> createFriendListCallback(boolean isYourSelf, int kind, boolean needUpdateUI) {
        return new SimpleObserver<BaseGenericResponse<FriendResponse>>() {
            @Override
            public void doOnNext(BaseGenericResponse<FriendResponse> response) {
                // A null response or null data counts as an error: a server title, if any, goes to
                // the toast LiveData, then showError runs with type 2.
                if (response == null || response.getData() == null) {
                    //请求出错
                    requesting = false;
                    if (response != null && response.getErrors() != null && TextUtil.isNotEmpty(response.getErrors().getTitle())) {
                        getKMToastLiveData().postValue(response.getErrors().getTitle());
                    }
                    showError(2, needUpdateUI,
                            R.string.km_ui_empty_remind_error_message);
                    return;
                }

                if (response.getData().getList().isEmpty()) {
                    //空
                    getEmptyStateLiveData().postValue(0);
                } else {
                    getEmptyStateLiveData().postValue(-1);
                }
                // nextId still holds the cursor used for this request, so empty means this
                // response is the first page.
                if (TextUtil.isEmpty(nextId)) {
                    // Only the user's own fan list (kind 1) with a known local count gets new-fan
                    // marking on the first page.
                    if (isYourSelf
                            && kind == 1
                            && TextUtil.isNotEmpty(commonLocalFansCount)
                    ) {
                        if (TextUtil.isNotEmpty(response.getData().getTotal_fans_num())) {
                            // For example, a total of "120" and a local count of "100" give a
                            // limit of 20, so the first 20 entries are flagged; a total at or
                            // below the local count gives a limit of zero or less and nothing is
                            // flagged.
                            newFansLimit = UserUtils.parseIntSafe(response.getData().getTotal_fans_num()) - UserUtils.parseIntSafe(commonLocalFansCount);
                        }
                        //有新增粉丝时标记
                        if (newFansLimit > 0) {
                            markNewFans(response.getData().getList());
                        }
                    }
                    getFirstPageLiveData().postValue(response.getData());
                } else {
                    getNextPageLiveData().postValue(response.getData());
                    // Later pages are marked without the own-list and kind checks, so the limit
                    // left by an earlier first page decides; with the initial limit of 0 nothing
                    // is flagged.
                    markNewFans(response.getData().getList());
                }
                // The cursor advances only after the page is posted, since the branch above
                // depends on the old value.
                nextId = response.getData().getNext_id();
                page++;
                // The footer gets 4 for a null or empty next cursor and 1 otherwise.
                getFooterStateLiveData().postValue(getNextIdStatus(nextId));
                requesting = false;
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // Server-reported errors reach showError as type 3; network failures arrive as
                // type 1 with the network message.
                showError(3, needUpdateUI, R.string.km_ui_empty_remind_error_message);
                requesting = false;
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                showError(1, needUpdateUI, R.string.km_ui_empty_remind_network_error);
                requesting = false;
            }
        };
    }

    /**
     * Flags entries in list order until the running count reaches the lower of newFansLimit and
     * 100 across all pages; for example, a limit of 150 flags 100 entries in total.
     */
    private void markNewFans(List<FriendResponse.FriendEntity> list) {
        if (TextUtil.isEmpty(list)) {
            return;
        }
        for (FriendResponse.FriendEntity entity : list) {
            // Checked before each entry, so a count already at the limit leaves the list
            // unchanged.
            if (newFansCount >= newFansLimit || newFansCount >= 100) {
                break;
            } else {
                entity.setIsNewFans("1");
                newFansCount++;
            }
        }
    }

    /**
     * Null and empty are tested separately but map to the same status.
     */
    private int getNextIdStatus(String nextId) {
        int status;
        if (nextId == null) {
            status = 4;
        } else if (TextUtil.isEmpty(nextId)) {
            status = 4;
        } else {
            status = 1;
        }
        return status;
    }

    /**
     * 关注事件
     *
     * @param friendEntity
     * @param isFollow     true:关注  false:取消关注
     */
    public void updateFollowStatus(final FriendResponse.FriendEntity friendEntity, boolean isFollow) {
        // Without a uid nothing is sent and no result is posted.
        final String friendUid = friendEntity.getUid();
        if (TextUtil.isEmpty(friendUid)) {
            return;
        }
        String followStatus = "0";
        if (isFollow) {
            followStatus = "1";
        }

        getPreLoader().followUser(friendUid, followStatus).subscribe(new SimpleObserver<Object>() {
            @Override
            public void doOnNext(Object response) {
                // The follow observable may deliver an error object as data; it goes to the same
                // handler as server errors.
                if (response instanceof BaseResponse.Errors) {
                    onResponseError((BaseResponse.Errors)response);
                    return;
                }
                // The map is read by uid for the new follow status, and the passed entity is
                // changed in place and then posted; an empty map posts null, and responses of
                // other types post nothing.
                if (response instanceof HashMap) {
                    HashMap<String, String> maps = (HashMap<String, String>) response;
                    if (maps.size() == 0) {
                        getFollowResultLiveData().postValue(null);
                        return;
                    }
                    FriendResponse.FriendEntity newResult = null;
                    // If the map has no entry for this uid, the entity's status is set to null.
                    String followStatus = maps.get(friendUid);
                    friendEntity.setFollow_status(followStatus);
                    newResult = friendEntity;
                    getFollowResultLiveData().postValue(newResult);
                }
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                // A network failure shows a fixed toast and records the same failure event as
                // server errors.
                getKMToastLiveData().postValue("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff5e");
                StatisticsEventTracker.trackClick("everypages_#_follow_fail");//关注/取消关注失败时埋点
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // Errors without a level only record the failure event; toast level needs a title
                // and popup level needs both a popup title and a detail, otherwise nothing is
                // shown.
                if (TextUtil.isNotEmpty(errors.level)) {
                    if (errors.isToastLevel()) {
                        if (TextUtil.isNotEmpty(errors.getTitle())) {
                            getKMToastLiveData().postValue(errors.getTitle());
                        }
                    } else if (errors.isPopupLevel()) {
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
                StatisticsEventTracker.trackClick("everypages_#_follow_fail");//关注/取消关注失败时埋点
            }
        });
    }

    /**
     * Each LiveData getter creates its holder on first use, so observers and posts share one
     * instance per ViewModel.
     */
    public MutableLiveData<Integer> getEmptyStateLiveData() {
        if (emptyStateLiveData == null) {
            emptyStateLiveData = new MutableLiveData<>();
        }
        return emptyStateLiveData;
    }

    public MutableLiveData<PopupInfo> getPopupInfoLiveData() {
        if (popupInfoLiveData == null) {
            popupInfoLiveData = new MutableLiveData<>();
        }
        return popupInfoLiveData;
    }

    public MutableLiveData<FriendResponse.FriendEntity> getFollowResultLiveData() {
        if (followResultLiveData == null) {
            followResultLiveData = new MutableLiveData<>();
        }
        return followResultLiveData;
    }

    public MutableLiveData<FriendResponse> getFirstPageLiveData() {
        if (firstPageLiveData == null) {
            firstPageLiveData = new MutableLiveData<>();
        }
        return firstPageLiveData;
    }

    public MutableLiveData<Integer> getFooterStateLiveData() {
        if (footerStateLiveData == null) {
            footerStateLiveData = new MutableLiveData<>();
        }
        return footerStateLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        if (loadingLiveData == null) {
            loadingLiveData = new MutableLiveData<>();
        }
        return loadingLiveData;
    }

    public MutableLiveData<FriendResponse> getNextPageLiveData() {
        if (nextPageLiveData == null) {
            nextPageLiveData = new MutableLiveData<>();
        }
        return nextPageLiveData;
    }

    /**
     * Falls back to a new preloader if the field is null; the preloaded path of loadFriendList
     * reads the field directly and relies on the constructor having set it.
     */
    public FriendListPreLoader getPreLoader() {
        if (preLoader == null) {
            preLoader = new FriendListPreLoader();
        }
        return preLoader;
    }

    /**
     * Takes the preloader from InstanceProvider instead of creating one; this is the instance the
     * preloaded path of loadFriendList subscribes to.
     */
    public FriendListViewModel() {
        preLoader = InstanceProvider.get(FriendListPreLoader.class);
    }

    /**
     * A failing first page shows the error on the empty state. A failed refresh shows a toast,
     * restores the saved cursor and posts footer -1 and loading false. A failed later page shows
     * footer 3 while a cursor remains, otherwise the error on the empty state. Because isFirstPage
     * is checked first, a failing first load that was also a refresh keeps the reset cursor.
     */
    private void showError(int errorType, boolean isRefresh, @StringRes int resId) {
        //首次请求报错，显示失败页
        if (isFirstPage) {
            getEmptyStateLiveData().postValue(errorType);
        } else {
            if (isRefresh) {
                //提示
                SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(resId));
                //下拉刷新异常，还原刷新前数据
                nextId = refreshNextId;
                page = refreshPage;
                newFansCount = refreshNewFansCount;
                getFooterStateLiveData().postValue(-1);
                getLoadingLiveData().postValue(false);
            } else {
                //有缓存，显示加载异常样式
                if (TextUtil.isNotEmpty(nextId)) {
                    getFooterStateLiveData().postValue(3);
                    getLoadingLiveData().postValue(false);
                } else {
                    //无缓存，显示异常页
                    getEmptyStateLiveData().postValue(errorType);
                }
            }
        }
    }
}

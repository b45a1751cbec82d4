/*
 * Loads the paged topic list for a tab, taking banners and a follow red-point flag from each
 * successful response. loadTopicList reads searchKeyword as the next_id cursor. With needInit, it
 * first saves the cursor in savedNextId and clears it, so the load starts from the first page. The
 * observer from createTopicObserver posts the first page to getBookFriendList and later pages to
 * getMoreBookFriends. The refreshing flag allows one request at a time and is cleared in every
 * result path.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.BookFriendTopicApi;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;

/**
 * 书友话题模型管理
 *
 */
public class BookFriendTopicViewModel extends BookFriendViewModel {
    public String savedNextId;
    /**
     * Built from tabType and "0" only when the locator gives null.
     */
    public BookFriendTopicApi topicApi = ServiceLocator2.get(BookFriendTopicApi.class);

    @NonNull
    public final BookFriendTopicApi getTopicApiService() {
        if (null == topicApi) {
            topicApi = new BookFriendTopicApi(tabType, "0");
        }
        return topicApi;
    }

    /**
     * 开始请求话题数据
     *
     * @param isReloadData  是否是重新加载
     * @param needInit      第一次进入页面
     * @param sortType      排序字段
     */
    public void loadTopicList(boolean isReloadData, String resTabType, String sortType, boolean needInit) {
        // Returns before needInit touches the cursor, so a skipped call leaves searchKeyword and
        // savedNextId as they were.
        if (refreshing) {
            return;
        }
        if (needInit) {
            this.savedNextId = searchKeyword;
            searchKeyword = "";
        }
        refreshing = true;
        if (isReloadData) {
            getTopicApiService().subscribe(createTopicObserver(needInit));
        } else {
            // sortType is sent with the current cursor, which is empty after needInit.
            getTopicApiService().loadPage(resTabType, searchKeyword, sortType).subscribe(createTopicObserver(needInit));
        }
    }


    public ResponseObserver<BookFriendResponse> createTopicObserver(boolean needInit) {
        return new ResponseObserver<BookFriendResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                BookFriendTopicViewModel.this.addDisposable(this);
            }

            @Override
            public void doOnNext(BookFriendResponse bookFriendResponse) {
                refreshing = false;
                if (null != bookFriendResponse && null != bookFriendResponse.getData() && null != bookFriendResponse.getData().getList()) {
                    BookFriendResponse.BookFriendData data = bookFriendResponse.getData();
                    // Banners and the red-point flag are updated on every successful response,
                    // whether it is the first page or not.
                    getBannerList().postValue(data.getBanners());
                    setShowFollowRedPoint(data.isShowFollowRedPoint());
                    List<BookFriendResponse.BookFriendEntity> list = data.getList();
                    if (TextUtil.isEmpty(searchKeyword)) {
                        //第一页
                        if (list.size() > 0) {
                            getChooseState().postValue(2);
                        } else {
                            getChooseState().postValue(3);
                        }
                        getBookFriendList().postValue(list);
                    } else {
                        getMoreBookFriends().postValue(list);
                    }
                    // A null or empty next_id ends paging, and getLoadMoreState maps it to the
                    // list state.
                    searchKeyword = data.getNext_id();
                    getListState().postValue(getLoadMoreState(data.getNext_id()));
                } else {
                    // With no list, choose state 3 is posted and the banners, flag and cursor stay
                    // unchanged.
                    getChooseState().postValue(3);
                }
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                refreshing = false;
                // A failed needInit load restores the saved cursor and shows a toast; other
                // failures use choose state 4 on the first page or list state 3 later.
                if (needInit) {
                    searchKeyword = savedNextId;
                    getKMToastLiveData().postValue("网络异常，请检查后重试");
                } else {
                    if (TextUtil.isEmpty(searchKeyword)) {
                        getChooseState().postValue(4);
                    } else {
                        getListState().postValue(3);
                    }
                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                refreshing = false;
                // Server errors follow the same pattern, with choose state 3 or list state 1.
                if (needInit) {
                    searchKeyword = savedNextId;
                    getKMToastLiveData().postValue("服务器异常，请稍后重试");
                } else {
                    if (TextUtil.isEmpty(searchKeyword)) {
                        getChooseState().postValue(3);
                    } else {
                        getListState().postValue(1);
                    }
                }
            }
        };
    }

}

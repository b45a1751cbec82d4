/*
 * Loads a paged list of users for a rescue tab through two entry points: loadRescuePage pages by
 * tab type and tab page, and loadRescueMore by tab type and topic id. Both use the searchKeyword
 * field, not declared here, as the server's next_id cursor. They share one observer from
 * createRescueObserver, which posts the first page to getBookFriendList and later pages to
 * getMoreBookFriends. The refreshing flag allows one request at a time. When needInit is set, the
 * cursor is cleared for a fresh start but kept in savedNextId, so a failed attempt can restore it.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.BookFriendRescueApi;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;

/**
 * 书友视图数据管理
 */
public class BookFriendRescueViewModel extends BookFriendViewModel {


    /**
     * Taken from ServiceLocator2; only when that is null is an instance built from tabType,
     * topicId and tabPage, so withTopicId and withTabPage must come earlier to take effect there.
     */
    public BookFriendRescueApi rescueApi = ServiceLocator2.get(BookFriendRescueApi.class);

    public String topicId;
    public String tabPage;
    /**
     * The cursor value saved when needInit clears searchKeyword.
     */
    public String savedNextId;

    @NonNull
    public final BookFriendRescueApi getRescueApiService() {
        if (null == rescueApi) {
            rescueApi = new BookFriendRescueApi(tabType, topicId, tabPage);
        }
        return rescueApi;
    }

    /**
     * 加载解救页数据
     *
     * @param isReloadData  是否是第一次请求
     * @param needInit      第一次进入页面
     */
    public void loadRescuePage(boolean isReloadData, String resTabType, String resTabPage, boolean needInit) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // Example: with cursor "n2", needInit moves it to savedNextId and starts from an empty
        // cursor, so the response is handled as a first page.
        if (needInit) {
            this.savedNextId = searchKeyword;
            searchKeyword = "";
        }
        // isReloadData uses the API's own default subscription; otherwise the given tab type and
        // page are sent with the current cursor.
        if (isReloadData) {
            getRescueApiService().subscribe(createRescueObserver(needInit));
        } else {
            getRescueApiService().loadPage(resTabType, resTabPage, searchKeyword).subscribe(createRescueObserver(needInit));
        }
    }


    /**
     * 更多解救列表
     *
     * @param isFirstRequest 是否是第一次请求
     * @param needInit       第一次进入页面
     */
    public void loadRescueMore(boolean isFirstRequest, String tabType, String topicId, boolean needInit) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (needInit) {
            this.savedNextId = searchKeyword;
            searchKeyword = "";
        }
        if (isFirstRequest) {
            getRescueApiService().subscribe(createRescueObserver(needInit));
        } else {
            // loadMore gets this method's arguments, not the topicId and tabType fields, together
            // with the cursor.
            getRescueApiService().loadMore(tabType, topicId, searchKeyword).subscribe(createRescueObserver(needInit));
        }
    }


    public ResponseObserver<BookFriendResponse> createRescueObserver(boolean needInit) {

        return new ResponseObserver<BookFriendResponse>() {
            @Override
            public void onResponseError(@NonNull BaseResponse.Errors errors) {
                super.onResponseError(errors);
                refreshing = false;
                // With needInit, the old cursor is restored and only a toast is shown, so the
                // existing list stays.
                if (needInit) {
                    searchKeyword = savedNextId;
                    getKMToastLiveData().postValue("服务器异常，请稍后重试");
                } else {
                    // Otherwise an empty cursor means the first page failed (choose state 3); a
                    // failure on a later page sets list state 1.
                    if (TextUtil.isEmpty(searchKeyword)) {
                        getChooseState().postValue(3);
                    } else {
                        getListState().postValue(1);
                    }
                }
            }

            @Override
            public void doOnNext(BookFriendResponse bookFriendResponse) {
                if (null != bookFriendResponse && null != bookFriendResponse.getData() && null != bookFriendResponse.getData().getList()) {
                    BookFriendResponse.BookFriendData data = bookFriendResponse.getData();
                    List<BookFriendResponse.BookFriendEntity> list = data.getList();
                    // The cursor is still the one sent with this request, so an empty value here
                    // means this is the first page.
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
                    // Replaced with next_id, which getLoadMoreState turns into the list state.
                    searchKeyword = data.getNext_id();
                    getListState().postValue(getLoadMoreState(data.getNext_id()));
                } else {
                    // Missing data posts choose state 3 and leaves the cursor unchanged.
                    getChooseState().postValue(3);
                }
                refreshing = false;
            }

            @Override
            public void onNetError(@NonNull Throwable e) {
                super.onNetError(e);
                refreshing = false;
                if (needInit) {
                    searchKeyword = savedNextId;
                    getKMToastLiveData().postValue("网络异常，请检查后重试");
                } else {
                    // Network errors use choose state 4 on the first page and list state 3 on
                    // later pages.
                    if (TextUtil.isEmpty(searchKeyword)) {
                        getChooseState().postValue(4);
                    } else {
                        getListState().postValue(3);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                BookFriendRescueViewModel.this.addDisposable(this);
            }
        };
    }

    public BookFriendRescueViewModel withTabPage(String tabPage) {
        // Fluent setter; it affects the API only if getRescueApiService still has to construct it.
        this.tabPage = tabPage;
        return this;
    }

    public BookFriendRescueViewModel withTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }
}

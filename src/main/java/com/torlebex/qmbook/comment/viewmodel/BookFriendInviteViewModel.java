/*
 * Loads the list of users who can be invited to answer a topic. loadInvites either subscribes the
 * API's default request or loads a page for a search keyword. The observer from
 * createInviteObserver then posts the list together with integer choose and list states. The
 * refreshing flag, not declared in this class, lets one request run at a time and is cleared in
 * every result path. topicId reaches the API only when getInviteApiService has to construct it, so
 * withTopicId must be called before that first use.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.InviteAnswerEntity;
import com.torlebex.qmbook.comment.model.response.InviteAnswerResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;

import java.util.List;

import unnamed.BookFriendInviteApi;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;

/**
 * 书友邀请回答
 */
public class BookFriendInviteViewModel extends BookFriendViewModel {

    public String topicId;
    public MutableLiveData<List<InviteAnswerEntity>> inviteAnswers;
    /**
     * Taken from ServiceLocator2; only when that gives null is an instance built from topicId.
     */
    public BookFriendInviteApi inviteApi = ServiceLocator2.get(BookFriendInviteApi.class);


    public MutableLiveData<List<InviteAnswerEntity>> getInviteAnswers() {
        if (null == inviteAnswers) {
            inviteAnswers = new MutableLiveData<>();
        }
        return inviteAnswers;
    }

    @NonNull
    public final BookFriendInviteApi getInviteApiService() {
        if (null == inviteApi) {
            inviteApi = new BookFriendInviteApi(topicId);
        }
        return inviteApi;
    }

    /**
     * 邀请列表
     *
     * @param isFirstRequest 是否是第一次请求
     */
    public void loadInvites(boolean isFirstRequest, String searchKeyword) {
        // Ignores the call while a request is pending; refreshing is reset in doOnNext, onNetError
        // and onResponseError.
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (isFirstRequest) {
            getInviteApiService().subscribe(createInviteObserver());
        } else {
            // The keyword goes to loadPage, and each result replaces inviteAnswers rather than
            // being appended.
            getInviteApiService().loadPage(searchKeyword).subscribe(createInviteObserver());
        }
    }

    public ResponseObserver<InviteAnswerResponse> createInviteObserver() {
        return new ResponseObserver<InviteAnswerResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                BookFriendInviteViewModel.this.addDisposable(this);
            }

            @Override
            public void onResponseError(@NonNull BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // Server errors set list state 5 and hand the error object to getErrors.
                getListState().postValue(5);
                getErrors().postValue(errors);
                refreshing = false;
            }

            @Override
            public void doOnNext(InviteAnswerResponse inviteAnswerResponse) {
                if (null != inviteAnswerResponse && null != inviteAnswerResponse.getData() && null != inviteAnswerResponse.getData().getList()) {
                    List<InviteAnswerEntity> list = inviteAnswerResponse.getData().getList();
                    // An empty list is still posted, with choose state 3 instead of 2.
                    if (list.size() > 0) {
                        getChooseState().postValue(2);
                    } else {
                        getChooseState().postValue(3);
                    }
                    getInviteAnswers().postValue(list);
                    getListState().postValue(4);

                } else {
                    // A missing list posts only choose state 3, so inviteAnswers and the list
                    // state keep their previous values.
                    getChooseState().postValue(3);
                }
                refreshing = false;
            }

            @Override
            public void onNetError(@NonNull Throwable e) {
                super.onNetError(e);
                // A network failure posts choose state 4 and list state 5.
                getChooseState().postValue(4);
                getListState().postValue(5);
                refreshing = false;
            }
        };
    }


    public BookFriendInviteViewModel withTopicId(String topicId) {
        // Fluent setter; it affects the API only if getInviteApiService still has to construct it.
        this.topicId = topicId;
        return this;
    }
}

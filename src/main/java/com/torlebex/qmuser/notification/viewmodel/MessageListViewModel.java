/*
 * Loads a typed message list one page at a time and publishes each page to either a refresh or a
 * load-more LiveData, paging with a next id supplied by the server. loadMessages resets or checks
 * that cursor and guards against overlapping requests with a loading flag. It then either
 * subscribes to the preloaded MessageListModel or issues a fresh request. The observer from
 * createObserver clears the flag, reports failures through postError and stores the next cursor.
 */
package com.torlebex.qmuser.notification.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmuser.model.entity.MessageListResponse;
import com.torlebex.qmutil.TextUtil;

import unnamed.MessageListModel;
import unnamed.PreloadManager;
import unnamed.BaseDataLoader;
import unnamed.ResponseObserver;

/**
 * 消息通知列表数据获取
 */
public class MessageListViewModel extends MsgViewModel {

    /**
     * Preloaded loader from PreloadManager. When it is null, loadMessages falls back to a new
     * model even if preloading was requested.
     */
    private MessageListModel messageService;
    private final MutableLiveData<MessageListResponse> refreshLiveData = new MutableLiveData<>();
    private final MutableLiveData<MessageListResponse> loadMoreLiveData = new MutableLiveData<>();
    /**
     * Paging cursor. An empty value means there is no further page, and a refresh resets it to
     * empty so that the first page is requested.
     */
    private String nextId = "";
    private boolean loading = false;

    public MessageListViewModel() {
        super();
        messageService = PreloadManager.get(MessageListModel.class);
    }

    public MutableLiveData<MessageListResponse> getRefreshLiveData() {
        return refreshLiveData;
    }

    /**
     * 加载列表数据
     *
     * @param isMore     false刷新数据，true加载更多数据
     * @param isPreLoad true 预加载
     */
    public void loadMessages(String type, boolean isMore, boolean isPreLoad) {
        if (isMore) {
            if (!hasMore()) {
                return;
            }
        } else {
            setNextId("");
        }
        // This check comes after the cursor handling, so an overlapping call is ignored, not
        // queued.
        if (loading) {
            return;
        }
        loading = true;
        BaseDataLoader messageApi = messageService;
        // The preload path subscribes to the loader without passing nextId or type.
        if (messageApi != null && isPreLoad) {
            messageApi.subscribe(createObserver(isMore));
        } else {
            new MessageListModel().loadMessageList(nextId, type).subscribe(createObserver(isMore));
        }
    }
    private ResponseObserver<MessageListResponse> createObserver(boolean isLoadMore) {
        return new ResponseObserver<MessageListResponse>() {
            @Override
            public void doOnNext(MessageListResponse response) {
                loading = false;
                if (response == null) {
                    postError(3, isLoadMore);
                    return;
                }
                if (response.getData() == null) {
                    postError(3, isLoadMore);
                    if (response.getErrors() != null && TextUtil.isNotEmpty(response.getErrors().getTitle())) {
                        getKMToastLiveData().postValue(response.getErrors().getTitle());
                    }
                    return;
                }

                // An empty comment list is reported as code 3, the same code used for missing
                // data, but its next_id is still stored.
                if (TextUtil.isNotEmpty(response.getData().getComment_list())) {
                    getExceptionIntLiveData().postValue(1);
                    if (isLoadMore) {
                        getLoadMoreLiveData().postValue(response);
                    } else {
                        getRefreshLiveData().postValue(response);
                    }
                } else {
                    postError(3, isLoadMore);
                }
                setNextId(response.getData().getNext_id());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                postError(2, isLoadMore);
                loading = false;
            }
        };
    }

    public MutableLiveData<MessageListResponse> getLoadMoreLiveData() {
        return loadMoreLiveData;
    }

    private boolean hasMore() {
        return TextUtil.isNotEmpty(getNextId());
    }

    public String getNextId() {
        return TextUtil.replaceNullString(nextId, "");
    }

    private void setNextId(String id) {
        this.nextId = id;
    }

}

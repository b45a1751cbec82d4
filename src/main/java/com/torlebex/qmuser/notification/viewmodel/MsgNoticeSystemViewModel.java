/*
 * Loads system notices page by page and publishes them to either a refresh or a load-more
 * LiveData, paging with a next id from the server in which "1" marks the first page. It guards
 * against overlapping loads with a loading flag and routes failures through postError. It creates
 * its SystemMessageModel lazily when preloading yielded none, and wraps non-preload requests with
 * mViewModelManager.apply. On each response that carries data, it saves the server's latest read
 * time through UserManager when that time is newer than the stored one.
 */
package com.torlebex.qmuser.notification.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmuser.model.entity.MsgNoticeSystemListResponse;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppContextHolder;
import unnamed.PreloadManager;
import unnamed.ResponseObserver;
import unnamed.SystemMessageModel;
import unnamed.UserManager;

/**
 * 系统消息数据获取
 */
public class MsgNoticeSystemViewModel extends MsgViewModel {
    private SystemMessageModel systemApi = PreloadManager.get(SystemMessageModel.class);
    private final MutableLiveData<MsgNoticeSystemListResponse> refreshLiveData = new MutableLiveData<>();
    private final MutableLiveData<MsgNoticeSystemListResponse> loadMoreLiveData = new MutableLiveData<>();
    /**
     * A cursor of "1" means the first page. hasMore treats both "1" and an empty value as no
     * further page, so a load-more never refetches page one.
     */
    private String nextId = "1";
    private boolean loading = false;


    /**
     * Falls back to a fresh model when PreloadManager returned null; later calls reuse that model.
     */
    private SystemMessageModel getSystemApi() {
        if (systemApi == null) {
            systemApi = new SystemMessageModel();
        }
        return systemApi;
    }

    public MutableLiveData<MsgNoticeSystemListResponse> getRefreshLiveData() {
        return refreshLiveData;
    }

    /**
     * 加载列表数据
     *
     * @param isMore     false刷新数据，true加载更多数据
     * @param isPreLoad true 预加载
     */
    public void loadMessages(boolean isMore, boolean isPreLoad) {
        if (isMore) {
            if (!hasMore()) {
                return;
            }
        } else {
            setNextId("1");
        }
        if (loading) {
            return;
        }
        loading = true;
        // The preload path subscribes to the loader with no page argument, so it ignores the
        // cursor.
        if (isPreLoad) {
            getSystemApi().subscribe(createObserver(isMore));
        } else {
            // An empty cursor is sent as "1", the first page.
            mViewModelManager.apply(getSystemApi().loadSystemMessages(TextUtils.isEmpty(getNextId()) ? "1" : getNextId())).subscribe(createObserver(isMore));
        }
    }

    private ResponseObserver<MsgNoticeSystemListResponse> createObserver(boolean isLoadMore) {
        return new ResponseObserver<MsgNoticeSystemListResponse>() {
            @Override
            public void doOnNext(MsgNoticeSystemListResponse response) {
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
                // The read time is saved before the comment list is checked, so even an empty page
                // can advance it.
                String lastReadTime = UserManager.getInstance().getLatestReadTime(AppContextHolder.getContext());
                saveLatestReadTime(lastReadTime, response);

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

    /**
     * 保存系统时间 ：服务端返回的READTIME更新时保存
     * @param lastTime
     * @param response
     */
    private void saveLatestReadTime(String lastTime, MsgNoticeSystemListResponse response) {
        if (response == null) {
            return;
        }
        if (response.getData() == null) {
            return;
        }
        String latestReadTime = response.getData().getLatest_read_time();
        if (TextUtils.isEmpty(latestReadTime)) {
            return;
        }
        // With no stored time, the server value is saved as is. Otherwise both values are parsed
        // as longs and the server value wins only if it is strictly larger: a stored 100 and a
        // server 150 save 150, while a server 100 keeps the stored time.
        if (TextUtils.isEmpty(lastTime)) {
            UserManager.getInstance().setLatestReadTime(AppContextHolder.getContext(), latestReadTime);
            return;
        }
        try {
            if (Long.parseLong(latestReadTime) > Long.parseLong(lastTime)) {
                UserManager.getInstance().setLatestReadTime(AppContextHolder.getContext(), latestReadTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MutableLiveData<MsgNoticeSystemListResponse> getLoadMoreLiveData() {
        return loadMoreLiveData;
    }

    public boolean hasMore() {
        return TextUtil.isNotEmpty(getNextId()) && !"1".equals(getNextId());
    }

    public String getNextId() {
        return TextUtil.replaceNullString(nextId, "");
    }

    private void setNextId(String id) {
        this.nextId = id;
    }
}

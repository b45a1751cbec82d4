/*
 * Loads the first page of a book store tab by tab type and publishes it through the inherited
 * LiveData. loadFirstPage disposes any request still running, builds a cache key from the request
 * path and tab, and subscribes a ResponseObserver that sorts empty results, cache hits, network
 * errors and content into page data, toast or loading-state updates. A response from local data
 * marks its key as loaded, so later failures for the same key keep that content instead of showing
 * an error page.
 */
package com.torlebex.qmbook.store.viewmodel.impl;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import javax.net.ssl.SSLHandshakeException;

import unnamed.AppContextHolder;
import unnamed.ResponseObserver;

public class BookStoreStoryViewModel extends BookStoreRankViewModel {

    /**
     * Assigned in onStart so that the next loadFirstPage can cancel the request that is still in
     * flight.
     */
    public Disposable requestDisposable;

    public BookStoreStoryViewModel() {
        // Stays false until a network response names a next page other than "0".
        hasMore = false;
    }

    @Override
    public Observable<BookStoreResponse> requestBookStore(String tabType, String part) {
        // The part argument selects the page; loadFirstPage always passes "1".
        return tabTracker.fetchBookList(tabType, part);
    }

    @Override
    public boolean canLoadMore() {
        return hasMore;
    }

    @Override
    public void loadFirstPage(String tabType) {
        // Disposing first keeps a slower earlier request from overwriting the new tab's data.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        this.loading = true;
        resetLoadState();
        // Key format "path?tab", for example "p?t"; it must match between the cache marking in
        // doOnNext and the lookups in handleError.
        String requestKey = String.format("%s?%s", getRequestPath(), tabType);
        mViewModelManager.bind(applyTransform(requestBookStore(tabType, "1")))
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        loading = false;
                    }
                })
                .subscribe(new ResponseObserver<BookStoreResponse>() {
                    @Override
                    public void doOnNext(BookStoreResponse response) {
                        // Content is required in all three places; a response with data but no
                        // entities counts as empty and ends in the "no data" branch.
                        if (response == null || response.getData() == null || TextUtil.isEmpty(response.getMappedEntities())) {
                            Boolean cachedResponse = getLoadedFlags().get(requestKey);
                            if (cachedResponse != null && cachedResponse) {
                                LogCat.d("TAG", "本地有缓存");
                                getLoadingState().postValue(false);
                            } else if (response != null && response.getData() != null) {
                                handleError(0, com.torlebex.qmbook.R.string.km_ui_empty_remind_no_data, requestKey, false);
                            } else {
                                handleError(3, com.torlebex.qmbook.R.string.km_ui_empty_remind_error_message, requestKey, true);
                            }
                        } else {
                            BookStoreMapEntity entity;
                            if (response.isNetData()) {
                                String nextPage = response.getData().getNext_page();
                                // For example, "3" sets hasMore true, while "0", null or empty set
                                // it false.
                                hasMore = TextUtil.isNotEmpty(nextPage) && !"0".equals(nextPage);
                                BookStoreStoryViewModel.this.nextPage = nextPage;
                            } else {
                                // Only non-network data sets the cache flag; network data stores
                                // the paging state instead.
                                getLoadedFlags().put(requestKey, true);
                            }
                            setLoadedSucceed(true);
                            // Safe to index because the list was checked to be non-empty above;
                            // only the last entity's sub type is changed when its item type is
                            // 105.
                            entity = response.getMappedEntities().get(response.getMappedEntities().size() - 1);
                            if (entity.getItemType() == 105) {
                                entity.setItemSubType(1);
                            }
                            getFirstPageData().postValue(response);
                        }
                    }

                    public final void handleError(int startNewWord, @StringRes int resString, @NonNull String requestKey, boolean isLoadingPage) {
                        // Before any success, a cached load for the key counts as success;
                        // otherwise an error page built from startNewWord and isLoadingPage is
                        // published. After a success, the failure only shows the string resource
                        // as a toast.
                        if (!isLoadedSucceed()) {
                            Boolean cachedResponse = getLoadedFlags().get(requestKey);
                            if (cachedResponse != null && cachedResponse) {
                                setLoadedSucceed(true);
                            } else {
                                BookStoreResponse rankResponse = buildErrorResponse(startNewWord, isLoadingPage);
                                getPageData().postValue(rankResponse);
                            }
                        } else {
                            String resStr = AppContextHolder.getContext().getString(resString);
                            getKMToastLiveData().postValue(resStr);
                        }
                        // Runs on every branch, so the loading indicator always clears once an
                        // error is handled.
                        getLoadingState().postValue(false);
                    }

                    public final void handleSslError() {
                        if (!isLoadedSucceed()) {
                            toastMessage.postValue("");
                        }
                    }

                    @Override
                    public void onNetError(@NonNull Throwable e) {
                        super.onNetError(e);
                        // The loading state is cleared before handleError runs, and handleError
                        // clears it again.
                        getLoadingState().postValue(false);
                        handleError(1, com.torlebex.qmbook.R.string.net_request_error_retry, requestKey, true);
                        if (e instanceof SSLHandshakeException) {
                            handleSslError();
                        }
                    }


                    @Override
                    public void onSSlException() {
                        handleSslError();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        requestDisposable = this;
                        addDisposable(this);
                    }

                    @Override
                    public void onResponseError(@NonNull BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        getLoadingState().postValue(false);
                    }
                });
    }
}

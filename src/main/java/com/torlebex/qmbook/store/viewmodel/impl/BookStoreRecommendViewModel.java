/*
 * Loads the book store's recommended tab and delivers the first page through LiveData, optionally
 * holding the result back so that it appears no sooner than a set delay after the request started.
 * loadFirstPage cancels any earlier request and its pending delayed posts, then subscribes a
 * ResponseObserver whose callbacks route data, empty results, cache hits and errors into the
 * inherited LiveData. It shares the request start time, delayTime and the request-finished flag
 * with postToLiveData and isRequestFinished. hidePreferenceToast works on the first page that this
 * load has already published.
 */
package com.torlebex.qmbook.store.viewmodel.impl;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLHandshakeException;

import unnamed.AppContextHolder;
import unnamed.ResponseObserver;

public class BookStoreRecommendViewModel extends BookStoreRankViewModel {

    /**
     * Set in the observer's onStart, so the next loadFirstPage can dispose the request that is
     * still running.
     */
    public Disposable requestDisposable;
    /**
     * Created lazily by getOrCreateLastRequestTime and stamped with the wall-clock time at the
     * start of each loadFirstPage; postToLiveData measures the elapsed time from it.
     */
    public AtomicLong lastRequestTime;
    /**
     * Minimum delay in milliseconds between the start of a request and the posting of its result;
     * zero or a negative value turns the delay off.
     */
    public long delayTime = 0L;
    /**
     * Volatile because doFinally writes it on whatever thread the request finishes on, while
     * isRequestFinished may be read from another thread.
     */
    public volatile boolean requestFinished = false;
    /**
     * Holds only the timers of the current request, so a reload can cancel results that are still
     * waiting to be posted without touching other subscriptions.
     */
    private final CompositeDisposable delayDisposables = new CompositeDisposable();

    public BookStoreRecommendViewModel() {
        // Stays false until a network response reports a usable next page.
        hasMore = false;
    }

    @Override
    public Observable<BookStoreResponse> requestBookStore(String tabType, String part) {
        // tabType and part are ignored; the recommend feed always uses the same fetch.
        return tabTracker.fetchRecommendBooks();
    }

    @Override
    public boolean canLoadMore() {
        return hasMore;
    }

    @NonNull
    public final AtomicLong getOrCreateLastRequestTime() {
        // Lazy creation lets postToLiveData and loadFirstPage use the same counter even if one of
        // them runs first.
        if (lastRequestTime == null) {
            lastRequestTime = new AtomicLong(0L);
        }
        return lastRequestTime;
    }

    // Hides the first entity of item type 138 and notifies the list.
    public void hidePreferenceToast() {
        // Only the first page already published to LiveData is searched, so this does nothing
        // before a load has succeeded.
        BookStoreResponse response = getFirstPageData().getValue();
        if (response == null || TextUtil.isEmpty(response.getMappedEntities())) {
            return;
        }
        for (BookStoreMapEntity entity : response.getMappedEntities()) {
            if (138 == entity.getItemType()) {
                // The entity is changed in place rather than removed, and the loop stops at the
                // first match, so any later entity of type 138 is left as it is.
                entity.setItemType(-1);
                // LiveData's setValue may only be called on the main thread, so other threads fall
                // back to postValue, which delivers asynchronously.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    getRefreshState().setValue(true);
                } else {
                    getRefreshState().postValue(true);
                }
                break;
            }
        }
    }

    public boolean hasDelayTime() {
        return delayTime > 0;
    }

    public boolean isRequestFinished() {
        return requestFinished;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public void loadFirstPage(String tabType) {

        // Disposing the previous request first stops its callbacks from posting stale data over
        // the new load.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // clear() disposes the timers still pending from the previous request, so a delayed old
        // result cannot land after the new one.
        delayDisposables.clear();
        // Reset after the old request is disposed, so isRequestFinished reports false until the
        // new request's doFinally runs.
        requestFinished = false;
        this.loading = true;
        resetLoadState();
        // The key combines the request path and the tab, for example "p?t" for path "p" and tab
        // "t"; it indexes the flags that record a locally cached load.
        String requestKey = String.format("%s?%s", getRequestPath(), tabType);
        // The stamp is taken before subscribing, so the delay counts from the start of the
        // request, not from its arrival.
        getOrCreateLastRequestTime().set(System.currentTimeMillis());
        mViewModelManager.bind(applyTransform(requestBookStore(tabType, "1")))
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        loading = false;
                        requestFinished = true;
                    }
                })
                .subscribe(new ResponseObserver<BookStoreResponse>() {
                    @Override
                    public void doOnNext(BookStoreResponse response) {
                        // A null response, missing data or an empty entity list all count as no
                        // content; what happens next depends on whether a cache was loaded and on
                        // whether data existed at all.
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
                                // For example, next_page "2" enables loading more, while "0", null
                                // or empty disables it.
                                hasMore = TextUtil.isNotEmpty(nextPage) && !"0".equals(nextPage);
                                BookStoreRecommendViewModel.this.nextPage = nextPage;
                            } else {
                                // A response that is not from the network marks this key as loaded
                                // from cache, so a later empty or failed network result keeps the
                                // cached page instead of showing an error.
                                getLoadedFlags().put(requestKey, true);
                            }
                            setLoadedSucceed(true);
                            // The list was checked to be non-empty above, so the last element
                            // always exists.
                            entity = response.getMappedEntities().get(response.getMappedEntities().size() - 1);
                            if (entity.getItemType() == 105) {
                                entity.setItemSubType(1);
                            }
                            // The preference toast is requested only for network data while a
                            // delay is configured.
                            response.setShowPreferenceSelectedToast(response.isNetData() && hasDelayTime());
                            postToLiveData(getFirstPageData(), response);
                        }
                    }

                    // Holds the value back until delayTime has passed since the request started.
                    public final <T> void postToLiveData(MutableLiveData<T> liveData, T value) {
                        if (liveData == null) {
                            return;
                        }
                        // Example: delayTime 800, request started at t=1000, response at t=1300:
                        // elapsed 300, remaining 500, so the value is posted by a 500 ms timer; a
                        // response at t=2000 gives -200 and is posted at once.
                        long elapsedTime = System.currentTimeMillis() - getOrCreateLastRequestTime().get();
                        long remainingDelay = delayTime - elapsedTime;
                        if (hasDelayTime() && remainingDelay > 0) {
                            Disposable timerDisposable = Observable.timer(remainingDelay, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // Observable.timer emits on RxJava's computation scheduler by
                                    // default, which is why postValue is used here.
                                    liveData.postValue(value);
                                }
                            });
                            delayDisposables.add(timerDisposable);
                            // The timer is also registered through addDisposable, in addition to
                            // the per-request set that reload clears.
                            addDisposable(timerDisposable);
                        } else {
                            liveData.postValue(value);
                        }
                    }

                    public final void handleError(int startNewWord, @StringRes int resString, @NonNull String requestKey, boolean isLoadingPage) {
                        // Before any success, the failure either falls back to a cached load for
                        // this key or publishes an error page built from the given code; after a
                        // success, it only shows the string resource as a toast.
                        if (!isLoadedSucceed()) {
                            Boolean cachedResponse = getLoadedFlags().get(requestKey);
                            if (cachedResponse != null && cachedResponse) {
                                setLoadedSucceed(true);
                            } else {
                                BookStoreResponse rankResponse = buildErrorResponse(startNewWord, isLoadingPage);
                                postToLiveData(getPageData(), rankResponse);
                            }
                        } else {
                            String resStr = AppContextHolder.getContext().getString(resString);
                            postToLiveData(getKMToastLiveData(), resStr);
                        }
                        // Posted directly, not through the delay, so the loading indicator clears
                        // as soon as the error is handled.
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
                        // Cleared through the delay path here, and again directly inside
                        // handleError.
                        postToLiveData(getLoadingState(), false);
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
                        // The observer itself serves as the Disposable, which lets loadFirstPage
                        // cancel it later.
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

/*
 * Backs the bookshelf's recommendation banner and daily sign-in on an Android ViewModel.
 * loadRecommendData reads the shelf's book IDs, fetches recommendations for them and posts the
 * result to recommendLiveData; when the data is passed back to scheduleRecommend,
 * recommendMergeEntity runs off the main thread, rotates through the book list and posts a display
 * model to updateBookLiveData. requestSignIn fetches sign-in state, records the day of a
 * successful sign-in and persists whether the sign-in layout should show. Fields such as
 * currentBookId, previousBookId, recommendBooks and bookIndex are shared between these flows, so
 * later calls depend on what earlier ones left behind.
 */
package com.torlebex.qmbook.recommend.viewmodel;

import android.database.sqlite.SQLiteFullException;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.recommend.model.entity.BookShelfRecommendEntity;
import com.torlebex.qmbook.recommend.model.entity.BookShelfRecommendResponse;
import com.torlebex.qmbook.recommend.model.entity.BookShelfSignResponse;
import com.torlebex.qmbook.recommend.model.entity.UpdateRecommendBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppContextHolder;
import unnamed.BackgroundExecutor;
import unnamed.ErrorFallbackFunction;
import unnamed.GsonHolder2;
import unnamed.HttpClientProvider;
import unnamed.KeyValueStore;
import unnamed.RecommendRepository;
import unnamed.ResponseObserver;
import unnamed.SignInPreference;
import unnamed.StatisticsAgent;
import unnamed.ThemeManager;
import unnamed.RequestScheduler;
import unnamed.SharedKeyValueStore;

public class RecommendViewModel extends KMBaseViewModel {

    /**
     * Persistent store, opened under a fixed name in the constructor, that holds the date of the
     * last successful sign-in.
     */
    public KeyValueStore keyValueStore;
    /**
     * Book ID of the prior fetch, copied from currentBookId just before each new request so
     * isSameRecommendBook can compare the two.
     */
    public String previousBookId;

    /**
     * Runnable handed to BackgroundExecutor; one instance is reused, and setEntity overwrites its
     * entity, so a run sees whichever entity was set last.
     */
    public static class PendingEntityTask implements Runnable {

        @NonNull
        public final RecommendViewModel viewModel;
        public BookShelfRecommendEntity entity;

        public PendingEntityTask(@NonNull RecommendViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void setEntity(BookShelfRecommendEntity entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            BookShelfRecommendEntity entity = this.entity;
            if (entity != null) {
                viewModel.recommendMergeEntity(entity);
            }
        }
    }

    /**
     * Subscription of the latest recommendation request; disposed before a new request starts and
     * in onCleared, so at most one request is live.
     */
    public Disposable bannerDisposable;
    /**
     * Guard against overlapping sign-in requests; cleared in both doOnNext and onError, so a
     * request that never finishes blocks later ones.
     */
    public boolean isRequesting;
    /**
     * Consecutive network failures of sign-in; reset to zero on success or on a JSON parse error.
     */
    public int errorCount;
    public MutableLiveData<BookShelfSignResponse> signLiveData;
    public MutableLiveData<UpdateRecommendBookEntity> updateBookLiveData;
    public MutableLiveData<BookShelfRecommendEntity> recommendLiveData;
    /**
     * 当前数据列表
     */
    public CopyOnWriteArrayList<BookStoreBookEntity> recommendBooks;
    /**
     * 当前推荐书籍下标
     */
    public int bookIndex;

    /**
     * Lazily created by obtainPendingTask and reused after that.
     */
    public PendingEntityTask pendingTask;
    /**
     * Starts true and is set false once any sign-in response or error arrives.
     */
    public boolean firstLoadSignIn;
    /**
     * 是否有缓存数据
     */
    public boolean cacheDataValid;
    /**
     * 本次接口数据
     */
    public String currentBookId;
    /**
     * Entity last passed to recommendMergeEntity; reportBookShow indexes its books and the filter
     * branch of loadRecommendData edits and reposts it.
     */
    public BookShelfRecommendEntity recommendEntity;
    public final RecommendRepository repository;


    public RecommendViewModel() {
        errorCount = 0;
        isRequesting = false;
        firstLoadSignIn = true;
        cacheDataValid = false;
        repository = new RecommendRepository();
        this.keyValueStore = new SharedKeyValueStore(AppContextHolder.getContext(), "com.xk.qreader");
    }

    public void scheduleRecommend(@NonNull final BookShelfRecommendEntity recommendEntity) {
        // The merge runs on a background thread, which is why recommendMergeEntity delivers its
        // result with postValue.
        BackgroundExecutor.execute(obtainPendingTask(recommendEntity));
    }

    public PendingEntityTask obtainPendingTask(
            BookShelfRecommendEntity entity) {
        if (pendingTask == null) {
            pendingTask = new PendingEntityTask(this);
        }
        pendingTask.setEntity(entity);
        return pendingTask;
    }

    /**
     * 解析数据展示
     */
    public final synchronized void recommendMergeEntity(@NonNull final BookShelfRecommendEntity recommendEntity) {
        // Stored first because reportBookShow reads the books from this entity, not from
        // recommendBooks.
        this.setRecommendEntity(recommendEntity);
        CopyOnWriteArrayList<BookStoreBookEntity> bookList = recommendEntity.getBooks();
        UpdateRecommendBookEntity updateBookEntity = null;
        // An empty or absent list leaves updateBookEntity null, and null is what gets posted, so
        // observers must handle it.
        if (TextUtil.isNotEmpty(bookList)) {
            updateBookEntity = new UpdateRecommendBookEntity();
            boolean isEqualList = false;
            // Equal size plus containsAll treats the incoming list as the current one, even if
            // reordered, so the banner advances to the next book instead of restarting. With 3
            // books, index 0 becomes 1, and index 2 wraps to 0.
            if (recommendBooks != null && recommendBooks.size() == bookList.size() && recommendBooks.containsAll(bookList)) {
                isEqualList = false;
                if (bookIndex == recommendBooks.size() - 1) {
                    bookIndex = 0;
                } else {
                    bookIndex++;
                    // Extra bound check keeps the index in range if it had somehow grown past the
                    // list.
                    if (bookIndex >= recommendBooks.size()) {
                        bookIndex = 0;
                    }
                }
            } else {
                // A different list replaces the current one and restarts at its first book; the
                // flag passed on as recommendBooksChanged is true only on this path.
                isEqualList = true;
                recommendBooks = bookList;
                bookIndex = 0;
            }
            BookStoreBookEntity bookEntity = recommendBooks.get(bookIndex);
            updateBookEntity.setCurrentList(recommendBooks);
            updateBookEntity.setCurrentIndex(bookIndex);
            updateBookEntity.setRecommendBooksChanged(isEqualList);
            updateBookEntity.setBook(bookEntity);
            updateBookEntity.setRecommend_title(recommendEntity.getRecommend_title());
            // Must follow setRecommendEntity and the index update, since it reads the book at
            // bookIndex from the stored entity.
            reportBookShow();
            String recommendDes = TextUtil.replaceNullString(bookEntity.getShort_comment());
            updateBookEntity.setBook_title(TextUtil.trimString(bookEntity.getStandard_title()));
            updateBookEntity.setRecommendDes(recommendDes);
            updateBookEntity.setSameRecommendBook(isSameRecommendBook());
            // Each book's stat parameters get its own "bookid" entry added.
            updateBookEntity.setBookStatParams(parseStatParams(bookEntity.getStat_params(), bookEntity.getId()));
        }
        getUpdateBookLiveData().postValue(updateBookEntity);
    }

    public void loadRecommendData() {
        if (this.bannerDisposable != null) {
            this.bannerDisposable.dispose();
        }
        // Runs the book-ID lookup, then a flatMap chains the recommendation request for those IDs
        // on the io scheduler.
        bannerDisposable = RequestScheduler.schedule(repository.getShelfBookIds()).flatMap(new Function<String, ObservableSource<BookShelfRecommendResponse>>() {
            @Override
            public ObservableSource<BookShelfRecommendResponse> apply(String bookIds) throws Exception {
                LogCat.d(String.format("getBannerData books id = %1s", bookIds));
                // Saved before currentBookId is overwritten in doOnNext, so the pair always spans
                // two consecutive fetches.
                previousBookId = currentBookId;
                return repository.getRecommendBooks(bookIds).subscribeOn(Schedulers.io());
            }
        }).onErrorReturn(new ErrorFallbackFunction<BookShelfRecommendResponse>() {
            @Override
            public BookShelfRecommendResponse fallback(Throwable throwable) {
                return new BookShelfRecommendResponse();
            }
        }).subscribeWith(new ResponseObserver<BookShelfRecommendResponse>() {
            @Override
            public void doOnNext(BookShelfRecommendResponse bookShelfRecommendResponse) {
                if (bookShelfRecommendResponse != null && bookShelfRecommendResponse.getData() != null) {
                    BookShelfRecommendEntity bookShelfRecommendEntity = bookShelfRecommendResponse.getData();
                    // cacheDataValid only ever turns true here, once any non-network response
                    // arrives, and is then stamped onto every later entity.
                    if (!bookShelfRecommendEntity.isNetData()) {
                        cacheDataValid = true;
                    }
                    bookShelfRecommendEntity.setCacheDataValid(cacheDataValid);
                    if (bookShelfRecommendEntity.getBook() != null) {
                        currentBookId = bookShelfRecommendEntity.getBook().getId();
                    } else {
                        currentBookId = "";
                    }
                    // Valid data is posted as-is; otherwise, when filtering is requested, books
                    // listed in removed_ids are dropped from the previously stored entity and that
                    // entity is reposted.
                    if (bookShelfRecommendEntity.isValidData()) {
                        getRecommendLiveData().postValue(bookShelfRecommendEntity);
                    } else if (bookShelfRecommendEntity.isNeedFilter()) {
                        List<String> removedIds = bookShelfRecommendEntity.getRemoved_ids();
                        // With no earlier entity or no removal list, nothing is posted for this
                        // response.
                        if (recommendEntity != null && removedIds != null) {
                            List<BookStoreBookEntity> shelfBooks = recommendEntity.getBooks();
                            List<BookStoreBookEntity> removeBooks = new ArrayList<>();
                            for (BookStoreBookEntity tem : shelfBooks) {
                                if (tem != null && !TextUtil.isEmpty(tem.getId()) && removedIds.contains(tem.getId())) {
                                    removeBooks.add(tem);
                                }
                            }
                            // Removal happens in a second pass after matches are collected, so the
                            // loop above never edits the list it is walking.
                            for (BookStoreBookEntity book : removeBooks) {
                                shelfBooks.remove(book);
                            }
                            getRecommendLiveData().postValue(recommendEntity);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
                if (th instanceof SQLiteFullException) {
                    Map<String, String> mapEvent = new HashMap<>(3);
                    mapEvent.put("activity", "bookshelf");
                    mapEvent.put("event", "queryAllBookIds");
                }
            }

            @Override
            public void onSSlException() {
                // The value 4 marks an SSL failure for observers of the exception LiveData, which
                // getStatusLiveData also returns.
                getExceptionIntLiveData().postValue(4);
            }
        });
    }

    public void requestSignIn(String noTip, final boolean isShowLoadingError) {
        // A call made while a request is in flight is dropped, not queued.
        if (!isRequesting) {
            isRequesting = true;
            Observable<BaseGenericResponse<BookShelfSignResponse>> signObservable = repository.getSignIn(noTip);
            RequestScheduler.schedule(signObservable).compose(HttpClientProvider.applySchedulers()).subscribe(new ResponseObserver<BaseGenericResponse<BookShelfSignResponse>>() {
                @Override
                public void doOnNext(BaseGenericResponse<BookShelfSignResponse> t) {
                    isRequesting = false;
                    setFirstLoadSignIn(false);
                    errorCount = 0;
                    // Only a response carrying data counts as a sign-in and records today's date;
                    // a response without data is shown as a service data error instead.
                    if (t != null && t.getData() != null) {
                        saveSignInDate();
                        handleSignResponse(t.getData());
                        return;
                    }
                    handleSignResponse(BookShelfSignResponse.createErrorInstance(AppContextHolder.getContext().getResources().getString(R.string.bookshelf_service_data_error), true));
                }

                public final void handleSignResponse(BookShelfSignResponse signResponse) {
                    getSignLiveData().postValue(signResponse);
                    saveSignVisibility(signResponse);
                }

                public final void saveSignVisibility(BookShelfSignResponse signResponse) {
                    boolean isVisibility;
                    // When the response is absent or flags no network, visibility falls back to
                    // the theme setting rather than the server's value.
                    if (signResponse != null && !signResponse.isNoNet()) {
                        isVisibility = signResponse.isSignLayoutVisible();
                    } else {
                        isVisibility = ThemeManager.getInstance().isShowSignIn();
                    }
                    SignInPreference.putBoolean(SignInPreference.KEY_SIGN_VISIBLE, isVisibility);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    isRequesting = false;
                    super.onError(e);
                    setFirstLoadSignIn(false);
                    // Malformed JSON is reported as a service data error and does not count toward
                    // errorCount.
                    if (e instanceof MalformedJsonException || e instanceof JsonParseException) {
                        handleSignResponse(BookShelfSignResponse.createErrorInstance(AppContextHolder.getContext().getResources().getString(R.string.bookshelf_service_data_error), true));
                        errorCount = 0;
                    } else {
                        String errString = AppContextHolder.getContext().getResources().getString(R.string.bookshelf_net_error);
                        handleSignResponse(BookShelfSignResponse.createErrorInstance(errString, true));
                        errorCount++;
                        // The toast appears only from the second consecutive network failure, and
                        // only if the caller asked for it; the first failure is still posted to
                        // signLiveData.
                        if (errorCount > 1 && isShowLoadingError) {
                            getKMToastLiveData().postValue(errString);
                        }
                    }
                }
            });
        }
    }

    /**
     * The three LiveData getters create their object on first use and return the same instance
     * after that.
     */
    public MutableLiveData<BookShelfSignResponse> getSignLiveData() {
        if (signLiveData == null) {
            signLiveData = new MutableLiveData<>();
        }
        return signLiveData;
    }

    public MutableLiveData<UpdateRecommendBookEntity> getUpdateBookLiveData() {
        if (this.updateBookLiveData == null) {
            this.updateBookLiveData = new MutableLiveData<>();
        }
        return updateBookLiveData;
    }

    public MutableLiveData<BookShelfRecommendEntity> getRecommendLiveData() {
        if (this.recommendLiveData == null) {
            this.recommendLiveData = new MutableLiveData<>();
        }
        return recommendLiveData;
    }

    public boolean isFirstLoadSignIn() {
        return firstLoadSignIn;
    }

    /**
     * True only when this fetch's book ID is non-empty and matches the one from the fetch before
     * it.
     */
    public boolean isSameRecommendBook() {
        if (TextUtil.isEmpty(currentBookId)) {
            return false;
        }
        return currentBookId.equals(previousBookId);
    }

    /**
     * 判断今日是否已经自动去领取过
     */
    public boolean isSignedInToday() {
        // Compared against the date string saved by saveSignInDate, ignoring case.
        String signInDate = keyValueStore.getString("KEY_LOAD_SIGN_IN_DATE", "");
        return (signInDate.equalsIgnoreCase(DateTimeUtil.getDateStr()));
    }

    public void reportBookShow() {
        if (recommendEntity != null && !TextUtil.isEmpty(recommendEntity.getBooks())) {
            CopyOnWriteArrayList<BookStoreBookEntity> bookList = recommendEntity.getBooks();
            // bookIndex was set while rotating recommendBooks; the stored entity's list has the
            // same size when the lists match and starts at index 0 when it was just replaced.
            BookStoreBookEntity bookEntity = bookList.get(bookIndex);
            if (TextUtil.isNotEmpty(bookEntity.getStat_code())) {
                String stat_code = bookEntity.getStat_code();
                // The "[action]" placeholder in the stat code becomes "_show" to mark this as an
                // impression event.
                stat_code = stat_code.replace("[action]", "_show");
                HashMap<String, String> statParams = parseStatParams(bookEntity.getStat_params(), bookEntity.getId());
                StatisticsAgent.onEvent(stat_code, statParams);
            }
        }
    }

    public void setFirstLoadSignIn(boolean firstLoadSignIn) {
        this.firstLoadSignIn = firstLoadSignIn;
    }

    public void saveSignInDate() {
        keyValueStore.saveString("KEY_LOAD_SIGN_IN_DATE", DateTimeUtil.getDateStr());
    }

    public void setRecommendEntity(BookShelfRecommendEntity recommendEntity) {
        this.recommendEntity = recommendEntity;
    }

    /**
     * Parses the book's stat parameters as a JSON object into a map, then adds "bookid".
     */
    public HashMap<String, String> parseStatParams(String stat_params, String bookId) {
        HashMap<String, String> params;
        try {
            Gson gson = GsonHolder2.getInstance().getGson();
            params = gson.fromJson(stat_params, HashMap.class);
        } catch (Exception e) {
            params = new HashMap<>(2);
        }
        // Gson returns null for null or empty input, and then null is returned without "bookid".
        if (params != null) {
            params.put("bookid", bookId);
        }
        return params;
    }

    @Override
    public void onCleared() {
        // Stops a pending recommendation request so its callbacks do not post after the ViewModel
        // is cleared.
        if (this.bannerDisposable != null) {
            this.bannerDisposable.dispose();
        }
        super.onCleared();
    }

    /**
     * Request state the shelf top view follows: 4 after an SSL failure.
     */
    public MutableLiveData<Integer> getStatusLiveData() {
        // Same object as getExceptionIntLiveData, so posts from onSSlException reach observers of
        // either getter.
        return getExceptionIntLiveData();
    }
}

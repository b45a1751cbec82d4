/*
 * Backs an end-of-book page for one book, whose id and last chapter id must be set through the
 * setters before any loading method runs, since every request sends both. Final-chapter responses,
 * from the first load or from a book exchange, all pass through one shared observer. It stores the
 * returned data and recommend flag, copies statistics parameters between the shown book and the
 * cached recommended book, and posts the response with a result pair. Exchanges rotate through the
 * repository's recommended ids with an index that wraps around, caching the chosen book in
 * currentBook. Other methods split text into paragraphs, report the last chapter to raise the
 * update count, and forward shelf and recommendation id lists, each result going out through its
 * own LiveData.
 */
package com.torlebex.qmbook.finalchapter.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.torlebex.qmbook.finalchapter.model.response.BaseFinalBook;
import com.torlebex.qmbook.finalchapter.model.response.FinalBookEntity;
import com.torlebex.qmbook.finalchapter.model.response.FinalChapterResponse;
import com.torlebex.qmbook.finalchapter.model.response.SuccessEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.FinalChapterViewModel2;
import unnamed.ResponseObserver;
import unnamed.StatisticsAgent;
import unnamed.GsonHolder2;
import unnamed.ServiceLocator2;
import unnamed.HttpClientProvider;
import unnamed.ReaderInitChecker;
import unnamed.UriRouter;

public class FinalChapterViewModel extends KMBaseViewModel {

    private String bookId;
    private String lastChapterId;
    private MutableLiveData<SuccessEntity> successLiveData;
    /**
     * Position in the repository's recommended id list that getNextBook reads next; it wraps to 0
     * once it passes the end.
     */
    private int currentIndex = 0;
    private final MutableLiveData<List<String>> chapterListLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<String>> recommendListLiveData = new MutableLiveData<>();
    private FinalChapterResponse.FinalChapterData finalChapterData;
    private final MutableLiveData<Pair<Integer, Boolean>> resultLiveData = new MutableLiveData<>();
    private final MutableLiveData<FinalChapterResponse> responseLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<String>> paragraphLiveData = new MutableLiveData<>();
    private MutableLiveData<List<String>> bookShelfIdsLiveData;
    /**
     * Taken from the service locator; getRepository makes a new one only if this is null.
     */
    private FinalChapterViewModel2 repository = ServiceLocator2.get(FinalChapterViewModel2.class);
    /**
     * The is_recommend value of the last successful response, sent back with each exchange
     * request.
     */
    private String recommend;
    /**
     * Single cached book shared by findBookById, getNextBook and the response observer; each of
     * them may replace it or set it to null.
     */
    private BaseFinalBook currentBook;
    /**
     * Cleared after the first response with book data, so the open event is sent once per view
     * model.
     */
    private boolean openEventPending = true;

    public boolean isInBookshelf(String bookId) {
        return getRepository().isInShelf(bookId);
    }

    public void loadBookInfo() {
        // Passes true and an empty event, so the observer takes the first-load branch and sends no
        // exchange event.
        mViewModelManager.bindToLifecycle(getRepository().fetchFinalChapterForShelf(getBookId(), getLastChapterId()))
                .compose(HttpClientProvider.applySchedulers())
                .subscribe(createResponseObserver(true, ""));
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Returns the cached book when its id matches; otherwise clears the cache and searches the
     * recommended books in order. An empty id or no match returns null and leaves currentBook
     * null.
     */
    public BaseFinalBook findBookById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (currentBook != null && id.equals(currentBook.getId())) {
            return currentBook;
        }
        currentBook = null;
        List<BaseFinalBook> bookLists = getRepository().getRecommendBooks();
        if (TextUtil.isNotEmpty(id) && TextUtil.isNotEmpty(bookLists)) {
            for (BaseFinalBook recommendBook : bookLists) {
                if (id.equals(recommendBook.getId())) {
                    currentBook = recommendBook;
                    return currentBook;
                }
            }
        }
        return null;
    }

    /**
     * Advances the rotation before the request, so the id sent is the next candidate; with no
     * recommended ids an empty string is sent. The observer runs with def false, so the response's
     * book takes its statistics parameters from the cached recommended book.
     */
    public void requestExchangeBook(String nowBookId, final String exchangeEvent) {
        String currentBookId = "";
        BaseFinalBook finalBook = getNextBook();
        if (finalBook != null) {
            currentBookId = finalBook.getId();
        }
        HashMap<String, String> map = getRepository().buildRequestParams(getBookId(), getLastChapterId(), nowBookId,
                currentBookId, getRecommend());
        Observable<FinalChapterResponse> observable = getRepository().fetchFinalChapter(map, getBookId(), getLastChapterId());
        mViewModelManager.bindToLifecycle(observable).
                compose(HttpClientProvider.applySchedulers()).
                subscribeWith(createResponseObserver(false, exchangeEvent));

    }

    /**
     * Collapses runs of newlines and splits on them, so "a\n\n\nb" gives ["a", "b"]. Null or empty
     * content gives an empty list. A leading newline leaves an empty first element ("\nx" gives
     * ["", "x"]), while trailing newlines are dropped by split.
     */
    public void splitParagraphs(String content) {
        Observable<String> observable = Observable.just(content == null ? "" : content);
        Function<String, List<String>> function = new Function<String, List<String>>() {
            @Override
            public List<String> apply(@NonNull String paragraph) {
                if (TextUtils.isEmpty(paragraph)) {
                    return Collections.emptyList();
                }

                String jsonPatterns = "\n+";
                String replacement = "\n";

                List<String> strings = Arrays.asList(paragraph.replaceAll(jsonPatterns, replacement).split("\n"));
                // Arrays.asList is fixed-size, so the lines are copied into an ArrayList that
                // observers can change.
                return new ArrayList<>(strings);
            }
        };

        Observable<List<String>> paragraphsObservable = observable.map(function);
        Observable<List<String>> listObservableSubscribeProxy = mViewModelManager.bindToLifecycle(paragraphsObservable);

        ResponseObserver<List<String>> consumer = new ResponseObserver<List<String>>() {
            @Override
            public void doOnNext(List<String> list) {
                paragraphLiveData.postValue(list);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failure posts null, which observers can tell apart from the empty list given
                // for empty content.
                paragraphLiveData.postValue(null);
            }
        };

        listObservableSubscribeProxy.subscribe(consumer);
    }

    public @NonNull MutableLiveData<List<String>> getParagraphLiveData() {
        return paragraphLiveData;
    }

    /**
     * The ids of the books on the shelf (the search marks its results that are on it), loaded
     * from the reader module on the first call; without the reader module it stays empty.
     */
    public MutableLiveData<List<String>> getBookShelfIdsLiveData() {
        if (bookShelfIdsLiveData == null) {
            bookShelfIdsLiveData = new MutableLiveData<>();
            ReaderInitChecker readerService = UriRouter.getReaderService();
            if (readerService != null) {
                mViewModelManager.bindToLifecycle(readerService.queryAllBookIds()).subscribe(new ResponseObserver<List<String>>() {
                    @Override
                    public void doOnNext(List<String> ids) {
                        bookShelfIdsLiveData.postValue(ids);
                    }
                });
            }
        }
        return bookShelfIdsLiveData;
    }

    public String getRecommend() {
        return TextUtil.replaceNullString(recommend);
    }

    /**
     * Only returns the repository's observable; nothing happens until the caller subscribes.
     */
    public Observable<KMBook> addBookToShelf(KMBook kmBook) {
        return getRepository().findOrRestoreBook(kmBook);
    }

    /**
     * As with addBookToShelf, the caller must subscribe for the repository call to run.
     */
    public Observable<KMBook> removeBookFromShelf(KMBook kmBook) {
        return getRepository().findBookWithFallback(kmBook);
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public MutableLiveData<FinalChapterResponse> getResponseLiveData() {
        return responseLiveData;
    }

    /**
     * Falls back to a new repository when none was made for the page; bookId and lastChapterId
     * go with each call, so set both before any loading method runs.
     */
    private @NonNull
    FinalChapterViewModel2 getRepository() {
        if (repository == null) {
            repository = new FinalChapterViewModel2();
        }
        return repository;
    }

    /**
     * With ids [A, B, C] and currentIndex 3, the index resets to 0, A is returned and the index
     * becomes 1. An id with no matching recommended book still gives a BaseFinalBook built from
     * that id alone. Returns null when there are no ids.
     */
    public BaseFinalBook getNextBook() {
        List<String> randomIds = getRepository().getRecommendBookIds();
        if (randomIds != null && randomIds.size() > 0) {
            if (currentIndex >= randomIds.size()) {
                currentIndex = 0;
            }
            String id = randomIds.get(currentIndex);
            currentBook = findBookById(id);
            currentIndex++;
            if (currentBook == null) {
                currentBook = new BaseFinalBook(id);
            }
            return currentBook;
        }
        return null;
    }

    public MutableLiveData<Pair<Integer, Boolean>> getResultLiveData() {
        return resultLiveData;
    }

    public FinalChapterResponse.FinalChapterData getFinalChapterData() {
        return finalChapterData;
    }

    public MutableLiveData<SuccessEntity> getSuccessLiveData() {
        if (successLiveData == null) {
            successLiveData = new MutableLiveData<>();
        }
        return successLiveData;
    }

    public MutableLiveData<List<String>> getChapterListLiveData() {
        return chapterListLiveData;
    }

    public MutableLiveData<List<String>> getRecommendListLiveData() {
        return recommendListLiveData;
    }

    /**
     * def is true for the first load and false for an exchange; event is the statistics event
     * reported for an exchange. def also travels in the result pair, so observers can tell which
     * request finished.
     */
    private ResponseObserver<FinalChapterResponse> createResponseObserver(final boolean def, final String event) {
        return new ResponseObserver<FinalChapterResponse>() {
            @Override
            public void doOnNext(FinalChapterResponse response) {
                // Even a response without data is still posted below, together with a success
                // result.
                if (response != null && response.getData() != null) {
                    finalChapterData = response.getData();
                    recommend = finalChapterData.getIs_recommend();
                    if (finalChapterData.getBook() != null) {
                        FinalBookEntity data = finalChapterData.getBook();
                        // On an exchange, the response book receives the statistics parameters
                        // stored on the recommended book. On the first load the direction is
                        // reversed, and the cached book, created from the response id if missing,
                        // takes the response's parameters.
                        if (!def) {
                            currentBook = findBookById(data.getId());
                            if (currentBook != null) {
                                data.setStat_params(currentBook.getStat_params());
                            }
                        } else {
                            if (currentBook == null) {
                                currentBook = new BaseFinalBook(data.getId());
                            }
                            currentBook.setStat_params(data.getStat_params());
                        }
                        data.setEventString(event);
                        response.setParamsMap(buildStatParams(data));
                    }
                }
                responseLiveData.postValue(response);
                // 1 marks success; onError posts 2 with the same def flag.
                resultLiveData.postValue(new Pair<>(1, def));
            }

            // Parses stat_params as JSON into a map; a parse failure is swallowed and treated as
            // no parameters. The open event gets a copy with bookid set to the page's book. The
            // exchange event, when present, gets the map with that same bookid. The returned map
            // then has bookid set to the response book's id and referbookid set to the page's
            // book.
            private HashMap<String, String> buildStatParams(@NonNull FinalBookEntity data) {
                HashMap<String, String> statParams = null;
                try {
                    if (TextUtil.isNotEmpty(data.getStat_params())) {
                        statParams = GsonHolder2.getInstance().getGson().fromJson(data.getStat_params(), HashMap.class);
                    }
                } catch (Exception e) {
                }
                // The open event is reported only once per view model.
                if (openEventPending) {
                    openEventPending = false;
                    HashMap<String, String> map = new HashMap<>();
                    if (statParams != null) {
                        map.putAll(statParams);
                    }
                    map.put("bookid", bookId);
                    StatisticsAgent.onEvent("reader-end_#_#_open", map);
                }
                if (statParams == null) {
                    // Ensures the exchange event and the returned map have a map to write into
                    // even when no parameters were parsed.
                    statParams = new HashMap<>(5);
                }
                if (TextUtil.isNotEmpty(data.getEventString())) {
                    statParams.put("bookid", bookId);
                    StatisticsAgent.onEvent(data.getEventString(), statParams);
                }
                statParams.put("bookid", data.getId());
                statParams.put("referbookid", bookId);
                return statParams;
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                super.onError(throwable);
                resultLiveData.postValue(new Pair<>(2, def));

            }
        };
    }

    /**
     * Reports the last chapter; on success it saves the prompt record and raises the stored update
     * count by one ("4" becomes "5"). A count that is not a number is left unchanged, and the
     * entity then carries the stored count as it is. A response without data but with errors shows
     * the error title as a toast; a network failure shows a fixed message.
     */
    public void loadUpdateCount() {
        Observable<BaseGenericResponse<SuccessEntity>> observableSubscribeProxy = mViewModelManager.bindToLifecycle(getRepository().reportLastChapter(getBookId(), getLastChapterId()));
        ResponseObserver<BaseGenericResponse<SuccessEntity>> observer = new ResponseObserver<BaseGenericResponse<SuccessEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<SuccessEntity> response) {
                if (response != null) {
                    SuccessEntity successEntity = response.getData();
                    if (successEntity != null) {
                        markUpdatePrompted();
                        if (finalChapterData != null) {
                            // The entity is marked prompted only when final-chapter data from an
                            // earlier load exists.
                            successEntity.setPrompted(true);
                            String count = finalChapterData.getUpdate_count();
                            try {
                                int update_count = Integer.parseInt(count);
                                update_count += 1;
                                finalChapterData.setUpdate_count(String.valueOf(update_count));
                            } catch (NumberFormatException numberFormatException) {

                            }
                            successEntity.setCount(finalChapterData.getUpdate_count());
                        }
                        getSuccessLiveData().postValue(successEntity);
                    } else if (response.getErrors() != null) {
                        getKMToastLiveData().postValue(response.getErrors().getTitle());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                getKMToastLiveData().postValue("网络异常，请检查后重试");
            }

            @Override
            public void onStart() {
                super.onStart();
                // Registers the observer as a disposable at subscription, so it can be disposed of
                // with the view model's other subscriptions.
                addDisposable(this);
            }
        };
        observableSubscribeProxy.subscribe(observer);
    }

    /**
     * The repository emits a LiveData, which is observed for the given owner, and each change is
     * forwarded to chapterListLiveData. Every call adds another observer.
     */
    public void observeChapterList(@NonNull final LifecycleOwner owner) {
        Observable<LiveData<List<String>>> observable = getRepository().getAllBookIdsLiveData();
        ResponseObserver<LiveData<List<String>>> responseObserver = new ResponseObserver<LiveData<List<String>>>() {
            @Override
            public void doOnNext(LiveData<List<String>> liveData) {
                if (liveData != null) {
                    liveData.observe(owner, new Observer<List<String>>() {
                        @Override
                        public void onChanged(@Nullable List<String> strings) {
                            chapterListLiveData.postValue(strings);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        observable.subscribe(responseObserver);
    }

    public void loadRecommendList() {
        Observable<List<String>> recommendListIds = getRepository().getOnlineBookIds();
        // Runs on the io scheduler, so results are posted rather than set; an error posts null.
        addDisposable(recommendListIds.subscribeOn(Schedulers.io()).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> bookIds) throws Exception {
                recommendListLiveData.postValue(bookIds);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                recommendListLiveData.postValue(null);
            }
        }));
    }

    /**
     * Records that the update prompt was shown for the current book and last chapter, so both ids
     * must be set.
     */
    public void markUpdatePrompted() {
        getRepository().savePromptRecord(getBookId(), getLastChapterId());
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }
}

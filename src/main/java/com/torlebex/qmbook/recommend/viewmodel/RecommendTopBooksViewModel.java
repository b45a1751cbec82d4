/*
 * Fetches one list of books for the given ids and publishes it with status codes that the page
 * forwards to notifyLoadStatus. loadBooks posts 1, then the request's outcome posts the list and
 * 2, or posts 3, 6 or, on failure, 4. The subscriber registers itself through addDisposable when
 * it starts.
 */
package com.torlebex.qmbook.recommend.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.classify.model.response.SubPageBookListData;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import unnamed.HttpClientProvider;
import unnamed.RecommendRepository;
import unnamed.ResponseObserver;

/**
 * 推荐书籍列表: the books handed in (the shelf's recommendations), or the day's choice the server
 * makes around a book (the store's link), with the load status codes of the store's list pages.
 */
public class RecommendTopBooksViewModel extends KMBaseViewModel {

    public final RecommendRepository repository = new RecommendRepository();
    public final MutableLiveData<SubPageBookListData> bookListLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> loadStatusLiveData = new MutableLiveData<>();

    /**
     * Each call starts its own request. Because postValue keeps only the latest pending value, a
     * quick reply can replace the 1 before observers see it.
     */
    public void loadBooks(String bookIds, String bookId) {
        loadStatusLiveData.postValue(1);
        repository.getRecommendTopBooks(bookIds, bookId)
                .compose(HttpClientProvider.<BaseGenericResponse<SubPageBookListData>>applySchedulers())
                .subscribe(new ResponseObserver<BaseGenericResponse<SubPageBookListData>>() {
                    @Override
                    public void doOnNext(BaseGenericResponse<SubPageBookListData> response) {
                        // No data posts 6, no books 3, books the list and 2.
                        if (response == null || response.getData() == null) {
                            loadStatusLiveData.postValue(6);
                        } else if (TextUtil.isEmpty(response.getData().getBooks())) {
                            loadStatusLiveData.postValue(3);
                        } else {
                            // The list is posted before the 2, so the page's adapter holds the
                            // books by the time the page reacts to the status.
                            bookListLiveData.postValue(response.getData());
                            loadStatusLiveData.postValue(2);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The base observer's error handling runs first, and then the page
                        // receives 4.
                        super.onError(e);
                        loadStatusLiveData.postValue(4);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }
}

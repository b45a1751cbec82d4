/*
 * Loads the hot-search ranking and the sign-in entry data, and publishes each through its own
 * LiveData, which is created on first request. Both loads post with postValue, and flags record
 * whether a response (or, for sign-in, an error) has arrived. The hot-search load posts only a
 * non-empty list and leaves its flag false on error. The sign-in load is skipped when the
 * repository reports a cached result unless forced, and posts an error instance when data is
 * missing or the request fails, so its observers receive a value either way.
 */
package com.torlebex.qmbook.search.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.recommend.model.entity.BookShelfSignResponse;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.HttpClientProvider;
import unnamed.RecommendRepository;
import unnamed.ResponseObserver;
import unnamed.SearchRepository;

public class BookStoreSearchViewModel extends KMBaseViewModel {

    public MutableLiveData<List<SearchHotResponse.SearchDisposeEntity>> searchHotLiveData;//热搜数据

    public MutableLiveData<BookShelfSignResponse> signInLiveData;//签到数据

    public final SearchRepository searchRepository = new SearchRepository();

    public boolean hotSearchLoaded = false; //热搜是否加载过
    public boolean signInLoaded = false;//签到入口状态是否加载过

    public final RecommendRepository signRepository = new RecommendRepository();

    @NonNull
    public MutableLiveData<List<SearchHotResponse.SearchDisposeEntity>> getSearchHotLiveData() {
        if (searchHotLiveData == null) {
            searchHotLiveData = new MutableLiveData<>();
        }
        return searchHotLiveData;
    }

    public MutableLiveData<BookShelfSignResponse> getSignInLiveData() {
        if (signInLiveData == null) {
            signInLiveData = new MutableLiveData<>();
        }
        return signInLiveData;
    }

    public boolean isHotSearchLoaded() {
        return hotSearchLoaded;
    }


    public boolean isSignInLoaded() {
        return signInLoaded;
    }

    public void setSignInLoaded(boolean signInLoaded) {
        this.signInLoaded = signInLoaded;
    }

    public void loadHotSearch() {
        searchRepository.getSearchHotRanking()
                .subscribe(new ResponseObserver<SearchHotResponse>() {
                    @Override
                    public void doOnNext(SearchHotResponse searchHotResponse) {
                        // Set before the data check, so a response with an empty list counts as
                        // loaded even though nothing is posted.
                        hotSearchLoaded = true;
                        if (searchHotResponse != null && searchHotResponse.getData() != null
                                && TextUtil.isNotEmpty(searchHotResponse.getData().getSearch_dispose_list())) {
                            getSearchHotLiveData().postValue(searchHotResponse.getData().getSearch_dispose_list());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // hotSearchLoaded stays false here, so isHotSearchLoaded reports false
                        // after a failed request.
                        super.onError(e);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Registers this observer with the view model's disposables when the
                        // subscription starts.
                        BookStoreSearchViewModel.this.addDisposable(this);
                    }
                });
    }

    public void loadSignInInfo(String from, boolean forceRefresh) {
        // Example: with a cached result and forceRefresh false, no request is made and nothing is
        // posted.
        if (RecommendRepository.isSignInCached() && !forceRefresh) {
            return;
        }
        mViewModelManager.wrap(signRepository.getSignInInfo(from)).compose(HttpClientProvider.applySchedulers())
                .subscribe(new ResponseObserver<BaseGenericResponse<BookShelfSignResponse>>() {
                    @Override
                    public void doOnNext(BaseGenericResponse<BookShelfSignResponse> response) {
                        signInLoaded = true;
                        if (response != null && response.getData() != null) {
                            getSignInLiveData().postValue(response.getData());
                        } else {
                            // A response without data is published as an error instance rather
                            // than skipped.
                            getSignInLiveData().postValue(BookShelfSignResponse.createErrorInstance("",true));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // Unlike the hot-search load, a failure also marks sign-in as loaded.
                        signInLoaded = true;
                        getSignInLiveData().postValue(BookShelfSignResponse.createErrorInstance("",true));
                    }
                });
    }
}

/*
 * Pages through the basic-mode book store by asking the repository for one page at a time, and
 * resolves a tapped book through the repository. Results reach the screen through three lazily
 * made LiveData: pages go to bookStoreData, load problems to loadStatusData, and the book to open
 * to openBookData. The fields page, nextPage and loading are shared between loadData and its
 * callbacks. This is why page is set before each request and loading is cleared in every outcome.
 */
package com.torlebex.qmbook.basic_mode.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.basic_mode.model.BasicBookStoreEntity;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import unnamed.BookShelfRepository;
import unnamed.HttpClientProvider;
import unnamed.ResponseObserver;

/**
 * The basic-mode book store's list, a page at a time, and the book a tap opens: the shelf's copy
 * of it, else its reading record, else the list's entry. The first page reports through the load
 * status (KMLoadStatusView's statuses), a later one's failure through any posted status.
 */
public class BasicBookStoreViewModel extends KMBaseViewModel {

    public final BookShelfRepository repository;
    /**
     * The page the last request asked for, and the one to ask for next (empty after the last).
     */
    public String page = "1";
    public String nextPage = "1";
    public boolean loading;

    public MutableLiveData<BasicBookStoreEntity> bookStoreData;
    public MutableLiveData<KMBook> openBookData;
    public MutableLiveData<Integer> loadStatusData;

    public BasicBookStoreViewModel() {
        repository = new BookShelfRepository();
        addModel(repository);
    }

    public boolean hasNextPage() {
        // This turns false once a page comes back with an empty next_page, and from then on
        // loadData asks for nothing more.
        return TextUtil.isNotEmpty(nextPage);
    }

    public boolean isFirstPage() {
        // This compares the page string itself, so it stays true while the first request is
        // pending and after it succeeds.
        return "1".equals(page);
    }

    /**
     * Asks for the next page, unless one is on its way or the last was loaded.
     */
    public void loadData() {
        // This guard stops overlapping requests. Each of the three result callbacks clears loading
        // again, so the next call can go through.
        if (loading || !hasNextPage()) {
            return;
        }
        loading = true;
        // page is moved forward before the request so the callback's isFirstPage sees the page
        // being loaded. For example, with nextPage "2", page becomes "2", and an empty reply then
        // posts ERROR rather than EMPTY.
        page = nextPage;
        repository.fetchBookStore(page)
                .compose(HttpClientProvider.<BaseGenericResponse<BasicBookStoreEntity>>applySchedulers())
                .subscribe(new ResponseObserver<BaseGenericResponse<BasicBookStoreEntity>>() {
                    @Override
                    public void doOnNext(BaseGenericResponse<BasicBookStoreEntity> response) {
                        loading = false;
                        BasicBookStoreEntity data = response == null ? null : response.getData();
                        if (data != null && TextUtil.isNotEmpty(data.getList())) {
                            // nextPage moves on only when a page has books. After an empty or
                            // failed reply it is left unchanged, so the next loadData asks for the
                            // same page again.
                            nextPage = data.getNext_page();
                            getBookStoreData().postValue(data);
                        } else {
                            getLoadStatusData().postValue(isFirstPage() ? KMLoadStatusView.EMPTY : KMLoadStatusView.ERROR);
                        }
                    }

                    @Override
                    public void onNetError(@NonNull Throwable e) {
                        loading = false;
                        // This posts NO_NETWORK for the first page and for later pages alike.
                        getLoadStatusData().postValue(KMLoadStatusView.NO_NETWORK);
                    }

                    @Override
                    public void onResponseError(@NonNull BaseResponse.Errors errors) {
                        loading = false;
                        getLoadStatusData().postValue(KMLoadStatusView.ERROR);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // This hands the subscription to the view model's disposables rather than
                        // keeping it here.
                        addDisposable(this);
                    }
                });
    }

    public void openBook(KMBook book) {
        repository.findBook(book)
                .compose(HttpClientProvider.<KMBook>applySchedulers())
                .subscribe(new ResponseObserver<KMBook>() {
                    @Override
                    public void doOnNext(KMBook kmBook) {
                        getOpenBookData().postValue(kmBook);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    public MutableLiveData<BasicBookStoreEntity> getBookStoreData() {
        // These getters create the LiveData on first use, so the callbacks always post to a live
        // object. The public fields stay null until a getter has been called.
        if (bookStoreData == null) {
            bookStoreData = new MutableLiveData<>();
        }
        return bookStoreData;
    }

    public MutableLiveData<KMBook> getOpenBookData() {
        if (openBookData == null) {
            openBookData = new MutableLiveData<>();
        }
        return openBookData;
    }

    public MutableLiveData<Integer> getLoadStatusData() {
        if (loadStatusData == null) {
            loadStatusData = new MutableLiveData<>();
        }
        return loadStatusData;
    }
}

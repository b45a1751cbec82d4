/*
 * Loads the book list for a sub page described by an IntentSubPage and reports the outcome as
 * integer codes in loadStatusLiveData, placing any books in bookListLiveData. setIntentSubPage
 * must be called before loadBookList, which refuses to request without a tab type and sub type.
 */
package com.torlebex.qmbook.store.viewmodel.impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.classify.model.response.SubPageBookListData;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.bookstore.entity.IntentSubPage;
import com.torlebex.qmutil.TextUtil;

import unnamed.BookListService;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;

public class BookStoreSubPageViewModel extends KMBaseViewModel {

    /**
     * Taken from the service locator at construction; getBookListService builds one from
     * intentSubPage only when this is null.
     */
    public BookListService bookListService = ServiceLocator2.getService(BookListService.class);
    public final MutableLiveData<SubPageBookListData> bookListLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> loadStatusLiveData = new MutableLiveData<>();

    public IntentSubPage intentSubPage;

    public void setIntentSubPage(IntentSubPage entity) {
        this.intentSubPage = entity;
    }

    @NonNull
    public BookListService getBookListService() {
        if (bookListService == null) {
            this.bookListService = new BookListService(intentSubPage);
        }
        return bookListService;
    }

    public void loadBookList() {
        if (intentSubPage == null ||
                TextUtil.isEmpty(intentSubPage.tabType) ||
                TextUtil.isEmpty(intentSubPage.subType)) {
            // Missing input ends with status 3 and sends no request.
            getLoadStatusLiveData().postValue(3);
            return;
        }

        getBookListService().subscribe(new ResponseObserver<BaseGenericResponse<SubPageBookListData>>() {
            @Override
            public void doOnNext(BaseGenericResponse<SubPageBookListData> response) {
                if (response == null || response.getData() == null) {
                    // A null response or missing data gives status 6, different from the empty
                    // list's status 3.
                    getLoadStatusLiveData().postValue(6);
                    return;
                }

                if (TextUtil.isNotEmpty(response.getData().getBooks())) {
                    // The list is posted before status 2, so observers of the status find the data
                    // already queued.
                    bookListLiveData.postValue(response.getData());
                    getLoadStatusLiveData().postValue(2);
                } else {
                    getLoadStatusLiveData().postValue(3);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // Any error reaching onError ends with status 4, after the superclass handling has
                // run.
                getLoadStatusLiveData().postValue(4);
            }
        });
    }

    public MutableLiveData<Integer> getLoadStatusLiveData() {
        return loadStatusLiveData;
    }

    public MutableLiveData<SubPageBookListData> getBookListLiveData() {
        return bookListLiveData;
    }

}

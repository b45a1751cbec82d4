/*
 * Loads the issue list through a preloader and exposes it through issueListLiveData, posting code
 * 6 to the inherited exception LiveData for a null response and code 4 on error. The preloader
 * comes from PreLoaderFactory at construction, and getPreLoader makes a new instance only if the
 * field is null.
 */
package com.torlebex.qmuser.feedback.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.feedback.model.preload.IssueListPreLoader;
import com.torlebex.qmuser.feedback.model.response.IssueListResponse;

import unnamed.PreLoaderFactory;
import unnamed.SimpleObserver;

public class IssueListViewModel extends KMBaseViewModel {

    public IssueListPreLoader preLoader;
    public MutableLiveData<IssueListResponse> issueListLiveData;

    public IssueListViewModel() {
        preLoader = PreLoaderFactory.create(IssueListPreLoader.class);
    }

    public MutableLiveData<IssueListResponse> getIssueListLiveData() {
        if (issueListLiveData == null) {
            issueListLiveData = new MutableLiveData<>();
        }
        return issueListLiveData;
    }

    public IssueListPreLoader getPreLoader() {
        if (preLoader == null) {
            preLoader = new IssueListPreLoader();
        }
        return preLoader;
    }

    public void loadIssueList() {
        // Subscribing to the preloader starts the request, so every call issues a new
        // subscription.
        getPreLoader().subscribe(new SimpleObserver<IssueListResponse>() {
            @Override
            public void doOnNext(@io.reactivex.annotations.NonNull IssueListResponse issueListResponse) {
                if (issueListResponse != null && getIssueListLiveData() != null) {
                    getIssueListLiveData().postValue(issueListResponse);
                } else {
                    getExceptionIntLiveData().postValue(6);
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                super.onError(e);
                if (getExceptionIntLiveData() != null) {
                    getExceptionIntLiveData().postValue(4);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // On start the observer is handed to the inherited addDisposable, which the other
                // loaders in this package do not do.
                addDisposable(this);
            }
        });
    }
}

/*
 * Clears the book cache and the reader ad cache inside an RxJava callable and reports progress
 * through clearState. The state is false when the work starts and true when it finishes or fails.
 */
package com.torlebex.qmapp.app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

import unnamed.AppServiceHub;
import unnamed.ResponseObserver;
import unnamed.RxTransformers;

public class DeskMenuClearViewModel extends KMBaseViewModel {

    public MutableLiveData<Boolean> clearState = new MutableLiveData<>();

    public void clearCache() {
        clearState.postValue(false);
        RxTransformers.getInstance().applyIoSchedulers(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The ad cache is cleared through the book service's clearBookCache, using the
                // cache obtained from the reader service.
                AppServiceHub.getBookService().clearBookCache(AppServiceHub.getBookService().getBookCache());
                AppServiceHub.getBookService().clearBookCache(AppServiceHub.getReaderService().getAdCache());
                return true;
            }

        })).subscribe(new ResponseObserver<Boolean>() {
            @Override
            public void doOnNext(Boolean aBoolean) {
                clearState.postValue(true);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // The error first goes to the base observer's handler, then true is still posted,
                // so the screen treats a failed clear the same as a finished one.
                clearState.postValue(true);
            }
        });
    }

    public MutableLiveData<Boolean> getClearState() {
        return clearState;
    }
}

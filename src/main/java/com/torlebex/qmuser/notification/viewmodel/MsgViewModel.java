/*
 * Base for the notice view models. postError sends every load-more failure as code 3 to its own
 * error LiveData, and sends refresh failures with the caller's code to the inherited exception
 * LiveData.
 */
package com.torlebex.qmuser.notification.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

public class MsgViewModel extends KMBaseViewModel {
    private MutableLiveData<Integer> errorLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> getErrorLiveData() {
        if (errorLiveData == null) {
            errorLiveData = new MutableLiveData<>();
        }
        return errorLiveData;
    }

    public void postError(int errorCode, boolean isLoadMore) {
        if (isLoadMore) {
            getErrorLiveData().postValue(3);
            return;
        }
        getExceptionIntLiveData().postValue(errorCode);
    }
}

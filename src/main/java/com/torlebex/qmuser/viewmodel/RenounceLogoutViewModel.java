/*
 * Sends two token-based requests through RenounceLogoutModel: logout calls doLogoutAccount and
 * cancelLogout calls confirmCancelLogout. Results go out through LiveData fields the UI observes,
 * while logout also clears the loading view and shows toasts itself. Both subscriptions are handed
 * to addDisposable.
 */
package com.torlebex.qmuser.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.RenounceLogoutModel;
import com.torlebex.qmuser.model.response.RenounceLogoutResponse;

import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.SimpleObserver;

public class RenounceLogoutViewModel extends KMBaseViewModel {

    /**
     * Holds the cancelLogout reply exactly as received.
     */
    public MutableLiveData<RenounceLogoutResponse> logoutResult = new MutableLiveData<>();

    /**
     * True only when the logout reply has data with status "1".
     */
    public MutableLiveData<Boolean> logoutSuccess = new MutableLiveData<>();

    /**
     * Set to 1 when the cancel request fails.
     */
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();

    public RenounceLogoutModel logoutModel;

    public RenounceLogoutViewModel() {
        logoutModel = new RenounceLogoutModel();
        addModel(logoutModel);
    }

    public MutableLiveData<Integer> getErrorCode() {
        return errorCode;
    }

    public LiveData<RenounceLogoutResponse> getLogoutResult() {
        return logoutResult;
    }

    public LiveData<Boolean> getLogoutSuccess() {
        return logoutSuccess;
    }


    public void logout(String token) {
        // Capacity 2 fits the single token entry without resizing.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("token", token);
        // subscribeWith returns the observer it was given, so the cast to SimpleObserver holds.
        addDisposable((SimpleObserver<RenounceLogoutResponse>) mViewModelManager.apply(logoutModel.doLogoutAccount(params)).subscribeWith(new SimpleObserver<RenounceLogoutResponse>() {
            @Override
            public void doOnNext(RenounceLogoutResponse logoutResponse) {
                // The loading view is removed before any branch, so it goes away even when the
                // reply is null.
                LoadingViewManager.removeLoadingView();
                if (logoutResponse != null) {
                    if (logoutResponse.getData() != null) {
                        logoutSuccess.setValue("1".equals(logoutResponse.getData().getStatus()));
                    } else {
                        // With no data, the server's error detail is toasted and logoutSuccess
                        // keeps its old value.
                        if (logoutResponse.errors != null) {
                            SetToast.setToastStrShort(AppContextHolder.getContext(), logoutResponse.errors.getDetail());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingViewManager.removeLoadingView();
                // Any request failure shows the generic retry message instead of a server detail.
                SetToast.setToastStrShort(AppContextHolder.getContext(),
                        getString(AppContextHolder.getContext(), R.string.net_connect_error_retry));
            }
        }));
    }

    public void cancelLogout(String token) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("token", token);
        addDisposable((SimpleObserver<RenounceLogoutResponse>) mViewModelManager.apply(logoutModel.confirmCancelLogout(params)).subscribeWith(new SimpleObserver<RenounceLogoutResponse>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                errorCode.setValue(1);
            }

            @Override
            public void doOnNext(RenounceLogoutResponse logoutResponse) {
                logoutResult.setValue(logoutResponse);
            }
        }));
    }
}

/*
 * Handles account cancellation and the guest and VIP data reset: it fetches the cancellation
 * config, submits a cancellation with phone and verification code, and asks the server to clear
 * guest or VIP data. Each request comes from a LogoutAccountModel that the constructor passes to
 * addModel, and is wrapped with mViewModelManager.wrapObservable. Results land in LiveData fields
 * that their getters create lazily, and failures mostly remove the loading view and show a network
 * toast. verifyAndLogout is the entry for cancellation: for type "0" it encrypts the phone first,
 * and for "1" it sends the phone as given.
 */
package com.torlebex.qmuser.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.model.LogoutAccountModel;
import com.torlebex.qmuser.model.response.ClearTouristDataResponse;
import com.torlebex.qmuser.model.response.LogoutAccountResponse;
import com.torlebex.qmuser.model.response.LogoutResultResponse;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.PhoneEncryptor;
import unnamed.RxTransformers;
import unnamed.AppContextHolder;
import unnamed.SimpleObserver;

public class LogoutAccountViewModel extends KMBaseViewModel {

    /**
     * The two type values that clearGuestData and clearVipData send to clearTouristData.
     */
    public static String GUEST_CLEAR_TYPE = "0";//游客清除重置类型(0 清除游客)
    public static String VIP_CLEAR_TYPE = "1"; //游客清除重置类型(1 清除vip)

    public LogoutAccountModel logoutAccountModel;
    /**
     * Every LiveData field stays null until its getter runs, so read these only through the
     * getters.
     */
    public MutableLiveData<String> verifyCodeLiveData;
    public MutableLiveData<LogoutAccountResponse> logoutAccountResponseLiveData;
    public MutableLiveData<Integer> clearResultLiveData;
    public MutableLiveData<Integer> guestClearResultLiveData;
    public MutableLiveData<LogoutResultResponse> logoutResultLiveData;

    public LogoutAccountViewModel() {
        this.logoutAccountModel = new LogoutAccountModel();
        // Registers the model with the base view model after creating it.
        addModel(this.logoutAccountModel);
    }

    /**
     * 获取注销配置
     */
    public MutableLiveData<LogoutAccountResponse> getLogoutAccountResponseLiveData() {
        // Created on the first call, so the getter never returns null, and the null checks callers
        // make on it always pass.
        if (logoutAccountResponseLiveData == null) {
            logoutAccountResponseLiveData = new MutableLiveData<>();
        }
        return logoutAccountResponseLiveData;
    }

    public void fetchLogoutConfig() {
        // subscribeWith returns the observer itself; it is cast and passed to addDisposable so the
        // base class holds it.
        addDisposable((SimpleObserver<LogoutAccountResponse>) mViewModelManager.wrapObservable(this.logoutAccountModel.getLogoutAccountConfig()).subscribeWith(new SimpleObserver<LogoutAccountResponse>() {
            @Override
            public void doOnNext(LogoutAccountResponse logoutAccountResponse) {
                if (getLogoutAccountResponseLiveData() != null) {
                    // setValue is only valid on the main thread, so this depends on wrapObservable
                    // delivering results there.
                    getLogoutAccountResponseLiveData().setValue(logoutAccountResponse);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (getClearResultLiveData() != null) {
                    // A config failure is reported as 1 on clearResultLiveData, not on the config
                    // LiveData.
                    getClearResultLiveData().setValue(1);
                }
            }
        }));
    }

    /**
     * 获取注销结果
     */
    public MutableLiveData<LogoutResultResponse> getLogoutResultLiveData() {
        if (logoutResultLiveData == null) {
            logoutResultLiveData = new MutableLiveData<>();
        }
        return logoutResultLiveData;
    }

    public final void applyLogoutAccount(String phone, String type, String verificationCode) {
        // Sized with HashMapUtils.getCapacity(5) for three entries.
        HashMap<String, String> hashMap = new HashMap<>(HashMapUtils.getCapacity(5));
        // The phone value is whatever verifyAndLogout passes: encrypted for type "0" and unchanged
        // for type "1".
        hashMap.put("encrypt_phone", phone);
        hashMap.put("type", type);
        hashMap.put("verification_code", verificationCode);
        addDisposable((SimpleObserver<LogoutResultResponse>) mViewModelManager.wrapObservable(logoutAccountModel.applyLogoutAccount(hashMap)).subscribeWith(new SimpleObserver<LogoutResultResponse>() {
            @Override
            public void doOnNext(LogoutResultResponse logoutResultResponse) {
                LoadingViewManager.removeLoadingView();
                // The loading view is removed even when a null response is dropped without
                // posting.
                if (logoutResultResponse != null && getLogoutResultLiveData() != null) {
                    getLogoutResultLiveData().setValue(logoutResultResponse);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Every error, network or server, gets the same retry toast.
                super.onError(throwable);
                LoadingViewManager.removeLoadingView();
                SetToast.setToastStrShort(AppContextHolder.getContext(), getString(AppContextHolder.getContext(), com.torlebex.qmuser.R.string.net_connect_error_retry));
            }
        }));
    }

    public void verifyAndLogout(String phone, final String type, final String verificationCode) {
        // Type "0" needs a non-empty phone. Type "1" needs a non-empty code, and its phone is not
        // checked. Any other input does nothing at all, and the loading view is left in place.
        if ("0".equals(type) && !TextUtils.isEmpty(phone)) {
            PhoneEncryptor.encryptPhones(new String[]{phone}, new EncryptCallback() {
                @Override
                public void onResult(@NonNull List<String> list) {
                    // One phone goes in, so the first result is the encrypted form. An empty
                    // result stops the request silently.
                    String encryptPhone = list.get(0);
                    if (!TextUtils.isEmpty(encryptPhone)) {
                        applyLogoutAccount(encryptPhone, type, verificationCode);
                    }
                }
            });
        } else if ("1".equals(type) && !TextUtils.isEmpty(verificationCode)) {
            applyLogoutAccount(phone, type, verificationCode);
        }
    }

    /**
     * 清除游客数据
     */
    public void clearGuestData() {
        // The subscription is not stored, unlike fetchLogoutConfig and applyLogoutAccount.
        mViewModelManager.wrapObservable(logoutAccountModel.clearTouristData(GUEST_CLEAR_TYPE))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new SimpleObserver<ClearTouristDataResponse>() {
                    @Override
                    public void doOnNext(ClearTouristDataResponse clearTouristDataResponse) {
                        LoadingViewManager.removeLoadingView();
                        if (getGuestClearResultLiveData() != null) {
                            // Posts 1 before the toast. The server's message is shown when it is
                            // non-empty, otherwise a fixed text.
                            getGuestClearResultLiveData().postValue(1);
                        }
                        if (clearTouristDataResponse != null && clearTouristDataResponse.getData() != null && TextUtil.isNotEmpty(clearTouristDataResponse.getData().getMessage())) {
                            SetToast.setToastStrShort(AppContextHolder.getContext(), clearTouristDataResponse.getData().getMessage());
                        } else {
                            SetToast.setToastStrShort(AppContextHolder.getContext(), "游客帐号数据已清空");
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        LoadingViewManager.removeLoadingView();
                        SetToast.setToastStrShort(AppContextHolder.getContext(), getString(AppContextHolder.getContext(), com.torlebex.qmuser.R.string.net_connect_error_retry));
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        // A server error only removes the loading view; no toast or result is
                        // posted.
                        LoadingViewManager.removeLoadingView();
                    }
                });
    }

    public MutableLiveData<String> getVerifyCodeLiveData() {
        if (verifyCodeLiveData == null) {
            verifyCodeLiveData = new MutableLiveData<>();
        }
        return verifyCodeLiveData;
    }

    public void clearVipData() {
        mViewModelManager.wrapObservable(logoutAccountModel.clearTouristData(VIP_CLEAR_TYPE))
                .compose(RxTransformers.applySchedulers())
                .subscribe(new SimpleObserver<ClearTouristDataResponse>() {
                    @Override
                    public void doOnNext(ClearTouristDataResponse clearTouristDataResponse) {
                        LoadingViewManager.removeLoadingView();
                        // A non-empty vip_second_confirm text is posted to verifyCodeLiveData for
                        // the second confirmation step. Any other successful reply shows the
                        // network retry toast.
                        if (clearTouristDataResponse != null && clearTouristDataResponse.getData() != null && TextUtil.isNotEmpty(clearTouristDataResponse.getData().getVip_second_confirm())) {
                            getVerifyCodeLiveData().postValue(clearTouristDataResponse.getData().getVip_second_confirm());
                        } else {
                            SetToast.setToastStrShort(AppContextHolder.getContext(), getString(AppContextHolder.getContext(), com.torlebex.qmuser.R.string.net_connect_error_retry));
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        LoadingViewManager.removeLoadingView();
                        SetToast.setToastStrShort(AppContextHolder.getContext(), getString(AppContextHolder.getContext(), com.torlebex.qmuser.R.string.net_connect_error_retry));
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        // As in clearGuestData, a server error posts nothing.
                        LoadingViewManager.removeLoadingView();
                    }
                });
    }

    /**
     * Lazily created, like the other getters; clearGuestData posts 1 here on success.
     */
    public MutableLiveData<Integer> getGuestClearResultLiveData() {
        if (guestClearResultLiveData == null) {
            guestClearResultLiveData = new MutableLiveData<>();
        }
        return guestClearResultLiveData;
    }

    /**
     * Written only by fetchLogoutConfig when the config request fails.
     */
    public MutableLiveData<Integer> getClearResultLiveData() {
        if (clearResultLiveData == null) {
            clearResultLiveData = new MutableLiveData<>();
        }
        return clearResultLiveData;
    }
}

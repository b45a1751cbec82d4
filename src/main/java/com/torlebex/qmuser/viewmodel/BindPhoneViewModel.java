/*
 * Binds a phone number to an account. bindPhone checks connectivity, may encrypt the number
 * through PhoneEncryptor, and hands the result to doBindAccount, which builds the bind request and
 * sends it through the API service. Outcomes reach the UI through three streams:
 * loginErrorLiveData when there is no network, errorLiveData for an empty encryption result or a
 * failed request, and bindResultLiveData for a reply carrying data.
 */
package com.torlebex.qmuser.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.model.net.UserServiceApi;
import com.torlebex.qmuser.model.response.BindResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.ApiServiceFactory;
import unnamed.LoginRequest;
import unnamed.NetworkUtil;
import unnamed.PhoneEncryptor;
import unnamed.RequestScheduler;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;

/**
 * 绑定手机号码
 */
public class BindPhoneViewModel extends PhoneViewModel {

    public MutableLiveData<BindResponse> bindResultLiveData = new MutableLiveData<>();
    public MutableLiveData<String> errorLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<BindResponse> getBindResultLiveData() {
        return bindResultLiveData;
    }

    public MutableLiveData<String> getLoginErrorLiveData() {
        return loginErrorLiveData;
    }

    public MutableLiveData<String> loginErrorLiveData = new MutableLiveData<>();

    /**
     * 绑定手机绑定用户
     *
     * @param phone      手机号
     * @param verifyCode 验证码
     * @param token      token
     */
    public void bindPhone(final String phone, final String verifyCode, final String token) {
        // Without network nothing is sent; only loginErrorLiveData is notified.
        if (!NetworkUtil.isNetworkAvailable()) {
            loginErrorLiveData.postValue("");
        } else {
            if (!TextUtil.isEmpty(phone) || TextUtil.isEmpty(token)) {
                // Encryption answers through a callback, so the request is issued from onResult
                // rather than from this method. The first list entry belongs to the single phone
                // passed in.
                PhoneEncryptor.encrypt(new String[]{phone}, new EncryptCallback() {
                    @Override
                    public void onResult(@NonNull List<String> result) {
                        String encryptPhone = result.get(0);
                        // An empty encrypted value is treated as a missing number and stops the
                        // bind with a prompt to enter one.
                        if (TextUtils.isEmpty(encryptPhone)) {
                            getErrorLiveData().postValue("请输入手机号");
                        } else {
                            doBindAccount(encryptPhone, verifyCode, token);
                        }
                    }
                });
            } else {
                // In this branch the phone string is sent unchanged in the encryptPhone field.
                doBindAccount(phone, verifyCode, token);
            }
        }
    }


    public final void doBindAccount(@NonNull String encryptPhone, String verifyCode, String token) {
        UserEntity user = new UserEntity();
        user.setEncryptPhone(encryptPhone);
        user.setVerify(verifyCode);
        // Type and bind type are both fixed to "1" for every bind issued here.
        user.setType("1");
        user.setBind_type("1");
        user.setToken(token);

        LoginRequest request = new LoginRequest();
        request.create(user);
        UserServiceApi api = ApiServiceFactory.getInstance().create(UserServiceApi.class);
        // Unlike the other view models, this request does not use mViewModelManager. It goes
        // through RequestScheduler and the common transformer, and its subscription is not added
        // to the view model's disposables.
        RequestScheduler.getInstance().schedule(api.bindAccount(request))
                .compose(RxTransformers.commonTransformer())
                .subscribe(new SimpleObserver<BindResponse>() {
                    @Override
                    public void doOnNext(BindResponse response) {
                        LoadingViewManager.removeLoadingView();
                        // A reply without data posts nothing, so in that case observers receive
                        // neither a result nor an error.
                        if (response != null && response.getData() != null) {
                            bindResultLiveData.postValue(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        errorLiveData.postValue("");
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        // Network failures post this message; failures handled by onError post to
                        // the same errorLiveData stream.
                        errorLiveData.postValue("网络异常，请检查后重试");
                    }
                });
    }
}

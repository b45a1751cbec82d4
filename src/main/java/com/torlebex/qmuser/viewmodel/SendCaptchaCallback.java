package com.torlebex.qmuser.viewmodel;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.model.response.SendCaptchaResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import unnamed.SimpleObserver;
import unnamed.StatisticsEventTracker;
import unnamed.UserSessionUtil;

/**
 * Sends the verification code once the phone is encrypted, with the picture captcha's id and the
 * code type the login view model was given. A sent code puts the plain phone in errorMessageLiveData
 * (the pages open or restart the code input on it); a refused one puts the server's message in
 * captchaMessageLiveData and status 1 in captchaStatusLiveData, and counts the fail event.
 */
class SendCaptchaCallback implements EncryptCallback {

    private final LoginViewModel viewModel;
    private final String verifyKey;
    private final String captchaType;
    private final String phone;
    private final String failEvent;

    SendCaptchaCallback(LoginViewModel viewModel, String verifyKey, String captchaType, String phone, String failEvent) {
        this.viewModel = viewModel;
        this.verifyKey = verifyKey;
        this.captchaType = captchaType;
        this.phone = phone;
        this.failEvent = failEvent;
    }

    @Override
    public void onResult(@NonNull List<String> encrypted) {
        // An empty result means encryption failed; nothing is sent and the pages get the retry
        // message.
        if (encrypted.isEmpty() || encrypted.get(0) == null || encrypted.get(0).isEmpty()) {
            viewModel.getCaptchaMessageLiveData().postValue("");
            return;
        }
        viewModel.sendCaptcha(encrypted.get(0), verifyKey, captchaType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<SendCaptchaResponse>() {
                    @Override
                    public void doOnNext(SendCaptchaResponse response) {
                        if (response != null && response.getData() != null) {
                            UserSessionUtil.saveCaptchaSendTime(captchaType, phone);
                            viewModel.getErrorMessageLiveData().postValue(phone);
                        } else {
                            fail("");
                        }
                    }

                    @Override
                    public void onResponseError(@NonNull BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        viewModel.getCaptchaStatusLiveData().postValue(1);
                        fail(errors.getTitle());
                    }

                    @Override
                    public void onNetError(@NonNull Throwable e) {
                        super.onNetError(e);
                        fail("");
                    }

                    @Override
                    public boolean toastWhenResponseError() {
                        // The message is shown once, by the page, from captchaMessageLiveData.
                        return false;
                    }
                });
    }

    private void fail(String message) {
        viewModel.getCaptchaMessageLiveData().postValue(message);
        if (failEvent != null && !failEvent.isEmpty()) {
            StatisticsEventTracker.trackClick(failEvent);
        }
    }
}

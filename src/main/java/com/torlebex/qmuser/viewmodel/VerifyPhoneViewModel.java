/*
 * Verifies a phone number and captcha for binding. The phone is encrypted first and then
 * validated. Progress is reported through the inherited captcha state LiveData, and success is
 * also flagged in bindSuccessLiveData.
 */
package com.torlebex.qmuser.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.model.response.BindResponse;

import java.util.List;

import unnamed.PhoneEncryptor;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;

public class VerifyPhoneViewModel extends PhoneViewModel {

    public MutableLiveData<Boolean> bindSuccessLiveData = new MutableLiveData<>();

    @Override
    public void verifyPhoneCode(final String phone, final String captcha) {
        // Only the first encrypted value is used. If it comes back empty, no request is made and
        // no state is posted.
        PhoneEncryptor.encrypt(new String[]{phone}, new EncryptCallback() {
            @Override
            public void onResult(@NonNull List<String> data) {
                final String encryptPhone = data.get(0);
                if (!TextUtils.isEmpty(encryptPhone)) {
                    mViewModelManager.execute(userModel.validatePhone(encryptPhone, captcha).compose(RxTransformers.ioToMain()))
                            .subscribe(new SimpleObserver<BindResponse>() {

                                @Override
                                public void onNetError(Throwable e) {
                                    super.onNetError(e);
                                    // On each failure the message is set first, and only then is
                                    // the state marked as an error.
                                    captchaStateLiveData.setValue("网络异常");
                                    captchaStateLiveData.postError();
                                }

                                @Override
                                public void onResponseError(BaseResponse.Errors errors) {
                                    super.onResponseError(errors);
                                    captchaStateLiveData.setValue(errors.title);
                                    captchaStateLiveData.postError();
                                }

                                @Override
                                public void doOnNext(BindResponse bindResponse) {
                                    // A response with data sets bindSuccess to true and shows its
                                    // title if there is one. Success is posted to the captcha
                                    // state even when the data is null, and in that case
                                    // bindSuccess is not touched.
                                    if (bindResponse != null && bindResponse.getData() != null) {
                                        if (!TextUtils.isEmpty(bindResponse.getData().getTitle())) {
                                            captchaStateLiveData.setValue(bindResponse.getData().getTitle());
                                        }
                                        bindSuccessLiveData.setValue(true);
                                    }
                                    captchaStateLiveData.postSuccess();
                                }
                            });
                }
            }
        });
    }

    public MutableLiveData<Boolean> getBindSuccessLiveData() {
        return bindSuccessLiveData;
    }

}

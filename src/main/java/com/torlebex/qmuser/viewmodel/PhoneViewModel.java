/*
 * Handles verification codes for the user's phone: checking whether a captcha is required, sending
 * a code, and reading or saving the stored phone, all through one UserModel. sendEncryptedCaptcha
 * and loadCaptchaOpenState first pass the raw number to PhoneEncryptor. Only a non-empty first
 * result goes on to the request; an empty one ends the call silently. sendCaptcha records the send
 * time for the scene and phone once the server returns data, and posts a non-empty title to
 * captchaTitleLiveData. loadCaptchaOpenState turns the server's isOpen flag into a Boolean for
 * captchaOpenLiveData.
 */
package com.torlebex.qmuser.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.base.repository.KMStateLiveData;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.model.UserModel;
import com.torlebex.qmuser.model.response.CaptchaResponse;
import com.torlebex.qmuser.model.response.SendCaptchaResponse;

import io.reactivex.functions.Function;

import java.util.List;

import unnamed.PhoneEncryptor;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;

public class PhoneViewModel extends KMBaseViewModel {
    public UserModel userModel;
    public MutableLiveData<String> captchaTitleLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> captchaOpenLiveData = new MutableLiveData<>();
    public KMStateLiveData<String> captchaStateLiveData = new KMStateLiveData<>();

    public PhoneViewModel() {
        userModel = new UserModel();
        addModel(userModel);
    }

    /**
     * The phone is sent exactly as given, so callers holding a raw number go through
     * sendEncryptedCaptcha instead.
     */
    public final void sendCaptcha(String phone, String rid, final String scene, String bussinessCodeKey) {
        mViewModelManager.bind(userModel.sendCaptcha(phone, rid, bussinessCodeKey)
                .compose(RxTransformers.applySchedulers())
                .map(new Function<SendCaptchaResponse, String>() {
                    @Override
                    public String apply(SendCaptchaResponse sendCaptchaResponse) throws Exception {
                        if (sendCaptchaResponse.getData() != null) {
                            // The send time is saved only when the reply has data, so a reply
                            // without data leaves any earlier time in place.
                            userModel.saveSendCaptchaTime(scene, phone);

                            String title = sendCaptchaResponse.getData().getTitle();
                            // A null title becomes an empty string because RxJava 2 map must not
                            // return null.
                            return title != null ? title : "";
                        }
                        return "";
                    }
                }))
                .subscribe(new SimpleObserver<String>() {
                    @Override
                    public void doOnNext(String title) {
                        // An empty title means either no data or no title, and nothing is posted
                        // in that case.
                        if (!TextUtils.isEmpty(title)) {
                            captchaTitleLiveData.postValue(title);
                        }
                    }
                });
    }

    public void changePhoneBinding(String phone, String verify, String type, String bind_type, String ori_phone, String ori_verify) {

    }

    public void verifyPhoneCode(String phone, String verify) {

    }

    public void loadCaptchaOpenState(String phone) {
        PhoneEncryptor.encrypt(new String[]{phone}, new EncryptCallback() {
            @Override
            public void onResult(@NonNull List<String> decryptList) {
                // Only the first entry is read, because exactly one number was passed in.
                String encryptPhone = decryptList.get(0);
                if (TextUtils.isEmpty(encryptPhone)) {
                    return;
                }
                mViewModelManager.bindSingle(userModel.checkCaptchaOpen(encryptPhone)
                        .compose(RxTransformers.applySchedulers()).map(new Function<CaptchaResponse, Boolean>() {
                            @Override
                            public Boolean apply(CaptchaResponse captchaResponse) throws Exception {
                                if (captchaResponse.getData() != null) {
                                    // Only the exact string "1" counts as open. "0", null or a
                                    // missing data object all give false.
                                    return "1".equals(captchaResponse.getData().getIsOpen());
                                }
                                return false;
                            }
                        }))
                        .subscribe(new SimpleObserver<Boolean>() {
                            @Override
                            public void doOnNext(Boolean value) {
                                // setValue must run on the main thread, so this callback has to be
                                // delivered there. The title path uses postValue instead.
                                captchaOpenLiveData.setValue(value);
                            }
                        });
            }
        });
    }

    public LiveData<String> getCaptchaTitleLiveData() {
        return captchaTitleLiveData;
    }

    public LiveData<Boolean> getCaptchaOpenLiveData() {
        return captchaOpenLiveData;
    }

    public KMStateLiveData<String> getCaptchaStateLiveData() {
        return captchaStateLiveData;
    }

    /**
     * 用于主页面显示的脱敏手机号
     */
    public String getHintPhone() {
        return userModel.getUserHintPhone();
    }

    /**
     * 当前手机号
     */
    public String getCurrentPhone() {
        return userModel.getUserPhone();
    }


    public void sendEncryptedCaptcha(String phone, final String traceId, final String scene, final String bussinessCodeKey) {
        PhoneEncryptor.encrypt(new String[]{phone}, new EncryptCallback() {
            @Override
            public void onResult(@NonNull List<String> decryptList) {
                String encryptPhone = decryptList.get(0);
                if (TextUtils.isEmpty(encryptPhone)) {
                    return;
                }

                // traceId is passed on as sendCaptcha's rid argument, together with the encrypted
                // number.
                sendCaptcha(encryptPhone, traceId, scene, bussinessCodeKey);
            }
        });
    }

    public void saveUserPhone(String phone) {
        // Saves the number given without encrypting it; getCurrentPhone reads the stored value
        // back from the same model.
        userModel.updateUserPhone(phone);
    }
}

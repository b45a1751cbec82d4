/*
 * View model for changing and rebinding a phone number. changePhoneBinding encrypts the new and
 * original numbers, then PhoneEncryptCallback sends the request and BindResponseCallback publishes
 * to bindState or mergeAccountData. rebindPhone encrypts the bind code unless a one-click token
 * replaces it, and bindAccount sends the request, updates stored user data and reports through
 * captchaStateLiveData.
 */
package com.torlebex.qmuser.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMStateLiveData;
import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.model.entity.MergeAccountDataEntity;
import com.torlebex.qmuser.model.response.BindResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.PhoneEncryptor;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;
import unnamed.UserEventBus;
import unnamed.SharedPreferencesProvider;

public class RebindPhoneViewModel extends PhoneViewModel {

    /**
     * Set by BindResponseCallback when the server reports an account merge instead of a direct
     * rebind.
     */
    public MutableLiveData<MergeAccountDataEntity> mergeAccountData = new MutableLiveData<>();

    /**
     * Set true on a direct rebind, then given a success state after each reply, or an error state
     * on failure.
     */
    public KMStateLiveData<Boolean> bindState = new KMStateLiveData<>();


    public MutableLiveData<MergeAccountDataEntity> getMergeAccountData() {
        return mergeAccountData;
    }

    public KMStateLiveData<Boolean> getBindState() {
        return bindState;
    }

    /**
     * Gives PhoneEncryptCallback the manager that wraps its request, since that callback holds
     * this view model rather than being part of it.
     */
    public static SharedPreferencesProvider viewModelManagerOf(RebindPhoneViewModel model) {
        return model.mViewModelManager;
    }

    @Override
    public void changePhoneBinding(String phoneNum, String captcha, String type, String bindType, String originalPhone, String originalCode) {
        // Both numbers go in one call so the callback gets them back together, new number first.
        PhoneEncryptor.encrypt(new String[]{phoneNum, originalPhone}, new PhoneEncryptCallback(this, captcha, type, bindType, originalCode, phoneNum));
    }

    /**
     * 重新绑定手机号
     */
    public void rebindPhone(String loginType, String bindType, String bindCode, String bindUid, String oneClickBindToken) {
        // With no bind code but a one-click token, encryption is skipped and an empty encrypted
        // number is sent.
        if (TextUtil.isEmpty(bindCode) && !TextUtil.isEmpty(oneClickBindToken)) {
            bindAccount(loginType, bindCode, bindType, "", bindUid, oneClickBindToken);
        } else {
            PhoneEncryptor.encrypt(new String[]{bindCode}, new EncryptCallback() {
                @Override
                public void onResult(@NonNull List<String> encryptPhoneNums) {
                    // An empty encrypted value stops the bind, so captchaStateLiveData gets no
                    // result.
                    String encryptPhoneNum = encryptPhoneNums.get(0);
                    if (!TextUtils.isEmpty(encryptPhoneNum)) {
                        bindAccount(loginType, bindCode, bindType, encryptPhoneNum, bindUid, oneClickBindToken);
                    }
                }
            });
        }

    }

    public final void bindAccount(String type, String bindCode, String bindType, String encryptPhoneNum, String bindUid, String oneClickBindToken) {
        mViewModelManager.apply(userModel.doBindAccount(type,
                bindType,
                encryptPhoneNum,
                bindUid,
                oneClickBindToken).compose(RxTransformers.defaultTransformer()))
                .subscribe(new SimpleObserver<BindResponse>() {
                    @Override
                    public void doOnNext(BindResponse bindResponse) {
                        if (bindResponse != null && bindResponse.getData() != null) {
                            // Type "1" stores the returned id as the user's phone; other types
                            // store id, nickname and avatar, each only when non-empty, and send a
                            // different event.
                            if ("1".equals(type)) {
                                userModel.updateUserPhone(bindResponse.getData().getId());
                                UserEventBus.sendEvent(327685);
                            } else {
                                if (!TextUtils.isEmpty(bindResponse.getData().getId())) {
                                    userModel.updateWechatNickname(bindResponse.getData().getId());
                                }
                                if (!TextUtils.isEmpty(bindResponse.getData().getNickname())) {
                                    userModel.updateNickName(bindResponse.getData().getNickname());
                                }
                                if(!TextUtils.isEmpty(bindResponse.getData().getAvatar())){
                                    userModel.updateUserAvatar(bindResponse.getData().getAvatar());
                                }
                                UserEventBus.sendEventWithData(327689, null);
                            }
                            if (!TextUtils.isEmpty(bindResponse.getData().getTitle())) {
                                captchaStateLiveData.setValue(bindResponse.getData().getTitle());
                            }
                        }
                        // Posted for every reply, after any title has been shown, so a null
                        // response still ends in success.
                        captchaStateLiveData.postSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        captchaStateLiveData.postError();
                    }
                });
    }
}

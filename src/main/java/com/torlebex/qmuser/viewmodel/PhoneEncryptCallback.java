/*
 * Receives the encrypted new and old phone numbers and, when both are present, sends the rebind
 * request through the view model's user model. It keeps the captcha, type, bindType and original
 * code so BindResponseCallback can read them when the reply arrives.
 */
package com.torlebex.qmuser.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.tools.encryption.EncryptCallback;

import java.util.List;

import unnamed.RxTransformers;

class PhoneEncryptCallback implements EncryptCallback {

    public final RebindPhoneViewModel rebindViewModel;

    public final String verify;
    public final String type;
    public final String bindType;
    public final String oriVerify;
    public final String phone;

    PhoneEncryptCallback(RebindPhoneViewModel model, String captcha, String type, String bindType, String original, String phoneNum) {
        this.rebindViewModel = model;
        this.verify = captcha;
        this.type = type;
        this.bindType = bindType;
        this.oriVerify = original;
        this.phone = phoneNum;
    }

    @Override
    public void onResult(@NonNull List<String> encryptedPhone) {
        // The list follows the order given by changePhoneBinding: new number at index 0, original
        // at index 1; a shorter list sends nothing.
        if (encryptedPhone.size() < 2) {
            return;
        }
        String newPhone = encryptedPhone.get(0);
        String oldPhone = encryptedPhone.get(1);
        // If either encrypted number is empty, no request is made and no bind state is posted.
        if (!TextUtils.isEmpty(newPhone) && !TextUtils.isEmpty(oldPhone)) {
            RebindPhoneViewModel.viewModelManagerOf(rebindViewModel).apply(rebindViewModel.userModel.bindAccount(
                    newPhone,
                    verify,
                    type,
                    bindType,
                    oldPhone,
                    oriVerify).compose(RxTransformers.defaultTransformer()))
                    .subscribe(new BindResponseCallback(this));
        }
    }
}

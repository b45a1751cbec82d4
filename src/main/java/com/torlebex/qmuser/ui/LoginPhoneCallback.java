package com.torlebex.qmuser.ui;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.tools.encryption.EncryptCallback;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.viewmodel.LoginViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.AccountInfo;
import unnamed.LoginRequest;

/**
 * Signs in with the phone and the code typed on a login page once the phone is encrypted. The
 * picture captcha's key, when there was one, goes with the request as its cancel check.
 */
public class LoginPhoneCallback implements EncryptCallback {

    private final BaseLoginActivity activity;
    private final LoginViewModel loginViewModel;
    private final String captchaKey;
    private final String phoneNumber;

    public LoginPhoneCallback(BaseLoginActivity activity, LoginViewModel loginViewModel, String captchaKey, String phoneNumber) {
        this.activity = activity;
        this.loginViewModel = loginViewModel;
        this.captchaKey = captchaKey;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onResult(@NonNull List<String> list) {
        // One number goes in, so the first entry is its encrypted form; an empty one ends here.
        String encryptPhone = list.isEmpty() ? null : list.get(0);
        if (TextUtil.isEmpty(encryptPhone) || TextUtil.isEmpty(phoneNumber)) {
            return;
        }
        UserEntity userEntity = new UserEntity();
        userEntity.setEncryptPhone(encryptPhone);
        userEntity.setVerify(activity.getVercodeEditText().getText().toString());
        userEntity.setGender(AccountInfo.getGender());
        userEntity.setOaid(AccountInfo.getOaid());
        userEntity.setCancell_check(TextUtil.isEmpty(captchaKey) ? "1" : captchaKey);
        LoginRequest request = new LoginRequest();
        request.create(userEntity);
        activity.addSubscription(loginViewModel.phoneLogin(activity, request, "phonelogin_#_phonelogin_fail", true));
    }
}

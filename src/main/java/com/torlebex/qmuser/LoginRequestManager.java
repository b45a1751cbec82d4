package com.torlebex.qmuser;

import com.torlebex.qmuser.model.entity.UserEntity;

import unnamed.UserEntityCallback;
import unnamed.WeChatLoginCallback;

/**
 * The WeChat sign-in and binding requests as the login and account pages ask for them; the work is
 * WeChatLoginManager's (its one instance, which also gets WeChat's answer).
 */
public class LoginRequestManager {

    private static final LoginRequestManager INSTANCE = new LoginRequestManager();

    public static LoginRequestManager getInstance() {
        return INSTANCE;
    }

    private WeChatLoginManager weChat() {
        return WeChatLoginManager.getInstance();
    }

    /**
     * Asks WeChat to authorise a login; callback gets the entity to log in with. False when no
     * authorisation was started.
     */
    public boolean requestLogin(boolean showToast, String succeedEvent, final UserEntityCallback callback) {
        return weChat().loginWithWeChat(showToast, succeedEvent, new WeChatLoginCallback() {
            @Override
            public void onLoginSucceeded(UserEntity userEntity) {
                if (callback != null) {
                    callback.onResult(userEntity);
                }
            }
        });
    }

    /**
     * The event counted when the WeChat login succeeds.
     */
    public String getCurrentRequest() {
        return weChat().getSucceedEvent();
    }

    /**
     * The account asked to be logged into is being deleted: the dialog offering to take the
     * deletion back.
     */
    public void showCaptchaDetails(String details) {
        weChat().showCancelDialog(details);
    }

    /**
     * Binds a WeChat account; type "1" binds one, any other changes the bound one.
     */
    public void bindWechat(String type) {
        weChat().bindWeChatWithType("", type);
    }

    /**
     * Binds a WeChat account for a page that gets bindCallback back with the result.
     */
    public void bindWx(String bindCallback) {
        weChat().bindWeChat(bindCallback);
    }

    public void openWXApp() {
        weChat().openWeChatApp();
    }

    /**
     * Verifies an account without a phone through its WeChat: the WeChat code comes back as event
     * 327692.
     */
    public void sendVerifyCode() {
        weChat().loginForShare();
    }
}

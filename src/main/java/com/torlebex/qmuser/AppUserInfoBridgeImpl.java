package com.torlebex.qmuser;

import android.content.Context;

import com.torlebex.qmreader.bridge.app.DefaultAppUserInfoBridge;

import unnamed.AppConfigManager;
import unnamed.AppConfigStore;
import unnamed.DeviceConfigStore;
import unnamed.UserManager;

/**
 * The host's side of the reader's user-info bridge: the account (login, tourist, VIP, id, gender,
 * new user, comment ban) from UserManager, the app's modes and switches from DeviceConfigStore,
 * AppConfigStore and AppConfigManager (eye care among them). The rest (the reading background,
 * dark mode, and the texts, durations and preload count the app has no setting for) stays as the
 * reader's default bridge gives it.
 */
public class AppUserInfoBridgeImpl extends DefaultAppUserInfoBridge {

    @Override
    public boolean isBasicModel() {
        return DeviceConfigStore.getInstance().isBasicModel();
    }

    /**
     * 1 while young (teen) mode is on, else 0; books opened then are kept as teen-mode books.
     */
    @Override
    public int getAppRunModel() {
        return isYoungModel() ? 1 : 0;
    }

    @Override
    public String isBaiduTaskOpen(Context context) {
        return AppConfigStore.getInstance().isConfigOn(context, "baidu_task", false) ? "1" : "0";
    }

    @Override
    public void setBaiduTaskOpen(Context context, String isOpen) {
        AppConfigStore.getInstance().saveConfigString(context, "baidu_task", isOpen);
    }

    @Override
    public String getIsReaderNewUser() {
        return UserManager.getInstance().getIsNewUser();
    }

    @Override
    public boolean isNewUser() {
        return UserManager.getInstance().isNewUser();
    }

    @Override
    public boolean isVipUser(Context context) {
        return UserManager.getInstance().isVipUser(context);
    }

    @Override
    public boolean isUserLogin() {
        return UserManager.getInstance().isUserLogin();
    }

    @Override
    public long getServerTime() {
        return DeviceConfigStore.getInstance().getServerTime();
    }

    @Override
    public String getUserAccountID(Context context) {
        return UserManager.getInstance().getUserId(context);
    }

    @Override
    public String getGender() {
        return UserManager.getInstance().getGender();
    }

    @Override
    public boolean isEyeCareMode(Context context) {
        return DeviceConfigStore.getInstance().isEyeProtect(context);
    }

    @Override
    public void saveEyeCareMode(Context context, boolean isOpen) {
        DeviceConfigStore.getInstance().setEyeProtect(context, isOpen);
    }

    @Override
    public boolean isUserTouristMode() {
        return UserManager.getInstance().isTouristUser();
    }

    @Override
    public boolean isLoginOrTouristMode() {
        return UserManager.getInstance().isUserLogin() || UserManager.getInstance().isTouristUser();
    }

    @Override
    public boolean isOpenNetProfit() {
        return AppConfigStore.getInstance().isNetProfitOpen();
    }

    @Override
    public boolean isYoungModel() {
        return DeviceConfigStore.getInstance().isYoungModelOn();
    }

    /**
     * Whether a changed settings key is the one young mode is kept under.
     */
    @Override
    public boolean isYoungModelSpKey(String key) {
        return "KEY_APP_YOUNG_MODEL".equals(key);
    }

    @Override
    public boolean agreePrivacy(Context context) {
        return AppConfigManager.getInstance().isAgreePrivacy(context);
    }

    /**
     * False while the account is banned from commenting (its ban title is shown).
     */
    @Override
    public boolean publishCommentEnable() {
        return UserManager.getInstance().isCommentEnabled();
    }

}

package com.torlebex.qmuser;

import android.content.Context;

import com.torlebex.qmreader.ReaderConstants;
import com.torlebex.qmreader.bridge.app.IAppUserInfoBridge;

import unnamed.AppConfigManager;
import unnamed.AppConfigStore;
import unnamed.DeviceConfigStore;
import unnamed.SdkConfigRegistry;
import unnamed.ThemeManager;
import unnamed.UserManager;

/**
 * The host's side of the reader's user-info bridge: the account (login, tourist, VIP, id, gender,
 * new user, comment ban) from UserManager, the app's modes and switches from DeviceConfigStore,
 * AppConfigStore and AppConfigManager, and the reading background and eye care from the default
 * settings store the reader writes.
 */
public class AppUserInfoBridgeImpl implements IAppUserInfoBridge {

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

    /**
     * The server gives no title of its own here, so the reader keeps its built-in text.
     */
    @Override
    public String getReaderPopupNoLoginTitle(Context context) {
        return "";
    }

    /**
     * The cache key the launch screen stores a Baidu task link under.
     */
    @Override
    public String getBaiduTaskTokenKey() {
        return "KM_BAIDU_TASK_TOKEN";
    }

    @Override
    public String isBaiduTaskOpen(Context context) {
        return AppConfigStore.getInstance().isConfigOn(context, "baidu_task", false) ? "1" : "0";
    }

    @Override
    public void setBaiduTaskOpen(Context context, String isOpen) {
        AppConfigStore.getInstance().saveConfigString(context, "baidu_task", isOpen);
    }

    /**
     * No duration is configured, so the reader's 30 seconds hold.
     */
    @Override
    public long getBaiduTokenDuration(Context context) {
        return 0;
    }

    /**
     * Seconds of reading after which a book is offered for the shelf.
     */
    @Override
    public int getAutoJoinShelfTime(Context context) {
        return 60;
    }

    @Override
    public int getBgIndex(Context context) {
        return SdkConfigRegistry.getInstance().getDefault(context).getInt("bg_index", ReaderConstants.ReaderIntentConstants.defaultTheme);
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

    /**
     * The coin price of a whole-book download is not configured; callers show their own text.
     */
    @Override
    public String getExchangeCoinAmount(Context context) {
        return null;
    }

    @Override
    public boolean isEyeCareMode(Context context) {
        return DeviceConfigStore.getInstance().isEyeProtect(context);
    }

    @Override
    public void saveEyeCareMode(Context context, boolean isOpen) {
        DeviceConfigStore.getInstance().setEyeProtect(context, isOpen);
    }

    /**
     * The reader's dark backgrounds (ids 3, 5, 6 and 8) count as dark mode.
     */
    @Override
    public boolean isDarkMode() {
        int theme = ThemeManager.getInstance().getTheme();
        return theme == 5 || theme == 6 || theme == 3 || theme == 8;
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

    /**
     * Browse reports to the anti-fraud service are off: its SDK is a stand-in here.
     */
    @Override
    public boolean shumeiBrowseOn() {
        return false;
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

    @Override
    public int getReaderPreloadChapterNumber(Context context) {
        return 20;
    }

    @Override
    public boolean fullDownloadSwitchOn() {
        return true;
    }
}

/*
 * Provides default user and app state for the reader: a logged-out, non-VIP user outside tourist,
 * basic and young modes, plus fixed constants for preload counts, shelf timing and several
 * switches. Only the theme-related methods read live state. Dark mode comes from the current
 * ThemeManager theme, and the background index and eye-care flag are read from and written to the
 * default SdkConfigRegistry store.
 */
package com.torlebex.qmreader.bridge.app;

import android.content.Context;

import com.torlebex.qmreader.ReaderConstants;

import unnamed.ThemeManager;
import unnamed.SdkConfigRegistry;

public class DefaultAppUserInfoBridge implements IAppUserInfoBridge {

    @Override
    public boolean isUserTouristMode() {
        return false;
    }

    @Override
    public boolean isBasicModel() {
        return false;
    }

    @Override
    public int getAutoJoinShelfTime(Context context) {
        // A fixed 60 whatever the context.
        return 60;
    }

    @Override
    public long getServerTime() {
        return 0;
    }

    @Override
    public String getUserAccountID(Context context) {
        return "";
    }

    @Override
    public boolean publishCommentEnable() {
        return false;
    }

    @Override
    public boolean fullDownloadSwitchOn() {
        return true;
    }

    @Override
    public boolean shumeiBrowseOn() {
        return false;
    }

    @Override
    public boolean isOpenNetProfit() {
        return true;
    }

    @Override
    public String getBaiduTaskTokenKey() {
        return "KM_BAIDU_TASK_TOKEN";
    }

    @Override
    public long getBaiduTokenDuration(Context context) {
        return 0;
    }

    @Override
    public boolean isYoungModel() {
        return false;
    }

    @Override
    public boolean isYoungModelSpKey(String key) {
        return false;
    }

    @Override
    public String getReaderPopupNoLoginTitle(Context context) {
        return "";
    }

    @Override
    public boolean isDarkMode() {
        int wallpaperType = ThemeManager.getInstance().getTheme();
        // Only theme numbers 3, 5, 6 and 8 count as dark; every other value returns false.
        return wallpaperType == 5 || wallpaperType == 6 || wallpaperType == 3 || wallpaperType == 8;
    }

    @Override
    public int getBgIndex(Context context) {
        // Falls back to ReaderConstants.ReaderIntentConstants.defaultTheme when bg_index is unset;
        // ThemeInitUtil.init assigns that constant, so a call made before init falls back to
        // whatever value it held then.
        return SdkConfigRegistry.getInstance().getDefault(context).getInt("bg_index", ReaderConstants.ReaderIntentConstants.defaultTheme);
    }

    @Override
    public boolean isEyeCareMode(Context context) {
        return SdkConfigRegistry.getInstance().getDefault(context).getBoolean("is_eye_protect", false);
    }

    @Override
    public void saveEyeCareMode(Context context, boolean saveMode) {
        // Writes the same is_eye_protect key that isEyeCareMode reads, so a saved value is
        // returned there; if nothing was ever saved, that read gives false.
        SdkConfigRegistry.getInstance().getDefault(context).putBoolean("is_eye_protect", saveMode);
    }

    @Override
    public String getExchangeCoinAmount(Context context) {
        // Returns null, not an empty string like the other String getters here.
        return null;
    }

    @Override
    public String getIsReaderNewUser() {
        return "0";
    }

    @Override
    public boolean isNewUser() {
        return false;
    }

    @Override
    public String getGender() {
        return "0";
    }

    @Override
    public boolean isUserLogin() {
        return false;
    }

    @Override
    public String isBaiduTaskOpen(Context context) {
        return "1";
    }

    @Override
    public boolean isVipUser(Context context) {
        return false;
    }

    @Override
    public void setBaiduTaskOpen(Context context, String isOpen) {

    }

    @Override
    public boolean agreePrivacy(Context context) {
        return true;
    }

    @Override
    public int getReaderPreloadChapterNumber(Context context) {
        // A fixed 20 chapters to preload, independent of context.
        return 20;
    }

    @Override
    public int getAppRunModel() {
        return 0;
    }

    @Override
    public boolean isLoginOrTouristMode() {
        return false;
    }
}

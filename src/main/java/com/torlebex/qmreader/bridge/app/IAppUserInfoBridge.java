/*
 * Declares what the reader asks the host app about the user and app state: login, tourist, VIP and
 * new-user status, account id and gender, run mode flags, and a few reading preferences. Methods
 * that take a Context depend on it to read or write their value. Two settings have a read and a
 * write method each: the task-open state and the eye-care mode.
 */
package com.torlebex.qmreader.bridge.app;

import android.content.Context;

public interface IAppUserInfoBridge {
    /**
     * 是否是基础版
     */
    boolean isBasicModel();

    int getAppRunModel();

    String getReaderPopupNoLoginTitle(Context context);

    String getBaiduTaskTokenKey();

    /**
     * Returns the open state as a String, the same type setBaiduTaskOpen accepts, not as a
     * boolean.
     */
    String isBaiduTaskOpen(Context context);

    void setBaiduTaskOpen(Context context, String isOpen);

    long getBaiduTokenDuration(Context context);

    int getAutoJoinShelfTime(Context context);

    int getBgIndex(Context context);

    String getIsReaderNewUser();

    boolean isNewUser();

    boolean isVipUser(Context context);

    boolean isUserLogin();

    /**
     * Gives a time value as a long.
     */
    long getServerTime();

    String getUserAccountID(Context context);

    String getGender();

    String getExchangeCoinAmount(Context context);

    /**
     * @param context application
     * @return 返回是否开启护眼
     */
    boolean isEyeCareMode(Context context);

    /**
     * 保存护眼模式状态
     *
     * @param isOpen  true 为开启护眼模式，false 为关闭护眼模式
     */
    void saveEyeCareMode(Context context, boolean isOpen);

    boolean isDarkMode();

    boolean isUserTouristMode();

    boolean isLoginOrTouristMode();


    boolean isOpenNetProfit();

    boolean shumeiBrowseOn();

    /**
     * 是否为青少年模式
     */
    boolean isYoungModel();

    boolean isYoungModelSpKey(String key);

    boolean agreePrivacy(Context context);

    boolean publishCommentEnable();

    int getReaderPreloadChapterNumber(Context context);

    boolean fullDownloadSwitchOn();

}

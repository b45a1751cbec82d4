/*
 * Gathers the app's settings behind one shared instance. Switches and URLs read stored keys with a
 * default through the inherited getConfigString, getConfigInt and isConfigOn. Request values come
 * from DeviceConfigStore and UserInfoManager. Several pairs of methods return the same value under
 * two names, so a caller may use either. The instance also keeps a running count of auto-scroll
 * sessions.
 */
package unnamed;

import android.content.Context;

import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;

/**
 * The app's configuration under the names the user, book and ad pages use: the same stored
 * config as {@link AppConfigStore}, plus the request values derived from the account and the
 * device.
 */
public class ConfigManager extends AppConfigStore {

    /**
     * Returns the one instance held by Holder. The JVM creates it when Holder is first
     * initialized, and class initialization guards that creation, so no lock is needed here.
     */
    public static ConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final ConfigManager INSTANCE = new ConfigManager();
    }

    /**
     * The app's in-memory config values.
     */
    public CacheMap<String, Object> getConfig() {
        // Uses the inherited context() rather than a caller's context.
        return AppConfigHelper.getInstance().getConfigMap(context());
    }

    public String getChannel() {
        return ChannelResolver.getChannel();
    }

    //////////////////////// switches ////////////////////////////////
    public boolean isOpenNetProfit() {
        return isNetProfitOpen();
    }

    public boolean shouldShowCoinArea() {
        return isNetProfitOpen();
    }

    public boolean isLoginTipsEnabled() {
        // Off when the key was never stored.
        return isConfigOn(context(), "login_tips_switch", false);
    }

    public boolean isTicketEntranceOpen() {
        return isConfigOn(context(), "ticket_entrance_switch", false);
    }

    public String getRewardSwitch(Context context) {
        // Returns the raw stored text, "0" when unset, so callers compare strings themselves.
        return getConfigString(context, "reward_switch", "0");
    }

    public String getOneKeyLoginSwitch(Context context) {
        return getOneClickLoginSwitch(context);
    }

    public boolean isOneKeyLoginSwitchOn(Context context) {
        // Only the exact text "1" counts as on. Any other value, including an unset one, is off.
        return "1".equals(getOneClickLoginSwitch(context));
    }

    public String getLimitRegionClick(Context context) {
        return getConfigString(context, "limit_region_click", "0");
    }

    public String getAdMergeValue(Context context) {
        return getConfigString(context, "ad_merge", "0");
    }

    public int getAbFlag() {
        // Read as an int with 0 when unset.
        return getConfigInt(context(), "ab_flag", 0);
    }

    public String getUserGroup(Context context) {
        return getConfigString(context, "user_group", "0");
    }

    public AppThemeEntity getThemeConfig() {
        return getRemoteThemeEntity();
    }

    public boolean isGrayThemeEnabled() {
        // Reads the remote theme entity again on each call; nothing is cached here.
        return getRemoteThemeEntity().isGreyTheme();
    }

    /**
     * When the app was first opened, in milliseconds.
     */
    public long getUserActivateTime() {
        // 0 when the first-open date was never stored.
        return getPrefs(context()).getLong("KEY_FIRST_OPEN_APP_DATE", 0L);
    }

    //////////////////////// request values ////////////////////////////////
    /**
     * "1" while personalized book recommendation is on, else "0".
     */
    public String getBookPrivacy() {
        // The "1"/"0" text is the form a request parameter takes. getGlobalConfig returns the same
        // value.
        return DeviceConfigStore.getInstance().isPersonalizedBookOpen() ? "1" : "0";
    }

    public String getGlobalConfig() {
        return getBookPrivacy();
    }

    /**
     * The device's id, sent as "imei_ip".
     */
    public String getImeiIp(Context context) {
        // getContextConfig returns this same id.
        return DeviceConfigStore.getInstance().getDeviceId(context);
    }

    public String getContextConfig(Context context) {
        return getImeiIp(context);
    }

    /**
     * The account a report is sent for.
     */
    public String getConfigValue(Context context) {
        // Both this and getReportParams ask UserInfoManager for the user id of the given context.
        return UserInfoManager.getInstance().getUserId(context);
    }

    public String getReportParams(Context context) {
        return UserInfoManager.getInstance().getUserId(context);
    }

    public void setWhiteUser(Context context, String isWhite) {
        UserInfoManager.getInstance().setWhiteIp(context, isWhite);
    }

    /**
     * The stored sign-in state; 1 is signed in.
     */
    public int getSignInState(Context context) {
        // Turns the stored boolean into the 1/0 a request expects.
        return UserInfoManager.getInstance().isSignedInStored(context) ? 1 : 0;
    }

    //////////////////////// urls ////////////////////////////////
    public String getUserAgreementUrl(Context context) {
        return getUserProtocolUrl(context);
    }

    public String getChildPrivacyUrl(Context context) {
        return getChildProtocolUrl(context);
    }

    public String getChildPrivacyRuleUrl(Context context) {
        return getChildProtocolUrl(context);
    }

    public String getYouthPolicyUrl(Context context) {
        return getTeenagerCivilizationProtocolUrl(context);
    }

    public String getTeenConventionUrl(Context context) {
        return getTeenagerCivilizationProtocolUrl(context);
    }

    public String getMobileProtocolUrl(Context context) {
        // The operator protocol URLs and the rule and level URLs below all default to "" when the
        // key is unset. A caller should check for empty text before loading one.
        return getConfigString(context, "mobile_protocol_url", "");
    }

    public String getUnicomProtocolUrl(Context context) {
        return getConfigString(context, "unicom_protocol_url", "");
    }

    public String getTelecomProtocolUrl(Context context) {
        return getConfigString(context, "telecom_protocol_url", "");
    }

    public String getBonusRuleUrl(Context context) {
        return getConfigString(context, "bonus_rule_url", "");
    }

    public String getActivityRuleUrl(Context context) {
        return getConfigString(context, "activity_rule_url", "");
    }

    public String getMyLevelUrl() {
        return getConfigString(context(), "my_level_url", "");
    }

    public String getLevelDescUrl() {
        return getConfigString(context(), "level_desc_url", "");
    }

    public String getWebviewUrl(Context context) {
        return getConfigString(context, "webview_url", "");
    }

    public String getReportShortUrl(Context context) {
        return getReportUrl(context);
    }

    public String getVipPageUrl(Context context) {
        return getVipPayUrl(context);
    }

    /**
     * Number of auto-scroll sessions running now (AutoScrollManager counts one up when it starts
     * scrolling and one down when it stops).
     */
    private int autoScrollCount;

    /**
     * Adds delta and clamps at 0, so a stop with no session running cannot make the count
     * negative. For example, 0 + (-1) stays 0 and 2 + (-1) gives 1. It is synchronized so that
     * starts and stops from different threads don't lose an update.
     */
    public synchronized void updateAutoScrollCount(int delta) {
        autoScrollCount = Math.max(0, autoScrollCount + delta);
    }
}

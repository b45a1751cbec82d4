package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;
import com.torlebex.qmmodulecore.appinfo.entity.DailyConfigResponse;
import com.torlebex.qmmodulecore.appinfo.entity.DelayConfigResponse;

import java.util.Map;

/**
 * The app's configuration from the server's delayed config, kept in the default preferences so it
 * holds across launches.
 * <p>
 * {@link #saveDelayConfig(Context, DelayConfigResponse)} stores every field of the response's data
 * under "KEY_APP_CONFIG_" + its JSON name: a plain value as its text, an object or a list as its
 * JSON. The getters read those fields by name (for example "user_protocol_url", "net_profit"), so a
 * field the server leaves out keeps its last saved value, or the getter's default until one was
 * saved.
 */
public class AppConfigStore {

    public static final String KEY_PREFIX = "KEY_APP_CONFIG_";

    public static AppConfigStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final AppConfigStore INSTANCE = new AppConfigStore();
    }

    public AppConfigStore() {
    }

    public final PreferenceStore2 getPrefs(Context context) {
        return ServiceInstanceCache.getInstance().getDefaultInstance(context);
    }

    public final Context context() {
        return AppContextHolder.getContext();
    }

    /**
     * Stores every field of the delayed config's data. A response without data changes nothing.
     */
    public void saveDelayConfig(Context context, DelayConfigResponse response) {
        if (response == null || response.getData() == null) {
            return;
        }
        JsonElement tree = new Gson().toJsonTree(response.getData());
        if (!tree.isJsonObject()) {
            return;
        }
        PreferenceStore2 prefs = getPrefs(context);
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                continue;
            }
            prefs.saveString(KEY_PREFIX + entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    /**
     * The stored text of a config field, or {@code defValue} when it was never saved or is empty.
     */
    public String getConfigString(Context context, String name, String defValue) {
        String value = getPrefs(context).getString(KEY_PREFIX + name, defValue);
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public void saveConfigString(Context context, String name, String value) {
        getPrefs(context).saveString(KEY_PREFIX + name, value);
    }

    /**
     * The stored config field as a number; text that is not a number gives {@code defValue}.
     */
    public int getConfigInt(Context context, String name, int defValue) {
        try {
            return Integer.parseInt(getConfigString(context, name, String.valueOf(defValue)).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * A switch field is on when stored as "1" (or "true").
     */
    public boolean isConfigOn(Context context, String name, boolean defValue) {
        String value = getConfigString(context, name, "");
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    //////////////////////// protocol and page urls ////////////////////////////////
    public String getUserProtocolUrl(Context context) {
        return getConfigString(context, "user_protocol_url", "");
    }

    public String getUserPolicyUrl(Context context) {
        return getUserProtocolUrl(context);
    }

    public String getPrivacyProtocolUrl(Context context) {
        return getConfigString(context, "privacy_protocol_url", "");
    }

    public String getPrivacyPolicyUrl(Context context) {
        return getPrivacyProtocolUrl(context);
    }

    public String getChildProtocolUrl(Context context) {
        return getConfigString(context, "child_protocol_url", "");
    }

    public String getChildInfoPolicyUrl(Context context) {
        return getChildProtocolUrl(context);
    }

    public String getTeenagerCivilizationProtocolUrl(Context context) {
        return getConfigString(context, "teenager_protocol_url", "");
    }

    public String getYoungPolicyUrl(Context context) {
        return getTeenagerCivilizationProtocolUrl(context);
    }

    public String getYoungProtocolUrl(Context context) {
        return getTeenagerCivilizationProtocolUrl(context);
    }

    public String getPersonalInfoCollectUrl(Context context) {
        return getConfigString(context, "personal_info_collect_url", "");
    }

    public String getSysPermissionUrl(Context context) {
        return getConfigString(context, "sys_permission_url", "");
    }

    public String getThirdSdkListUrl(Context context) {
        return getConfigString(context, "third_sdk_list_url", "");
    }

    public String getSingleBookNoAdProtocolUrl(Context context) {
        return getConfigString(context, "single_book_no_ad_protocol_url", "");
    }

    public String getBookVipPrivilegeUrl(Context context) {
        return getConfigString(context, "book_vip_privilege_url", "");
    }

    public String getViewMorePrivilegeUrl(Context context) {
        return getConfigString(context, "vip_more_privilege_url", "");
    }

    public String getVipServeUrl(Context context) {
        return getConfigString(context, "vip_serve_url", "");
    }

    public String getVipPayUrl(Context context) {
        return getConfigString(context, "vip_pay_url", "");
    }

    public String getRightInfoUrl() {
        return getConfigString(context(), "right_info_url", "");
    }

    public String getCoinRewardUrl(Context context) {
        return getConfigString(context, "coin_reward_url", "");
    }

    public String getReaderWithdrawUrl(Context context) {
        return getConfigString(context, "reader_withdraw_url", "");
    }

    public String getReportUrl(Context context) {
        return getConfigString(context, "report_url", "");
    }

    public String getTaskCenterUrl(Context context) {
        return getConfigString(context, "task_center_url", "");
    }

    public String getSplashAdImage(Context context) {
        return getConfigString(context, "splash_ad_image", "");
    }

    //////////////////////// switches ////////////////////////////////
    /**
     * Whether the coin and bonus features (tasks, withdrawals, red points) are open.
     */
    public boolean isNetProfitOpen() {
        return isConfigOn(context(), "net_profit", false);
    }

    public boolean isWithdrawEnabled() {
        return isConfigOn(context(), "withdraw_switch", false);
    }

    public boolean isNewUserBonusEnabled() {
        return isConfigOn(context(), "new_user_bonus_switch", false);
    }

    /**
     * Whether the task center's title bar shows its name.
     */
    public boolean isTaskCenterTitleShown() {
        return isConfigOn(context(), "task_center_title_switch", true);
    }

    /**
     * Whether the bookshelf shows its sign-in entry.
     */
    public boolean isShelfSignInShown() {
        return isConfigOn(context(), "bookshelf_sign_switch", false);
    }

    /**
     * Whether the shelf's sign-in entry stays shown without network.
     */
    public boolean isOfflineSignEnabled() {
        return isConfigOn(context(), "offline_sign_switch", false);
    }

    public boolean isAppShowAd() {
        return isConfigOn(context(), "app_show_ad", true);
    }

    public boolean isYoungModel() {
        return DeviceConfigStore.getInstance().isYoungModelOn();
    }

    public String getOneClickLoginSwitch(Context context) {
        return getConfigString(context, "one_click_login_switch", "0");
    }

    public String getShumengEnabled(Context context) {
        return getConfigString(context, "shumeng_switch", "0");
    }

    public String getCommentSwitch(Context context) {
        return getConfigString(context, "comment_switch", "1");
    }

    /**
     * How many times a day a video may be watched to remove ads.
     */
    public int getWatchVideoFreeAdNumber(Context context) {
        return getConfigInt(context, "watch_video_free_ad_number", 0);
    }

    public int getWebType(Context context) {
        return getConfigInt(context, "web_type", 0);
    }

    public int getAppIsNewDevice(Context context) {
        return getConfigInt(context, "is_new_device", 0);
    }

    public String getAppExitJson(Context context) {
        return getConfigString(context, "logout_setting", "");
    }

    public String getExchangeRates(Context context) {
        return getConfigString(context, "exchange_rates", "");
    }

    public String getLoginStateFlag() {
        return getConfigString(context(), "login_state_flag", "");
    }

    //////////////////////// privacy version ////////////////////////////////
    /**
     * The version of the privacy terms the server has; above the agreed one, the terms are shown
     * again.
     */
    public int getPrivacyVer(Context context) {
        return getConfigInt(context, "privacy_ver", 0);
    }

    public int getPrivacyAgreeVer(Context context) {
        return getPrefs(context).getInt("KEY_PRIVACY_AGREE_VER", 0);
    }

    public void setPrivacyAgreeVer(Context context, int agreeVer) {
        getPrefs(context).saveInt("KEY_PRIVACY_AGREE_VER", agreeVer);
    }

    //////////////////////// teen dialog ////////////////////////////////
    public DailyConfigResponse.TeenBean getTeenDialogConfig() {
        return getPrefs(context()).getObject("KEY_TEEN_DIALOG_CONFIG", DailyConfigResponse.TeenBean.class);
    }

    public void saveTeenDialogConfig(DailyConfigResponse.TeenBean teenBean) {
        if (teenBean == null) {
            return;
        }
        getPrefs(context()).putObject("KEY_TEEN_DIALOG_CONFIG", teenBean);
    }

    /**
     * True once: on the first call of a new user's device, then false.
     */
    public boolean consumeTeenDialogNewUserFirst() {
        PreferenceStore2 prefs = getPrefs(context());
        if (prefs.getBoolean("KEY_TEEN_DIALOG_SHOWN_FIRST", false)) {
            return false;
        }
        prefs.saveBoolean("KEY_TEEN_DIALOG_SHOWN_FIRST", true);
        return UserInfoManager.getInstance().isNewUser();
    }

    //////////////////////// theme ////////////////////////////////
    /**
     * The theme from the config; a default theme when none was saved or it can't be read.
     */
    public AppThemeEntity getRemoteThemeEntity() {
        String json = getConfigString(context(), "app_theme", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                AppThemeEntity entity = new Gson().fromJson(json, AppThemeEntity.class);
                if (entity != null) {
                    return entity;
                }
            } catch (RuntimeException e) {
                // a theme that doesn't parse counts as none
            }
        }
        return new AppThemeEntity();
    }

    public AppThemeEntity getAppThemeEntity() {
        return getRemoteThemeEntity();
    }

    public boolean isGrayModeEnabled() {
        return getRemoteThemeEntity().isGreyTheme();
    }

    public boolean isGreyTheme3() {
        return getRemoteThemeEntity().isGreyTheme();
    }
}

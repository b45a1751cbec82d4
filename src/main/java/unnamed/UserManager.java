package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The user's stored account state under the names the pages use. It is the one
 * {@link UserInfoManager} instance: {@code UserInfoManager.getInstance()} and
 * {@code UserManager.getInstance()} both give it.
 * <p>
 * "Logged in" means an account login: a stored user id that is not a tourist's. A tourist has a
 * stored id with tourist mode "1".
 */
public class UserManager extends UserInfoManager {

    public final Context context() {
        return AppContextHolder.getContext();
    }

    //////////////////////// login state ////////////////////////////////
    public boolean isLogin() {
        return isNormalUser();
    }

    public boolean isUserLogin() {
        return isNormalUser();
    }

    public boolean isLoggedIn() {
        return isNormalUser();
    }

    public boolean isLoggedIn(Context context) {
        return isNormalUser();
    }

    public boolean isUserLogin(Context context) {
        return isNormalUser();
    }

    public boolean isUserLoggedIn() {
        return isNormalUser();
    }

    public boolean hasLoggedIn() {
        return isNormalUser();
    }

    public boolean isAccountLogin() {
        return isNormalUser();
    }

    public boolean isAccountLoggedIn() {
        return isNormalUser();
    }

    public boolean isRegisteredUser() {
        return isNormalUser();
    }

    public boolean isLoginVerified() {
        return isNormalUser();
    }

    public boolean isNotLoggedIn() {
        return !isNormalUser();
    }

    public boolean isLoggedOut() {
        return !isNormalUser();
    }

    /**
     * After an account login the account's profile and ban state are checked.
     */
    public boolean isProfileCheckEnabled() {
        return isNormalUser();
    }

    public boolean needsAccountCheck() {
        return isNormalUser();
    }

    //////////////////////// tourist ////////////////////////////////
    public boolean isTourist() {
        return isTouristUser();
    }

    public boolean isTouristMode() {
        return isTouristUser();
    }

    public boolean isTouristLoggedIn() {
        return isTouristUser();
    }

    public boolean isTouristLogin() {
        return isTouristUser();
    }

    public boolean isGuest() {
        return isTouristUser();
    }

    public boolean isVisitor() {
        return isTouristUser();
    }

    /**
     * A device that runs as a tourist logs in as a tourist again.
     */
    public boolean canUseTourist() {
        return isTouristUser();
    }

    //////////////////////// account ////////////////////////////////
    public String getUserId() {
        return getUserId(context());
    }

    public String getUid(Context context) {
        return getUserId(context);
    }

    public String getUserAccountId(Context context) {
        return getUserId(context);
    }

    /**
     * Tells one user's records from another's.
     */
    public String getUserTag(Context context) {
        return getUserId(context);
    }

    public String getPhone(Context context) {
        return getUserPhone(context);
    }

    public String getWechatName(Context context) {
        return getWechatNickname(context);
    }

    public boolean isPhoneBound(Context context) {
        return hasBoundPhone(context);
    }

    /**
     * Real-name verification is done by binding a phone.
     */
    public boolean isRealNameVerified(Context context) {
        return hasBoundPhone(context);
    }

    public boolean isWechatBound(Context context) {
        return isNormalUser() && !TextUtils.isEmpty(getWechatNickname(context));
    }

    public boolean isAccountVerified(Context context) {
        return isAccountAndDeviceNormal(context);
    }

    public boolean isCommentForbidden(Context context) {
        return "2".equals(getCommentForbiddenType(context));
    }

    public String getAccountId(Context context) {
        return getUserId(context);
    }

    public String getAccountName(Context context) {
        return getNickname(context);
    }

    /**
     * The phone of the last account login, offered again on the login page.
     */
    public String getCachedAccount(Context context) {
        return getUserPhone(context);
    }

    public String getRegisterTime(Context context) {
        return getActTime(context);
    }

    public String getRewardCash(Context context) {
        return getNewBonusAmount(context);
    }

    public String getRewardCoin(Context context) {
        return getNewBonusCoins(context);
    }

    public String getRewardUrl(Context context) {
        return getCoinLinkUrl(context);
    }

    public String getAccountLevel(Context context) {
        return getDialogUserLevel();
    }

    public String getRoleName(Context context) {
        return getUserRole(context);
    }

    public String getSignInStatus(Context context) {
        return String.valueOf(getPrefs(context).getInt(UserPrefKeys.APP_IS_SIGN_IN, 0));
    }

    /**
     * An account login with a phone or a WeChat account bound to it.
     */
    public boolean hasBoundAccount() {
        return isNormalUser() && (!TextUtils.isEmpty(getUserPhone(context()))
                || !TextUtils.isEmpty(getWechatNickname(context())));
    }

    public String getUserStatus(Context context) {
        return getAccountStatus(context);
    }

    public String getAvatar(Context context) {
        return getAvatarUrl(context);
    }

    public boolean getReviewStatus() {
        return isNicknameAvatarFlag();
    }

    public boolean isAvatarReviewing() {
        return isNicknameAvatarFlag();
    }

    public String resolveImageUrl(String url) {
        return appendWebpQuery(url);
    }

    public boolean getVipState(Context context) {
        return isVipUser(context);
    }

    public String getVipFlag() {
        return getIsVip(context());
    }

    public boolean isTouristVip(Context context) {
        return isTouristUser() && isVipUser(context);
    }

    public boolean isVip(Context context) {
        return isVipUser(context);
    }

    public boolean j0(Context context) {
        return isVipUser(context);
    }

    /**
     * "1" when the account may listen beyond the free time: a VIP account.
     */
    public String getListenSwitch(Context context) {
        return getIsVip(context);
    }

    public String getFansCount(Context context) {
        return getPrefs(context).getString(UserPrefKeys.FANS_COUNT, "");
    }

    public String getCoinNumber(Context context) {
        return getNewBonusCoins(context);
    }

    public String getLevelAlertVersion() {
        return getDialogUserLevel();
    }

    public String getChannel() {
        return ChannelResolver.getChannel();
    }

    //////////////////////// new user ////////////////////////////////
    public String getNewUser() {
        return getIsNewUser();
    }

    public void saveNewUser(String isNewUser) {
        setIsNewUser(isNewUser);
    }

    public boolean isNewUser(Context context) {
        return isNewUser();
    }

    /**
     * "1" while the app was first opened within the last 7 days, else "0".
     */
    public String getShelfFloatConfig(Context context) {
        return isRecentlyInstalled(context);
    }

    public String getRequestParams(Context context) {
        return isRecentlyInstalled(context);
    }

    public boolean isExitDialogDefaultStyle(Context context) {
        return "1".equals(isRecentlyInstalled(context));
    }

    //////////////////////// comments and follows ////////////////////////////////
    /**
     * False while the account is banned from commenting (ban type "2"); the ban title is shown.
     */
    public boolean isCommentEnabled() {
        return checkAccountStatus();
    }

    public boolean isReplyAllowed() {
        return checkAccountStatus();
    }

    /**
     * Accounts on the white list ("is_white" "1") follow without the tip dialog.
     */
    public boolean isInFollowWhiteList() {
        return "1".equals(getWhiteIp(context()));
    }

    public boolean isFollowEnabled() {
        return isInFollowWhiteList();
    }

    //////////////////////// personalized recommendation ////////////////////////////////
    /**
     * Book events go to the recommendation backend only while personalized recommendation is on.
     */
    public boolean isEventUploadEnabled() {
        return DeviceConfigStore.getInstance().isPersonalizedBookOpen();
    }

    public boolean isRealTimeReportEnabled() {
        return isEventUploadEnabled();
    }

    public boolean isRecommendEnabled() {
        return isEventUploadEnabled();
    }

    public boolean shouldUploadEvent() {
        return isEventUploadEnabled();
    }

    public boolean isUploadEnabled() {
        return isEventUploadEnabled();
    }

    //////////////////////// read preference and gender ////////////////////////////////
    public String getReadPreference() {
        return getEffectivePreference();
    }

    public String getMustReadTabType() {
        return getEffectivePreferenceOrDefault();
    }

    public String getRankingTabType() {
        return getEffectivePreferenceOrDefault();
    }

    public boolean isValidReadPreference(String preference) {
        return isValidPreference(preference);
    }

    /**
     * A valid preference that differs from the one in effect.
     */
    public boolean isReadPreferenceChanged(String preference) {
        return isValidPreference(preference) && !preference.equals(getEffectivePreference());
    }

    public boolean isNewReadPreference(String preference) {
        return isReadPreferenceChanged(preference);
    }

    public boolean isNewPreference(String preference) {
        return isReadPreferenceChanged(preference);
    }

    /**
     * The priority of the stored preference; a scene may change it only with a priority not
     * weaker than this.
     */
    public int getVersionCode() {
        return getPreferencePriority();
    }

    /**
     * Applies the preference chosen in scene {@code from} with that scene's priority.
     */
    public void changeReadPreference(String preference, String gender, int from, PreferenceApplyListener listener) {
        dispatchPreferenceByScene(preference, gender, from, listener);
    }

    public void updateReadPreference(String preference, String gender, int from, PreferenceApplyListener listener) {
        dispatchPreferenceByScene(preference, gender, from, listener);
    }

    public void saveReadPreference(String preference, String gender, int from, PreferenceApplyListener listener) {
        dispatchPreferenceByScene(preference, gender, from, listener);
    }

    /**
     * Stores a valid preference the user chose, and the gender it implies if none is set.
     */
    public void saveReadPreference(String preference) {
        if (!isValidPreference(preference)) {
            return;
        }
        setLocalPreference(context(), preference);
        initGenderIfUnset(preference);
    }

    public void updateReadPreference(String preference) {
        saveReadPreference(preference);
    }

    public void savePreference(String preference) {
        saveReadPreference(preference);
    }

    public void setReadPreferenceSelected(Context context, boolean selected) {
        setGenderChosen(context, selected);
    }

    public void setPreferenceSelected(Context context, boolean selected) {
        setGenderChosen(context, selected);
    }

    public void setReadPreferenceChanged(Context context, boolean changed) {
        setGenderChosen(context, changed);
    }

    public void setPreferenceDialogShown(Context context, boolean shown) {
        setGenderChosen(context, shown);
    }

    public String getGender() {
        return getCurrentGender();
    }

    public String getGender(Context context) {
        return getLocalGender(context);
    }

    public String getGenderCode(Context context) {
        return getLocalGender(context);
    }

    /**
     * The read preference sent with book requests.
     */
    public String getUserConfig() {
        return getEffectivePreference();
    }

    public String getSex() {
        return getCurrentGender();
    }

    public void setGender(Context context, String gender) {
        setLocalGender(context, gender);
    }

    /**
     * The gender the user set on the profile page.
     */
    public void saveGender(Context context, String gender) {
        setLocalGender(context, gender);
        setGenderChosen(context, true);
    }

    /**
     * With personalized recommendation on, the recommend tab follows the new preference itself,
     * so the store stays on it.
     */
    public boolean shouldSkipTabSwitch() {
        return isEventUploadEnabled();
    }

    //////////////////////// sign in ////////////////////////////////
    public boolean isTodaySignedIn() {
        return isSignedIn();
    }

    public void updateSignInState(Context context, int state) {
        setSignInState(context, state);
    }

    //////////////////////// red point ////////////////////////////////
    public boolean hasRedPointTime() {
        return !TextUtils.isEmpty(getUnloginRedPointTime(context()));
    }

    public void saveRedPointTime(Context context, String time) {
        setUnloginRedPointTime(context, time);
    }

    //////////////////////// young model ////////////////////////////////
    public String getYoungModelSettingJson() {
        return getYoungModelSetting();
    }

    public void saveYoungModelSetting(String youngModelSetting) {
        setYoungModelSetting(youngModelSetting);
    }

    public void setYoungModeRestricted(boolean allowed) {
        setYoungModelParentAllow(allowed);
    }

    public void setUseDuration(int useTime) {
        setYoungModelUseTime(useTime);
    }

    public void setLastUseTime(long time) {
        setYoungModelRecordTime(time);
    }
}

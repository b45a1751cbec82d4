/*
 * Persists user account, profile, gender-preference, teen-mode and comment-ban values in the
 * key-value store from getPrefs. Most values are strings under UserPrefKeys constants, and each
 * getter supplies a default. Checks such as isVipUser, isNormalUser and getLoginStateCode compare
 * stored codes like "0" and "1". Preference writes pass through dispatchPreferenceByScene into
 * applyPreferenceWithPriority, which stores a priority number so a lower-ranked scene cannot
 * overwrite a higher-ranked one. getEffectivePreference reads the value back. Several methods call
 * through getInstance(), which returns the UserManager in SingletonHolder rather than this object;
 * methods without a Context use AppContextHolder.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

/**
 * 用户信息管理器，读写本地存储的用户相关信息。
 */
public class UserInfoManager {

    /**
     * Held only in memory; nothing here writes it to the store, and it stays null until
     * setBookPreference is called.
     */
    public String bookPreference = null;

    /**
     * In-memory fallback, "-1" until setFallbackPreference replaces it. It is not one of the
     * "1"–"3" values that isValidPreference accepts.
     */
    public String fallbackPreference = "-1";


    // 以下为用户信息相关的存储键
    public static class UserPrefKeys {
        /**
         * Every constant here is a key into the store from getPrefs. Changing a value makes data
         * saved under the old key unreachable through these accessors.
         */
        public static final String ACT_TIME = "KEY_USER_ACT_TIME";
        public static final String UNLOGIN_RED_POINT_TIME = "KEY_USER_UNLOGIN_RED_POINT_TIME";
        /**
         * 是否是游客模式
         */
        public static final String TOURIST_MODE = "KEY_USER_TOURIST_MODE";
        /**
         * 青少年模式设置
         */
        public static final String YOUNG_MODEL_SETTING = "KEY_YOUNG_MODEL_SETTING";
        /**
         * 青少年模式累计时长
         */
        public static final String YOUNG_MODEL_USE_TIME = "KEY_YOUNG_MODEL_USE_TIME";
        /**
         * 青少年模式上次记录时间
         */
        public static final String YOUNG_MODEL_RECORD_TIME = "KEY_YOUNG_MODEL_RECORD_TIME";
        /**
         * 青少年模式是否已获家长允许
         */
        public static final String YOUNG_MODEL_PARENT_ALLOW = "KEY_YOUNG_MODEL_IS_PARENT_ALLOW";
        /**
         * 关注弹窗展示次数
         */
        public static final String FOLLOW_SUCCESS_DIALOG_SHOW_COUNT = "KEY_FOLLOW_USER_SUCCESS_DIALOG_SHOW_COUNT";
        /**
         * 登录成功后的弹窗toast
         */
        public static final String LOGIN_SUCCESS_TOAST = "KEY_LOGIN_SUCCESS_TOAST";

        /**
         * 粉丝数量
         */
        public static final String FANS_COUNT = "KYE_USER_FANS_COUNT";
        /**
         * 粉丝红点是否已展示
         */
        public static final String FANS_RED_POINT_SHOWN = "KEY_USER_FANS_RED_POINT_SHOW";

        /**
         * 我的页面显示的粉丝数量
         */
        public static final String MINE_PAGE_FANS_COUNT = "KEY_USER_MINE_PAGE_FANS_COUNT";

        /**
         * 必读是否已点击
         */
        public static final String MUST_READ_CLICKED = "KEY_USER_MUST_READ_HAS_CLICKED";

        /**
         * 是否为新用户
         */
        public static final String IS_NEW_USER = "KEY_IS_NEW_USER";

        /**
         * 我的Tab是否展示奖励角标
         */
        public static final String MINE_TAB_SHOW_BONUS = "KEY_IS_MINE_TAB_SHOW_BONUS";

        /**
         * 任务中心Tab是否展示奖励角标
         */
        public static final String TASK_CENTER_TAB_SHOW_BONUS = "KEY_IS_TASK_CENTER_TAB_SHOW_BONUS";

        /**
         * 签到提醒状态
         */
        public static final String SIGN_IN_REMIND_STATUS = "KEY_SIGN_IN_REMIND_STATUS";

        /**
         * 是否刚切换到手机号登录
         */
        public static final String JUST_SWITCH_PHONE_LOGIN = "KEY_JUST_SWITCH_PHONE_LOGIN";


        // /////////////////////////////// KEY_USER_LATEST_READ_TIME /////////////////////////////////
        public static final String LATEST_READ_TIME = "KEY_USER_LATEST_READ_TIME";
        // /////////////////////////////// KEY_USER_ID ///////////////////////////////////////////
        public static final String USER_ID = "KEY_USER_ID";
        // //////////////////////////// KEY_USER_NICKNAME ////////////////////////////////////////
        public static final String USER_NICKNAME = "KEY_USER_NICKNAME";
        // /////////////////////////// KEY_USER_NICKNAME_REVIEW_STATUS//////////////////////////////
        public static final String NICKNAME_REVIEW_STATUS = "KEY_USER_NICKNAME_REVIEW_STATUS";
        // //////////////////////////// KEY_USER_AVATAR ///////////////////////////////////////////
        public static final String AVATAR = "KEY_USER_AVATAR";
        // //////////////////////////// KEY_USER_AVATAR_REVIEW_STATUS ///////////////////////////////////////////
        public static final String AVATAR_REVIEW_STATUS = "KEY_USER_AVATAR_REVIEW_STATUS";
        // //////////////////////////// KEY_USER_PHONE /////////////////////////////////////////
        public static final String PHONE = "KEY_USER_PHONE";
        // //////////////////////////// KEY_USER_WECHAT_NICKNAME ////////////////////////////////////
        public static final String WECHAT_NICKNAME = "KEY_USER_WECHAT_NICKNAME";
        // ///////////////////////////// KEY_USER_ACCOUNT_STATUS /////////////////////////////////
        public static final String ACCOUNT_STATUS = "KEY_USER_ACCOUNT_STATUS";
        // ///////////////////////////// KEY_USER_DEVICE_STATUS ////////////////////////////////
        public static final String DEVICE_STATUS = "KEY_USER_DEVICE_STATUS";
        // ///////////////////////////// 新人奖励相关 ////////////////////////////////////////
        /**
         * 新人奖励金额 存在sp
         */
        public static final String NEW_BONUS_AMOUNT = "KEY_USER_NEW_BONUS_AMOUNT";
        /**
         * 新人奖励金币 存在sp
         */
        public static final String NEW_BONUS_COINS = "KEY_USER_NEW_BONUS_COINS";

        // ////////////////////////////// AUTHORIZATION ////////////////////////////////////////
        public static final String AUTHORIZATION = "AUTHORIZATION";
        /**
         * 登录注册IP
         */
        public static final String LOGIN_REG_IP = "KEY_LOGIN_REG_IP";
        /**
         * 我的页书友提示
         */
        public static final String BOOKFRIEND_TIPS = "KEY_MINE_BOOKFRIEND_TIPS";
        /**
         * 白名单标识
         */
        public static final String IS_WHITE = "KEY_IS_WHITE";
        /**
         * 当前用户性别
         */
        public static final String LOCAL_GENDER = "local_gender";
        /**
         * 是否已选择性别
         */
        public static final String LOCAL_GENDER_CHOSE = "LOCAL_GENDER_CHOSE";
        /**
         * 用户性别偏好
         */
        public static final String LOCAL_PREFERENCE = "LOCAL_PREFERENCE";
        public static final String IS_SHOW_PERMISS = "KEY_IS_SHOW_PERMISS";
        /**
         * Role codes read by getUserRole with default "0". "1" and "3" satisfy isSpecialRole, and
         * "2" satisfies isRoleTwo.
         */
        public static final String USER_ROLE = "USER_ROLE";

        /**
         * 用户是否是vip
         */
        public static final String USER_IS_VIP = "USER_IS_VIP";

        /**
         * Read back by getCoinLinkUrl, which returns "" until setCoinLinkUrl has stored a value.
         */
        public static final String COIN_LINK_URL = "KEY_COIN_LINK_URL";


        /**
         * 存储app是否为签到状态
         */
        public static final String APP_IS_SIGN_IN = "KEY_APP_IS_SIGN_IN";

        /**
         * 用户评论功能是否被封信息存储
         */
        public static final String COMMENT_FORBIDDEN_TITLE = "KEY_COMMENT_FORBIDDEN_TITLE";
        /**
         * Read by checkAccountStatus: "2" stops the caller's action, while "1" only shows
         * COMMENT_FORBIDDEN_TITLE as a toast.
         */
        public static final String COMMENT_FORBIDDEN_TYPE = "KEY_COMMENT_FORBIDDEN_TYPE";


    }


    /**
     * Returns the single UserManager held in SingletonHolder, not a UserInfoManager. The methods
     * below that call getInstance() act on that object.
     */
    public static UserManager getInstance() {
        return UserInfoManager.SingletonHolder.getInstance();
    }

    /**
     * Holder idiom: instance is created when the JVM first initialises this class. Class
     * initialisation runs once under the JVM's own lock, so getInstance needs no locking.
     */
    public static class SingletonHolder {
        public static final UserManager instance = new UserManager();

        public static UserManager getInstance() {
            return instance;
        }

    }

    /**
     * Public, so callers can still create separate instances. Their bookPreference and
     * fallbackPreference fields are not shared with the singleton.
     */
    public UserInfoManager() {
    }

    /**
     * 金币链接
     */
    public void setCoinLinkUrl(Context context, String url) {
        getPrefs(context).saveString(UserInfoManager.UserPrefKeys.COIN_LINK_URL, url);
    }

    /**
     * 金币链接
     */
    public String getCoinLinkUrl(Context context) {
        // Default "" means no link has been stored.
        return getPrefs(context).getString(UserInfoManager.UserPrefKeys.COIN_LINK_URL, "");
    }

    /**
     * Every accessor reaches storage through here. The store is ServiceInstanceCache's default
     * instance for the given context, so values written with one context are read back through
     * that same default store.
     */
    public final PreferenceStore2 getPrefs(Context context) {
        return ServiceInstanceCache.getInstance().getDefaultInstance(context);
    }


    /**
     * Cached value only; getEffectivePreference does not read it.
     */
    public void setBookPreference(String preferenceFromBookConfig) {
        this.bookPreference = preferenceFromBookConfig;
    }

    public String getBookPreference() {
        return bookPreference;
    }


    public void setFallbackPreference(String preference) {
        this.fallbackPreference = preference;
    }

    public String getFallbackPreference() {
        return fallbackPreference;
    }


    /**
     * Returns the stored local preference, unless it is still the default "0" and a gender has
     * been chosen; then the local gender is returned instead. Example: chosen true, preference
     * "0", gender "2" gives "2". Chosen false with preference "0" gives "0". A stored "1" is
     * returned as is, whatever the gender. All three reads go through getInstance().
     */
    public String getEffectivePreference() {
        Application context = AppContextHolder.getApplication();
        boolean isChosenGender = getInstance().isGenderChosen(context);
        String localPreference = getInstance().getLocalPreference(context);
        if (isChosenGender && "0".equals(localPreference)) {
            return getInstance().getLocalGender(context);
        }
        return localPreference;
    }

    /**
     * Maps the unset code "0" to "2" and passes other values through. getEffectivePreference runs
     * twice, reading the store again on the second call.
     */
    public String getEffectivePreferenceOrDefault() {
        if ("0".equals(getEffectivePreference())) {
            return "2";
        }
        return getEffectivePreference();
    }


    public void setLocalPreference(Context context, String preference) {
        // Writes the preference without touching the stored priority; only
        // applyPreferenceWithPriority updates both together.
        getPrefs(context).saveString(UserPrefKeys.LOCAL_PREFERENCE, preference);
    }

    public final String getLocalPreference(Context context) {
        // Default "0" means no preference has been saved.
        return getPrefs(context).getString(UserPrefKeys.LOCAL_PREFERENCE, "0");
    }

    /**
     * A lower number means a higher priority. The default is 65535 when nothing is saved. Every
     * scene priority in dispatchPreferenceByScene is smaller than that, so the first valid apply
     * from any scene succeeds.
     */
    public int getPreferencePriority() {
        return getPrefs(AppContextHolder.getContext()).getInt("KEY_PREFERENCE_PRIORITY", 65535);
    }

    public final void setPreferencePriority(int priority) {
        getPrefs(AppContextHolder.getContext()).saveInt("KEY_PREFERENCE_PRIORITY", priority);
    }

    /**
     * Checks run in this order: priority, context, then validity. A failed check returns without
     * saving or calling the listener. On success the preference is saved first, then its priority,
     * then the listener is told.
     */
    public final void applyPreferenceWithPriority(String preference, int priority, PreferenceApplyListener listener) {
        int currentPriority = getPreferencePriority();
        Context context = AppContextHolder.getContext();
        // Only a smaller stored number blocks the write, so an equal priority overwrites. Example:
        // stored 4096 (scenes 1–4) with incoming 16384 (scene 5) returns without saving. Stored
        // 16384 with incoming 4096 proceeds.
        if (currentPriority < priority) {
            return;
        }
        if (context == null) {
            return;
        }
        // Only "1", "2" or "3" pass, as judged by the singleton's isValidPreference. Empty or "0"
        // stops here, and the stored priority is left unchanged.
        if (!getInstance().isValidPreference(preference)) {
            return;
        }
        getInstance().setLocalPreference(context, preference);
        setPreferencePriority(priority);
        if (listener != null) {
            listener.onPreferenceApplied(preference, priority);
        }

    }


    public void setGender(String gender) {
        // Writes through the singleton with the application context, not through this object's own
        // getPrefs call.
        getInstance().setLocalGender(AppContextHolder.getContext(), gender);

    }


    /**
     * 按来源场景以不同优先级应用性别偏好，数值越小优先级越高。
     **/
    public void dispatchPreferenceByScene(String preference, String gender, int
            from, PreferenceApplyListener listener) {
        // 性别偏好和性别都为空时不处理
        if (TextUtil.isEmpty(preference) && TextUtil.isEmpty(gender)) {
            return;
        }
        // Scenes 1–4 use 4096, scene 6 uses 8192, scene 7 uses 12288, and scene 8 uses 20480.
        // Scene 5 uses 16384 for a preference or 24576 for a gender. So scenes 1–4 can overwrite
        // any value, and a gender-derived value from scene 5 can be overwritten by every other
        // scene. A from value outside 1–8 matches no case and applies nothing.
        switch (from) {
            // Only scene 5 looks at gender. Other scenes pass preference even when only gender was
            // given, and applyPreferenceWithPriority then rejects the empty preference as invalid.
            case 1:
                applyPreferenceWithPriority(preference, 0x1 << 12, listener);
                break;
            case 2:
                applyPreferenceWithPriority(preference, 0x1 << 12, listener);
                break;
            case 3:
                applyPreferenceWithPriority(preference, 0x1 << 12, listener);
                break;
            case 4:
                applyPreferenceWithPriority(preference, 0x1 << 12, listener);
                break;
            case 5:
                // A valid preference wins. Otherwise a gender that passes isValidPreference is
                // applied as the preference at the lowest rank, 24576.
                if (getInstance().isValidPreference(preference)) {
                    applyPreferenceWithPriority(preference, 0x1 << 14, listener);
                } else if (getInstance().isValidPreference(gender)) {
                    applyPreferenceWithPriority(gender, (0x1 << 14) + (0x1 << 13), listener);
                }
                break;
            case 6:
                applyPreferenceWithPriority(preference, 0x1 << 13, listener);
                break;
            case 7:
                applyPreferenceWithPriority(preference, (0x1 << 12) + (0x1 << 13), listener);
                break;
            case 8:
                applyPreferenceWithPriority(preference, (0x1 << 14) + (0x1 << 12), listener);
        }
    }


    public void setGenderChosen(Context context, boolean choose) {
        // Read by isGenderChosen. getGenderOrDefault returns the stored gender only while this is
        // true.
        getPrefs(context).saveBoolean(UserPrefKeys.LOCAL_GENDER_CHOSE, choose);
    }

    public void setLocalGender(Context context, String gender) {
        getPrefs(context).saveString(UserPrefKeys.LOCAL_GENDER, gender);
    }

    public boolean isGenderChosen(Context context) {
        return getPrefs(context).getBoolean(UserPrefKeys.LOCAL_GENDER_CHOSE, false);
    }

    /**
     * Normalises the stored gender: only "1" and "2" pass through. Anything else, such as "3" or
     * "", returns "0".
     */
    public String getLocalGender(Context context) {
        String gender = getPrefs(context).getString(UserPrefKeys.LOCAL_GENDER, "0");
        if ("1".equals(gender) || "2".equals(gender)) {
            return gender;
        }
        return "0";
    }

    /**
     * 获取已选择的性别，未选择时返回 0
     */
    public String getGenderOrDefault(Context context) {
        // Unlike getLocalGender, this returns the raw stored string when a gender is chosen, so a
        // stored "3" comes back as "3".
        if (isGenderChosen(context)) {
            return getPrefs(context).getString(UserPrefKeys.LOCAL_GENDER, "0");
        }
        return "0";
    }

    // 获取当前用户的性别
    public String getCurrentGender() {
        // Goes through this object's getLocalGender, so the result is always "0", "1" or "2".
        return getLocalGender(AppContextHolder.getContext());
    }

    /********-------------------  以下为用户信息相关 --------------------***********/
    public void setLoginRegIp(Context context, String ip) {
        getPrefs(context).saveString(UserPrefKeys.LOGIN_REG_IP, ip);
    }

    public String getLoginRegIp(Context context) {
        // Default "" means no IP has been stored.
        return getPrefs(context).getString(UserPrefKeys.LOGIN_REG_IP, "");
    }

    public void setWhiteIp(Context context, String whiteIp) {
        getPrefs(context).saveString(UserPrefKeys.IS_WHITE, whiteIp);
    }

    public String getWhiteIp(Context context) {
        return getPrefs(context).getString(UserPrefKeys.IS_WHITE, "");
    }


    /**
     * 弹窗用户等级
     */
    public void setDialogUserLevel(String userLevel) {
        // Uses an inline key that is not listed in UserPrefKeys; getDialogUserLevel must use the
        // same literal.
        getPrefs(AppContextHolder.getContext()).saveString("KEY_DIALOG_USER_LEVEL", userLevel);
    }

    /**
     * 弹窗用户等级
     */
    public String getDialogUserLevel() {
        return getPrefs(AppContextHolder.getContext()).getString("KEY_DIALOG_USER_LEVEL", "");
    }

    //////////////////////// KEY_USER_LATEST_READ_TIME ////////////////////////////
    public void setLatestReadTime(Context context, String latestReadTime) {
        getPrefs(context).saveString(UserPrefKeys.LATEST_READ_TIME, latestReadTime);
    }

    //////////////////////// KEY_USER_LATEST_READ_TIME ////////////////////////////
    public String getLatestReadTime(Context context) {
        return getPrefs(context).getString(UserPrefKeys.LATEST_READ_TIME, "");
    }

    //////////////////////// KEY_USER_ID ////////////////////////////////
    public void setUserId(Context context, String accountID) {
        getPrefs(context).saveString(UserPrefKeys.USER_ID, accountID);
    }

    //////////////////////// KEY_USER_ID ////////////////////////////////
    public String getUserId(Context context) {
        // Default "", which is also what clearUserInfo writes. hasUserId, isNormalUser,
        // isTouristUser and isCurrentUser all depend on this value.
        return getPrefs(context).getString(UserPrefKeys.USER_ID, "");
    }

    //////////////////////// userId?     ////////////////////////////////
    public boolean hasUserId() {
        // Exact opposite of isUserIdEmpty; both read the stored ID through the application
        // context.
        return !TextUtils.isEmpty(getUserId(AppContextHolder.getContext()));
    }

    public boolean isUserIdEmpty() {
        return TextUtils.isEmpty(getUserId(AppContextHolder.getContext()));
    }

    //////////////////////// KEY_USER_NICKNAME ////////////////////////////////
    public void setNickname(Context context, String nickname) {
        getPrefs(context).saveString(UserPrefKeys.USER_NICKNAME, nickname);
    }

    //////////////////////// KEY_USER_NICKNAME ////////////////////////////////
    public String getNickname(Context context) {
        return getPrefs(context).getString(UserPrefKeys.USER_NICKNAME, "");
    }

    //////////////////////// KEY_USER_NICKNAME_REVIEW_STATUS ////////////////////////////////
    public void setNicknameReviewStatus(Context context, String nicknameReviewStatus) {
        getPrefs(context).saveString(UserPrefKeys.NICKNAME_REVIEW_STATUS, nicknameReviewStatus);
    }

    //////////////////////// KEY_USER_NICKNAME_REVIEW_STATUS ////////////////////////////////
    public String getNicknameReviewStatus(Context context) {
        // Default "0", also restored by clearUserInfo.
        return getPrefs(context).getString(UserPrefKeys.NICKNAME_REVIEW_STATUS, "0");
    }

    public boolean isNicknameInReview(Context context) {
        // Reads the key directly rather than calling getNicknameReviewStatus. "1" means under
        // review; the default "0" or anything else means not under review.
        return "1".equals(getPrefs(context).getString(UserPrefKeys.NICKNAME_REVIEW_STATUS, "0"));
    }


    //////////////////////// KEY_USER_AVATAR ////////////////////////////////
    public void setAvatar(Context context, String avatar) {
        getPrefs(context).saveString(UserPrefKeys.AVATAR, avatar);
    }

    //////////////////////// KEY_USER_AVATAR ////////////////////////////////
    public String getAvatarUrl(Context context) {
        // The webp query is appended on every read, and the stored URL is left unchanged.
        // appendWebpQuery skips URLs that already carry it, so a stored URL that already has the
        // query gains nothing. Example: stored "a.jpg" is returned as "a.jpg?f=webp&q=60".
        String url = getPrefs(context).getString(UserPrefKeys.AVATAR, "");
        return appendWebpQuery(url);
    }

    //////////////////////// KEY_USER_AVATAR_REVIEW_STATUS ////////////////////////////////
    public void setAvatarReviewStatus(String avatarReviewStatus) {
        getPrefs(AppContextHolder.getContext()).saveString(UserPrefKeys.AVATAR_REVIEW_STATUS, avatarReviewStatus);
    }

    //////////////////////// KEY_USER_AVATAR_REVIEW_STATUS ////////////////////////////////
    public String getAvatarReviewStatus() {
        // Default "0". clearUserInfo writes "" here instead, and both values make
        // isNicknameAvatarFlag false.
        return getPrefs(AppContextHolder.getContext()).getString(UserPrefKeys.AVATAR_REVIEW_STATUS, "0");
    }

    public boolean isNicknameAvatarFlag() {
        // Checks only the avatar review status: true when it is "1".
        return "1".equals(getAvatarReviewStatus());
    }

    //////////////////////// KEY_USER_PHONE ////////////////////////////////
    public void setUserPhone(Context context, String userPhone) {
        getPrefs(context).saveString(UserPrefKeys.PHONE, userPhone);
    }

    //////////////////////// KEY_USER_PHONE ////////////////////////////////
    public String getUserPhone(Context context) {
        // Default "". hasBoundPhone and getMaskedPhone both rely on this value.
        return getPrefs(context).getString(UserPrefKeys.PHONE, "");
    }

    //////////////////////// KEY_USER_WECHAT_NICKNAME ////////////////////////
    public void setWechatNickname(Context context, String wechatNickname) {
        getPrefs(context).saveString(UserPrefKeys.WECHAT_NICKNAME, wechatNickname);
    }


    //////////////////////// KEY_USER_WECHAT_NICKNAME ////////////////////////
    public String getWechatNickname(Context context) {
        return getPrefs(context).getString(UserPrefKeys.WECHAT_NICKNAME, "");
    }

    //////////////////////// KEY_USER_ACCOUNT_STATUS ///////////////////////
    public void setAccountStatus(Context context, String status) {
        getPrefs(context).saveString(UserPrefKeys.ACCOUNT_STATUS, status);
    }

    //////////////////////// KEY_USER_ACCOUNT_STATUS ///////////////////////
    public String getAccountStatus(Context context) {
        // Default "0"; isAccountStatusNormal treats "0" as normal, and getLoginStateCode uses it
        // as the first digit.
        return getPrefs(context).getString(UserPrefKeys.ACCOUNT_STATUS, "0");
    }

    //////////////////////// KEY_USER_DEVICE_STATUS ///////////////////////
    public void setDeviceStatus(Context context, String status) {
        getPrefs(context).saveString(UserPrefKeys.DEVICE_STATUS, status);
    }

    //////////////////////// KEY_USER_DEVICE_STATUS ///////////////////////
    public String getDeviceStatus(Context context) {
        // Default "0"; isAccountAndDeviceNormal also requires this to be "0", and
        // getLoginStateCode uses it as the second digit.
        return getPrefs(context).getString(UserPrefKeys.DEVICE_STATUS, "0");
    }

    //////////////////////// NEW_BONUS_AMOUNT /////////////////////////////
    public String getNewBonusAmount(Context context) {
        return getPrefs(context).getString(UserPrefKeys.NEW_BONUS_AMOUNT, "");
    }

    //////////////////////// setNewBonusAmount ///////////////////////////////
    public void setNewBonusAmount(Context context, String amount) {
        getPrefs(context).saveString(UserPrefKeys.NEW_BONUS_AMOUNT, amount);
    }

    /**
     * 新人奖励金币
     */
    public String getNewBonusCoins(Context context) {
        return getPrefs(context).getString(UserPrefKeys.NEW_BONUS_COINS, "");
    }

    //////////////////////// NEW_BONUS_COINS ///////////////////////////////
    public void setNewBonusCoins(Context context, String coins) {
        getPrefs(context).saveString(UserPrefKeys.NEW_BONUS_COINS, coins);
    }

    ////////////////////////////USER_IS_VIP// 0：非vip用户  1：vip用户  ////////////////////////////////
    public void setIsVip(Context context, String isVip) {
        getPrefs(context).saveString(UserPrefKeys.USER_IS_VIP, isVip);
    }

    ////////////////////////////is vip/////////////////////////// 0：非vip用户  1：vip用户  ////////
    public String getIsVip(Context context) {
        // Default "0"; clearUserInfo writes "0" back.
        String status = getPrefs(context).getString(UserPrefKeys.USER_IS_VIP, "0");
        return status;
    }

    /**
     * 判断是否是vip
     * <p>
     * isVip 0：非vip用户  1：vip用户
     */
    public boolean isVipUser(Context context) {
        String isVip = getIsVip(context);
        return "1".equals(isVip);
    }

    //////////////////////// AUTHORIZATION ////////////////////////////////
    public void setAuthorization(Context context, String token) {
        getPrefs(context).saveString(UserPrefKeys.AUTHORIZATION, token);
    }

    //////////////////////// AUTHORIZATION ////////////////////////////////
    public String getAuthorization(Context context) {
        // Default "" when no token is stored. clearUserInfo also writes "".
        return getPrefs(context).getString(UserPrefKeys.AUTHORIZATION, "");
    }


    //////////////////////// USER_ROLE ////////////////////////////////
    public void setUserRole(Context context, String role) {
        getPrefs(context).saveString(UserPrefKeys.USER_ROLE, role);
    }

    //////////////////////// USER_ROLE ////////////////////////////////
    public String getUserRole(Context context) {
        // Default "0" matches none of the role checks below.
        return getPrefs(context).getString(UserPrefKeys.USER_ROLE, "0");
    }

    /**
     * 判断当前角色是否为 1 或 3
     */
    public boolean isSpecialRole(Context context) {
        // Reads the role from the store twice; the result is true only for "1" or "3".
        return ("1".equals(getUserRole(context)) || "3".equals(getUserRole(context)));
    }

    /**
     * 判断当前角色是否为 2
     */
    public boolean isRoleTwo(Context context) {
        return "2".equals(getUserRole(context));
    }


    /**
     * 判断当前角色是否为 1
     */
    public boolean isRoleOne(Context context) {
        return "1".equals(getUserRole(context));
    }

    //我的页书友提示
    public boolean isBookFriendTipsShown() {
        // Default false until setBookFriendTipsShown stores true.
        return getPrefs(AppContextHolder.getContext()).getBoolean(UserPrefKeys.BOOKFRIEND_TIPS, false);

    }

    public void setBookFriendTipsShown(boolean needShow) {
        getPrefs(AppContextHolder.getContext()).saveBoolean(UserPrefKeys.BOOKFRIEND_TIPS, needShow);
    }

    //判断基本的账号保存信息，只在本地判断是否以登录
    //userid 不为空，游客身份不为1
    public boolean isNormalUser() {
        String userid = getUserId(AppContextHolder.getContext());
        String touristMode = getTouristMode();
        // An empty ID fails first, so a device with no saved ID is neither a normal user nor a
        // tourist. isTouristUser runs the same test with the mode check inverted, so the two
        // results never both return true.
        if (TextUtils.isEmpty(userid) || "1".equals(touristMode)) {
            return false;
        } else {
            return true;
        }
    }

    //判断基本的账号保存信息，判断是本地游客身份
    //userid 不为空，游客身份为1
    public boolean isTouristUser() {
        String userid = getUserId(AppContextHolder.getContext());
        String touristMode = getTouristMode();
        if (TextUtils.isEmpty(userid) || !"1".equals(touristMode)) {
            return false;
        } else {
            return true;
        }
    }

    //////////////////////// 游客身份判断 ////////////////////////////////
    public void setTouristMode(String touristMode) {
        // "1" marks tourist mode. The default "", which clearUserInfo also writes, counts as not a
        // tourist.
        getPrefs(AppContextHolder.getContext()).saveString(UserPrefKeys.TOURIST_MODE, touristMode);
    }

    //////////////////////// 游客身份判断 ////////////////////////////////
    public String getTouristMode() {
        return getPrefs(AppContextHolder.getContext()).getString(UserPrefKeys.TOURIST_MODE, "");
    }

    //////////////////////// KEY_USER_UNLOGIN_RED_POINT_TIME ////////////////////////////////
    public void setUnloginRedPointTime(Context context, String latestReadTime) {
        getPrefs(context).saveString(UserPrefKeys.UNLOGIN_RED_POINT_TIME, latestReadTime);
    }

    //////////////////////// KEY_USER_UNLOGIN_RED_POINT_TIME ////////////////////////////////
    public String getUnloginRedPointTime(Context context) {
        return getPrefs(context).getString(UserPrefKeys.UNLOGIN_RED_POINT_TIME, "");
    }

    public String getActTime(Context context) {
        return getPrefs(context).getString(UserPrefKeys.ACT_TIME, "");
    }

    public void setActTime(Context context, String actTime) {
        getPrefs(context).saveString(UserPrefKeys.ACT_TIME, actTime);
    }

    public void setYoungModelSetting(String youngModelSetting) {
        getPrefs(AppContextHolder.getContext()).saveString(UserPrefKeys.YOUNG_MODEL_SETTING, youngModelSetting);
    }

    public String getYoungModelSetting() {
        // Default "" when no teen-mode setting is stored.
        return getPrefs(AppContextHolder.getContext()).getString(UserPrefKeys.YOUNG_MODEL_SETTING, "");
    }

    public void setYoungModelParentAllow(boolean isParentAllow) {
        getPrefs(AppContextHolder.getContext()).saveBoolean(UserPrefKeys.YOUNG_MODEL_PARENT_ALLOW, isParentAllow);
    }

    public boolean isYoungModelParentAllow() {
        // Default false until a parent's permission is stored.
        return getPrefs(AppContextHolder.getContext()).getBoolean(UserPrefKeys.YOUNG_MODEL_PARENT_ALLOW, false);
    }

    public void setYoungModelUseTime(int useTime) {
        getPrefs(AppContextHolder.getContext()).saveInt(UserPrefKeys.YOUNG_MODEL_USE_TIME, useTime);
    }

    public int getYoungModelUseTime() {
        // Default 0 when no teen-mode time has been accumulated.
        return getPrefs(AppContextHolder.getContext()).getInt(UserPrefKeys.YOUNG_MODEL_USE_TIME, 0);
    }

    public void setYoungModelRecordTime(long recordTime) {
        // Written with putLong and read back with getLong under the same key.
        getPrefs(AppContextHolder.getContext()).putLong(UserPrefKeys.YOUNG_MODEL_RECORD_TIME, recordTime);
    }

    public long getYoungModelRecordTime() {
        // Defaults to the current time. If nothing is stored, the elapsed time since the record
        // therefore reads as about zero rather than the whole epoch.
        return getPrefs(AppContextHolder.getContext()).getLong(UserPrefKeys.YOUNG_MODEL_RECORD_TIME, System.currentTimeMillis());
    }

    //////////////////////// IS_NEW_USER ////////////////////////////////
    public void setIsNewUser(String isNewUser) {
        getPrefs(AppContextHolder.getContext()).saveString(UserPrefKeys.IS_NEW_USER, isNewUser);
    }

    //////////////////////// IS_NEW_USER ////////////////////////////////
    public String getIsNewUser() {
        // Default "1": a user counts as new until another value is stored.
        return getPrefs(AppContextHolder.getContext()).getString(UserPrefKeys.IS_NEW_USER, "1");
    }

    //////////////////////// IS_NEW_USER ////////////////////////////////
    public boolean isNewUser() {
        return "1".equals(getIsNewUser());
    }

    /**
     * 评论封禁相关
     */
    public String getCommentForbiddenTitle(Context context) {
        // Default "" means no ban message; checkAccountStatus shows a toast only when this is
        // non-empty.
        return getPrefs(context).getString(UserPrefKeys.COMMENT_FORBIDDEN_TITLE, "");
    }

    public void setCommentForbiddenTitle(Context context, String title) {
        getPrefs(context).saveString(UserPrefKeys.COMMENT_FORBIDDEN_TITLE, title);
    }

    public void setCommentForbiddenType(Context context, String type) {
        getPrefs(context).saveString(UserPrefKeys.COMMENT_FORBIDDEN_TYPE, type);
    }

    public String getCommentForbiddenType(Context context) {
        // Default "" matches none of the codes "0", "1" or "2" in checkAccountStatus, so the
        // action continues.
        return getPrefs(context).getString(UserPrefKeys.COMMENT_FORBIDDEN_TYPE, "");
    }


    /**
     * 清除本地保存的用户信息
     */
    public void clearUserInfo(Context context) {
        // Resets the identity, token, VIP, sign-in, nickname-review and tourist keys. Gender,
        // preference, account and device status, comment-ban and teen-mode keys keep their values.
        // Afterwards hasUserId, isNormalUser, isTouristUser, isVipUser and isSignedIn all return
        // false.
        PreferenceStore2 prefs = getPrefs(context);
        prefs.saveString(UserPrefKeys.AVATAR, "");
        prefs.saveString(UserPrefKeys.AVATAR_REVIEW_STATUS, "");
        prefs.saveString(UserPrefKeys.USER_ID, "");
        prefs.saveString(UserPrefKeys.USER_NICKNAME, "");
        prefs.saveString(UserPrefKeys.PHONE, "");
        prefs.saveString(UserPrefKeys.WECHAT_NICKNAME, "");
        prefs.saveString(UserPrefKeys.AUTHORIZATION, "");
        prefs.saveString(UserPrefKeys.USER_IS_VIP, "0");
        prefs.saveInt(UserPrefKeys.APP_IS_SIGN_IN, 0);
        prefs.saveString(UserPrefKeys.NICKNAME_REVIEW_STATUS, "0");
        prefs.saveString(UserPrefKeys.TOURIST_MODE, "");
    }


    /**
     * 获取登录状态码
     * 首位对应账号状态，次位对应设备状态；状态为 0 时该位为 0，否则为 1
     */
    public String getLoginStateCode(Context context) {
        String userIsOpenStatus = getAccountStatus(context);
        String userDeviceStatus = getDeviceStatus(context);

        // Example: account "0" and device "2" gives "01". Any value other than "0", including "",
        // counts as 1. With nothing stored both default to "0", giving "00".
        if ("0".equals(userIsOpenStatus)) {
            if ("0".equals(userDeviceStatus)) {
                return "00";
            } else {
                return "01";
            }
        } else {
            if ("0".equals(userDeviceStatus)) {
                return "10";
            } else {
                return "11";
            }
        }

    }

    public boolean isValidPreference(String preference) {
        if (TextUtil.isEmpty(preference)) {
            return false;
        }
        // Only "1", "2" and "3" count; the unset code "0" fails.
        return "1".equals(preference) || "2".equals(preference) || "3".equals(preference);
    }


    public String appendWebpQuery(String url) {
        if (TextUtil.isEmpty(url)) {
            return url;
        }
        // The exact pair "f=webp&q=60" must follow "?" or "&" to be recognised. The same
        // parameters in another order are appended again.
        String webpQuery = "f=webp&q=60";
        if (!url.contains("?" + webpQuery) && !url.contains("&" + webpQuery)) {
            // Chooses the separator: "a.jpg" becomes "a.jpg?f=webp&q=60", and "a.jpg?w=1" becomes
            // "a.jpg?w=1&f=webp&q=60".
            if (!url.contains("?")) {
                url += "?";
            } else {
                url += "&";
            }
            url += webpQuery;
        }
        return url;
    }

    public boolean hasBoundPhone(Context context) {
        // A stored phone counts only for normal users. Tourists and devices with no user ID get
        // false even when a phone is stored.
        if (isNormalUser()) {
            String userPhone = getUserPhone(context);
            if (TextUtils.isEmpty(userPhone)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public boolean isSignedIn() {
        // Reads through the application context; same result as isSignedInStored.
        return isSignedInStored(AppContextHolder.getContext());
    }

    public void setSignInState(Context context, int state) {
        // Only the value 1 makes isSignedInStored true. clearUserInfo resets the stored value to
        // 0.
        getPrefs(context).saveInt(UserPrefKeys.APP_IS_SIGN_IN, state);
    }

    //签到状态是否为1
    public boolean isSignedInStored(Context context) {
        // Default 0; any value other than 1 means not signed in.
        int isSignedIn = getPrefs(context).getInt(UserPrefKeys.APP_IS_SIGN_IN, 0);
        return 1 == isSignedIn;
    }


    /**
     * 首次打开应用是否在7天内，是返回"1"，否则返回"0"
     */
    public final String isRecentlyInstalled(@NonNull Context context) {
        PreferenceStore2 sp = getPrefs(context);
        // An unset first-open date reads as 0, so the difference is the full epoch time and the
        // result is "0".
        long first = sp.getLong("KEY_FIRST_OPEN_APP_DATE", 0L);
        long current = System.currentTimeMillis();
        // 7*24*3600 fits in an int, and the multiplication by 1000L is done in long, giving
        // 604,800,000 ms. abs makes a first-open date in the future count the same as one in the
        // past.
        boolean less7days = (Math.abs(current - first)) < (7 * 24 * 3600 * 1000L);
        return less7days ? "1" : "0";
    }


    public boolean isEffectivePreferenceValid() {
        // True only when getEffectivePreference yields "1", "2" or "3"; an unset "0" fails.
        return isValidPreference(getEffectivePreference());
    }

    /**
     * 本地性别未设置时，按偏好初始化本地性别
     */
    public void initGenderIfUnset(String preference) {
        // getCurrentGender never returns empty, so in practice this passes only when the
        // normalised gender is "0".
        String localGender = getCurrentGender();
        if (TextUtil.isEmpty(localGender) || "0".equals(localGender)) {
            // preference must not be null, because switching on a null String throws
            // NullPointerException. "1" and "2" are copied as the gender; "3" and any other value
            // store "0".
            switch (preference) {
                case "1":
                case "2":
                    setLocalGender(AppContextHolder.getContext(), preference);
                    break;

                case "3":
                default:
                    setLocalGender(AppContextHolder.getContext(), "0");
                    break;
            }


        }
    }


    public boolean isPreferenceUnset() {
        // True when no preference is stored and either no gender is chosen or, through
        // getInstance(), the local gender also reads "0".
        return "0".equals(getEffectivePreference());
    }


    /**
     * 是否为当前登录用户
     */
    public boolean isCurrentUser(String otherId) {
        // An empty otherId is rejected first, so it never matches an empty stored ID.
        if (TextUtils.isEmpty(otherId)) {
            return false;
        }
        return otherId.equals(getUserId(AppContextHolder.getContext()));
    }

    /**
     * 用户是否账号状态正常
     */
    public boolean isAccountStatusNormal(Context context) {
        // The default "0" counts as normal, so an account with no stored status passes.
        return "0".equals(getAccountStatus(context));
    }

    public boolean isAccountAndDeviceNormal(Context context) {
        // Both statuses must be exactly "0"; the same rule maps them to "00" in getLoginStateCode.
        return isAccountStatusNormal(context) && ("0".equals(getDeviceStatus(context)));
    }

    public boolean checkAccountStatus() {
        // Both values are read through getInstance(), the UserManager, using the application
        // context.
        String commentForbiddenTitle = getInstance().getCommentForbiddenTitle(AppContextHolder.getContext());
        String commentForbiddenType = getInstance().getCommentForbiddenType(AppContextHolder.getContext());

        boolean isContinue = true;
        // Type "2" shows the title if there is one and returns false, so the caller stops. Type
        // "1" shows the title but continues. "0", "" or any other value continues silently.
        if ("2".equals(commentForbiddenType)) {
            if (TextUtil.isNotEmpty(commentForbiddenTitle)) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), commentForbiddenTitle);
            }
            isContinue = false;
        } else if ("1".equals(commentForbiddenType)) {
            if (TextUtil.isNotEmpty(commentForbiddenTitle)) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), commentForbiddenTitle);
            }
        } else if ("0".equals(commentForbiddenType)) {

        }

        return isContinue;


    }

    /**
     * 获取用户手机号打码显示接口
     */
    public String getMaskedPhone(Context context) {
        String userPhone = getUserPhone(context);
        // Keeps the first three characters and everything from index 7 onward, replacing four
        // characters: "12345678901" becomes "123****8901". A phone of seven characters or fewer
        // gives "".
        if (userPhone.length() > 7) {
            return userPhone.substring(0, 3) + "****" + userPhone.substring(7);
        }
        return "";
    }
}

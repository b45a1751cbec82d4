package unnamed;

import com.torlebex.qmuser.LoginStateManager;
import com.torlebex.qmuser.R;

/**
 * The current user's account as the user pages read and change it: UserSessionUtil's session
 * facade with the names these pages use. Values live in UserInfoManager.
 */
public class AccountInfo extends UserSessionUtil {

    private static UserInfoManager manager() {
        return UserInfoManager.getInstance();
    }

    // ---------------------------------------------------------------- session

    /**
     * Signs the user out on this device: the local account data is cleared and login state 2 is
     * told to the listeners. isOnWeb says the logout came from a web page.
     */
    public static void logout(boolean isOnWeb) {
        clearUserData(isOnWeb);
        LoginStateManager.getInstance().dispatchLoginState(2);
    }

    /**
     * The account was deleted: it is signed out here too.
     */
    public static void onLogoutSuccess() {
        logout(false);
    }

    /**
     * Clears the local account data (cookies, stores, caches) without telling the login listeners.
     */
    public static void clearAccountInfo() {
        clearUserData(false);
    }

    public static void clear() {
        clearUserData(false);
    }

    /**
     * Clears only the saved user fields.
     */
    public static void clearUserInfo() {
        manager().clearUserInfo(AppContextHolder.getContext());
    }

    public static void setUserToken(String token) {
        setToken(token);
    }

    /**
     * Whether a code of this send type may be asked for key again: more than 59 seconds after the
     * last one.
     */
    public static boolean canRequestCaptcha(String type, String key) {
        return canSendCaptcha(type, key);
    }

    public static boolean matchYoungMode(String type, String phone) {
        return canSendCaptcha(type, phone);
    }

    /**
     * "00" when account and device are normal; the first digit is 1 for an abnormal account, the
     * second for an abnormal device.
     */
    public static String getAccountType() {
        return manager().getLoginStateCode(AppContextHolder.getContext());
    }

    // ---------------------------------------------------------------- profile

    public static String getUserId() {
        return getCurrentUserId();
    }

    public static boolean isSelf(String userId) {
        return isCurrentUser(userId);
    }

    public static String getNickname() {
        return manager().getNickname(AppContextHolder.getContext());
    }

    public static String getNickName() {
        return getNickname();
    }

    public static void saveNickName(String nickname) {
        setNickname(nickname);
    }

    /**
     * The name shown when the account has no nickname.
     */
    public static String getDefaultName() {
        return getAccountName();
    }

    public static boolean isNicknameInReview() {
        return manager().isNicknameInReview(AppContextHolder.getContext());
    }

    public static boolean isNickNameInReview() {
        return isNicknameInReview();
    }

    public static boolean isNicknameReviewing() {
        return isNicknameInReview();
    }

    /**
     * The tip shown after a nickname that is being reviewed.
     */
    public static String getNicknameReviewTip() {
        return AppContextHolder.getContext().getString(R.string.km_ui_avatar_reviewing);
    }

    public static String getAvatar() {
        return getAvatarUrl();
    }

    public static void saveAvatarUrl(String avatar) {
        setAvatar(avatar);
    }

    public static void setAvatarLink(String avatar) {
        setAvatar(avatar);
    }

    public static String getAvatarReviewStatus() {
        return manager().getAvatarReviewStatus();
    }

    /**
     * A picture chosen from the offered avatars: type "0" is not reviewed.
     */
    public static void setAvatarType(String reviewStatus) {
        setAvatarReviewStatus(reviewStatus);
    }

    public static boolean isAvatarReviewing() {
        return UserManager.getInstance().isAvatarReviewing();
    }

    public static boolean isAvatarInReview() {
        return isAvatarReviewing();
    }

    public static String getGenderText() {
        return getGenderText(getGender());
    }

    public static boolean isAuthor() {
        return manager().isSpecialRole(AppContextHolder.getContext());
    }

    public static boolean isQMAuthor() {
        return manager().isRoleOne(AppContextHolder.getContext());
    }

    // ---------------------------------------------------------------- phone and WeChat

    public static String getPhone() {
        return manager().getUserPhone(AppContextHolder.getContext());
    }

    public static String getBindPhone() {
        return getPhone();
    }

    public static String getBoundPhone() {
        return getPhone();
    }

    /**
     * The bound phone with its middle digits hidden, e.g. 138****5678.
     */
    public static String getDisplayPhone() {
        return manager().getMaskedPhone(AppContextHolder.getContext());
    }

    /**
     * Marks whether the account has no phone bound; the phone itself is what later checks read.
     */
    public static void setPhoneEmpty(boolean empty) {
        if (empty) {
            setPhone("");
        }
    }

    public static String getWechatAccount() {
        return manager().getWechatNickname(AppContextHolder.getContext());
    }

    /**
     * The other account the user can be verified by when no phone is bound: the bound WeChat.
     */
    public static String getBindEmail() {
        return getWechatAccount();
    }

    // ---------------------------------------------------------------- new user bonus and red points

    public static String getBonusAmount() {
        return manager().getNewBonusAmount(AppContextHolder.getContext());
    }

    public static String getCoin() {
        return manager().getNewBonusCoins(AppContextHolder.getContext());
    }

    /**
     * "1" when the last login registered the account ("reg" of the login reply).
     */
    public static String getPrimaryFlag() {
        return manager().getLoginRegIp(AppContextHolder.getContext());
    }

    /**
     * "1" for a new user.
     */
    public static String getSecondaryFlag() {
        return manager().getIsNewUser();
    }

    public static boolean hasBookFriendPoint() {
        return manager().isBookFriendTipsShown();
    }

    public static void setBookFriendPoint(boolean show) {
        manager().setBookFriendTipsShown(show);
    }
}

/*
 * Static facade over the current user's session that mostly delegates to UserInfoManager and
 * preference stores, using AppContextHolder's context. saveUserInfo copies a user-info response
 * into those stores, adding login-only fields when resetLogin is true, and reports a sign-in
 * change. clearUserData clears cookies in both the system and X5 WebView cookie managers, deletes
 * push aliases, and removes user-related cache keys. logout runs clearUserData and then dispatches
 * login state 2. Captcha send times are stored per type and phone so canSendCaptcha can enforce a
 * wait; the rest are one-line getters and setters.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.encryption.Encryption;
import com.torlebex.qmuser.LoginStateManager;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.response.UserInfoResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.Collections;

@NBSInstrumented
public class UserSessionUtil {
    public static boolean isLoggedIn() {
        return UserInfoManager.getInstance().isLoggedIn();
    }


    /**
     * A null or empty id returns false, so an empty id never matches even when the stored id is
     * empty too.
     */
    public static boolean isCurrentUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        return userId.equals(getCurrentUserId());
    }

    public static void logout() {
        // Data is cleared before state 2 is dispatched, so listeners of that state see an already
        // cleared session.
        clearUserData(false);
        LoginStateManager.getInstance().dispatchLoginState(2);
    }

    public static void clearUserData(boolean isOnWeb) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.removeAllCookie();
        }
        // The X5 WebView keeps its own cookie store, separate from the system CookieManager, so
        // both are cleared.
        com.tencent.smtt.sdk.CookieManager cookieManagerX5 = com.tencent.smtt.sdk.CookieManager.getInstance();
        if (cookieManagerX5 != null) {
            cookieManagerX5.removeAllCookie();
        }
        // Runs before clearUserInfo and clearLoginData because clearUmengAliases reads the user id
        // and uid from the stores those calls clear.
        clearUmengAliases(AppContextHolder.getContext());

        UserInfoManager.getInstance().clearUserInfo(AppContextHolder.getContext());
        PreferenceStore2 preferenceStore2 = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext());
        AppConfigManager.getInstance().clearLoginData(AppContextHolder.getContext());
        preferenceStore2.remove("KEY_RED_POINT");
        preferenceStore2.remove("KEY_RED_POINT_NEW_VER");
        // The user-cache key is a string resource, not a literal.
        CacheStores.getUserCache().remove(AppContextHolder.getContext().getString(R.string.my_center_cache_prefix));
        // Same coin-cache removal that saveUserInfo does on a fresh login.
        ServiceInstanceCache.getInstance().getOrCreateInstance(AppContextHolder.getContext(), "km-coin-sp").remove("KEY_READ_COIN_CACHE");
        CacheStores.getBookCache().remove("KEY_GUIDED_VOTING_LIKED_BOOK_INFO");
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_LOGINOUT_ON_WEB", isOnWeb);
        // The bundle records whether the logout came from a web page.
        BookVipStatistics.sendEvent(331779, bundle);

        // Sign-in state is reset to 0 and a SignChangeEvent with "0" is broadcast, so sign-in
        // views drop the old state.
        UserInfoManager.getInstance().setSignInState(AppContextHolder.getContext(),0);
        SignChangeEvent.send(SignChangeEvent.SIGN_STATUS,"0");
        // Gson serializes the empty list as "[]", which replaces the saved wallpaper info.
        UriRouter.getReaderService().saveWallPaperInfo(GsonProvider.getInstance().getGson().toJson(Collections.EMPTY_LIST));

    }

    public static void saveCaptchaSendTime(String type, String phone) {
        long currentTime = System.currentTimeMillis();
        PreferenceStore2 preferencesStore = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext());
        // The key joins type and phone with no separator, so ("ab","c") and ("a","bc") share one
        // timestamp.
        preferencesStore.putLong("KEY_SEND_CAPTCHA_TIME" + type + phone, currentTime);
    }

    public static void saveUserInfo(UserInfoResponse userInfoResponse, boolean resetLogin) {
        // Read before any write so the check near the end can detect a change to signed in.
        String oldStatus = getSignInStatus();

        // userInfoResponse.getData() is dereferenced without checks, so a response with null data
        // throws here before anything is written.
        String is_vip = decodeVipFlag(userInfoResponse.getData().getIs_vip());
        SharedPreferences.Editor editor = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).edit();
        UserInfoManager.getInstance().setAvatar(AppContextHolder.getContext(), userInfoResponse.getData().getAvatar());
        UserInfoManager.getInstance().setAvatarReviewStatus(userInfoResponse.getData().getAvatar_review_status());
        UserInfoManager.getInstance().setLocalGender(AppContextHolder.getContext(), userInfoResponse.getData().getGender());
        UserInfoManager.getInstance().setUserId(AppContextHolder.getContext(), userInfoResponse.getData().getId());
        UserInfoManager.getInstance().setTouristMode(userInfoResponse.getData().getTourist_mode());
        UserInfoManager.getInstance().setNickname(AppContextHolder.getContext(), userInfoResponse.getData().getNickname());
        UserInfoManager.getInstance().setNicknameReviewStatus(AppContextHolder.getContext(), userInfoResponse.getData().getNickname_review_status());
        UserInfoManager.getInstance().setUserPhone(AppContextHolder.getContext(), userInfoResponse.getData().getPhone());
        UserInfoManager.getInstance().setWechatNickname(AppContextHolder.getContext(), userInfoResponse.getData().getWechat_name());
        UserInfoManager.getInstance().setAuthorization(AppContextHolder.getContext(), userInfoResponse.getData().getToken());
        UserInfoManager.getInstance().setSignInState(AppContextHolder.getContext(), userInfoResponse.getData().getIs_sign_in());
        UserInfoManager.getInstance().setIsVip(AppContextHolder.getContext(), is_vip);
        UserInfoManager.getInstance().setUserRole(AppContextHolder.getContext(), userInfoResponse.getData().getRole());
        UserInfoManager.getInstance().setCommentForbiddenTitle(AppContextHolder.getContext(), userInfoResponse.getData().getForbidden_message());
        UserInfoManager.getInstance().setCommentForbiddenType(AppContextHolder.getContext(), userInfoResponse.getData().getComment_forbidden_type());


        // Only a fresh login stores account and device status, rewards, registration data, coin
        // link, whitelist flag, login type and wallpaper.
        if (resetLogin) {
            UserInfoManager.getInstance().setAccountStatus(AppContextHolder.getContext(), userInfoResponse.getData().getAccountStatus());
            UserInfoManager.getInstance().setDeviceStatus(AppContextHolder.getContext(), userInfoResponse.getData().getDeviceStatus());
            UserInfoManager.getInstance().setNewBonusAmount(AppContextHolder.getContext(), userInfoResponse.getData().getRewardCash());
            UserInfoManager.getInstance().setNewBonusCoins(AppContextHolder.getContext(), userInfoResponse.getData().getReward_coin());
            UserInfoManager.getInstance().setLoginRegIp(AppContextHolder.getContext(), userInfoResponse.getData().getReg());
            UserInfoManager.getInstance().setCoinLinkUrl(AppContextHolder.getContext(), userInfoResponse.getData().getCoin_link_url());
            ConfigManager.getInstance().setWhiteUser(AppContextHolder.getContext(), userInfoResponse.getData().getIs_white());
            // A login whose response has an empty phone is recorded as a WeChat login.
            saveLoginIsWechat(TextUtils.isEmpty(userInfoResponse.getData().getPhone()));
            CacheStores.getUserCache().putBoolean("KEY_LAST_IS_LOGIN",true);
            UriRouter.getReaderService().saveWallPaperInfo(GsonProvider.getInstance().getGson().toJson(userInfoResponse.getData().getReader_background()));
        }
        editor.apply();
        // 签到状态变为 "1" 时发送通知
        String newStatus = getSignInStatus();
        // "1".equals also handles a null new status. Old "0" and new "1" sends the event; old "1"
        // and new "1" does not.
        if ("1".equals(newStatus) && !newStatus.equals(oldStatus)) {
            BookVipStatistics.trackEvent(331783);
        }
        if(resetLogin)
        ServiceInstanceCache.getInstance().getOrCreateInstance(AppContextHolder.getContext(), "km-coin-sp").remove("KEY_READ_COIN_CACHE");
        // Written on every call, not only for a fresh login.
        PreferenceFactory.getInstance().getPreferences(AppContextHolder.getContext(), "sdk-config").saveString("SM_UID", userInfoResponse.getData().getId());

    }

    public static boolean canSendCaptcha(String type, String phone) {
        long lastSendTime = getCaptchaSendTime(type, phone);
        long currentTime = System.currentTimeMillis();
        // Strictly more than 59 000 ms must pass: sent at t, the check gives false at t+59000 and
        // true at t+59001. A never-sent pair reads 0 and passes.
        return currentTime - lastSendTime > 59 * 1000L;
    }


    public static void clearUmengAliases(Context context) {
        // The parameter is only null-checked; the lookups below use AppContextHolder's context.
        if (context == null) {
            return;
        }
        String userId = UserInfoManager.getInstance().getUserId(AppContextHolder.getContext());
        if (!TextUtils.isEmpty(userId)) {
            // The user id and the uid are deleted as separate aliases of types "userId" and "uid".
            // Each callback only logs the result.
            UriRouter.getPushService().deleteAlias(userId, "userId", new AliasResultCallback() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogCat.d("InitUmeng-- deleteAlias --> %s --> %s", isSuccess, message);
                }
            });
        }
        String uid = AppConfigManager.getInstance().getUid(AppContextHolder.getContext());
        if (!TextUtil.isEmpty(uid)) {
            UriRouter.getPushService().deleteAlias(uid, "uid", new AliasResultCallback() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogCat.d("InitUmeng-- deleteAlias --> %s --> %s", isSuccess, message);
                }
            });
        }
    }

    public static String decodeVipFlag(String data) {
        // Takes the first character of the first decoded segment. A decoded first segment of
        // "1xyz" gives "1"; a null decode or an empty first segment gives "0".
        String[] decodeData = Encryption.getDecodeData(data);
        if (decodeData == null) {
            return "0";
        }
        String vipFlags = decodeData[0];
        return vipFlags.length() >= 1 ? vipFlags.substring(0, 1) : "0";
    }

    public static String getGenderText(String gender) {
        // "1" and "2" map to their labels; any other value, null included, keeps the default
        // label, so the "0" branch gives the same text.
        String output = "未选择";
        if ("1".equals(gender)) {
            output = "男生";
        } else if ("2".equals(gender)) {
            output = "女生";
        } else if ("0".equals(gender)) {
            output = "未选择";
        }
        return output;
    }

    public static boolean isPhoneBound() {
        return UserInfoManager.getInstance().isPhoneBound(AppContextHolder.getContext());
    }

    public static boolean isWechatBound() {
        return UserInfoManager.getInstance().isWechatBound(AppContextHolder.getContext());
    }

    public static boolean isAccountVerified() {
        return UserInfoManager.getInstance().isAccountVerified(AppContextHolder.getContext());
    }

    public static boolean isSignedIn() {
        int signInState = ConfigManager.getInstance().getSignInState(AppContextHolder.getContext());
        // Reads an int from ConfigManager, while getSignInStatus reads a String from
        // UserInfoManager.
        return 1 == signInState;
    }

    public static boolean isCommentForbidden() {
        return UserInfoManager.getInstance().isCommentForbidden(AppContextHolder.getContext());
    }

    public static void saveLoginIsWechat(boolean isWechatLogin) {
        ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveBoolean("KEY_LAST_LOGIN_IS_WECHAT", isWechatLogin);
    }

    public static void setRewardCash(String rewardCash) {
        UserInfoManager.getInstance().setNewBonusAmount(AppContextHolder.getContext(), rewardCash);
    }

    public static void setRewardCoin(String rewardCoin) {
        UserInfoManager.getInstance().setNewBonusCoins(AppContextHolder.getContext(), rewardCoin);
    }

    public static void setToken(String token) {
        UserInfoManager.getInstance().setAuthorization(AppContextHolder.getContext(), token);
    }

    public static void setVip(String vip) {
        UserInfoManager.getInstance().setIsVip(AppContextHolder.getContext(), vip);
    }

    public static void setAccountStatus(String accountStatus) {
        UserInfoManager.getInstance().setAccountStatus(AppContextHolder.getContext(), accountStatus);
    }

    public static void setAvatar(String avatar) {
        UserInfoManager.getInstance().setAvatar(AppContextHolder.getContext(), avatar);
    }

    public static void setAvatarReviewStatus(String avatar_review_status) {
        UserInfoManager.getInstance().setAvatarReviewStatus(avatar_review_status);
    }

    public static void setNeedShow(boolean need) {
        UserInfoManager.getInstance().setBookFriendTipsShown(need);
    }

    public static void setDeviceStatus(String deviceStatus) {
        UserInfoManager.getInstance().setDeviceStatus(AppContextHolder.getContext(), deviceStatus);
    }

    public static void setNickname(String nickname) {
        UserInfoManager.getInstance().setNickname(AppContextHolder.getContext(), nickname);
    }

    public static void setNicknameReviewStatus(String status) {
        UserInfoManager.getInstance().setNicknameReviewStatus(AppContextHolder.getContext(), status);
    }

    public static void setUserId(String accountID) {
        UserInfoManager.getInstance().setUserId(AppContextHolder.getContext(), accountID);
    }

    public static void setPhone(String userPhone) {
        UserInfoManager.getInstance().setUserPhone(AppContextHolder.getContext(), userPhone);
    }

    public static void setWechatNickname(String wechatNickname) {
        UserInfoManager.getInstance().setWechatNickname(AppContextHolder.getContext(), wechatNickname);
    }

    public static void saveMineData() {
        // The removal is handed to FastCatExecutor, and this method returns without waiting for it.
        FastCatExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KeyValueStoreManager.getInstance().getStore(AppContextHolder.getContext()).remove("mine_save_data");
            }
        });
    }

    public static String getAccountName() {
        return UserInfoManager.getInstance().getAccountName(AppContextHolder.getContext());
    }

    public static String getWechatName() {
        return UserInfoManager.getInstance().getWechatName(AppContextHolder.getContext());
    }

    public static String getPhone2() {
        return UserInfoManager.getInstance().getPhone(AppContextHolder.getContext());
    }

    public static String getVipFlag() {
        return UserInfoManager.getInstance().getVipFlag();
    }

    public static boolean isVip() {
        // Exact match on "1", so a null flag counts as not VIP.
        return "1".equals(getVipFlag());
    }

    public static String getAccountId() {
        return UserInfoManager.getInstance().getAccountId(AppContextHolder.getContext());
    }

    public static String getDeviceId() {
        return AppConfigManager.getInstance().getDeviceId(AppContextHolder.getContext());
    }

    public static String getAvatarUrl() {
        return UserInfoManager.getInstance().getAvatarUrl(AppContextHolder.getContext());
    }

    public static String getRegisterTime() {
        return UserInfoManager.getInstance().getRegisterTime(AppContextHolder.getContext());
    }

    public static String getRewardCash2() {
        return UserInfoManager.getInstance().getRewardCash(AppContextHolder.getContext());
    }

    public static String getRewardCoin() {
        return UserInfoManager.getInstance().getRewardCoin(AppContextHolder.getContext());
    }

    public static String getCachedAccount() {
        return UserInfoManager.getInstance().getCachedAccount(AppContextHolder.getContext());
    }

    public static long getCaptchaSendTime(String type, String phone) {
        PreferenceStore2 preferenceStore = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext());
        // Defaults to 0 when nothing was saved for this type and phone.
        return preferenceStore.getLong("KEY_SEND_CAPTCHA_TIME" + type + phone, 0L);
    }

    public static String getCurrentUserId() {
        return UserInfoManager.getInstance().getUserId(AppContextHolder.getContext());
    }

    public static String getRewardUrl() {
        return UserInfoManager.getInstance().getRewardUrl(AppContextHolder.getContext());
    }

    public static String getAccountLevel() {
        return UserInfoManager.getInstance().getAccountLevel(AppContextHolder.getContext());
    }

    public static String getNickname2() {
        return UserInfoManager.getInstance().getNickname(AppContextHolder.getContext());
    }

    public static String getSignInStatus() {
        return UserInfoManager.getInstance().getSignInStatus(AppContextHolder.getContext());
    }

    public static String getRoleName() {
        return UserInfoManager.getInstance().getRoleName(AppContextHolder.getContext());
    }

    public static boolean shouldShowMessageTips() {
        // Defaults to false when the key was never written.
        return ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getBoolean("show_message_tips", false);
    }

    public static String getOaid() {
        return OaidProvider.getOaid();
    }

    public static String getGender() {
        return UserInfoManager.getInstance().getCurrentGender();
    }

    public static boolean isRealNameVerified() {
        return UserInfoManager.getInstance().isRealNameVerified(AppContextHolder.getContext());
    }
}

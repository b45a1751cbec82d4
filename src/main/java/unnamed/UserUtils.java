package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.torlebex.qmuser.OneClickLoginManager;
import com.torlebex.qmuser.UserCallManager;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The user module's small jobs: what follows a login (push alias and tags, the login callbacks,
 * the user-changed event), counts and flags kept for the account, number and text formats, and a
 * few ways into pages.
 */
public class UserUtils {

    private static final String KEY_YOUNG_MODEL_BIND_PHONE_TIP_SHOWN = "KEY_YOUNG_MODEL_BIND_PHONE_TIP_SHOWN";

    private static UserInfoManager manager() {
        return UserInfoManager.getInstance();
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }

    // ---------------------------------------------------------------- after a login

    /**
     * After the login's user info was saved: the push alias and tags follow the new account.
     */
    public static void initUserSession() {
        bindUserAliases();
        updateUserTags();
    }

    public static void onLoginSuccess() {
        initUserSession();
    }

    /**
     * Tells the callers waiting on the login page that it succeeded; they are then forgotten.
     */
    public static void notifyLoginSuccess() {
        Map<String, LoginCallback2> callbacks = LoginCallbackManager.getInstance().getCallbacks();
        if (callbacks != null) {
            for (LoginCallback2 callback : callbacks.values().toArray(new LoginCallback2[0])) {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }
        }
        clearLoginListeners();
    }

    public static void onNormalModeLogin() {
        notifyLoginSuccess();
    }

    /**
     * A login into young mode leaves the waiting callers untold: the app restarts in young mode.
     */
    public static void onTeensModeLogin() {
        clearLoginListeners();
    }

    public static void clearLoginListeners() {
        LoginCallbackManager.getInstance().clearCallbacks();
    }

    /**
     * The pages hear that the user's info changed (331778).
     */
    public static void notifyUserInfoChanged() {
        BookVipStatistics.sendEvent(331778);
    }

    /**
     * The push alias of the signed-in user (its user id).
     */
    public static void bindUserAliases() {
        PushService push = RouterRegistry.getService(PushService.class);
        String userId = manager().getUserId(context());
        if (push != null && !TextUtils.isEmpty(userId)) {
            push.setAlias(userId, "userId", null);
        }
    }

    /**
     * The push tag of the signed-in user: its account kind.
     */
    public static void updateUserTags() {
        PushService push = RouterRegistry.getService(PushService.class);
        if (push == null) {
            return;
        }
        String tag;
        if (manager().isNormalUser()) {
            tag = manager().isVipUser(context()) ? "vip" : "login";
        } else if (manager().isTouristUser()) {
            tag = "tourist";
        } else {
            tag = "logout";
        }
        push.updateTags(null, tag);
    }

    /**
     * Asks the one-tap login SDK early for the phone's operator.
     */
    public static void fetchPhoneInfo() {
        OneClickLoginManager.getInstance().prefetchPhoneInfo(0);
    }

    /**
     * The time this install's use of the app began, saved on first ask.
     */
    public static String getOrCreateSessionTime() {
        String actTime = manager().getActTime(context());
        if (TextUtils.isEmpty(actTime)) {
            actTime = String.valueOf(System.currentTimeMillis() / 1000);
            manager().setActTime(context(), actTime);
        }
        return actTime;
    }

    /**
     * Whether the red point for logged-out users was not yet shown today; today's date is saved.
     */
    public static boolean isNotShownToday() {
        String today = formatDate(System.currentTimeMillis());
        if (today.equals(manager().getUnloginRedPointTime(context()))) {
            return false;
        }
        manager().setUnloginRedPointTime(context(), today);
        return true;
    }

    // ---------------------------------------------------------------- login from pages

    /**
     * Emits true once a user is logged in, opening the login page first when none is.
     */
    public static Observable<Boolean> checkLoginOrPrompt(Context context) {
        return UserCallManager.getInstance().requireLogin(context, true);
    }

    public static void requestLogin(Context context) {
        LoginNavigator.startLogin(context);
    }

    public static String getLoginTypeName(String type) {
        return "1".equals(type) ? "wechat" : "phone";
    }

    // ---------------------------------------------------------------- own pages

    /**
     * The signed-in user's own page.
     */
    public static void openProfilePage(Context context) {
        LoginNavigator.startUserHomePage(context, manager().getUserId(context()), "");
    }

    public static void openUserInfoPage(Activity activity) {
        openProfilePage(activity);
    }

    public static String getNickname(Context context) {
        return manager().getNickname(context);
    }

    /**
     * The signed-in user's nickname as the reward list shows it.
     */
    public static CharSequence buildNicknameWithTag(Context context) {
        return TextUtil.replaceNullString(getNickname(context));
    }

    public static boolean isNicknameApproved(String reviewStatus) {
        return "1".equals(reviewStatus);
    }

    public static void setMineBonusShown(boolean shown) {
        manager().getPrefs(context()).saveBoolean(UserInfoManager.UserPrefKeys.MINE_TAB_SHOW_BONUS, shown);
    }

    /**
     * The young mode tip asking to bind a phone was shown.
     */
    public static void onBindPhoneTipShown() {
        manager().getPrefs(context()).saveBoolean(KEY_YOUNG_MODEL_BIND_PHONE_TIP_SHOWN, true);
    }

    /**
     * The account shows no bound phone: the saved phone is cleared.
     */
    public static void initUnboundPhoneState() {
        manager().setUserPhone(context(), "");
    }

    public static void saveLevelAlertVersion(String version) {
        manager().setDialogUserLevel(version);
    }

    // ---------------------------------------------------------------- fans, follows and must-read

    /**
     * "1" and "2" (followed each other) are followed.
     */
    public static boolean isFollowed(String followStatus) {
        return "1".equals(followStatus) || "2".equals(followStatus);
    }

    public static String getFansCount(String userId) {
        return manager().getPrefs(context()).getString(UserInfoManager.UserPrefKeys.FANS_COUNT + userId, "");
    }

    public static void saveFansCount(String count, String userId) {
        manager().getPrefs(context()).saveString(UserInfoManager.UserPrefKeys.FANS_COUNT + userId, count);
    }

    public static void saveMineFansCount(String count, String userId) {
        manager().getPrefs(context()).saveString(UserInfoManager.UserPrefKeys.MINE_PAGE_FANS_COUNT + userId, count);
    }

    /**
     * The month ("yyyyMM") the must-read entry was last opened.
     */
    public static String getMustReadClicked(Context context) {
        return manager().getPrefs(context).getString(UserInfoManager.UserPrefKeys.MUST_READ_CLICKED, "");
    }

    public static void saveMustReadClicked(Context context) {
        manager().getPrefs(context).saveString(UserInfoManager.UserPrefKeys.MUST_READ_CLICKED, currentYearMonth());
    }

    public static String currentYearMonth() {
        return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date());
    }

    // ---------------------------------------------------------------- numbers and text

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * A count for a badge: more than 99 shows as "99+".
     */
    public static String formatBadgeCount(String count) {
        return parseIntSafe(count) > 99 ? "99+" : TextUtil.replaceNullString(count, "0");
    }

    public static int parseIntSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isPositiveNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            return Double.parseDouble(value.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isTrue(String flag) {
        return "1".equals(flag);
    }

    /**
     * The key a comment's results are matched by: book, chapter, comment and reply ids joined.
     */
    public static String createUniqueCommentKey(String bookId, String chapterId, String commentId, String replyId) {
        return TextUtil.replaceNullString(bookId) + "_" + TextUtil.replaceNullString(chapterId) + "_"
                + TextUtil.replaceNullString(commentId) + "_" + TextUtil.replaceNullString(replyId);
    }

    // ---------------------------------------------------------------- views

    /**
     * Shows url in view at the given height, its width following the picture's proportions.
     */
    public static void loadScaledImage(final View view, String url, final int height, Context context) {
        if (!(view instanceof SimpleDraweeView) || TextUtils.isEmpty(url)) {
            return;
        }
        SimpleDraweeView draweeView = (SimpleDraweeView) view;
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo == null || imageInfo.getHeight() <= 0) {
                            return;
                        }
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        if (params != null) {
                            params.height = height;
                            params.width = height * imageInfo.getWidth() / imageInfo.getHeight();
                            view.setLayoutParams(params);
                        }
                    }
                })
                .build());
    }

    public static void loadLevelIcon(View view, String url, int height, Context context) {
        loadScaledImage(view, url, height, context);
    }

    /**
     * The "can't connect" hint under an error page, with its link.
     */
    public static void setNetworkErrorLink(TextView view, String from) {
        NetworkErrorTipHelper.setNoConnectionTip(view, from);
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // ---------------------------------------------------------------- discover entries

    public static boolean canHandleDeepLink(Context context, String deepLink) {
        if (context == null || TextUtils.isEmpty(deepLink)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Downloads an app offered on the mine tab: the download page of the url opens in the browser.
     */
    public static void downloadApk(Context context, String appName, String url, boolean newTask, boolean showToast, boolean install) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}

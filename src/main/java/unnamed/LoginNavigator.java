package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.torlebex.qmuser.feedback.model.entity.ImageInfoEntity;
import com.torlebex.qmuser.feedback.ui.FeedbackImageShowActivity;
import com.torlebex.qmuser.feedback.ui.ImagePickerActivity;
import com.torlebex.qmuser.ui.BindVerifyCodeInputActivity;
import com.torlebex.qmuser.ui.LoginDialogActivity;
import com.torlebex.qmuser.ui.VerifyCodeInputActivity;
import com.torlebex.qmuser.userpage.view.AllAuthorBooksActivity;
import com.torlebex.qmuser.view.AccountSecurityActivity;
import com.torlebex.qmuser.view.ApplyLogoutAccountActivity;
import com.torlebex.qmuser.view.LogoutAccountActivity;
import com.torlebex.qmuser.view.LogoutAccountResultActivity;
import com.torlebex.qmuser.view.PrivacySettingActivity;
import com.torlebex.qmuser.view.RebindPhoneActivity;
import com.torlebex.qmuser.view.VerifyPhoneActivity;
import com.torlebex.qmuser.view.YoungModelPwdActivity;
import com.torlebex.qmuser.view.YoungModelRestOrProtectActivity;
import com.torlebex.qmutil.TextUtil;

import java.io.File;

/**
 * The user module's ways into screens, under the names its pages use. The user screens open
 * through their qmread://user routes (UserRouteModule) or, where they have none, by class; home,
 * web pages and book screens hand on to PageRouter, AppRouter and CommentNavigator.
 */
public class LoginNavigator {

    /**
     * Request code of the camera started from the feedback page.
     */
    public static final int REQUEST_CODE_CAMERA = 1;

    /**
     * The route shared by startLogin and startPhoneLogin, so both open the same login page; only
     * the phone variant adds an extra.
     */
    private static final String LOGIN_URL = "qmread://user/login";

    // ---------------------------------------------------------------- helpers

    private static void start(Context context, Intent intent) {
        // Starting an activity from a Context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK because there is no current task to join; from an
        // Activity the screen joins that Activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Flags set by the caller before this call are kept, because addFlags ORs into them rather
        // than replacing them.
        PageRouter.start(context, intent);
    }

    /**
     * Applies the same NEW_TASK rule as start to a route builder. Callers chain extras and flags
     * onto the result, and nothing opens until they call start() on it.
     */
    private static RouteBuilder route(Context context, String url) {
        RouteBuilder builder = new RouteBuilder(context, url);
        if (!(context instanceof Activity)) {
            builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return builder;
    }

    // ---------------------------------------------------------------- login

    public static void startLogin(Context context) {
        // Plain login with no extras, so the login page uses its default first view.
        route(context, LOGIN_URL).start();
    }

    /**
     * This method and the next two forward unchanged to startLogin.
     */
    public static void openLoginPage(Context context) {
        startLogin(context);
    }

    public static void goToLogin(Context context) {
        startLogin(context);
    }

    public static void startLoginActivity(Context context) {
        startLogin(context);
    }

    /**
     * Always opens the phone number view.
     */
    public static void openPhoneLogin(Context context) {
        startPhoneLogin(context, true);
    }

    /**
     * The login page; with justSwitchPhoneLogin it opens on the phone number page instead of the
     * one-tap page.
     */
    public static void startPhoneLogin(Context context, boolean justSwitchPhoneLogin) {
        // The login page reads this boolean extra to pick the view it opens on.
        route(context, LOGIN_URL).putBoolean("KEY_JUST_SWITCH_PHONE_LOGIN", justSwitchPhoneLogin).start();
    }

    /**
     * The login page opened after leaving young mode; the home tab is not used by it.
     */
    public static void openLogin(Context context, int tab) {
        // tab is accepted only to match the callers' signature and is not forwarded.
        startLogin(context);
    }

    /**
     * The login dialog: a tip title, where it sits on screen (Gravity.BOTTOM or CENTER) and
     * whether the dark style may be used. Whether it was opened from the reading evaluation is not
     * read by the dialog.
     */
    public static void startLoginDialog(Context context, String tip, int gravity, boolean isFromReadingEval, boolean supportDark) {
        // Opened by class rather than by route, so start applies the NEW_TASK rule.
        Intent intent = new Intent(context, LoginDialogActivity.class);
        intent.putExtra("EXTRA_KEY_ONE_CLICK_LOGIN_TIP", tip);
        // gravity travels as an int, such as Gravity.BOTTOM or Gravity.CENTER.
        intent.putExtra("EXTRA_KEY_ONE_CLICK_LOGIN_GRAVITY", gravity);
        intent.putExtra("EXTRA_SUPPORT_DARK", supportDark);
        start(context, intent);
    }

    /**
     * The login dialog with a description under the title and the page it was opened from.
     */
    public static void startLoginDialogWithDesc(Context context, String tip, CharSequence desc, int gravity, int from, boolean supportDark) {
        // Same dialog and keys as startLoginDialog, plus a description and the int that identifies
        // the calling page.
        Intent intent = new Intent(context, LoginDialogActivity.class);
        intent.putExtra("EXTRA_KEY_ONE_CLICK_LOGIN_TIP", tip);
        intent.putExtra("EXTRA_KEY_ONE_CLICK_LOGIN_TIP_DESC", desc);
        intent.putExtra("EXTRA_KEY_ONE_CLICK_LOGIN_GRAVITY", gravity);
        intent.putExtra("EXTRA_KEY_LOGIN_DIALOG_FROM", from);
        intent.putExtra("EXTRA_SUPPORT_DARK", supportDark);
        start(context, intent);
    }

    /**
     * This method and showLoginDialog forward unchanged to startLoginDialog.
     */
    public static void startLoginActivity(Context context, String tip, int gravity, boolean isFromReadingEval, boolean supportDark) {
        startLoginDialog(context, tip, gravity, isFromReadingEval, supportDark);
    }

    public static void showLoginDialog(Context context, String tip, int gravity, boolean isFromReadingEval, boolean supportDark) {
        startLoginDialog(context, tip, gravity, isFromReadingEval, supportDark);
    }

    /**
     * showTipDialog, showTipsDialog and showLimitDialog all open the same dialog with a
     * description, with no difference between them.
     */
    public static void showTipDialog(Context context, String tip, CharSequence desc, int gravity, int from, boolean supportDark) {
        startLoginDialogWithDesc(context, tip, desc, gravity, from, supportDark);
    }

    public static void showTipsDialog(Context context, String tip, CharSequence desc, int gravity, int from, boolean supportDark) {
        startLoginDialogWithDesc(context, tip, desc, gravity, from, supportDark);
    }

    public static void showLimitDialog(Context context, String tip, CharSequence desc, int gravity, int from, boolean supportDark) {
        startLoginDialogWithDesc(context, tip, desc, gravity, from, supportDark);
    }

    /**
     * The page for the code sent to phone.
     */
    public static void startVerifyCodeActivity(Context context, String phone, boolean newTask, boolean needSuccessToast) {
        // Screen for entering the sign-in code sent to phone.
        Intent intent = new Intent(context, VerifyCodeInputActivity.class);
        intent.putExtra("EXTRA_PHONE_NUMBER", phone);
        intent.putExtra("EXTRA_IS_NEED_SUCCESS_TOAST", needSuccessToast);
        // newTask adds the flag even when context is an Activity; when it is not, start adds the
        // same flag again, which changes nothing because the bits are ORed.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    /**
     * Alias of startVerifyCodeActivity.
     */
    public static void openVerificationPage(Context context, String phone, boolean newTask, boolean needSuccessToast) {
        startVerifyCodeActivity(context, phone, newTask, needSuccessToast);
    }

    // ---------------------------------------------------------------- phone binding

    public static void openBindPhone(Context context, String from) {
        // from tells the bind page where the user came from; no callback or request code is given.
        route(context, "qmread://user/bind-phone").putString("EXTRA_BIND_FROM", from).start();
    }

    public static void startBindPhoneActivity(Context context, String from) {
        openBindPhone(context, from);
    }

    /**
     * Binding asked for by a web page: the callback is handed back to it with the result.
     */
    public static void openBindPhoneForResult(Context context, String from, String callback, int requestCode) {
        // Same route as openBindPhone, plus the callback string and the request code given to the
        // builder, so the result can be tied to the web page's request.
        route(context, "qmread://user/bind-phone")
                .putString("EXTRA_BIND_FROM", from)
                .putString("EXTRA_BIND_CALLBACK", callback)
                .setRequestCode(requestCode)
                .start();
    }

    /**
     * The page for the code that binds phone.
     */
    public static void startVerifyActivity(Context context, String phone, String callback, String from, boolean newTask) {
        // Opened by class. EXTRA_BIND_FROM and EXTRA_BIND_CALLBACK use the same keys as the
        // bind-phone route, so from and callback carry from one step to the next.
        Intent intent = new Intent(context, BindVerifyCodeInputActivity.class);
        intent.putExtra("EXTRA_PHONE_NUMBER", phone);
        intent.putExtra("EXTRA_BIND_CALLBACK", callback);
        intent.putExtra("EXTRA_BIND_FROM", from);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    /**
     * Changing the bound phone starts by verifying the current one.
     */
    public static void openChangePhone(Context context) {
        // No extras; the page verifies the phone the account is already bound to.
        start(context, new Intent(context, VerifyPhoneActivity.class));
    }

    /**
     * After the current phone is verified: the page for the new phone, with the code that verified
     * the old one.
     */
    public static void openBindResult(Context context, String oriVerify) {
        // oriVerify must reach the rebind page under EXTRA_ORI_VERIFY, or it has no proof that the
        // old phone was verified.
        Intent intent = new Intent(context, RebindPhoneActivity.class);
        intent.putExtra("EXTRA_ORI_VERIFY", oriVerify);
        start(context, intent);
    }

    // ---------------------------------------------------------------- account

    public static void openAccountManager(Context context) {
        // Account management has a route, while the security page below is opened by class.
        route(context, "qmread://user/account").start();
    }

    public static void openAccountSecurity(Context context) {
        start(context, new Intent(context, AccountSecurityActivity.class));
    }

    /**
     * The account deletion notice.
     */
    public static void openAccountLogout(Context context) {
        // Notice shown before applying for account deletion.
        start(context, new Intent(context, LogoutAccountActivity.class));
    }

    /**
     * Applying for account deletion, after the bound phone is verified.
     */
    public static void openVerifyPage(Context context) {
        start(context, new Intent(context, ApplyLogoutAccountActivity.class));
    }

    public static void showLogoutResult(Context context, boolean isSuccess, String title, String reason) {
        // These keys use camelCase, unlike the other extras here, and must match exactly what the
        // result page reads.
        Intent intent = new Intent(context, LogoutAccountResultActivity.class);
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("resultTitle", title);
        intent.putExtra("resultReason", reason);
        start(context, intent);
    }

    // ---------------------------------------------------------------- base info

    public static void openBaseInfo(Context context) {
        // openBaseInfoSetting and openUserInfoEdit both forward here without extras.
        route(context, "qmread://user/user-info").start();
    }

    public static void openBaseInfoSetting(Context context) {
        openBaseInfo(context);
    }

    public static void openUserInfoEdit(Context context) {
        openBaseInfo(context);
    }

    /**
     * The base info page, showing nickname and avatar at once while the account's are loading.
     */
    public static void openUserBaseInfo(Context context, boolean newTask, String nickname, String avatar) {
        // Same route as openBaseInfo, with nickname and avatar added so the page can show them
        // before the account's own values load.
        RouteBuilder builder = route(context, "qmread://user/user-info")
                .putString("USER_NICKNAME_FLAG", nickname)
                .putString("USER_PHOTO_FLAG", avatar);
        // Lets the caller force a new task even when context is an Activity.
        if (newTask) {
            builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        builder.start();
    }

    public static void startEditUserInfo(Context context, boolean newTask, String nickname, String avatar) {
        // Alias of openUserBaseInfo.
        openUserBaseInfo(context, newTask, nickname, avatar);
    }

    public static void startModifyAvatar(Context context) {
        // openAvatarSetting forwards here; startModifyNickName and openNicknameSetting are the
        // matching pair for the nickname route.
        route(context, "qmread://user/modify-avatar").start();
    }

    public static void openAvatarSetting(Context context) {
        startModifyAvatar(context);
    }

    public static void startModifyNickName(Context context) {
        route(context, "qmread://user/modify-nickname").start();
    }

    public static void openNicknameSetting(Context context) {
        startModifyNickName(context);
    }

    // ---------------------------------------------------------------- settings

    public static void openSettings(Context context, boolean newTask) {
        // Same pattern as openUserBaseInfo: the route's NEW_TASK rule, plus an extra flag when
        // newTask is true.
        RouteBuilder builder = route(context, "qmread://user/setting");
        if (newTask) {
            builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        builder.start();
    }

    public static void openAboutApp(Context context) {
        // openAbout forwards here.
        route(context, "qmread://user/about").start();
    }

    public static void openAbout(Context context) {
        openAboutApp(context);
    }

    /**
     * The reading preference chosen at first start, chosen again.
     */
    public static void openReadSettings(Context context) {
        route(context, "qmread://user/reader-like").start();
    }

    public static void openPrivacySetting(Context context) {
        // Privacy settings have no route and are opened by class.
        start(context, new Intent(context, PrivacySettingActivity.class));
    }

    public static void clearCache(Context context) {
        // Cache cleaning is left entirely to PageRouter.
        PageRouter.startCacheClean(context);
    }

    public static void openAdConfig(Context context) {
        // A reader route rather than a user route, reached from the settings page.
        route(context, "qmread://reader/adconfig").start();
    }

    /**
     * The debug statistics page, found by tapping the settings title.
     */
    public static void openDebugPage(Context context) {
        // The target class is named by string, so this file does not depend on it at compile time.
        Intent intent = new Intent();
        intent.setClassName(context, "com.lorvelix.DebugStaticsActivity");
        start(context, intent);
    }

    // ---------------------------------------------------------------- home and young mode

    public static void startHomeActivity(Context context, int tab) {
        // startHomeActivity and goHome call different PageRouter methods; only goHome's is
        // described as closing the screens above home.
        PageRouter.startHomeActivity(context, tab);
    }

    /**
     * Home on the tab, with the screens above it closed.
     */
    public static void goHome(Context context, int tab) {
        PageRouter.startHomeTab(context, tab);
    }

    /**
     * Home after a login: the young mode home when youngMode is 1, else the normal home.
     */
    public static void openHomePage(Context context, int youngMode) {
        // Only exactly 1 selects young mode; 0, 2 or any other value opens the normal home, and
        // both cases open on tab 0.
        if (youngMode == 1) {
            PageRouter.startHomeYoungActivity(context, true, 0);
        } else {
            PageRouter.startHomeActivity(context, 0);
        }
    }

    /**
     * Young mode home on the given tab, with the same true argument as openHomePage.
     */
    public static void openYoungModelPage(Context context, int tab) {
        PageRouter.startHomeYoungActivity(context, true, tab);
    }

    /**
     * After the young mode password was set (1) or entered to leave it (0): the home of the new
     * mode.
     */
    public static void switchYoungMode(Context context, int youngMode) {
        // Same choice as openHomePage, but the normal home goes through the three-argument
        // startHomeActivity overload with true, not the two-argument one.
        if (youngMode == 1) {
            PageRouter.startHomeYoungActivity(context, true, 0);
        } else {
            PageRouter.startHomeActivity(context, true, 0);
        }
    }

    public static void openTeenMode(Context context) {
        PageRouter.startTeenagerMode(context);
    }

    /**
     * The young mode password page: action "1" sets it, "2" confirms the code typed before, "0"
     * leaves young mode.
     */
    public static void openPwdPage(Context context, String action, String code) {
        // Both values travel as strings; for action "2", code carries the password typed on the
        // previous step.
        Intent intent = new Intent(context, YoungModelPwdActivity.class);
        intent.putExtra("YOUNG_PWD_ACTION", action);
        intent.putExtra("YOUNG_PWD_CODE", code);
        start(context, intent);
    }

    public static void startYoungModelPasswordActivity(Context context, String action) {
        // Passes an empty code, which is enough for actions that do not confirm an earlier entry.
        openPwdPage(context, action, "");
    }

    public static void startYoungRestOrProtectActivity(Context context, int tipType) {
        // tipType picks which young mode tip the page shows.
        Intent intent = new Intent(context, YoungModelRestOrProtectActivity.class);
        intent.putExtra("EXTRA_KEY_YOUNG_MODEL_TIP_TYPE", tipType);
        start(context, intent);
    }

    // ---------------------------------------------------------------- web pages

    public static void openWebPage(Context context, String url) {
        // A null or empty url does nothing at all: no page opens and no error is raised.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PageRouter.openUrl(context, url);
    }

    public static void openUrl(Context context, String url) {
        // openUrl and startWebActivity forward here, so they inherit the empty-url check.
        openWebPage(context, url);
    }

    public static void startWebActivity(Context context, String url) {
        openWebPage(context, url);
    }

    public static void openGameWebView(Context context, String url, boolean loadByX5) {
        // Unlike openWebPage, this does not check url before handing it to PageRouter.
        PageRouter.startGameWebActivity(context, url, loadByX5);
    }

    public static void openVipPage(Context context, String from) {
        // from is ignored. The address comes from ConfigManager, and if it is empty openWebPage
        // opens nothing.
        openWebPage(context, ConfigManager.getInstance().getVipPageUrl(context));
    }

    // ---------------------------------------------------------------- levels

    public static void openOwnLevelPage(Context context) {
        // openMyLevelPage forwards here.
        CommentNavigator.openMyLevel(context);
    }

    public static void openMyLevelPage(Context context) {
        openOwnLevelPage(context);
    }

    /**
     * My level: the given page when there is one, else the level screen.
     */
    public static void openMyLevel(Context context, String url) {
        // A non-empty url opens as a web page; an empty one falls back to the screen
        // CommentNavigator opens.
        if (TextUtil.isNotEmpty(url)) {
            openWebPage(context, url);
        } else {
            openOwnLevelPage(context);
        }
    }

    public static void openOtherLevelPage(Context context) {
        // openOthersLevelPage forwards here.
        CommentNavigator.openLevelDescription(context);
    }

    public static void openOthersLevelPage(Context context) {
        openOtherLevelPage(context);
    }

    /**
     * Same fallback as openMyLevel, but the fallback is the level description screen.
     */
    public static void openLevelDesc(Context context, String url) {
        if (TextUtil.isNotEmpty(url)) {
            openWebPage(context, url);
        } else {
            openOtherLevelPage(context);
        }
    }

    // ---------------------------------------------------------------- feedback

    /**
     * The feedback page: the issue it is about, the text to start with and the words of the page
     * that sent the user there.
     */
    public static void openFeedback(Context context, String id, String content, String moreWords) {
        // The fifth argument is always an empty string from this class.
        PageRouter.startFeedbackActivity(context, id, content, moreWords, "");
    }

    public static void openFeedbackEdit(Context context, String id, String content, String moreWords) {
        // openFeedbackEdit, startFeedbackActivity, openCustomerService and
        // startOnlineServiceActivity all forward here unchanged.
        openFeedback(context, id, content, moreWords);
    }

    public static void startFeedbackActivity(Context context, String id, String content, String moreWords) {
        openFeedback(context, id, content, moreWords);
    }

    /**
     * Customer service is the feedback page.
     */
    public static void openCustomerService(Context context, String id, String content, String moreWords) {
        openFeedback(context, id, content, moreWords);
    }

    public static void startOnlineServiceActivity(Context context, String id, String content, String moreWords) {
        openFeedback(context, id, content, moreWords);
    }

    /**
     * Help and feedback: the common issues, opened at the issue id when given.
     */
    public static void openHelpFeedback(Context context, String id, boolean newTask) {
        // ISSUE_POSITION is put even when id is empty, as openSolveAdvice passes.
        RouteBuilder builder = route(context, "qmread://user/issues").putString("ISSUE_POSITION", id);
        if (newTask) {
            builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        builder.start();
    }

    public static void openSolveAdvice(Context context, String from) {
        // from is ignored and newTask is false, so a flag is added only when context is not an
        // Activity.
        openHelpFeedback(context, "", false);
    }

    public static void openMyFeedback(Context context) {
        // afterFeedbackSubmit forwards here.
        route(context, "qmread://user/feedback-list").start();
    }

    /**
     * After feedback was sent the user's feedback list shows it.
     */
    public static void afterFeedbackSubmit(Context context) {
        openMyFeedback(context);
    }

    public static void openFeedbackInfo(Context context, String id) {
        // This page reads the plain key "id", not an EXTRA_-style name.
        route(context, "qmread://user/feedback-info").putString("id", id).start();
    }

    public static void openFeedbackDetail(Context context, String id) {
        // Alias of openFeedbackInfo.
        openFeedbackInfo(context, id);
    }

    public static void startImagePreviewActivity(Context context, ImageInfoEntity images) {
        Intent intent = new Intent(context, FeedbackImageShowActivity.class);
        // The key comes from the image page's own constant, so writer and reader cannot drift
        // apart.
        intent.putExtra(FeedbackImageShowActivity.IMAGES_EXTRA, images);
        start(context, intent);
    }

    /**
     * Starts the camera writing its picture to file; returns the uri it writes to, or null when no
     * camera app can take it.
     */
    public static Uri openCamera(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Returns null when no installed app handles image capture, or when file is null; in
        // either case the camera is not started.
        if (intent.resolveActivity(activity.getPackageManager()) == null || file == null) {
            return null;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            // Grants the camera app temporary permission to write the picture to, and read, the
            // content Uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before N, a plain file Uri is accepted.
            uri = Uri.fromFile(file);
        }
        // With EXTRA_OUTPUT the camera writes the full-size picture to the Uri instead of
        // returning only a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // An ImagePickerActivity supplies its own request code so its onActivityResult recognizes
        // the result; any other Activity gets REQUEST_CODE_CAMERA, which is 1.
        int requestCode = activity instanceof ImagePickerActivity
                ? ((ImagePickerActivity) activity).requestCodeCamera : REQUEST_CODE_CAMERA;
        activity.startActivityForResult(intent, requestCode);
        // The caller keeps this Uri to read the picture, because with EXTRA_OUTPUT the result
        // intent may carry no data.
        return uri;
    }

    // ---------------------------------------------------------------- users

    public static void startUserHomePage(Context context, String userId, String bookId) {
        // bookId goes under INTENT_BOOK_ID, the same key the book and reward routes use.
        route(context, "qmread://user/home")
                .putString("KEY_USER_ID", userId)
                .putString("INTENT_BOOK_ID", bookId)
                .start();
    }

    /**
     * The fans (isFans) or follow list of a user.
     */
    public static void startFollowFansList(Context context, String userId, String authorId, boolean isFans, String localFansCount) {
        // Argument order differs from the signature: userId first, then authorId, the isFans flag
        // and the local fans count as a string.
        route(context, "qmread://user/friend-list")
                .putString("KEY_USER_ID", userId)
                .putString("EXTRA_KEY_AUTHOR_ID", authorId)
                .putBoolean("EXTRA_KEY_IS_FROM_FANS", isFans)
                .putString("EXTRA_KEY_COMMON_LOCAL_FANS", localFansCount)
                .start();
    }

    public static void startAuthorBookList(Context context, String userId, String booksJson) {
        // booksJson is passed through as a string under the page's own constant.
        Intent intent = new Intent(context, AllAuthorBooksActivity.class);
        intent.putExtra("KEY_USER_ID", userId);
        intent.putExtra(AllAuthorBooksActivity.INTENT_KEY_ALL_BOOKS, booksJson);
        start(context, intent);
    }

    // ---------------------------------------------------------------- rewards

    public static void startRewardPage(Context context, String bookId, String commentSwitch, String from) {
        // from reuses the EXTRA_BIND_FROM key, the same one the phone binding pages use.
        route(context, "qmread://user/book-reward")
                .putString("EXTRA_BIND_FROM", from)
                .putString("CURRENT_BOOK_COMMENT_SWITCH", commentSwitch)
                .putString("INTENT_BOOK_ID", bookId)
                .start();
    }

    /**
     * The reward rank of a book; fromPaySuccess when opened from the reward success dialog.
     */
    public static void startRewardRankActivity(Context context, String bookId, String commentSwitch, boolean fromPaySuccess) {
        // fromPaySuccess travels as IS_FROM_PAY_SUCCESS_DIALOG; openRewardList forwards here.
        route(context, "qmread://user/book-reward-rank")
                .putString("INTENT_BOOK_ID", bookId)
                .putString("CURRENT_BOOK_COMMENT_SWITCH", commentSwitch)
                .putBoolean("IS_FROM_PAY_SUCCESS_DIALOG", fromPaySuccess)
                .start();
    }

    public static void openRewardList(Context context, String bookId, String commentSwitch, boolean fromPaySuccess) {
        startRewardRankActivity(context, bookId, commentSwitch, fromPaySuccess);
    }

    // ---------------------------------------------------------------- books and comments

    public static void openBookDetail(Context context, String bookId) {
        // A book route, not a user route; the NEW_TASK rule still comes from route.
        route(context, "qmread://book/detail-handler").putString("INTENT_BOOK_ID", bookId).start();
    }

    public static void openBookComment(Context context, String bookId, String source, String tagId,
                                       boolean autoPublish, boolean autoToNo21, boolean fromPaySuccess) {
        // All six options are forwarded unchanged.
        CommentNavigator.openBookCommentList(context, bookId, source, tagId, autoPublish, autoToNo21, fromPaySuccess);
    }

    public static void startCommentDetail(Context context, String bookId, String commentId, String chapterId, String from) {
        // The order changes here: the caller gives bookId then commentId, and CommentNavigator
        // takes commentId first.
        CommentNavigator.openBookCommentDetail(context, commentId, bookId, chapterId, from);
    }

    public static void startParagraphCommentDetail(Context context, String commentId, String bookId, String from) {
        // The last argument to CommentNavigator is always false from this method.
        CommentNavigator.openParagraphCommentDetail(context, commentId, bookId, from, false);
    }

    public static void startAuthorWordsDetail(Context context, String bookId, String commentId, String chapterId, String from) {
        // The same bookId and commentId swap as startCommentDetail.
        CommentNavigator.openAuthorWordsDetail(context, commentId, bookId, chapterId, from);
    }

    public static void startPostDetail(Context context, String commentId, String bookId, String from, String topicId, String topicCommentId) {
        CommentNavigator.openPostDetail(context, commentId, bookId, from, topicId, topicCommentId);
    }

    public static void startCommentReport(String bookId, String chapterId, String commentId, String replyId, String content, Context context, int reportType) {
        // context is not the first argument in this method or in the AppRouter call it makes.
        AppRouter.reportBookComment(bookId, chapterId, commentId, replyId, content, context, reportType);
    }

    public static void startPostReport(String topicId, String topicCommentId, String replyId, String content, Context context, int reportType) {
        // The post report takes a topic and topic comment instead of a book and chapter.
        AppRouter.reportComment(topicId, topicCommentId, replyId, content, context, reportType);
    }
}

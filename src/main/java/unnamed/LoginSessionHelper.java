package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmuser.view.RenounceLogoutActivity;

/**
 * Where the login and account flows lead: the login page and dialog, the renounce of an account
 * deletion, home, and the user and comment pages reached from a user's page. Hands on to
 * LoginNavigator, AppRouter and CommentNavigator.
 */
public class LoginSessionHelper {

    // ---------------------------------------------------------------- login

    public static void startLogin(Context context) {
        LoginNavigator.startLogin(context);
    }

    public static void startLoginFlow(Context context) {
        LoginNavigator.startLogin(context);
    }

    /**
     * The login dialog with a tip title at gravity.
     */
    public static void showLoginPage(Context context, String title, int gravity, boolean isFromReadingEval, boolean supportDark) {
        LoginNavigator.startLoginDialog(context, title, gravity, isFromReadingEval, supportDark);
    }

    /**
     * The account that logged in is being deleted: the page that takes the deletion back, with the
     * login's token.
     */
    public static void cancelAccount(Context context, String token) {
        Intent intent = new Intent(context, RenounceLogoutActivity.class);
        intent.putExtra("token", token);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PageRouter.start(context, intent);
    }

    public static void skipToHome(Context context, int tab) {
        LoginNavigator.goHome(context, tab);
    }

    // ---------------------------------------------------------------- pages

    public static void openWebPage(Context context, String url) {
        LoginNavigator.openWebPage(context, url);
    }

    public static void openVipPage(Context context, String from) {
        LoginNavigator.openVipPage(context, from);
    }

    public static void openEditUserInfo(Context context) {
        LoginNavigator.openBaseInfo(context);
    }

    public static void startUserHomePage(Context context, String userId, String bookId) {
        LoginNavigator.startUserHomePage(context, userId, bookId);
    }

    public static void startOwnLevelPage(Context context) {
        LoginNavigator.openOwnLevelPage(context);
    }

    public static void openMyLevelPage(Context context) {
        LoginNavigator.openOwnLevelPage(context);
    }

    public static void startOtherLevelPage(Context context) {
        LoginNavigator.openOtherLevelPage(context);
    }

    public static void openUserLevelPage(Context context) {
        LoginNavigator.openOtherLevelPage(context);
    }

    /**
     * The fans (isFans) or follow list of uid; authorId is the author account of the user, if any.
     */
    public static void navigateFansFollow(Context context, String authorId, String uid, boolean isFans, String localFansCount) {
        LoginNavigator.startFollowFansList(context, uid, authorId, isFans, localFansCount);
    }

    public static void openFansFollowPage(Context context, String uid, String authorId, boolean isFans, String localFansCount) {
        LoginNavigator.startFollowFansList(context, uid, authorId, isFans, localFansCount);
    }

    // ---------------------------------------------------------------- books and comments

    public static void openBookDetail(Context context, String bookId) {
        LoginNavigator.openBookDetail(context, bookId);
    }

    public static void startReaderByKMBook(Context context, KMBook book, IntentReaderComment comment, String from) {
        AppRouter.openReaderWithComment(context, book, comment, from);
    }

    public static void openCommentDetail(Context context, String bookId, String commentId, String chapterId, String from) {
        LoginNavigator.startCommentDetail(context, bookId, commentId, chapterId, from);
    }

    public static void openParagraphCommentDetail(Context context, String commentId, String bookId, String from) {
        LoginNavigator.startParagraphCommentDetail(context, commentId, bookId, from);
    }

    public static void openAuthorWordsDetail(Context context, String bookId, String commentId, String chapterId, String from) {
        LoginNavigator.startAuthorWordsDetail(context, bookId, commentId, chapterId, from);
    }

    public static void openPostDetail(Context context, String commentId, String bookId, String from, String topicId, String topicCommentId) {
        LoginNavigator.startPostDetail(context, commentId, bookId, from, topicId, topicCommentId);
    }
}

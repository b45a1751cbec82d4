package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import io.reactivex.Observable;

/**
 * Small helpers of the mine tab's header and the user pages: the fans counts the user has seen
 * (kept per account, to tell new fans), counts shown shortened, the parameters of an entry's
 * link, the key of a comment, and the checks that a user is signed in before acting.
 */
public class LevelAlertPreference {

    /**
     * Index of the mine tab on the home page.
     */
    public static final int MINE_TAB_INDEX = 4;

    private static final String KEY_COMMON_FANS_COUNT = "KEY_COMMON_FANS_COUNT_";
    private static final String KEY_MINE_PAGE_FANS_COUNT = "KEY_MINE_PAGE_FANS_COUNT_";

    private static MmkvEditor store() {
        return UserCacheManager.getUserMmkvSettings();
    }

    // ---------------------------------------------------------------- fans counts

    /**
     * The fans count last seen anywhere for the account, or "".
     */
    public static String getCommonFansCount(String accountId) {
        return store().getString(KEY_COMMON_FANS_COUNT + accountId, "");
    }

    /**
     * The fans count last seen on the mine tab for the account, or "".
     */
    public static String getMinePageFansCount(String accountId) {
        return store().getString(KEY_MINE_PAGE_FANS_COUNT + accountId, "");
    }

    public static void saveCommonFansCount(String count, String accountId) {
        store().putString(KEY_COMMON_FANS_COUNT + accountId, count);
    }

    public static void saveMinePageFansCount(String count, String accountId) {
        store().putString(KEY_MINE_PAGE_FANS_COUNT + accountId, count);
    }

    /**
     * The user has seen this fans count (the fans list was opened or the count was shown).
     */
    public static void recordFansCount(String count, String accountId) {
        saveCommonFansCount(count, accountId);
    }

    /**
     * The user has read this fans count on the mine tab.
     */
    public static void recordFansRead(String count, String accountId) {
        saveMinePageFansCount(count, accountId);
    }

    // ---------------------------------------------------------------- counts

    /**
     * A count as a number; anything else is 0.
     */
    public static int parseCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return 0;
        }
        try {
            return Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A count as shown: up to 9999 as it is, then in 万 with one decimal (12345 gives "1.2万").
     * Text that is no number is shown as it came; none shows "0".
     */
    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        long value;
        try {
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        if (value < 10000) {
            return String.valueOf(value);
        }
        long tenths = value / 1000;
        if (tenths % 10 == 0) {
            return (tenths / 10) + "万";
        }
        return (tenths / 10) + "." + (tenths % 10) + "万";
    }

    /**
     * Whether an amount of money is worth showing: a number above zero.
     */
    public static boolean isValidAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        try {
            return Double.parseDouble(amount.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- links and keys

    /**
     * The query parameters of a link, empty when it has none or is no link.
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.isOpaque()) {
                return params;
            }
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception ignored) {
        }
        return params;
    }

    public static HashMap<String, String> parseJumpParams(String url) {
        return parseUrlParams(url);
    }

    /**
     * The key that tells one comment from another (UserUtils.createUniqueCommentKey).
     */
    public static String buildUniqueKey(String bookId, String chapterId, String commentId, String replyId) {
        return UserUtils.createUniqueCommentKey(bookId, chapterId, commentId, replyId);
    }

    // ---------------------------------------------------------------- pages

    /**
     * Whether the user is on the home page's mine tab.
     */
    public static boolean isFromMine() {
        HomeServiceApi homeService = AdManager2.getHomeService();
        return homeService != null && homeService.currentHomeTabIndex() == MINE_TAB_INDEX;
    }

    /**
     * Opens the signed-in user's own page.
     */
    public static void openUserHome(Context context) {
        UserUtils.openProfilePage(context);
    }

    /**
     * Emits true once a user is signed in, opening the login page first when none is.
     */
    public static Observable<Boolean> checkLogin(Context context) {
        return UserUtils.checkLoginOrPrompt(context);
    }

    /**
     * Emits true once the user may edit their information: a tourist signs in first.
     */
    public static Observable<Boolean> checkBeforeEdit(Context context) {
        return UserUtils.checkLoginOrPrompt(context);
    }
}

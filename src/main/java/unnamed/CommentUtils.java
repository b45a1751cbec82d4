package unnamed;

import android.view.View;

/**
 * The comment lists draw the signed-in user's own comments with the account's current nickname,
 * avatar, VIP state and coins; after the account changed they are told to draw again (331785,
 * as the user page does after a profile change).
 */
public class CommentUtils {

    /**
     * Drops what the comment lists show of the old account.
     */
    public static void clearCache() {
        BookVipStatistics.post(331785, null);
    }

    /**
     * The comment lists take the account's new values, such as its coin balance.
     */
    public static void refreshCommentCache() {
        BookVipStatistics.post(331785, null);
    }

    /**
     * Sets the view's background (0 takes it away); no view, nothing.
     */
    public static void setBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }
}

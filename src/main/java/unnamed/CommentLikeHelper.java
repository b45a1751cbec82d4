package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmres.emoticons.interfaces.EmoticonClickListener;
import com.torlebex.qmres.emoticons.widget.EmoticonsEditText;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The comment pages' helpers for likes, the comment cache, publishing checks and their dialogs.
 * The work lives in BookCommentUtils; these members hand on to it under the names the pages call.
 */
public class CommentLikeHelper {

    /**
     * The page a comment login was asked from (e.g. "2", the final chapter page), kept for the
     * login that follows.
     */
    public static String loginSource;

    public static void saveLoginSource(Activity activity, String source) {
        loginSource = source;
    }

    /**
     * Shows the like state and count of the entity on its icon and count views.
     */
    public static void updateLikeView(BaseBookCommentEntity entity, ImageView likeImage, TextView likeText) {
        BookCommentUtils.bindLikeState(entity, likeImage, likeText);
    }

    public static void updateLikeState(BaseBookCommentEntity entity, ImageView likeImage, TextView likeText) {
        BookCommentUtils.bindLikeState(entity, likeImage, likeText);
    }

    /**
     * Drops a deleted comment from the list's comment cache.
     */
    public static void deleteComment(HashMap<String, String> cache, BookCommentDetailEntity comment) {
        BookCommentUtils.removeCommentFromCache(cache, comment);
    }

    public static void removeComment(HashMap<String, String> cache, BookCommentDetailEntity comment) {
        BookCommentUtils.removeCommentFromCache(cache, comment);
    }

    public static void syncDeletedComment(HashMap<String, String> cache, BookCommentDetailEntity comment) {
        BookCommentUtils.removeCommentFromCache(cache, comment);
    }

    /**
     * Writes a comment's new like state into the list's comment cache.
     */
    public static void likeComment(HashMap<String, String> cache, BookCommentDetailEntity comment) {
        BookCommentUtils.updateLikeInCache(cache, comment);
    }

    public static void syncLike(HashMap<String, String> cache, BookCommentDetailEntity comment) {
        BookCommentUtils.updateLikeInCache(cache, comment);
    }

    public static void syncLikedComment(HashMap<String, String> cache, BookCommentDetailEntity comment) {
        BookCommentUtils.updateLikeInCache(cache, comment);
    }

    /**
     * Whether the comment may be sent: a book id and some text (a toast tells why not).
     */
    public static boolean checkCanPublish(String bookId, String content) {
        return BookCommentUtils.checkCommentInput(bookId, content);
    }

    public static boolean checkPublish(String bookId, String content) {
        return BookCommentUtils.checkCommentInput(bookId, content);
    }

    public static boolean canPublish(String bookId, String content) {
        return BookCommentUtils.checkCommentInput(bookId, content);
    }

    /**
     * The text to send, with extra spaces and line breaks removed.
     */
    public static String formatContent(String content) {
        return BookCommentUtils.filterCommentContent(content);
    }

    public static String processContent(String content) {
        return BookCommentUtils.filterCommentContent(content);
    }

    /**
     * The comment count one higher or lower.
     */
    public static String updateCount(boolean isAdd, String count) {
        return BookCommentUtils.getUpdatedCommentCount(isAdd, count);
    }

    public static String changeCommentCount(boolean isAdd, String count) {
        return BookCommentUtils.getUpdatedCommentCount(isAdd, count);
    }

    /**
     * Opens the report page for the comment being written.
     */
    public static void openReportPage(String bookId, String bookTitle, Activity activity, EditText editText, int reportType) {
        BookCommentUtils.reportBookComment(bookId, bookTitle, activity, editText, reportType);
    }

    /**
     * Book ids whose "write a reason" tip was shown already.
     */
    public static List<String> getShownTipBookIds() {
        return BookCommentUtils.getGuideSupplyEvalList();
    }

    public static void addShownTipBookId(String bookId) {
        BookCommentUtils.addGuideSupplyEvalRecord(bookId);
    }

    /**
     * Before commenting: shows the comment rules once (when never agreed to), then goes on with
     * the listener.
     */
    public static void checkBeforeComment(String bookId, String source, Activity activity,
                                          final CommentDialogListeners.OnLoginSuccessListener listener) {
        BookCommentUtils.showCommentRuleIfNeeded(bookId, source, activity, new CommentRuleDialog.LoginSuccessCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }
        });
    }

    public static void checkBeforeReply(String bookId, String source, Activity activity,
                                        CommentDialogListeners.OnLoginSuccessListener listener) {
        checkBeforeComment(bookId, source, activity, listener);
    }

    public static void checkCanComment(String bookId, String source, Activity activity,
                                       CommentDialogListeners.OnLoginSuccessListener listener) {
        checkBeforeComment(bookId, source, activity, listener);
    }

    /**
     * What a tap on the emoticon keyboard does to the field: inserts the emoticon, or deletes.
     */
    public static EmoticonClickListener getEmoticonClickListener(EmoticonsEditText editText) {
        return BookCommentUtils.createEmoticonClickListener(editText);
    }

    public static EmoticonClickListener createEmoticonClickListener(EmoticonsEditText editText) {
        return BookCommentUtils.createEmoticonClickListener(editText);
    }

    public static EmoticonClickListener createEmoticonsFuncView(EmoticonsEditText editText) {
        return BookCommentUtils.createEmoticonClickListener(editText);
    }

    /**
     * The page's two-button warning dialog (created once per page); the left button runs
     * {@code left}, the right one {@code right}.
     */
    public static CommonDialog createSensitiveDialog(BaseProjectActivity activity, View.OnClickListener left, View.OnClickListener right) {
        CommonDialog dialog = activity.getDialogHelper().getDialog(CommonDialog.class);
        if (dialog == null) {
            activity.getDialogHelper().addDialog(CommonDialog.class);
            dialog = activity.getDialogHelper().getDialog(CommonDialog.class);
        }
        if (dialog != null) {
            dialog.setClickListeners(left, right);
        }
        return dialog;
    }

    public static CommonDialog createConfirmDialog(BaseProjectActivity activity, View.OnClickListener left, View.OnClickListener right) {
        return createSensitiveDialog(activity, left, right);
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torlebex.qmbook.comment.model.entity.BookFriendTopicsEntity;
import com.torlebex.qmbook.comment.view.activity.BookCommentPublishActivity;
import com.torlebex.qmbook.comment.view.activity.BookFriendAddTopicsActivity;
import com.torlebex.qmbook.comment.view.activity.BookInteractListActivity;
import com.torlebex.qmservice.bookstore.entity.IntentBookFriend;

import java.util.ArrayList;

/**
 * Ways from the comment and book friend pages into the pages they open: by their qmread://book
 * routes where the route table has one, else by an explicit intent with the extras the page reads.
 */
public class BookDetailNavigator {

    // ---- book comments ----

    /**
     * The page that writes a comment on the book.
     */
    public static void openPublish(Context context, String bookId, String bookTitle, String source) {
        context.startActivity(publishIntent(context, bookId, bookTitle, source));
    }

    /**
     * Writes a comment that comes with an evaluation level ("1" good, "2" fair, "3" bad).
     */
    public static void openEvaluate(Context context, String bookId, String bookTitle, String source, String level) {
        Intent intent = publishIntent(context, bookId, bookTitle, source);
        intent.putExtra("INTENT_COMMENT_LEVEL", level);
        context.startActivity(intent);
    }

    /**
     * Writes the reason of an evaluation already given (supplyEval true).
     */
    public static void openReasonEvaluate(Context context, String bookId, String bookTitle, String source,
                                          String level, boolean supplyEval) {
        Intent intent = publishIntent(context, bookId, bookTitle, source);
        intent.putExtra("INTENT_COMMENT_LEVEL", level);
        intent.putExtra("INTENT_COMMENT_IS_SUPPLY_EVAL", supplyEval);
        context.startActivity(intent);
    }

    public static Intent publishIntent(Context context, String bookId, String bookTitle, String source) {
        Intent intent = new Intent(context, BookCommentPublishActivity.class);
        intent.putExtra("INTENT_BOOK_ID", bookId);
        intent.putExtra("INTENT_BOOK_TITLE", bookTitle);
        intent.putExtra("comment_source", source);
        return intent;
    }

    /**
     * The book's interaction ranking.
     */
    public static void openInteractRank(Context context, String bookId) {
        Intent intent = new Intent(context, BookInteractListActivity.class);
        intent.putExtra("INTENT_BOOK_ID", bookId);
        context.startActivity(intent);
    }

    public static void openWriteComment(Context context, String bookId, String bookTitle, String source) {
        openPublish(context, bookId, bookTitle, source);
    }

    public static void openUserProfile(Context context, String userId) {
        AppRouter.openUserHome(context, userId, "");
    }

    public static void openUserHome(Context context, String userId) {
        openUserProfile(context, userId);
    }

    // ---- book friends ----

    /**
     * The book friend circle of the tab.
     */
    public static void openBookFriendCircle(Context context, String tabType, boolean selectTopic) {
        new RouteBuilder(context, "qmread://book/book_friend")
                .putString("INTENT_TAB_TYPE", tabType)
                .putBoolean("INTENT_BOOK_FRIEND_IS_SELECT_TOPIC", selectTopic)
                .start();
    }

    public static void openInvitePage(Context context, String bookFriendId) {
        new RouteBuilder(context, "qmread://book/book_friend_invite")
                .putString("INTENT_BOOK_FRIEND_ID", bookFriendId)
                .start();
    }

    public static void startBookFriendDetailActivity(Context context, String bookFriendId, String tabType, boolean fromPublish) {
        new RouteBuilder(context, "qmread://book/book_friend_detail")
                .putString("INTENT_BOOK_FRIEND_ID", bookFriendId)
                .putString("INTENT_TAB_TYPE", tabType)
                .putBoolean("INTENT_BOOK_FRIEND_DETAIL_IS_FROM_PUBLISH", fromPublish)
                .start();
    }

    /**
     * The page choosing the books to recommend for a topic; it hands them on to the publish page.
     */
    public static void startBookFriendChooseActivity(Context context, String tabType, String publishType, String topicId,
                                                     String topicTitle, String content, ArrayList<IntentBookFriend> bookList) {
        RouteBuilder builder = new RouteBuilder(context, "qmread://book/book_friend_choose")
                .putString("INTENT_BOOK_FRIEND_TAB_TYPE", tabType)
                .putString("INTENT_BOOK_FRIEND_PUBLISH_TYPE", publishType)
                .putString("INTENT_BOOK_FRIEND_TOPIC_ID", topicId)
                .putString("INTENT_BOOK_FRIEND_TOPIC_TITLE", topicTitle)
                .putString("INTENT_BOOK_FRIEND_CONTENT", content);
        if (bookList != null) {
            builder.withList("INTENT_BOOK_FRIEND_MODULE_DATA", bookList);
        }
        builder.start();
    }

    public static void openRecommendBookPage(Context context, String tabType, String publishType, String topicId, String topicTitle) {
        startBookFriendChooseActivity(context, tabType, publishType, topicId, topicTitle, "", null);
    }

    /**
     * The topic picker; the chosen topic comes back to the activity under requestCode.
     */
    public static void startTopicSelectForResult(Activity activity, String tabType,
                                                 ArrayList<BookFriendTopicsEntity.BookFriendTopicItem> topics, int requestCode) {
        Intent intent = new Intent(activity, BookFriendAddTopicsActivity.class);
        intent.putExtra("INTENT_BOOK_FRIEND_TAB_TYPE", tabType);
        intent.putParcelableArrayListExtra("INTENT_BOOK_FRIEND_PUBLISH_TOPICS", topics);
        activity.startActivityForResult(intent, requestCode);
    }
}

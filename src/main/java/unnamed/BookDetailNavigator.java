package unnamed;

import android.app.Activity;
import android.content.Context;

import com.torlebex.qmbook.comment.model.entity.BookFriendTopicsEntity;
import com.torlebex.qmservice.bookstore.entity.IntentBookFriend;

import java.util.ArrayList;

/**
 * Ways from the book detail, comment and book friend pages into the pages they open, under the
 * names these pages use; each hands on to CommentNavigator, which opens the page.
 */
public class BookDetailNavigator {

    // ---- book comments ----

    /**
     * The comment editor of the book, after login and the comment rules.
     */
    public static void openPublish(Context context, String bookId, String bookTitle, String source) {
        CommentNavigator.launchCommentPublish(context, bookId, bookTitle, source);
    }

    public static void openWriteComment(Context context, String bookId, String bookTitle, String source) {
        CommentNavigator.launchCommentPublish(context, bookId, bookTitle, source);
    }

    /**
     * The book's comment list with a tag chosen (a comment tag tapped on a page of source "0").
     */
    public static void navigate(Context context, String bookId, String source, String tagId, boolean autoPublish, boolean autoTo21Item) {
        CommentNavigator.openBookCommentListWithTag(context, bookId, source, tagId, autoPublish, autoTo21Item);
    }

    /**
     * The comment editor with an evaluation level ("1" good, "2" fair, "3" bad).
     */
    public static void openEvaluate(Context context, String bookId, String bookTitle, String source, String level) {
        CommentNavigator.launchBookEvalDefault(context, bookId, bookTitle, source, level);
    }

    /**
     * The comment editor for the reason of an evaluation already given (supplyEval true).
     */
    public static void openReasonEvaluate(Context context, String bookId, String bookTitle, String source,
                                          String level, boolean supplyEval) {
        CommentNavigator.launchBookEval(context, bookId, bookTitle, source, level, supplyEval);
    }

    /**
     * The book's interaction ranking.
     */
    public static void openInteractRank(Context context, String bookId) {
        CommentNavigator.openBookInteractList(context, bookId);
    }

    public static void openUserProfile(Context context, String userId) {
        CommentNavigator.openUserProfile(context, userId);
    }

    public static void openUserHome(Context context, String userId) {
        CommentNavigator.openUserProfile(context, userId);
    }

    /**
     * The book's comments, opened from the detail page's score cell.
     */
    public static void openBookScore(Context context, String bookId, String source, boolean autoPublish, boolean autoTo21) {
        CommentNavigator.openBookCommentListToItem21(context, bookId, source, autoPublish, autoTo21);
    }

    // ---- book friends ----

    /**
     * The book friend circle of the tab.
     */
    public static void openBookFriendCircle(Context context, String tabType, boolean selectTopic) {
        CommentNavigator.openBookFriendSelect(context, tabType, selectTopic);
    }

    public static void openInvitePage(Context context, String bookFriendId) {
        CommentNavigator.openBookFriendInvite(context, bookFriendId);
    }

    public static void startBookFriendDetailActivity(Context context, String bookFriendId, String tabType, boolean fromPublish) {
        CommentNavigator.openBookFriendDetail(context, bookFriendId, tabType, fromPublish);
    }

    /**
     * The book friends' page of a store row (BookStoreBookFriendViewHolder): the topic and the
     * books recommended under it.
     */
    public static void startBookDetail(Context context, String bookFriendId, String tabType) {
        startBookFriendDetailActivity(context, bookFriendId, tabType, false);
    }

    /**
     * The page choosing the books to recommend for a topic; it hands them on to the publish page.
     */
    public static void startBookFriendChooseActivity(Context context, String tabType, String publishType, String topicId,
                                                     String topicTitle, String content, ArrayList<IntentBookFriend> bookList) {
        CommentNavigator.openBookFriendChooseWithModules(context, tabType, publishType, topicId, topicTitle, content, bookList);
    }

    public static void openRecommendBookPage(Context context, String tabType, String publishType, String topicId, String topicTitle) {
        CommentNavigator.openBookFriendChoose(context, tabType, publishType, topicId, topicTitle);
    }

    /**
     * The topic picker; the chosen topic comes back to the activity under requestCode.
     */
    public static void startTopicSelectForResult(Activity activity, String tabType,
                                                 ArrayList<BookFriendTopicsEntity.BookFriendTopicItem> topics, int requestCode) {
        CommentNavigator.openAddTopics(activity, tabType, topics, requestCode);
    }
}

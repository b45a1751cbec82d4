package unnamed;

/**
 * Keys of the comments for the like and delete results, and the counts the comment lists show.
 * The keys and counts are those of UniqueStringBuilder; the shown count is
 * LevelAlertPreference's.
 */
public class CommentUtil {

    /**
     * The key of a book or chapter comment, or of its reply.
     */
    public static String buildUniqueString(String bookId, String chapterId, String commentId, String replyId) {
        return UniqueStringBuilder.buildUniqueString(bookId, chapterId, commentId, replyId);
    }

    /**
     * The key of a topic post or its reply.
     */
    public static String buildUniqueString(String topicId, String topicCommentId, String replyId) {
        return UniqueStringBuilder.build(topicId, topicCommentId, replyId);
    }

    public static String buildBookUniqueString(String bookId, String chapterId, String commentId, String replyId) {
        return buildUniqueString(bookId, chapterId, commentId, replyId);
    }

    public static String getUniqueString(String bookId, String chapterId, String commentId, String replyId) {
        return buildUniqueString(bookId, chapterId, commentId, replyId);
    }

    public static String buildPostsUniqueString(String topicId, String topicCommentId, String replyId) {
        return buildUniqueString(topicId, topicCommentId, replyId);
    }

    public static String getTopicUniqueString(String topicId, String topicCommentId, String replyId) {
        return buildUniqueString(topicId, topicCommentId, replyId);
    }

    /**
     * A count one higher; text that is no number counts as 0.
     */
    public static String increaseCount(String count) {
        return UniqueStringBuilder.increaseCount(count);
    }

    public static String incrementLikeCount(String count) {
        return increaseCount(count);
    }

    public static String increaseLikeCount(String count) {
        return increaseCount(count);
    }

    /**
     * A count one lower, never below 0.
     */
    public static String decreaseCount(String count) {
        return UniqueStringBuilder.decreaseCount(count);
    }

    public static String decrementCount(String count) {
        return decreaseCount(count);
    }

    public static String decrementLikeCount(String count) {
        return decreaseCount(count);
    }

    public static String decreaseLikeCount(String count) {
        return decreaseCount(count);
    }

    /**
     * A count as shown (1.2万 above 9999).
     */
    public static String formatCount(String count) {
        return LevelAlertPreference.formatCount(count);
    }
}

package unnamed;

/**
 * Keys of the comments and posts of the user pages, and the like counts they show.
 */
public class UniqueStringBuilder {

    /**
     * The key of a comment (UserUtils.createUniqueCommentKey).
     */
    public static String buildUniqueString(String bookId, String chapterId, String commentId, String replyId) {
        return UserUtils.createUniqueCommentKey(bookId, chapterId, commentId, replyId);
    }

    /**
     * The key of a topic post or its reply, by the topic's, post's and reply's ids.
     */
    public static String build(String topicId, String topicCommentId, String replyId) {
        return UserUtils.createUniqueCommentKey(topicId, topicCommentId, replyId, "");
    }

    /**
     * A count one higher; text that is no number counts as 0.
     */
    public static String increaseCount(String count) {
        return String.valueOf(parse(count) + 1);
    }

    /**
     * A count one lower, never below 0.
     */
    public static String decreaseCount(String count) {
        return String.valueOf(Math.max(0, parse(count) - 1));
    }

    private static long parse(String count) {
        if (count == null) {
            return 0;
        }
        try {
            return Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

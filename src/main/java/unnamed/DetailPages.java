/*
 * Interface holding only string constants, implicitly public static final, each a snake_case key
 * for a comment or book-friend page as the existing comments name them.
 */
package unnamed;

public interface DetailPages {
    // 书友评论详情页
    String commentDetail = "comment_detail";
    // 书友圈
    String bookFriend = "book_friend";
    // 书友圈详情
    String bookFriendDetail = "book_friend_detail";

    // 作者的话详情
    String authorWordsDetail = "author_words_detail";
    // 段评详情（评论）
    String paragraphCommentDetail = "paragraph_comment_detail";
    // 帖子详情
    String postDetail = "post_detail";
    //书友圈求助页
    String bookFriendRescue = "book_friend_rescue";
    //书友圈推荐书页
    String bfRecommendBook = "bf_recommend_book";
}

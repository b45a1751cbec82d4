package unnamed;

import com.torlebex.qmbook.comment.model.entity.SearchThinkNetResponse;
import com.torlebex.qmbook.comment.model.response.BookCommentDetailResponse;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendChooseResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendDetailResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendFollowResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendPublishResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmbook.comment.model.response.BookInteractResponse;
import com.torlebex.qmbook.comment.model.response.CommentDetailDescModel;
import com.torlebex.qmbook.comment.model.response.InviteAnswerResponse;
import com.torlebex.qmbook.comment.model.response.LikeResponse;
import com.torlebex.qmbook.comment.model.response.PublishBookCommentResponse;
import com.torlebex.qmbook.comment.model.response.ReplyResponse;
import com.torlebex.qmbook.comment.model.response.TopicResponse;
import com.torlebex.qmbook.comment.model.response.TopicTagsResponse;
import com.torlebex.qmbook.comment.model.response.TopicsSearchResponse;
import com.torlebex.qmbook.finalchapter.model.response.SuccessEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import java.util.HashMap;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 评论、书友圈、话题接口
 */
public interface BookCommentApi {

    /**
     * 话题标签
     */
    @GET("/api/v1/topic/tags")
    @Headers("KM_BASE_URL:cm")
    Observable<TopicTagsResponse> getTopicTags(@Query("read_ids") String read_ids);

    /**
     * 创建话题（按标题找相似话题）
     */
    @GET("/api/v1/topic/create")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<TopicResponse>> createTopic(@Query("book_ids") String book_ids, @Query("topic") String topic);

    /**
     * 书评回复列表
     */
    @GET("/api/v1/comment/reply-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<BookCommentResponse>> getCommentReplies(@Query("comment_id") String comment_id, @Query("next_id") String next_id, @Query("book_id") String book_id);

    /**
     * 删除话题评论、回复
     */
    @POST("/api/v1/topic/del-topic-comment")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<SuccessEntity>> deletePost(@Body FormRequestBody body);

    /**
     * 书友圈列表
     */
    @GET("/api/v1/community/list")
    @Headers("KM_BASE_URL:cm")
    Observable<BookFriendResponse> getBookFriendList(@Query("tab_type") String tab_type, @Query("tag_id") String tag_id, @Query("next_id") String next_id);

    /**
     * 书友圈推荐流
     */
    @GET("/api/v1/community/feed")
    @Headers("KM_BASE_URL:cm")
    Observable<BookFriendResponse> getBookFriendFeed(@Query("tab_type") String tab_type, @Query("tag_id") String tag_id, @Query("next_id") String next_id);

    /**
     * 书友圈话题列表
     */
    @GET("/api/v1/topic/search-list")
    @Headers("KM_BASE_URL:cm")
    Observable<TopicsSearchResponse> getTopicsSearch(@Query("book_ids") String book_ids);

    /**
     * 删除书评
     */
    @GET("/api/v1/comment/remove-book-comment")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<SuccessEntity>> removeComment(@Query("book_id") String book_id, @Query("comment_id") String comment_id, @Query("type") String type);

    /**
     * 书籍热门书评
     */
    @GET("/api/v1/comment/book-comment-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<BookCommentResponse>> getBookHotComments(@Query("book_id") String book_id);

    /**
     * 章评列表
     */
    @GET("/api/v1/comment/chapter-comment-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<BookCommentResponse>> getChapterComments(@Query("book_id") String book_id, @Query("chapter_id") String chapter_id, @Query("hot") String hot);

    /**
     * 章评分页
     */
    @GET("/api/v1/comment/chapter-comment-page")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<BookCommentResponse>> getChapterCommentList(@Query("book_id") String book_id, @Query("chapter_id") String chapter_id, @Query("next_id") String next_id, @Query("hot") String hot);

    /**
     * 标签下的评论
     */
    @GET("/api/v1/comment/tab-comment-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<BookCommentResponse>> getTabComments(@Query("book_id") String book_id, @Query("tab_id") String tab_id, @Query("hot") String hot, @Query("source") String source);

    /**
     * 分类下的评论分页
     */
    @GET("/api/v1/comment/category-comment-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<BookCommentResponse>> getCommentPage(@Query("category_state") String category_state, @Query("category_type") String category_type, @Query("category_id") String category_id, @Query("next_id") String next_id, @Query("book_id") String book_id, @Query("hot") String hot);

    /**
     * 标签评论
     */
    @GET("/api/v1/comment/tag-comment-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<BookCommentResponse>> getTagComments(@Query("dialog_ids") String dialog_ids, @Query("tag_ids") String tag_ids, @Query("next_id") String next_id);

    /**
     * 热门评论
     */
    @GET("/api/v1/comment/hot-comment-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<BookCommentResponse>> getHotComments(@Query("type") String type, @Query("book_id") String book_id, @Query("next_id") String next_id, @Query("source") String source, @Query("reverse") String reverse);

    /**
     * 发布段评
     */
    @POST("/api/v1/paragraph/add")
    @Headers("KM_BASE_URL:cm")
    Observable<PublishBookCommentResponse> publishParagraphComment(@Body FormRequestBody body);

    /**
     * 发布章评
     */
    @POST("/api/v1/comment/add-chapter-comment")
    @Headers("KM_BASE_URL:cm")
    Observable<PublishBookCommentResponse> publishChapterComment(@Body FormRequestBody body);

    /**
     * 发布书评（带评价等级）
     */
    @POST("/api/v1/comment/add")
    @Headers("KM_BASE_URL:cm")
    Observable<PublishBookCommentResponse> publishBookComment(@Body FormRequestBody body);

    /**
     * 发布书评
     */
    @POST("/api/v1/comment/add-eval")
    @Headers("KM_BASE_URL:cm")
    Observable<PublishBookCommentResponse> publishEvaluation(@Body FormRequestBody body);

    /**
     * 发布书友圈求书帖
     */
    @POST("/api/v1/community/publish")
    @Headers("KM_BASE_URL:cm")
    Observable<BookFriendPublishResponse> publishBookFriend(@Body FormRequestBody body);

    /**
     * 关注的人的动态
     */
    @GET("/api/v1/community/follow-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BookFriendFollowResponse> getBookFriendFollowList(@Query("is_first") String is_first, @Query("next_id") String next_id);

    /**
     * 标签下的书友圈
     */
    @GET("/api/v1/community/tag-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BookFriendResponse> getTagBookFriends(@Query("tab_type") String tab_type, @Query("tag_id") String tag_id, @Query("next_id") String next_id);

    /**
     * 书友圈帖子详情
     */
    @GET("/api/v1/community/detail")
    @Headers("KM_BASE_URL:cm")
    Observable<BookFriendDetailResponse> getBookFriendDetail(@Query("tab_type") String tab_type, @Query("category_id") String category_id, @Query("category_type") String category_type, @Query("next_id") String next_id, @Query("comment_id") String comment_id, @Query("book_id") String book_id);

    /**
     * 话题详情
     */
    @GET("/api/v1/topic/detail")
    @Headers("KM_BASE_URL:cm")
    Observable<BookFriendDetailResponse> getTopicDetail(@Query("topic_id") String topic_id, @Query("sort_type") String sort_type, @Query("next_id") String next_id);

    /**
     * 带话题、书籍发布
     */
    @POST("/api/v1/community/publish-topic")
    @Headers("KM_BASE_URL:cm")
    Observable<BookFriendPublishResponse> publishBookFriendWithTopics(@Body FormRequestBody body);

    /**
     * 回复点赞
     */
    @GET("/api/v1/topic/comment-like")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<LikeResponse>> likePost(@Query("topic_id") String topic_id, @Query("topic_comment_id") String topic_comment_id, @Query("reply_id") String reply_id);

    /**
     * 可选书籍
     */
    @GET("/api/v1/community/choose-books")
    @Headers("KM_BASE_URL:cm")
    Observable<BookFriendChooseResponse> getBookFriendChoose(@Query("book_ids") String book_ids);

    /**
     * 搜索可选书籍
     */
    @GET("/api/v1/community/search-books")
    @Headers("KM_BASE_URL:cm")
    Observable<BookFriendChooseResponse> searchBookFriends(@Query("page") String page, @Query("wd") String wd);

    /**
     * 互动月榜
     */
    @GET("/api/v1/interact/month-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BookInteractResponse> getBookInteract(@Query("book_id") String book_id);

    /**
     * 互动总榜
     */
    @GET("/api/v1/interact/total-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BookInteractResponse> getBookInteractSummary(@Query("book_id") String book_id);

    /**
     * 可邀请回答的用户
     */
    @GET("/api/v1/topic/invite-list")
    @Headers("KM_BASE_URL:cm")
    Observable<InviteAnswerResponse> getInviteAnswer(@Query("topic_id") String topic_id);

    /**
     * 搜索话题
     */
    @GET("/api/v1/topic/search")
    @Headers("KM_BASE_URL:cm")
    Observable<TopicsSearchResponse> searchTopics(@Query("tab_type") String tab_type, @Query("wd") String wd);

    /**
     * 评论详情
     */
    @GET("/api/v1/comment/detail")
    @Headers("KM_BASE_URL:cm")
    Observable<BookCommentDetailResponse> getCommentDetail(@Query("comment_id") String comment_id, @Query("book_id") String book_id, @Query("next_id") String next_id, @Query("chapter_id") String chapter_id, @Query("from") String from);

    /**
     * 书评详情
     */
    @POST("/api/v1/comment/book-comment-detail")
    @Headers("KM_BASE_URL:cm")
    Observable<BookCommentDetailResponse> getBookCommentDetail(@Body FormRequestBody body);

    /**
     * 段评点赞
     */
    @POST("/api/v1/paragraph/like")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<LikeResponse>> likeParagraphComment(@Body FormRequestBody body);

    /**
     * 点赞评论
     */
    @GET("/api/v1/comment/like")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<LikeResponse>> likeComment(@Query("comment_id") String comment_id, @Query("book_id") String book_id, @Query("reply_id") String reply_id, @Query("chapter_id") String chapter_id);

    /**
     * 删除段评
     */
    @POST("/api/v1/paragraph/del")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<SuccessEntity>> deleteParagraphComment(@Body FormRequestBody body);

    /**
     * 删除评论
     */
    @GET("/api/v1/comment/remove")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<SuccessEntity>> deleteComment(@Query("comment_id") String comment_id, @Query("book_id") String book_id, @Query("reply_id") String reply_id, @Query("chapter_id") String chapter_id);

    /**
     * 删除动态
     */
    @POST("/api/v1/topic/remove")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<SuccessEntity>> deleteTopic(@Body FormRequestBody body);

    /**
     * 回复评论
     */
    @POST("/api/v1/comment/reply")
    @Headers("KM_BASE_URL:cm")
    Observable<ReplyResponse> replyToComment(@Body FormRequestBody body);

    /**
     * 回复话题评论
     */
    @POST("/api/v1/topic/reply")
    @Headers("KM_BASE_URL:cm")
    Observable<ReplyResponse> replyToTopicComment(@Body FormRequestBody body);

    /**
     * 回复回复
     */
    @POST("/api/v1/comment/reply-reply")
    @Headers("KM_BASE_URL:cm")
    Observable<ReplyResponse> replyToReply(@Body FormRequestBody body);

    /**
     * 回复段评
     */
    @POST("/api/v1/paragraph/reply")
    @Headers("KM_BASE_URL:cm")
    Observable<ReplyResponse> replyToParagraphComment(@Body FormRequestBody body);

    /**
     * 段评详情
     */
    @GET("/api/v1/paragraph/detail")
    @Headers("KM_BASE_URL:cm")
    Observable<BookCommentDetailResponse> getParagraphCommentDetail(@Query("comment_id") String comment_id, @Query("book_id") String book_id, @Query("next_id") String next_id, @Query("from") String from);

    /**
     * 话题评论详情
     */
    @GET("/api/v1/topic/comment-detail")
    @Headers("KM_BASE_URL:cm")
    Observable<BookCommentDetailResponse> getTopicCommentDetail(@Query("topic_id") String topic_id, @Query("topic_comment_id") String topic_comment_id, @Query("next_id") String next_id, @Query("from") String from);

    /**
     * 评论规则说明
     */
    @GET("/api/v1/comment/rule-desc")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<CommentDetailDescModel>> getCommentDetailDesc();

    /**
     * 书名联想
     */
    @GET("/api/v1/community/search-think")
    @Headers("KM_BASE_URL:cm")
    Observable<SearchThinkNetResponse> getSearchSuggestions(@Query("wd") String wd);

    /**
     * 追评历史
     */
    @GET("/api/v1/comment/update-history")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<BookCommentResponse>> getCommentUpdateHistory(@Query("book_id") String book_id, @Query("comment_id") String comment_id, @Query("next_id") String next_id);

    /**
     * 折叠的评论
     */
    @GET("/api/v1/comment/fold-list")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<BookCommentResponse>> getFoldComments(@Query("book_id") String book_id, @Query("tag_id") String tag_id, @Query("next_id") String next_id);

    /**
     * 邀请用户回答话题；data 为 topic_id 和各用户的邀请状态
     */
    @GET("/api/v1/topic/invite")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<HashMap<String, String>>> inviteAnswer(@Query("topic_id") String topic_id, @Query("uids") String uids);

    /**
     * 书评分页（按标签、热度）
     */
    @GET("/api/v1/comment/book-comment-page")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<BookCommentResponse>> getMoreBookComments(@Query("book_id") String book_id, @Query("tag_id") String tag_id, @Query("hot") String hot, @Query("next_id") String next_id, @Query("source") String source);
}

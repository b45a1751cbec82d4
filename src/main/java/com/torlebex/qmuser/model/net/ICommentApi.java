package com.torlebex.qmuser.model.net;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.model.entity.LikeResponse;
import com.torlebex.qmuser.model.entity.MessageListResponse;
import com.torlebex.qmuser.model.entity.SuccessResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Query;
import unnamed.FormRequestBody;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import com.torlebex.qmmodulecore.appinfo.domain.Domain;

/**
 * 评论接口类
 */
@Domain("cm")
public interface ICommentApi {

    /**
     * 删除评论
     *
     * @param chapter_id
     * @param book_id
     * @return
     */
    @GET("/api/v1/comment/remove")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<SuccessResponse>> deleteComment(@Query("comment_id") String comment_id,
                                                                   @Query("book_id") String book_id,
                                                                   @Query("reply_id") String reply_id,
                                                                   @Query("chapter_id") String chapter_id);

    /**
     * 点赞评论
     *
     * @return
     */
    @GET("/api/v1/comment/like")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<LikeResponse>> likeComment(@Query("comment_id") String comment_id,
                                                              @Query("book_id") String book_id,
                                                              @Query("reply_id") String reply_id,
                                                              @Query("chapter_id") String chapter_id);

    /**
     * 删除段评
     *
     * @param body
     * @return
     */
    @POST("/api/v1/paragraph/del")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<SuccessResponse>> deleteParagraphComment(@Body FormRequestBody body);

    /**
     * 段评点赞
     *
     * @param body
     * @return
     */
    @POST("/api/v1/paragraph/like")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<LikeResponse>> likeParagraphComment(@Body FormRequestBody body);

    /* 动态相关 */

    /**
     * 删除回复
     *
     * @param body
     * @return
     */
    @POST("/api/v1/topic/del-topic-comment")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<SuccessResponse>> deletePost(@Body FormRequestBody body);

    /**
     * 删除动态
     *
     * @param body
     * @return
     */
    @POST("/api/v1/topic/remove")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<SuccessResponse>> deleteTopic(@Body FormRequestBody body);


    /**
     * 回复点赞
     *
     * @return
     */

    @GET("/api/v1/topic/comment-like")
    @Headers("KM_BASE_URL:cm")
    Observable<BaseGenericResponse<LikeResponse>> likePost(@Query("topic_id") String topic_id,
                                                           @Query("topic_comment_id") String topic_comment_id,
                                                           @Query("reply_id") String relpy_id);


    /* 消息提醒 */

    /**
     * 消息提醒
     *
     * @return
     */
    @GET("/api/v2/comment/message")
    @Headers("KM_BASE_URL:cm")
    Observable<MessageListResponse> getMessage(@Query("next_id") String next,
                                               @Query("message_type") String message_type
    );
}

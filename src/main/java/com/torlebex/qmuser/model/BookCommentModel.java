/*
 * Routes comment actions to the comment API. Paragraph comments use a form-body endpoint and other
 * comments use a parameter endpoint. It also serves message lists and topic post likes and
 * deletes. Each method returns the API observable without subscribing.
 */
package com.torlebex.qmuser.model;

import androidx.annotation.NonNull;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmuser.model.entity.LikeResponse;
import com.torlebex.qmuser.model.entity.MessageListResponse;
import com.torlebex.qmuser.model.entity.SuccessResponse;
import com.torlebex.qmuser.model.net.ICommentApi;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;

import unnamed.BaseViewModel;

/**
 * 书评区 业务源
 */
public class BookCommentModel extends BaseViewModel {

    public ICommentApi iCommentApi;

    public BookCommentModel() {
        iCommentApi = mModelManager.getApi(ICommentApi.class);
    }

    /**
     * When source is "13", the chapter id is dropped and the three ids go into a form body. Any
     * other source, including null, uses the four-argument endpoint, because equals is called on
     * the literal.
     */
    public Observable<BaseGenericResponse<SuccessResponse>> delete(String source, String commentId,
                                                                   String bookId, String replyId, String chapterId) {
        // 来源 "13" 为段评
        if ("13".equals(source)) {
            return iCommentApi.deleteParagraphComment(createRequestBody()
                    .put("comment_id", commentId)
                    .put("reply_id", replyId)
                    .put("book_id", bookId));
        } else {
            return iCommentApi.deleteComment(commentId, bookId, replyId, chapterId);
        }
    }

    /**
     * Same split as delete: for source "13" the request carries only comment_id, reply_id and
     * book_id.
     */
    public Observable<BaseGenericResponse<LikeResponse>> like(String source, String commentId, String bookId, String replyId, String chapterId) {
        // 来源 "13" 为段评
        if ("13".equals(source)) {
            return iCommentApi.likeParagraphComment(createRequestBody()
                    .put("comment_id", commentId)
                    .put("reply_id", replyId)
                    .put("book_id", bookId));
        } else {
            return iCommentApi.likeComment(commentId, bookId, replyId, chapterId);
        }
    }

    /**
     * nextId is marked non-null; the paging cursor and the message type go straight to the API.
     */
    public Observable<MessageListResponse> getMessage(@NonNull String nextId, String messageType) {
        return iCommentApi.getMessage(nextId, messageType);
    }

    public Observable<BaseGenericResponse<LikeResponse>> likePost(String topicId, String topicCommentId, String replyId) {
        return iCommentApi.likePost(topicId, topicCommentId, replyId);
    }

    /**
     * Unlike likePost, which passes the ids as arguments, deletion puts the three ids into a form
     * body.
     */
    public Observable<BaseGenericResponse<SuccessResponse>> deletePost(String topicId, String topicCommentId, String replyId) {
        return iCommentApi.deletePost(createRequestBody()
                .put("topic_id", topicId)
                .put("topic_comment_id", topicCommentId)
                .put("reply_id", replyId));
    }

    public Observable<BaseGenericResponse<SuccessResponse>> deleteTopic(String topicId) {
        // topicId is passed through TextUtil.replaceNullString before it goes into the body,
        // unlike the ids in deletePost.
        return iCommentApi.deleteTopic(createRequestBody()
                .put("topic_id", TextUtil.replaceNullString(topicId)));
    }

}

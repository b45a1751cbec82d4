/*
 * Supplies the topic-post variant of the base comment-detail view model, fetching a post's comment
 * detail and building replies to it.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.comment.model.response.BookCommentDetailResponse;
import com.torlebex.qmservice.bookstore.entity.PublishBizEntity;

import io.reactivex.Observable;

/**
 * 书圈讨论帖子详情页面
 */
public class PostDetailViewModel extends BaseCommentDetailViewModel {

    @Override
    @NonNull
    public Observable<BookCommentDetailResponse> requestTopicCommentDetail(String topicId, String topicCommentId, String page, String from) {
        return repository.getTopicCommentDetail(topicId, topicCommentId, page, from);
    }

    @NonNull
    @Override
    public PublishBizEntity createPublishEntity(String content, String replyId) {
        // Uses biz type "6" keyed by topic and topic-comment ids instead of book and chapter
        // fields; the check flag is "1" when checkSensitive is set, else "0".
        return new PublishBizEntity()
                .setBizType("6")
                .setBiz_topicId(getTopicId())
                .setBiz_topicCommentId(getTopicCommentId())
                .setBiz_replyId(replyId)
                .setBiz_content(content)
                .setBiz_check(checkSensitive ? "1" : "0");
    }
}

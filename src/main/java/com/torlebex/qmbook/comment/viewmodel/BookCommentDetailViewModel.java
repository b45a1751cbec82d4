/*
 * Fills in the base detail view model's hooks for a book comment: the detail request goes through
 * the repository, and replies are built as a PublishBizEntity from the view model's ids.
 */
package com.torlebex.qmbook.comment.viewmodel;

import com.torlebex.qmbook.comment.model.response.BookCommentDetailResponse;
import com.torlebex.qmservice.bookstore.entity.IPublishBizEntity;
import com.torlebex.qmservice.bookstore.entity.PublishBizEntity;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;

/**
 * 作用：评论的回复列表
 **/
public class BookCommentDetailViewModel extends BaseCommentDetailViewModel {

    @Override
    public Observable<BookCommentDetailResponse> requestCommentDetail(String commentId, String bookId, String nextId, String chapterId, String from) {
        // The chapter id passes through replaceNullString with an empty fallback before it reaches
        // the repository.
        return repository.getCommentDetail(commentId, bookId, nextId, TextUtil.replaceNullString(chapterId, ""), from);
    }

    @Override
    public IPublishBizEntity createPublishEntity(String content, String quote) {
        PublishBizEntity entity = new PublishBizEntity();
        entity.setBiz_bookId(getBookId());
        entity.setBiz_chapterId(getChapterId());
        entity.setBiz_commentId(getCommentId());
        entity.setBiz_replyId(quote);
        entity.setBiz_content(content);
        // checkSensitive true sends "1" and false sends "0". The quote becomes biz_replyId, which
        // is empty for a reply to the comment itself.
        entity.setBiz_check(checkSensitive ? "1" : "0");
        return entity;
    }
}

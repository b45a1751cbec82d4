/*
 * Supplies the paragraph-comment variant of the base comment-detail view model: how to fetch a
 * detail page and how to build a reply to publish.
 */
package com.torlebex.qmbook.comment.viewmodel;

import com.torlebex.qmbook.comment.model.response.BookCommentDetailResponse;
import com.torlebex.qmservice.bookstore.entity.PublishBizEntity;

import io.reactivex.Observable;

/**
 * 段评详情
 */
public class ParagraphCommentDetailViewModel extends BaseCommentDetailViewModel {

    @Override
    public Observable<BookCommentDetailResponse> requestCommentDetail(String commentId, String bookId, String page, String chapterId, String from) {
        // chapterId is not forwarded; the repository call takes the comment id, book id, page and
        // source.
        return repository.getParagraphCommentDetail(commentId, bookId, page, from);
    }

    @Override
    public PublishBizEntity createPublishEntity(String content, String replyId) {
        // Uses biz type "3" with the book, chapter, chapter MD5, paragraph and comment ids from
        // the base class; the check flag is "1" when checkSensitive is set, else "0".
        return new PublishBizEntity()
                .setBizType("3")
                .setBiz_bookId(getBookId())
                .setBiz_chapterId(getChapterId())
                .setBiz_chapterMd5(getChapterMd5())
                .setBiz_paragraphId(getParagraphId())
                .setBiz_commentId(getCommentId())
                .setBiz_replyId(replyId)
                .setBiz_content(content)
                .setBiz_check(checkSensitive ? "1" : "0");
    }
}

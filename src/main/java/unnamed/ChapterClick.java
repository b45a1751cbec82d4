/*
 * Handles taps on the chapter line under a comment. For a paragraph comment it opens the reader at
 * the commented chapter and passes chapter id, md5, offset and selected text in an
 * IntentReaderComment. It then logs one of four events, chosen by yourSelf and author. For other
 * comments it opens the reader at the chapter of the comment's book, and only when both the book
 * id and the chapter id are non-empty.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmuser.model.entity.AllCommentBookEntity;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * 章节点击（跳章/段评）
 */
public class ChapterClick implements View.OnClickListener {
    public final CommentItem item;
    public final BookCommentDetailEntity commentEntity;
    /**
     * CommentItem passes the same object as commentEntity.getBook(). The paragraph branch reads
     * from this field, while the other branch reads through commentEntity.getBook().
     */
    public final AllCommentBookEntity bookEntity;
    public final boolean yourSelf;
    public final boolean author;

    public ChapterClick(CommentItem commentItem, BookCommentDetailEntity entity,
                        AllCommentBookEntity book, boolean yourSelf, boolean isAuthor) {
        this.item = commentItem;
        this.commentEntity = entity;
        this.bookEntity = book;
        this.yourSelf = yourSelf;
        this.author = isAuthor;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isViewFastClick(v)) return;
        if (commentEntity.isParagraphComment()) {
            KMBook kmBook = bookEntity.getKMBook();
            // The chapter id goes on the KMBook itself as well as into readerComment, so the book
            // opens at that chapter.
            kmBook.setBookChapterId(bookEntity.getChapter_id());
            IntentReaderComment readerComment = new IntentReaderComment();
            readerComment.setBookId(kmBook.getBookId());
            readerComment.setChapterId(bookEntity.getChapter_id());
            readerComment.setChapterMd5(bookEntity.getChapter_md5());
            readerComment.setOffset(bookEntity.getOffset_info());
            readerComment.setSelectContent(bookEntity.getSelect_content());
            LoginSessionHelper.startReaderByKMBook(item.getContext(), kmBook, readerComment, "action.fromParaComment");
            // Example: yourSelf true and author false logs "myhomepage_posts_content_click".
            if (yourSelf) {
                if (author) {
                    EventTracker3.trackEvent("myauthorpage_posts_content_click");
                } else {
                    EventTracker3.trackEvent("myhomepage_posts_content_click");
                }
            } else {
                if (author) {
                    EventTracker3.trackEvent("othersauthorpage_posts_content_click");
                } else {
                    EventTracker3.trackEvent("othershomepage_posts_content_click");
                }
            }
        } else {
            // This branch logs no event.
            if (TextUtil.isNotEmpty(commentEntity.getBook().getId()) &&
                    TextUtil.isNotEmpty(commentEntity.getBook().getChapter_id())) {
                KMBook book = commentEntity.getBook().getKMBook();
                book.setBookChapterId(commentEntity.getBook().getChapter_id());
                LoginSessionHelper.startReaderByKMBook(item.getContext(), book, null, "action.fromBookStore.catalog");
            }
        }
    }
}

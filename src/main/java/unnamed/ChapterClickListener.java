/*
 * Handles a tap on a comment's chapter line by opening the reader through LoginSessionHelper. The
 * entity's isParagraphComment chooses between a launch that carries the paragraph's position and
 * selected text and a plain catalog launch. The yourSelf and author flags only pick which click
 * event is recorded, and delegate only supplies the context.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmuser.model.entity.AllCommentBookEntity;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * Tap on the chapter line of a comment: a paragraph comment opens the reader at the commented
 * paragraph (and records one of four events); a chapter comment opens the reader at its chapter.
 */
public class ChapterClickListener implements View.OnClickListener {
    public final CommentItemDelegate delegate;
    public final BookCommentDetailEntity commentEntity;
    public final AllCommentBookEntity bookEntity;
    /**
     * Together with author this picks one event: yourSelf chooses between one's own page and
     * another's, and author chooses between the author page and the home page.
     */
    public final boolean yourSelf;
    public final boolean author;

    public ChapterClickListener(CommentItemDelegate delegate, BookCommentDetailEntity entity,
                                AllCommentBookEntity book, boolean yourSelf, boolean isAuthor) {
        this.delegate = delegate;
        this.commentEntity = entity;
        this.bookEntity = book;
        this.yourSelf = yourSelf;
        this.author = isAuthor;
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps return here before anything is launched or recorded.
        if (FastClickChecker.isViewFastClick(v)) return;
        if (commentEntity.isParagraphComment()) {
            KMBook kmBook = bookEntity.getKMBook();
            // The chapter id is set on the book before launch so the reader opens at that chapter.
            kmBook.setBookChapterId(bookEntity.getChapter_id());
            IntentReaderComment readerComment = new IntentReaderComment();
            readerComment.setBookId(kmBook.getBookId());
            readerComment.setChapterId(bookEntity.getChapter_id());
            readerComment.setChapterMd5(bookEntity.getChapter_md5());
            // Offset and selected text let the reader find the commented paragraph inside the
            // chapter.
            readerComment.setOffset(bookEntity.getOffset_info());
            readerComment.setSelectContent(bookEntity.getSelect_content());
            LoginSessionHelper.startReaderByKMBook(delegate.getContext(), kmBook, readerComment, "action.fromParaComment");
            // The event is recorded after the launch call, and only for paragraph comments.
            if (yourSelf) {
                StatisticsEventTracker.trackClick(author ? "myauthorpage_posts_content_click" : "myhomepage_posts_content_click");
            } else {
                StatisticsEventTracker.trackClick(author ? "othersauthorpage_posts_content_click" : "othershomepage_posts_content_click");
            }
        } else if (TextUtil.isNotEmpty(bookEntity.getId()) && TextUtil.isNotEmpty(bookEntity.getChapter_id())) {
            // Reached only when the book id and the chapter id are both non-empty; otherwise a tap
            // on a chapter comment does nothing.
            KMBook book = bookEntity.getKMBook();
            book.setBookChapterId(bookEntity.getChapter_id());
            // Here there is no comment data, and the origin is the catalog one.
            LoginSessionHelper.startReaderByKMBook(delegate.getContext(), book, null, "action.fromBookStore.catalog");
        }
    }
}

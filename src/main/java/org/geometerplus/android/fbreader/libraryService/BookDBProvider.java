/*
 * Serves book, bookmark, highlighting-style, hyperlink and reading-position requests by passing
 * them to a BooksDBWrapper created in the constructor. Book arguments and results are copied by
 * serializing them and deserializing against another collection: this provider for returned books
 * and the wrapper for books passed in. Each Book object is therefore bound to the collection that
 * handles it. For book types other than "1", positions are stored with the paragraph index one
 * lower than the caller's and restored one higher by getKMBookPosition, so a store followed by a
 * read returns the same paragraph.
 */
package org.geometerplus.android.fbreader.libraryService;

import android.content.Context;

import java.util.List;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.book.BooksDBWrapper;
import org.geometerplus.fbreader.book.HighlightingStyle;
import org.geometerplus.fbreader.book.SerializerUtil;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

public class BookDBProvider extends DefaultBookCollection<Book> {
    /**
     * Backing store for every delegated call; it is assigned only in the constructor, so it is
     * non-null for all other methods.
     */
    private BooksDBWrapper mBookDbWrapper;

    @Override
    @Deprecated
    public Book getBookById(long id) {
        // Round-trips the wrapper's result through serialization so the returned Book is
        // deserialized against this provider rather than the wrapper.
        return SerializerUtil.deserializeBook(
                SerializerUtil.serialize(mBookDbWrapper.getBookById(id)), this);
    }

    @Override
    @Deprecated
    public Book getBookByFile(String bookFileName) {
        return SerializerUtil.deserializeBook(
                SerializerUtil.serialize(mBookDbWrapper.getBookByFile(bookFileName)), this);
    }

    @Override
    @Deprecated
    public void removeBook(Book book, boolean deleteFromDisk) {
        final String bookInfo = SerializerUtil.serialize(book);
        // The caller's Book is re-created against the wrapper before removal; canRemoveBook and
        // both hyperlink methods use the same serialize-then-deserialize step.
        mBookDbWrapper.removeBook(SerializerUtil.deserializeBook(bookInfo, mBookDbWrapper), deleteFromDisk);
    }

    @Override
    @Deprecated
    public boolean canRemoveBook(Book book, boolean deleteFromDisk) {
        final String bookInfo = SerializerUtil.serialize(book);
        return mBookDbWrapper.canRemoveBook(SerializerUtil.deserializeBook(bookInfo, mBookDbWrapper), deleteFromDisk);
    }

    @Override
    @Deprecated
    public boolean saveBook(Book book) {
        final String bookInfo = SerializerUtil.serialize(book);
        // Unlike removeBook, the wrapper receives the serialized string itself rather than a
        // re-created Book.
        return mBookDbWrapper.saveBook(bookInfo);
    }

    @Override
    @Deprecated
    public int getDefaultHighlightingStyleId() {
        return mBookDbWrapper.getDefaultHighlightingStyleId();
    }

    @Override
    @Deprecated
    public final void setDefaultHighlightingStyleId(int styleId) {
        mBookDbWrapper.setDefaultHighlightingStyleId(styleId);
    }

    @Override
    @Deprecated
    public HighlightingStyle getHighlightingStyle(int styleId) {
        return mBookDbWrapper.getHighlightingStyle(styleId);
    }

    @Override
    @Deprecated
    public List<HighlightingStyle> highlightingStyles() {
        return mBookDbWrapper.highlightingStyles();
    }

    @Override
    @Deprecated
    public void saveHighlightingStyle(HighlightingStyle style) {
        mBookDbWrapper.saveHighlightingStyle(style);
    }

    @Override
    @Deprecated
    public Book createBook(long id, String url, String title, String encoding, String language) {
        // Drops the first seven characters of url before building the Book; a url shorter than
        // seven characters makes substring throw.
        return new Book(id, url.substring(7), title, encoding, language);
    }

    @Override
    @Deprecated
    public boolean isHyperlinkVisited(Book book, String linkId) {
        final String bookInfo = SerializerUtil.serialize(book);
        return mBookDbWrapper.isHyperlinkVisited(SerializerUtil.deserializeBook(bookInfo, mBookDbWrapper), linkId);
    }

    @Override
    @Deprecated
    public void markHyperlinkAsVisited(Book book, String linkId) {
        final String bookInfo = SerializerUtil.serialize(book);
        mBookDbWrapper.markHyperlinkAsVisited(SerializerUtil.deserializeBook(bookInfo, mBookDbWrapper), linkId);
    }

    @Override
    public void saveBookmark(Bookmark bmk) {
        mBookDbWrapper.saveBookmark(bmk);
    }

    @Override
    public List<Bookmark> bookmarks(BookmarkQuery query) {
        return mBookDbWrapper.bookmarks(query);
    }

    public List<Bookmark> allBookmarks() {
        return mBookDbWrapper.allBookmarks();
    }

    @Override
    public void deleteBookmark(final Bookmark bookmark) {
        mBookDbWrapper.deleteBookmark(bookmark);
    }

    @Override
    public int getBookMarksCount(int markType) {
        return mBookDbWrapper.getBookMarksCount(markType);
    }

    @Override
    public void storePosition(ZLTextPositionWithTimestamp logPosition) {
        // A null position is ignored and nothing is written.
        if (logPosition == null) {
            return;
        }
        PositionWithTimestamp position = new PositionWithTimestamp(logPosition);
        if (!"1".equals(position.BookType)) { //非 "1" 类型时，段落索引减一后保存
            position.ParagraphIndex = position.ParagraphIndex - 1;
            // Only the caller's paragraph 0 reaches here, as -1, so the origin (0, 0, 0, 0) is
            // written instead and the element and character indices are not kept.
            if (position.ParagraphIndex < 0) {
                ZLTextPositionWithTimestamp position_ = new ZLTextPositionWithTimestamp(0, 0, 0, 0, position.Timestamp, position.BookRealId, position.BookType);
                mBookDbWrapper.storePosition(position_);
                return;
            }
        }
        // The third constructor argument, which getKMBookPosition fills from readCompletState, is
        // written as 0 here. For example, type "2" with paragraph 5, element 3 and char 7 is
        // stored as paragraph 4, element 3, char 7.
        ZLTextPositionWithTimestamp position_ = new ZLTextPositionWithTimestamp(position.ParagraphIndex, position.ElementIndex, 0, position.CharIndex, position.Timestamp, position.BookRealId, position.BookType);
        mBookDbWrapper.storePosition(position_);
    }

    @Override
    public void deletePosition(final String bookid, final String booktype) {
        mBookDbWrapper.deletePosition(bookid, booktype);
    }


    public BookDBProvider(Context context) {
        mBookDbWrapper = new BooksDBWrapper(context);
    }

    /**
     * Reads the stored position for a book and undoes storePosition's paragraph shift; it returns
     * null when nothing is stored or the lookup throws.
     */
    public ZLTextPositionWithTimestamp getKMBookPosition(String bookRealId) {
        try {
            final ZLTextPositionWithTimestamp position_ = mBookDbWrapper.getKMBookPosition(bookRealId);
            if (position_ == null) {
                return null;
            }

            if (!"1".equals(position_.BookType)) { //非 "1" 类型时，读取时段落索引加一（起始位置除外）
                int paragrapindex = position_.Position.getParagraphIndex();
                // The origin stays at paragraph 0 because storePosition writes it for the caller's
                // paragraph 0. Any other stored position gets one added: stored paragraph 4 reads
                // back as 5, and stored paragraph 0 with element 2 reads back as paragraph 1.
                if (paragrapindex == 0 && position_.Position.ElementIndex == 0 && position_.Position.CharIndex == 0) {
                    paragrapindex = 0;
                } else {
                    paragrapindex += 1;
                }

                return new ZLTextPositionWithTimestamp(paragrapindex,
                        position_.Position.ElementIndex,
                        position_.Position.readCompletState,
                        position_.Position.CharIndex,
                        position_.Timestamp,
                        position_.BookRealId,
                        position_.BookType);
            }

            // Type "1" positions are stored unshifted, so they are copied through as read.
            return new ZLTextPositionWithTimestamp(position_.Position.getParagraphIndex(),
                    position_.Position.ElementIndex,
                    position_.Position.readCompletState,
                    position_.Position.CharIndex,
                    position_.Timestamp,
                    position_.BookRealId,
                    position_.BookType);
        } catch (Exception e) {

        }

        // Reached after any exception from the wrapper, which is treated like a missing position.
        return null;
    }

}

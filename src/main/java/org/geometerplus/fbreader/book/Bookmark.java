/*
 * A saved mark in a book: the inherited fixed position is where it starts and myEnd is where it
 * ends, both made of paragraph, element and char indexes. It also records the book, chapter,
 * displayed text, highlighting style and creation time; only the id and chapter index fields can
 * be reassigned after construction.
 */
package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * 书签：起点是它自己的位置，另有终点、所在章节和书签类型（0 普通书签）
 */
public class Bookmark extends ZLTextFixedPosition {
    /**
     * 普通书签
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * -1 stands for a bookmark not yet in the database; after the first save the caller puts the
     * row id here with setId.
     */
    public long myId;
    public final long myBookId;
    public final String myBookTitle;
    public final String myText;
    public final int myStyleId;
    public int myChapterIndex;
    public final ZLTextFixedPosition myEnd;
    public final String myChapterId;
    public final int myMarkType;
    public final String myBookType;
    public final long myCreationTime;

    public Bookmark(long id, long bookId, String bookTitle, String text, int styleId, int chapterIndex,
                    int paragraphIndex, int elementIndex, int charIndex,
                    int endParagraphIndex, int endElementIndex, int endCharIndex,
                    String chapterId, int markType, String bookType) {
        // Stamps the current time as the creation time; the longer constructor keeps a stored time
        // when a saved bookmark is rebuilt.
        this(id, bookId, bookTitle, text, styleId, chapterIndex, paragraphIndex, elementIndex, charIndex,
                endParagraphIndex, endElementIndex, endCharIndex, chapterId, markType, bookType, System.currentTimeMillis());
    }

    public Bookmark(long id, long bookId, String bookTitle, String text, int styleId, int chapterIndex,
                    int paragraphIndex, int elementIndex, int charIndex,
                    int endParagraphIndex, int endElementIndex, int endCharIndex,
                    String chapterId, int markType, String bookType, long creationTime) {
        // The start goes to the inherited position, so the bookmark itself can be passed wherever
        // a ZLTextPosition is expected.
        super(paragraphIndex, elementIndex, charIndex);
        myId = id;
        myBookId = bookId;
        myBookTitle = bookTitle;
        myText = text;
        myStyleId = styleId;
        myChapterIndex = chapterIndex;
        // The end is its own position object built from the three end indexes, e.g. (12, 0, 0) to
        // (12, 5, 3) for a span inside paragraph 12.
        myEnd = new ZLTextFixedPosition(endParagraphIndex, endElementIndex, endCharIndex);
        myChapterId = chapterId;
        myMarkType = markType;
        myBookType = bookType;
        myCreationTime = creationTime;
    }

    public long getId() {
        return myId;
    }

    public void setId(long id) {
        myId = id;
    }

    public long getBookId() {
        return myBookId;
    }

    public String getBookTitle() {
        return myBookTitle;
    }

    public String getText() {
        return myText;
    }

    public int getStyleId() {
        return myStyleId;
    }

    public int getChapterIndex() {
        return myChapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        myChapterIndex = chapterIndex;
    }

    public ZLTextPosition getEnd() {
        return myEnd;
    }

    public String getChapterId() {
        return myChapterId;
    }

    public int getMarkType() {
        return myMarkType;
    }

    public String getBookType() {
        return myBookType;
    }

    public long getCreationTime() {
        return myCreationTime;
    }
}

package com.torlebex.qmreader.reader.book.entity;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * The reading progress kept when a book is opened for listening, so that it can be given back to
 * the book afterwards: the chapter and the position in it.
 */
public class RecoverProgress {

    private String bookChapterId;
    private String bookChapterName;
    private int chapterIndex;
    private ZLTextPosition position;

    public String getBookChapterId() {
        return bookChapterId;
    }

    public void setBookChapterId(String bookChapterId) {
        this.bookChapterId = bookChapterId;
    }

    public String getBookChapterName() {
        return bookChapterName;
    }

    public void setBookChapterName(String bookChapterName) {
        this.bookChapterName = bookChapterName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setPosition(ZLTextPosition position) {
        this.position = position;
    }

    /**
     * The position's paragraph; 0 when no position was kept.
     */
    public int getParagraphIndex() {
        return position != null ? position.getParagraphIndex() : 0;
    }

    public int getElementIndex() {
        return position != null ? position.getElementIndex() : 0;
    }

    public int getCharIndex() {
        return position != null ? position.getCharIndex() : 0;
    }
}

package com.torlebex.newreader.selection.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * One text correction the reader sends: where the text stands (book, chapter, paragraph index),
 * the text itself, the kind of fault the user picked and the user's note. The field names are the
 * form keys the request body posts.
 */
public class BookCorrectEntity implements INetEntity {

    public String book_id;
    public String chapter_id;
    public int paragraph_index;
    public String content;
    public String type;
    public String note;

    public void setBookId(String bookId) {
        this.book_id = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapter_id = chapterId;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraph_index = paragraphIndex;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNote(String note) {
        this.note = note;
    }
}

package com.torlebex.qmreader.bookshelf.model.entity;

import com.torlebex.qmservice.reader.entity.CommonBook;

/**
 * One row's outcome in the reading records: the book to open (book set), or the record that was
 * added to the shelf (book null), with the row's position.
 */
public class ReadingRecordWrapper {
    private final ReadingRecordEntity readingRecordEntity;
    private final CommonBook book;
    private final int position;

    public ReadingRecordWrapper(ReadingRecordEntity readingRecordEntity, CommonBook book, int position) {
        this.readingRecordEntity = readingRecordEntity;
        this.book = book;
        this.position = position;
    }

    public ReadingRecordEntity getReadingRecordEntity() {
        return readingRecordEntity;
    }

    public CommonBook getBook() {
        return book;
    }

    public int getPosition() {
        return position;
    }
}

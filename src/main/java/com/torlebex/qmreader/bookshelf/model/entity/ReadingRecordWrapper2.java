package com.torlebex.qmreader.bookshelf.model.entity;

import java.util.List;

/**
 * The reading records as loaded: the list, or the error that stopped the load (the other null).
 */
public class ReadingRecordWrapper2 {
    private final List<ReadingRecordEntity> readingRecordEntities;
    private final Throwable throwable;

    public ReadingRecordWrapper2(List<ReadingRecordEntity> readingRecordEntities, Throwable throwable) {
        this.readingRecordEntities = readingRecordEntities;
        this.throwable = throwable;
    }

    public List<ReadingRecordEntity> getReadingRecordEntities() {
        return readingRecordEntities;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}

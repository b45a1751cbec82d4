package com.torlebex.qmreader.reader.model;

import android.os.SystemClock;

import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * The book now being read and since when: a book opened again keeps its start, another book
 * starts anew.
 */
public class BookReadTimeManager {

    private static final BookReadTimeManager INSTANCE = new BookReadTimeManager();

    private String bookId;
    private long readingSince;

    public static BookReadTimeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onReadingBook(KMBook book) {
        String id = book == null ? null : book.getBookId();
        if (id == null || !id.equals(bookId)) {
            bookId = id;
            readingSince = id == null ? 0 : SystemClock.elapsedRealtime();
        }
    }
}

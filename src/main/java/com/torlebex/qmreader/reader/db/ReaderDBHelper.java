/*
 * Hands out one shared ReaderDBHelper and, through it, one instance of each of the two database
 * providers. Each getter uses double-checked locking on a volatile field: concurrent first calls
 * build each object only once, and later calls return the stored one without taking the lock.
 */
package com.torlebex.qmreader.reader.db;

import com.torlebex.qmreader.reader.ReaderApplicationLike;

import org.geometerplus.android.fbreader.libraryService.BookDBProvider;

/**
 * Holds the two local stores of the reader: the Room book database behind KMBookDBProvider and the
 * reading-position store behind BookDBProvider. Each is made once, on first use.
 */
public class ReaderDBHelper {

    /**
     * volatile is what makes the double-checked lock sound; without it another thread could see
     * the reference before the constructor's writes are visible.
     */
    private static volatile ReaderDBHelper instance;

    private volatile KMBookDBProvider kmBookDBProvider;

    private volatile BookDBProvider booksDBProvider;

    private ReaderDBHelper() {
    }

    public static ReaderDBHelper getInstance() {
        if (instance == null) {
            synchronized (ReaderDBHelper.class) {
                if (instance == null) {
                    instance = new ReaderDBHelper();
                }
            }
        }
        return instance;
    }

    public KMBookDBProvider getKMBookDBProvider() {
        if (kmBookDBProvider == null) {
            // Both provider getters lock on this helper. The second null check stops a thread that
            // was waiting here from building a second provider.
            synchronized (this) {
                if (kmBookDBProvider == null) {
                    kmBookDBProvider = new KMBookDBProvider();
                }
            }
        }
        return kmBookDBProvider;
    }

    public BookDBProvider getBooksDBProvider() {
        if (booksDBProvider == null) {
            synchronized (this) {
                if (booksDBProvider == null) {
                    booksDBProvider = new BookDBProvider(ReaderApplicationLike.getContext());
                }
            }
        }
        return booksDBProvider;
    }
}

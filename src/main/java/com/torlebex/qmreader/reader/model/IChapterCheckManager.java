package com.torlebex.qmreader.reader.model;

import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * Checks a book's chapter list against the server (new or removed chapters), stores the result
 * and reports it to its callback.
 *
 * @param <T> the result of one check
 */
public interface IChapterCheckManager<T> {

    void setIChapterCheckCallback(IChapterCheckCallback callback);

    void doChapterCheck(KMBook book);

    void checkSuccess(T result);

    void checkFail(int errorCode);

    void dispose();

    boolean isDisposed();
}

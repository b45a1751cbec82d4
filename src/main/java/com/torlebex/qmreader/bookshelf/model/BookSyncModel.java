package com.torlebex.qmreader.bookshelf.model;

import com.torlebex.qmreader.reader.db.DBCommonBookHelper;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;

import unnamed.BaseModel;

/**
 * Base of the shelf models: the book database and the helper that treats text and audio books
 * alike. Every change goes through them, so the cloud shelf picks it up.
 */
public class BookSyncModel extends BaseModel {
    public IKMBookDBProvider kmBookDBProvider;
    public DBCommonBookHelper commonBookHelper;
}

/*
 * Base for the DAO providers. The constructor fetches the DatabaseRoom and WorkerScheduler
 * singletons into public fields that subclasses use for every query.
 */
package com.torlebex.qmreader.reader.db;

import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmreader.reader.ReaderApplicationLike;

import unnamed.WorkerScheduler;

public class BaseDaoProvider {

    public DatabaseRoom mDatabaseRoom;
    public WorkerScheduler mTransformer;

    public BaseDaoProvider() {
        mDatabaseRoom = DatabaseRoom.getInstance(ReaderApplicationLike.getContext());
        mTransformer = WorkerScheduler.getInstance();
    }
}

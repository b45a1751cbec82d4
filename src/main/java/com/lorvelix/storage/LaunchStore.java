/*
 * Adapts LaunchLogStore to LocalStore. Each of the eight LocalStore methods forwards to one
 * inherited method and adds no logic of its own. Which rows count as expired, sent or oldest is
 * therefore decided by LaunchLogStore.
 */
package com.lorvelix.storage;

import android.content.Context;

import com.lorvelix.bean.LogEvent;
import com.lorvelix.db.LaunchLogStore;

import java.util.List;

/**
 * The table of launch and session records, under the {@link LocalStore} names; the work is {@link LaunchLogStore}'s.
 */
public class LaunchStore extends LaunchLogStore implements LocalStore {

    public LaunchStore(Context context) {
        super(context);
    }

    @Override
    public void saveLog(LogEvent event) {
        insert(event);
    }

    @Override
    public void saveLogs(List<LogEvent> events) {
        insertAll(events);
    }

    @Override
    public List<String> getAggregatedLogs(int maxRows) {
        // maxRows is passed on unchanged; the row marking that deleteSentLogs relies on happens
        // inside loadLogs.
        return loadLogs(maxRows);
    }

    @Override
    public boolean deleteSentLogs() {
        return clearProcessed();
    }

    @Override
    public void resetCursor() {
        resetMarker();
    }

    @Override
    public int deleteExpiredLogs() {
        return deleteExpired();
    }

    @Override
    public int getLogCount() {
        return count();
    }

    @Override
    public void deleteOldestLogs(int count) {
        deleteOldest(count);
    }
}

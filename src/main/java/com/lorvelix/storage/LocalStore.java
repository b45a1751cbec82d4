package com.lorvelix.storage;

import com.lorvelix.bean.LogEvent;

import java.util.List;

/**
 * A local table of statistics records. getAggregatedLogs marks the last row it returns, so that
 * deleteSentLogs can delete up to it once those rows are sent.
 */
public interface LocalStore {

    void saveLog(LogEvent event);

    void saveLogs(List<LogEvent> events);

    List<String> getAggregatedLogs(int maxRows);

    boolean deleteSentLogs();

    void resetCursor();

    int deleteExpiredLogs();

    int getLogCount();

    void deleteOldestLogs(int count);
}

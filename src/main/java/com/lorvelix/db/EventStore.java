/*
 * Declares a local log event store: adding events, reading a batch and marking its last entry,
 * clearing the marked batch, counting, and removing expired or oldest entries.
 */
package com.lorvelix.db;

import com.lorvelix.bean.LogEvent;

import java.util.List;

public interface EventStore {

    /**
     * 插入列表
     */
    void insertAll(List<LogEvent> logs);

    /**
     * 插入一条
     */
    void insert(LogEvent log);

    /**
     * 批量获取，并标记最后的条目
     */
    List<String> loadLogs(int fetchSize);

    /**
     * 清除已标记的
     */
    boolean clearProcessed();

    /**
     * 重置标记的id
     */
    void resetMarker();

    /**
     * 删除过期条目
     */
    int deleteExpired();

    /**
     * 统计条目
     */
    int count();

    /**
     * 删除最旧n个条目
     */
    void deleteOldest(int numToDelete);
}

package com.lorvelix.report;

import com.lorvelix.bean.LogEvent;

/**
 * Where the statistics SDK hands each record it builds.
 */
public interface EventQueue {

    void enqueue(LogEvent event);
}

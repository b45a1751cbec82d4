package com.km.app.statistics.bean;

import com.lorvelix.bean.LogEvent;

/**
 * A log event sent at once rather than with the next batch.
 */
public class RealTimeEvent extends LogEvent {
}

package com.lorvelix.bean;

import org.json.JSONObject;

/**
 * One statistics record. Action types: 1 launch, 2 event, 3 session end, 4 session start, 5
 * at-time event. Log types of action 2: 1 general event, 2 aggregate event, 4 developer
 * (performance) event. Level 2 marks an at-time event that is kept for a retry when it can't be
 * sent.
 */
public class LogEvent {

    private int actionType;
    private int logType;
    private String eventId;
    private long timestamp;
    private JSONObject contentJson;
    private int eventLevel;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public JSONObject getContentJson() {
        return contentJson;
    }

    public void setContentJson(JSONObject contentJson) {
        this.contentJson = contentJson;
    }

    public int getEventLevel() {
        return eventLevel;
    }

    public void setEventLevel(int eventLevel) {
        this.eventLevel = eventLevel;
    }
}

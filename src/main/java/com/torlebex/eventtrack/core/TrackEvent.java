package com.torlebex.eventtrack.core;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import unnamed.EventTracker;
import unnamed.TrackNode;

/**
 * One tracking event built step by step: its name, its parameters, the view and page node it came
 * from, and the channels it goes to. report() sends it at once; report(channels) only names the
 * channels, and emitV2() sends it after any last parameters are put.
 */
public class TrackEvent {
    public static final String DEFAULT_CHANNEL = "wlb";

    public final String eventName;
    public final HashMap<String, String> params = new HashMap<>();
    public String qmEventId;
    public String channels = DEFAULT_CHANNEL;
    public View view;
    public TrackNode trackNode;

    public TrackEvent(String eventName) {
        this.eventName = eventName;
    }

    public static TrackEvent create(String eventName) {
        return new TrackEvent(eventName);
    }

    public TrackEvent put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public TrackEvent putParam(String key, String value) {
        return put(key, value);
    }

    public TrackEvent putParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    /**
     * Replaces the parameters put so far.
     */
    public TrackEvent setParams(Map<String, String> map) {
        params.clear();
        return putParams(map);
    }

    public TrackEvent setView(View view) {
        this.view = view;
        return this;
    }

    public TrackEvent setTrackNode(TrackNode trackNode) {
        this.trackNode = trackNode;
        return this;
    }

    /**
     * The id the event goes under in the newer tracking scheme; the name stays as given.
     */
    public TrackEvent newQmEventId(String qmEventId) {
        this.qmEventId = qmEventId;
        return this;
    }

    /**
     * Names the channels, comma separated ("wlb", "wlb,SENSORS"...); emitV2 sends.
     */
    public TrackEvent report(String channels) {
        this.channels = channels;
        return this;
    }

    public void report() {
        emitV2();
    }

    /**
     * Sends the event with its channels under "report", its page node's page and parameters, and
     * then its own parameters, which win over the node's.
     */
    public void emitV2() {
        HashMap<String, String> map = new HashMap<>();
        map.put("report", channels);
        if (trackNode != null) {
            map.put("page", trackNode.getPage());
            map.putAll(trackNode.getParams());
        }
        map.putAll(params);
        EventTracker.trackEvent(qmEventId != null ? qmEventId : eventName, map);
    }
}

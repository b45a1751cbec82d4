package com.dalsavel.mobad.entity;

/**
 * An ad report that could not be sent: its event type (click_event, expose_event...) and the
 * address to send it to, kept to be sent again later.
 */
public class AdEventEntity {
    private String event;
    private String url;

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }
}

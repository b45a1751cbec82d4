package com.dalsavel.reader.eventbus;

import unnamed.EventBus;

/**
 * Sends the home module's events ({@link HomeEvent}: a type code and an optional payload) on the
 * app's event bus ({@link EventBus}).
 */
public class EventBusManager {

    public static void sendHomeEvent(int eventType) {
        sendHomeEvent(eventType, null);
    }

    public static void sendHomeEvent(int eventType, Object object) {
        EventBus.getDefault().post(new HomeEvent(eventType, object));
    }

    /**
     * One home event: its type code and the payload that goes with it, or null.
     */
    public static class HomeEvent {

        private final int eventType;
        private final Object object;

        public HomeEvent(int eventType, Object object) {
            this.eventType = eventType;
            this.object = object;
        }

        public int getEventType() {
            return eventType;
        }

        public Object getObject() {
            return object;
        }
    }
}

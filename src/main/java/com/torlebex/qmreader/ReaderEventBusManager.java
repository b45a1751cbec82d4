package com.torlebex.qmreader;

import unnamed.EventBus;

/**
 * Reader events (codes 0x60000 and up) on the app's event bus: sendEvent posts one, subscribers
 * take a {@link ReaderEvent}.
 */
public class ReaderEventBusManager {

    public static void sendEvent(int eventType, Object data) {
        EventBus.getDefault().post(new ReaderEvent(eventType, data));
    }

    /**
     * A reader event: getEventType() is its code, getData() its data.
     */
    public static class ReaderEvent {

        public final int eventType;

        public final Object data;

        public ReaderEvent(int eventType, Object data) {
            this.eventType = eventType;
            this.data = data;
        }

        public int getEventType() {
            return eventType;
        }

        public Object getData() {
            return data;
        }
    }
}

/*
 * Defines an event that carries an integer type code and an optional payload, and posts it through
 * the shared EventBus instance as either a normal or a sticky event. Callers pick a type from the
 * constants below, and listeners read it back through the getters.
 */
package com.torlebex.qmbook.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.EventBus;

public class BookStoreInLineEvent {

    public @EventTypeDef int eventType;
    public Object payload;

    public BookStoreInLineEvent(@EventTypeDef int eventType) {
        this(eventType, null);
    }

    public BookStoreInLineEvent(@EventTypeDef int eventType, Object payload) {
        this.eventType = eventType;
        this.payload = payload;
    }

    /**
     * Source-only retention means the marker is dropped at compile time; it only flags which ints
     * are meant as event types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventTypeDef {
    }

    public static final int TYPE_SHELF_ADD = 0x00020001;
    public static final int TYPE_SHELF_REMOVE = 0x00020003;

    /**
     * 发送事件
     *
     * @param eventType 事件类型
     * @param payload   附件
     */
    public static void post(@EventTypeDef int eventType, Object payload) {
        EventBus.getInstance().post(new BookStoreInLineEvent(eventType, payload));
    }

    /**
     * 发送粘性事件
     *
     * @param eventType 事件类型
     * @param payload   附件
     */
    public static void postSticky(@EventTypeDef int eventType, Object payload) {
        EventBus.getInstance().postSticky(new BookStoreInLineEvent(eventType, payload));
    }

    public int getEventType() {
        return eventType;
    }

    public Object getPayload() {
        return payload;
    }
}

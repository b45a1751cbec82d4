/*
 * Code-and-payload event posted through the shared EventBus. EVENT_CODE_1 and EVENT_CODE_2 use the
 * same values, 135173 and 135174, as CommentServiceEvent's first two codes, so only the event
 * class tells the two apart.
 */
package com.torlebex.qmservice.bookstore.event;

import unnamed.EventBus;

public class BookStoreServiceEvent {

    public static final int EVENT_CODE_1 = 135173;

    public static final int EVENT_CODE_2 = 135174;

    public static final int EVENT_CODE_3 = 65545;

    public int code;

    public Object data;

    public BookStoreServiceEvent(int code) {
        this(code, null);
    }

    public BookStoreServiceEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public static void post(int code, Object data) {
        EventBus.getInstance().post(new BookStoreServiceEvent(code, data));
    }
}

/*
 * Code-and-payload event for comment updates that can be posted normally or with postSticky on the
 * shared EventBus. Its first two codes equal BookStoreServiceEvent's, so subscribers must match on
 * the class as well as the code.
 */
package com.torlebex.qmservice.bookstore.event;

import unnamed.EventBus;

public class CommentServiceEvent {

    public static final int EVENT_CODE_1 = 135173;

    public static final int EVENT_CODE_2 = 135174;

    public static final int EVENT_CODE_3 = 135175;

    public static final int EVENT_CODE_4 = 135176;

    public static final int EVENT_CODE_5 = 135177;

    /**
     * Codes 1 to 9 run consecutively from 135173 to 135181, while this one is 135184 and skips two
     * values; a new code must avoid colliding with any of them.
     */
    public static final int EVENT_CODE_10 = 135184;

    public static final int EVENT_CODE_6 = 135178;

    public static final int EVENT_CODE_7 = 135179;

    public static final int EVENT_CODE_8 = 135180;

    public static final int EVENT_CODE_9 = 135181;

    public int code;

    public Object data;

    public CommentServiceEvent(int code) {
        this(code, null);
    }

    public CommentServiceEvent(int code, Object data) {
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
        EventBus.getInstance().post(new CommentServiceEvent(code, data));
    }

    public static void postSticky(int code, Object data) {
        EventBus.getInstance().postSticky(new CommentServiceEvent(code, data));
    }
}

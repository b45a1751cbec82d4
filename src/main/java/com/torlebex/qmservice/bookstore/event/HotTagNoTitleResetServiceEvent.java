/*
 * Immutable code-and-payload event whose helper posts it with the shared EventBus's postSticky.
 * EVENT_CODE is assigned in a static block, so it is not a compile-time constant and cannot be a
 * switch case label.
 */
package com.torlebex.qmservice.bookstore.event;

import unnamed.EventBus;

public class HotTagNoTitleResetServiceEvent {
    public static final int EVENT_CODE;

    static {
        EVENT_CODE = 1636877900;
    }

    public final int code;

    public final Object data;

    public HotTagNoTitleResetServiceEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public static void postSticky(int code, Object data) {
        EventBus.getInstance().postSticky(new HotTagNoTitleResetServiceEvent(code, data));
    }

}

/*
 * Event that carries an int code and an optional Object payload, posted on the shared EventBus
 * instance; the constants are the codes senders choose from. EVENT_CODE_4 and EVENT_CODE_5 are
 * assigned in the static block rather than inline. That makes them ordinary static finals, not
 * compile-time constants, so they cannot be used as switch case labels.
 */
package com.torlebex.qmservice.app.event;

import unnamed.EventBus;

public class HomeServiceEvent {

    public static final int EVENT_CODE_1 = 69634;

    public static final int EVENT_CODE_2 = 69635;

    public static final int EVENT_CODE_3 = 69636;

    public static final int EVENT_CODE_4;

    public static final int EVENT_CODE_5;

    public static final int EVENT_CODE_6 = 600436325;

    public static final int EVENT_CODE_7 = 69637;

    public static final int EVENT_CODE_8 = 69638;

    public static final String CALLBACK_KEY = "callback_key";
    public static final String CALLBACK_STATUS = "callback_status";

    static {
        EVENT_CODE_4 = 1521149422;
        EVENT_CODE_5 = 904612588;
    }

    public int code;

    public Object data;

    /**
     * Leaves data null, for codes that need no payload.
     */
    public HomeServiceEvent(int code) {
        this(code, null);
    }

    public HomeServiceEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    /**
     * Wraps code and data in a new event and posts it through EventBus.
     */
    public static void post(int code, Object data) {
        EventBus.getInstance().post(new HomeServiceEvent(code, data));
    }
}

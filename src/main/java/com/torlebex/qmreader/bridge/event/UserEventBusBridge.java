/*
 * Wraps a user event code and any payload in one object and posts it on the default EventBus,
 * where subscribers read it back through getEventType and getObject. The constructor is private,
 * so sendUserEvent is the only way to create one.
 */
package com.torlebex.qmreader.bridge.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.EventBus;

public class UserEventBusBridge {
    public static final int USER_EVENTBUS_CODE_SYNC_INFO_SUCCESS = 401408;
    public static final int USER_EVENTBUS_CODE_USER_TO_VIP = 401409;
    public static final int USER_EVENTBUS_CODE_LOGIN_SUCCESS = 401410;

    /**
     * Retention is SOURCE, so the allowed codes are checked only by lint; at run time any int is
     * accepted.
     */
    @IntDef({
            USER_EVENTBUS_CODE_SYNC_INFO_SUCCESS,
            USER_EVENTBUS_CODE_USER_TO_VIP,
            USER_EVENTBUS_CODE_LOGIN_SUCCESS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserEvent {
    }

    private int eventType;
    private Object object;

    private UserEventBusBridge(int eventType, Object o) {
        this.eventType = eventType;
        this.object = o;
    }

    public static void sendUserEvent(@UserEvent int eventType, Object o) {
        // Posts a new object on each call; the payload is not checked and may be null.
        EventBus.getDefault().post(new UserEventBusBridge(eventType, o));
    }

    public int getEventType() {
        return eventType;
    }

    public Object getObject() {
        return object;
    }
}

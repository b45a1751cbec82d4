/*
 * Wraps a follow-related event type and payload and posts it on the default EventBus. The private
 * constructor means instances come only from sendFollowEvent, and subscribers read the pair
 * through the two getters.
 */
package com.torlebex.qmreader.bridge.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;

public class FollowEventBusBridge {
    /**
     * 类型：关注
     */
    public static final int FOLLOW_SERVICE_TYPE = 405504;

    private int eventType;
    private Object object;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowEvent {
    }

    private FollowEventBusBridge(int eventType, Object object) {
        this.eventType = eventType;
        this.object = object;
    }

    public static void sendFollowEvent(int event, Object object) {
        EventBus.getDefault().post(new FollowEventBusBridge(event, object));
    }

    public int getEventType() {
        return eventType;
    }

    public Object getObject() {
        return object;
    }
}

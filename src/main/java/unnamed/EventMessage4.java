/*
 * Wraps an integer event type and an optional payload into a message and publishes it on the
 * default EventBus, normally or as sticky. Every static helper builds a fresh message. They differ
 * only in name and in whether the payload defaults to null.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventMessage4 {
    public final static int EVENT_TYPE_1 = 0x50001;
    public final static int EVENT_TYPE_2 = 0x50002;
    public final static int EVENT_TYPE_3 = 0x50003;
    public final static int EVENT_TYPE_4 = 0x50004;
    public final static int EVENT_TYPE_5 = 0x50005;
    @Deprecated
    public final static int EVENT_TYPE_6 = 0x50006;

    public final static int EVENT_TYPE_7 = 0x50007;
    public final static int EVENT_TYPE_8 = 0x50008;
    public final static int EVENT_TYPE_9 = 0x50009;

    public final static int EVENT_TYPE_10 = 0x5000A;
    public final static int EVENT_TYPE_11 = 0x5000B;
    public final static int EVENT_TYPE_12 = 0x5000C;

    /**
     * Kept only in source and dropped by the compiler, so it cannot be found by reflection at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnly {

    }

    /**
     * Public and non-final, so any holder can read or overwrite these directly; the getters return
     * the same fields.
     */
    public int eventType;
    public Object data;

    public EventMessage4(int eventType) {
        this(eventType, null);
    }

    public EventMessage4(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public static void postEvent(int eventType) {
        postEvent(eventType, null);
    }

    public static void postEvent(int eventType, Object data) {
        EventBus.getDefault().post(new EventMessage4(eventType, data));
    }

    /**
     * Same as postEvent(int, Object); post and sendEvent are aliases that add no behaviour.
     */
    public static void post(int eventType, Object data) {
        postEvent(eventType, data);
    }

    public static void sendEvent(int eventType) {
        postEvent(eventType, null);
    }

    /**
     * Differs from postEvent only in calling postSticky instead of post on the same default bus.
     */
    public static void postSticky(int eventType, Object data) {
        EventBus.getDefault().postSticky(new EventMessage4(eventType, data));
    }

    public int getEventType() {
        return eventType;
    }

    public Object getData() {
        return data;
    }

}

package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * An event of the user module on the EventBus: a code (0x51001 and up: preference changed, login,
 * account and VIP changes...) and an optional payload. sendEvent and trackEventWithValue post it
 * sticky, so a page that registers later (the mine tab) still gets it; the other posts reach only
 * the pages registered now.
 */
public class BookVipStatistics {

    /**
     * 阅读偏好变化
     */
    public static final int READ_PREFERENCE_CHANGED = 331777;

    private final int eventType;

    private final Object data;

    public BookVipStatistics(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public static void sendEvent(int eventType) {
        sendEvent(eventType, null);
    }

    public static void sendEvent(int eventType, Object data) {
        EventBus.getDefault().postSticky(new BookVipStatistics(eventType, data));
    }

    public static void trackEventWithValue(int eventType, Object data) {
        sendEvent(eventType, data);
    }

    public static void post(int eventType, Object data) {
        EventBus.getDefault().post(new BookVipStatistics(eventType, data));
    }

    public static void postEvent(int eventType, Object data) {
        post(eventType, data);
    }

    public static void onEvent(int eventType, Object data) {
        post(eventType, data);
    }

    public static void trackEvent(int eventType) {
        post(eventType, null);
    }

    public static void trackEvent(int eventType, Object data) {
        post(eventType, data);
    }

    public static void trackEventId(int eventType) {
        post(eventType, null);
    }

    public int getEventType() {
        return eventType;
    }

    public int getType() {
        return eventType;
    }

    public int getEventId() {
        return eventType;
    }

    public Object getData() {
        return data;
    }
}

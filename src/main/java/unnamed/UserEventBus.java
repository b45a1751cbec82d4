package unnamed;

/**
 * Posts the user module's events: account events (UserEventMessage, 0x50001 and up) and the VIP
 * and book events of BookVipStatistics (0x51001 and up).
 */
public class UserEventBus {

    public static void sendEvent(int eventType) {
        UserEventMessage.postEvent(eventType);
    }

    public static void sendEventWithData(int eventType, Object data) {
        UserEventMessage.postEvent(eventType, data);
    }

    public static void postEvent(int eventType, Object data) {
        BookVipStatistics.postEvent(eventType, data);
    }
}

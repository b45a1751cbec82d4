package unnamed;

/**
 * A user module event (codes 0x50001 and up, as in EventMessage4): as an EventMessage4 it reaches
 * the pages that listen for that.
 */
public class UserEventMessage extends EventMessage4 {

    public UserEventMessage(int eventType, Object data) {
        super(eventType, data);
    }

    public static void post(int eventType, Object data) {
        postEvent(eventType, data);
    }

    public static void postEvent(int eventType) {
        postEvent(eventType, null);
    }

    public static void postEvent(int eventType, Object data) {
        EventBus.getDefault().post(new UserEventMessage(eventType, data));
    }
}

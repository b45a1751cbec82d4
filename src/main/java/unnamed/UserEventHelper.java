package unnamed;

/**
 * Posts an account event of the user module (see UserEventMessage).
 */
public class UserEventHelper {

    public static void sendEvent(int eventType, Object data) {
        UserEventMessage.postEvent(eventType, data);
    }
}

package unnamed;

/**
 * Posts an account event of the user module (see UserEventMessage).
 */
public class MessageSender {

    public static void send(int eventType, Object data) {
        UserEventMessage.postEvent(eventType, data);
    }
}

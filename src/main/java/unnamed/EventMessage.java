package unnamed;

/**
 * Bus 消息类
 */
public class EventMessage {
    public static final int EVENT_ID = 681403552;
    public final int code;
    public final Object data;

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    /**
     * Wraps code and data in a new message and posts it on the shared EventBus.
     */
    public static void post(int code, Object data) {
        EventBus.getDefault().post(new EventMessage(code, data));
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

}

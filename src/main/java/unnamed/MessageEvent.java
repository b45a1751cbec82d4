/*
 * Carries an int code and an arbitrary payload in final fields; post wraps both and sends them
 * through the MessageBus singleton.
 */
package unnamed;

/**
 * 消息通知
 */

public class MessageEvent {

    public static final int POST_CODE = -1306873168;

    public final int what;

    public final Object payload;

    public MessageEvent(int what, Object payload) {
        this.what = what;
        this.payload = payload;
    }

    public static void post(int what, Object payload) {
        MessageBus.getInstance().post(new MessageEvent(what, payload));
    }

    public int getWhat() {
        return what;
    }

    public Object getPayload() {
        return payload;
    }
}

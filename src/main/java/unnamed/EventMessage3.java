/*
 * Immutable event holding an int code and a generic payload; post wraps both in a new message and
 * sends it to the default EventBus.
 */
package unnamed;

/**
 * @param <T>
 * description 事件消息类
 */
public class EventMessage3<T> {
    public final int code;

    public final T data;

    public final static int EVENT_CODE = -800936090;

    public EventMessage3(int code, T data) {
        this.code = code;
        this.data = data;
    }

    /**
     * Each call creates a fresh message, so subscribers registered for EventMessage3 receive it
     * and can filter on code.
     */
    public static <T> void post(int code, T data) {
        EventBus.getDefault().post(new EventMessage3<>(code, data));
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}

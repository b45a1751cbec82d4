/*
 * Wraps an integer code and an arbitrary payload in an immutable message; post builds one and
 * hands it to EventDispatcher's default instance.
 */
package unnamed;

public class EventMessage2 {

    public static final int MARKER_ID = 1636877900;

    public final int code;

    public final Object data;

    public EventMessage2(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public static void post(int code, Object data) {
        EventDispatcher.getDefault().post(new EventMessage2(code, data));
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}

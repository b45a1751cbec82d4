package unnamed;

/**
 * Immutable, because both fields are final and set once. The data is untyped, so any object,
 * including null, passes through unchanged.
 */
public class BusEvent2 {

    /**
     * event-type
     */
    public static final int EVENT_TYPE = -800936090;

    private final int code;
    private final Object data;

    public BusEvent2(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    /**
     * 发送通知
     *
     * @param code 通知码
     * @param data 通知数据
     */
    public static void post(
            int code,
            Object data
    ) {
        // Each call builds a new event and sends it through the shared EventBus instance.
        EventBus.getInstance().post(new BusEvent2(code, data));
    }

    /**
     * 通知码
     *
     * @return 通知码
     */
    public int getCode() {
        return code;
    }

    /**
     * 通知数据
     *
     * @return 通知数据
     */
    public Object getData() {
        return data;
    }
}

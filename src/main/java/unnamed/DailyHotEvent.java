package unnamed;

/**
 * Asks the book store to open its daily-hot module list (posted sticky, so a store created later
 * still hears it).
 */
public class DailyHotEvent {

    public static final int EVENT_CODE = 135185;

    public final int code;

    public final Object data;

    public DailyHotEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public static void postSticky(int code, Object data) {
        EventBus.getInstance().postSticky(new DailyHotEvent(code, data));
    }
}

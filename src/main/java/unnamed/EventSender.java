package unnamed;

/**
 * An app event on the event bus: its type and its data. sendEvent posts one.
 */
public class EventSender {
    /**
     * The delayed config arrived and was stored; what waits for the app's config may start.
     */
    public static final int DELAY_CONFIG_EVENT = 69633;
    public static final int INIT_FINISHED = DELAY_CONFIG_EVENT;
    /**
     * Home should switch to the tab in the data (an Integer).
     */
    public static final int CHANGE_TAB_INDEX = 69637;

    public final int eventType;
    public final Object data;

    public EventSender(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public static void sendEvent(int eventType, Object data) {
        EventBus.getDefault().post(new EventSender(eventType, data));
    }

    public int getEventType() {
        return eventType;
    }

    public int getCode() {
        return eventType;
    }

    public Object getData() {
        return data;
    }
}

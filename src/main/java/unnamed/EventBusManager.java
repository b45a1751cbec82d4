package unnamed;

/**
 * An app event with a type code and an optional payload, and the bus it travels on
 * ({@link EventBus}).
 */
public class EventBusManager {

    private final int eventType;
    private final Object object;

    public EventBusManager(int eventType, Object object) {
        this.eventType = eventType;
        this.object = object;
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static void sendHomeEvent(int eventType, Object object) {
        EventBus.getDefault().post(new EventBusManager(eventType, object));
    }

    public int getEventType() {
        return eventType;
    }

    public Object getObject() {
        return object;
    }
}

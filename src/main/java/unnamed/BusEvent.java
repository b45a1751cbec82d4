/*
 * An immutable event that carries an integer type and an optional payload, and is posted on the
 * default EventBus.
 */
package unnamed;

public class BusEvent {

    public final int eventType;

    public final Object object;

    public static final int BUS_KEY = 999234582;

    public BusEvent(int eventType) {
        // The payload defaults to null for events that carry only a type.
        this(eventType, null);
    }

    public BusEvent(int eventType, Object object) {
        this.eventType = eventType;
        this.object = object;
    }

    public int getEventType() {
        return eventType;
    }

    public Object getObject() {
        return object;
    }

    public static void post(int eventType, Object object) {
        EventBus.getDefault().post(new BusEvent(eventType, object));
    }
}

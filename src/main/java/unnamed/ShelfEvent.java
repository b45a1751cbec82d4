package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * A bookshelf event on the EventBus: a code and an optional payload. The shelf reacts to its own
 * codes (397316 and up: refresh the shelf, the groups, or both after a sync); BOOK_ADDED carries the
 * id of a book just added to the shelf.
 */
public class ShelfEvent {

    /**
     * 加入书架成功, with the book id as data.
     */
    public static final int BOOK_ADDED = 397313;

    private final int eventType;

    private final Object data;

    public ShelfEvent(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public static void post(int eventType, Object data) {
        EventBus.getDefault().post(new ShelfEvent(eventType, data));
    }

    public int getEventType() {
        return eventType;
    }

    public int getType() {
        return eventType;
    }

    public Object getData() {
        return data;
    }
}

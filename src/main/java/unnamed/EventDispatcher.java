package unnamed;

import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;

/**
 * The app's event bus, and the comment events (CommentServiceEvent codes 135173 and up) sent on
 * it.
 */
public class EventDispatcher {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static void dispatch(int code, Object data) {
        CommentServiceEvent.post(code, data);
    }
}

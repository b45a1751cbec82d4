package unnamed;

/**
 * The event bus under the name some views use; it is {@link EventBus}.
 */
public class c40 {

    public static EventBus f() {
        return EventBus.getDefault();
    }
}

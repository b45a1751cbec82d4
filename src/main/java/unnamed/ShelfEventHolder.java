package unnamed;

/**
 * Posts the reader's app-wide events (EventBusHelper codes, e.g. 393493 "the app went to the
 * background").
 */
public class ShelfEventHolder {

    public static void post(int eventType, Object payload) {
        EventBusHelper.postEvent(eventType, payload);
    }
}

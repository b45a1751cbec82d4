package unnamed;

/**
 * The reader's theme as the ad views and the ad screens follow it: the same observable that keeps
 * the reader's theme type ({@link EventObservable}).
 */
public class AdObservable {

    public static EventObservable getInstance() {
        return EventObservable.getInstance();
    }
}

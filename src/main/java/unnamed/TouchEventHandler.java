/*
 * A contract a touch dispatcher queries for interception and capability, and calls to handle
 * events.
 */
package unnamed;

public interface TouchEventHandler {

    boolean isIntercepted(TouchEventDispatcher.TouchEvent e);

    boolean canHandle(TouchEventDispatcher.TouchEvent e);

    void onDispatch(TouchEventDispatcher.TouchEvent e);
}

package unnamed;

import android.os.Bundle;

/**
 * An account event (login, binding, follow) with a type code and an optional payload, posted on
 * {@link EventBus}.
 */
public class BindEvent {

    private final int type;
    private final Object object;

    public BindEvent(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static void sendEvent(int type, Bundle bundle) {
        post(type, bundle);
    }

    public static void sendSimpleEvent(int type) {
        post(type, null);
    }

    public static void post(int type, Object object) {
        EventBus.getDefault().post(new BindEvent(type, object));
    }

    public int getType() {
        return type;
    }

    public int getEventType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}

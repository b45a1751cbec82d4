/*
 * Registers one listener whose handlers carry either the app's Subscribe annotation or
 * greenrobot's. It then posts through BindEvent.post, EventBusManager.sendHomeEvent and
 * greenrobot's default bus directly, and checks which event types arrive, and in what order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusAliasTest {

    /**
     * received records each event's type in delivery order; with POSTING delivery, the handler has
     * run by the time the post returns.
     */
    public static class Listener {
        public final List<Object> received = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onBind(BindEvent event) {
            received.add(event.getType());
        }

        @org.greenrobot.eventbus.Subscribe
        public void onHome(EventBusManager event) {
            received.add(event.getEventType());
        }
    }

    /**
     * Subscribers marked with the app's own annotation or with greenrobot's hear events posted
     * under any of the bus's names, and stop hearing them once unregistered.
     */
    @Test
    public void aliasAnnotatedSubscribersReceiveEventsFromEveryBusName() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);

        BindEvent.post(331793, null);
        EventBusManager.sendHomeEvent(65540, null);
        // Posting straight to greenrobot's default bus still reaches the listener registered
        // through the app's EventBus.
        org.greenrobot.eventbus.EventBus.getDefault().post(new BindEvent(331794, null));
        EventBus.getDefault().unregister(listener);
        // Sent after unregister, so 331795 is absent from the expected list.
        BindEvent.post(331795, null);

        List<Object> expected = new ArrayList<>();
        expected.add(331793);
        expected.add(65540);
        expected.add(331794);
        assertEquals(expected, listener.received);
    }
}

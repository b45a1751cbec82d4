package unnamed;

import com.km.app.statistics.bean.RealTimeEvent;
import com.lorvelix.MartialSdk;

import java.util.List;

/**
 * Sends the real-time statistics events: they go into the statistics SDK's event queue, which
 * uploads them.
 */
public class RealTimeEventSender {

    private static final RealTimeEventSender INSTANCE = new RealTimeEventSender();

    public static RealTimeEventSender getInstance() {
        return INSTANCE;
    }

    public void send(RealTimeEvent event) {
        if (event != null) {
            MartialSdk.getInstance2(AppContextHolder.getContext()).dispatchEvent(event);
        }
    }

    public void sendBatch(List<RealTimeEvent> events) {
        if (events == null) {
            return;
        }
        for (RealTimeEvent event : events) {
            send(event);
        }
    }
}

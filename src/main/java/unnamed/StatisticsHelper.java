package unnamed;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.HashMap;

/**
 * The analytics events of StatisticsEventTracker, under the names the push, channel and reader
 * selection code use.
 */
public class StatisticsHelper extends StatisticsEventTracker {

    /**
     * Whether the app's channel has been resolved and cached (ChannelResolver).
     */
    public static volatile boolean channelReady;

    public static void onEvent(String eventId) {
        trackClick(eventId);
    }

    public static void onEvent(String eventId, HashMap<String, String> params) {
        trackClickWithParams(eventId, params);
    }

    public static void track(String eventId, HashMap<String, String> params) {
        trackClickWithParams(eventId, params);
    }

    /**
     * Called once the channel the events are reported under is known.
     */
    public static void onChannelReady() {
        if (!channelReady) {
            channelReady = true;
            LogCat.d("EventStatistic", "channel ready");
        }
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;

import com.lorvelix.MartialAgent;

import java.util.HashMap;

/**
 * Statistic events of the bookshelf, the voice player and the ad block pages, reported to the
 * app's own statistics (MartialAgent).
 */
public class StatisticsReporter {

    public static void reportClick(String eventId) {
        EventTracker2.onClickEvent(eventId);
    }

    public static void reportEvent(String eventId) {
        EventTracker2.onClickEvent(eventId);
    }

    public static void reportClickWithParams(String eventId, HashMap<String, String> params) {
        EventTracker2.onClickEventWithParams(eventId, params);
    }

    public static void report(Context context, String eventId, HashMap<String, String> params) {
        MartialAgent.aggregateEvent(context, eventId, params);
    }

    /**
     * The bookshelf page was shown.
     */
    public static void reportShelfOpen(Activity activity) {
        if (activity == null) {
            return;
        }
        MartialAgent.aggregateEvent(activity.getApplicationContext(), "shelf_#_#_open");
    }
}

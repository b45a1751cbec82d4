package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Where an event comes from, for the event trackers: the page's name and what it shows.
 */
public class TrackNode {
    private final String page;
    private final Map<String, String> params = new HashMap<>();

    public TrackNode(String page) {
        this.page = page;
    }

    public TrackNode put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String getPage() {
        return page;
    }

    public Map<String, String> getParams() {
        return params;
    }
}

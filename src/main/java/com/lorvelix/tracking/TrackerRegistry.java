/*
 * Lazily creates and caches one ConfigEditor per name in a static map, so repeated lookups of a
 * name return the same instance; three helpers fetch fixed names through it.
 */
package com.lorvelix.tracking;

import java.util.HashMap;

public class TrackerRegistry {
    private static HashMap<String, ConfigEditor> trackers = new HashMap<>();

    public static ConfigEditor getTracker(String name) {
        ConfigEditor tracker = trackers.get(name);
        // An unknown name is created and stored, so getTracker never returns null.
        if (tracker == null) {
            tracker = new ConfigEditor(name);
            trackers.put(name, tracker);
        }
        return tracker;
    }

    public static ConfigEditor getCommonTracker() {
        return getTracker("tj_common");
    }

    public static ConfigEditor getLaunchTracker() {
        return getTracker("tj_launch");
    }

    public static ConfigEditor getUniqueTracker() {
        return getTracker("tj_unique");
    }
}

package unnamed;

import java.util.HashMap;

public class TjTracker {

    public static HashMap<String, TjCategory> instances = new HashMap<>();

    public static TjCategory getOrCreate(String tag) {
        TjCategory instance = instances.get(tag);
        if (instance == null) {
            instance = new TjCategory(tag);
            instances.put(tag, instance);
        }
        return instance;
    }

    public static TjCategory getCommon() {
        return getOrCreate("tj_common");
    }

    public static TjCategory getUnique() {
        return getOrCreate("tj_unique");
    }
}

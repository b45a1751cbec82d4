package unnamed;

import com.google.gson.Gson;

/**
 * The shared Gson under the names some modules use; it is {@link GsonProvider2}'s.
 */
public class GsonHolder2 {

    private static final GsonHolder2 INSTANCE = new GsonHolder2();

    public static GsonHolder2 getInstance() {
        return INSTANCE;
    }

    public static GsonHolder2 get() {
        return INSTANCE;
    }

    public Gson getGson() {
        return GsonProvider2.getInstance().getGson();
    }
}

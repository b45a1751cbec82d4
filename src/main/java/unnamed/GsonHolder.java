package unnamed;

import com.google.gson.Gson;

/**
 * The shared Gson under the name some modules use; it is {@link GsonProvider}'s.
 */
public class GsonHolder {

    private static final GsonHolder INSTANCE = new GsonHolder();

    public static GsonHolder getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return GsonProvider.getInstance().getGson();
    }
}

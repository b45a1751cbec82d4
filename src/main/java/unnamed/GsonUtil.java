package unnamed;

import com.google.gson.Gson;

/**
 * The shared Gson under the name some modules use; it is {@link GsonProvider}'s.
 */
public class GsonUtil {

    private static final GsonUtil INSTANCE = new GsonUtil();

    public static GsonUtil getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return GsonProvider.getInstance().getGson();
    }
}

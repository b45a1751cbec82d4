/*
 * Holds one shared Gson that writes complex map keys as structured entries and leaves HTML
 * characters unescaped. getInstance returns the instance created when the nested GsonHolder class
 * is first loaded.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {

    public Gson gson;

    public GsonProvider() {
        gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
    }
    public static GsonProvider getInstance() {
        return GsonHolder.getInstance();
    }

    public static class GsonHolder {
        public static final GsonProvider INSTANCE = new GsonProvider();
        public static GsonProvider getInstance() {
            return INSTANCE;
        }
    }

    public Gson getGson() {
        return gson;
    }
}

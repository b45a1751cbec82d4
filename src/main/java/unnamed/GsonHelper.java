/*
 * Wraps one shared Gson, taken from GsonProvider2 when the singleton is built, and adds
 * null-tolerant serialization and list parsing helpers. Each call made with a Gson instance goes
 * through NBSGsonInstrumentation rather than calling Gson directly.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Gson 辅助类
 */
@NBSInstrumented
public class GsonHelper {

    /**
     * Holder singleton: INSTANCE is built on first access, and the outer getInstance only forwards
     * here.
     */
    public static class InstanceHolder {
        public static final GsonHelper INSTANCE = new GsonHelper();

        public static GsonHelper getInstance() {
            return INSTANCE;
        }
    }

    public static GsonHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public final Gson gson;

    public GsonHelper() {
        gson = GsonProvider2.getInstance().getGson();
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Passes Object.class as the declared type. A null object returns null rather than JSON text.
     */
    public String toJsonAsObject(Object object) {
        if (object != null) {
            return !(gson instanceof Gson) ? gson.toJson(object, Object.class)
                    : NBSGsonInstrumentation.toJson(gson, object, Object.class);
        }
        return null;
    }

    public String toJson(Object object) {
        if (object != null) {
            return !(gson instanceof Gson) ? gson.toJson(object) : NBSGsonInstrumentation.toJson(gson, object);
        }
        return null;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return !(gson instanceof Gson) ? gson.fromJson(json, classOfT)
                : (T) NBSGsonInstrumentation.fromJson(gson, json, classOfT);
    }



    /**
     * The parsed result is cast to ArrayList, so a Type that does not parse to an ArrayList makes
     * the cast throw ClassCastException.
     */
    public ArrayList parseListWithType(String json, Type type) {
        return (ArrayList) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                : NBSGsonInstrumentation.fromJson(gson, json, type));
    }

    /**
     * The text is parsed into a JsonArray first and each element is converted to clz separately.
     * Input that is not a JSON array makes getAsJsonArray throw, and "[]" gives an empty list.
     */
    public <T> ArrayList<T> parseList(String json, Class<T> clz) {
        ArrayList<T> tArr = new ArrayList<>();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            tArr.add(!(gson instanceof Gson) ? gson.fromJson(element, clz)
                    : (T) NBSGsonInstrumentation.fromJson(gson, element, clz));
        }
        return tArr;
    }

    public ArrayList<String> parseStringList(String json) {
        // The anonymous TypeToken subclass keeps the ArrayList<String> element type at runtime, so
        // Gson produces String elements.
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        return (ArrayList<String>) (!(gson instanceof Gson) ? gson.fromJson(json, listType)
                : NBSGsonInstrumentation.fromJson(gson, json, listType));
    }
}

/*
 * Holds two shared Gson instances that both serialize maps with complex keys as arrays of
 * key-value pairs; the second one also writes null fields. The shared instance is created when the
 * nested holder class first loads, on the first getInstance call.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider2 {
    public Gson gsonWithComplexKeys;
    public Gson gsonSerializeNulls;//默认gson不支持给空值赋值。


    public static class SingletonHolder {
        public static final GsonProvider2 INSTANCE = new GsonProvider2();

        public static GsonProvider2 getInstance() {
            return INSTANCE;
        }
    }

    public GsonProvider2() {
        // Gson omits null fields by default, so only the second builder adds serializeNulls.
        gsonWithComplexKeys = new GsonBuilder().enableComplexMapKeySerialization().create();
        gsonSerializeNulls = new GsonBuilder().serializeNulls().
                enableComplexMapKeySerialization().create();
    }

    public static GsonProvider2 getInstance() {
        return SingletonHolder.getInstance();
    }

    public Gson getGson() {
        return gsonWithComplexKeys;
    }

    public Gson getGsonSerializeNulls() {
        return gsonSerializeNulls;
    }
}

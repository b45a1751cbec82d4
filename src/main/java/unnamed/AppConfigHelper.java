/*
 * Keeps one shared instance in a nested holder class; getConfigMap returns the primary cache that
 * CacheProvider's shared instance gives for the passed context.
 */
package unnamed;

import android.content.Context;

public class AppConfigHelper {

    public static AppConfigHelper getInstance() {
        return InstanceHolder.getInstance();
    }


    public CacheMap<String, Object> getConfigMap(Context applicationContext) {
        return CacheProvider.getInstance().getPrimaryCache(applicationContext);
    }


    public static class InstanceHolder {
        public final static AppConfigHelper INSTANCE = new AppConfigHelper();

        public static AppConfigHelper getInstance() {
            return INSTANCE;
        }
    }

}

package unnamed;

import android.content.Context;

/**
 * What the ad module's managers make through one factory: the API services of the app's servers
 * (ApiServiceFactory) and named preference stores.
 */
public class ModuleFactory {

    private static final ModuleFactory INSTANCE = new ModuleFactory();

    public static ModuleFactory getInstance() {
        return INSTANCE;
    }

    public <T> T createApi(Class<T> service) {
        return ApiServiceFactory.getInstance().createApi(service);
    }

    public PreferenceStore2 getSharedPreferences(Context context, String name) {
        return ServiceInstanceCache.getInstance().getOrCreateInstance(context, name);
    }
}

package unnamed;

import android.content.Context;

/**
 * The ad module's named config stores (such as "sdk-config", which keeps the settings of the ad
 * networks' SDKs): the stores SdkConfigRegistry holds, one per name.
 */
public class SdkConfigManager {

    private static final SdkConfigManager INSTANCE = new SdkConfigManager();

    public static SdkConfigManager getInstance() {
        return INSTANCE;
    }

    public PreferenceStore2 getConfigStore(Context context, String name) {
        return SdkConfigRegistry.getInstance().getOrCreate(context, name);
    }

    public PreferenceStore2 getConfig(Context context, String name) {
        return getConfigStore(context, name);
    }
}

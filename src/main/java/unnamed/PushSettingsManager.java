package unnamed;

/**
 * The push module's own key-value store ("push"), where the push id and tunnel are kept.
 */
public class PushSettingsManager {

    public static final String STORE_NAME = "push";

    private static final PushSettingsManager INSTANCE = new PushSettingsManager();

    public static PushSettingsManager getInstance() {
        return INSTANCE;
    }

    public PreferenceStore2 getPreferences() {
        return ServiceInstanceCache.getInstance().getOrCreateInstance(AppContextHolder.getContext(), STORE_NAME);
    }
}

package unnamed;

/**
 * Login values kept in the app's default store.
 */
public class LoginPrefs {

    /**
     * The login the user had started and not finished; cleared once a login succeeds.
     */
    public static final String lastLoginKey = "KEY_LAST_LOGIN";

    public static void saveValue(String key, String value) {
        ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveString(key, value);
    }

    public static String getValue(String key) {
        return ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getString(key, "");
    }
}

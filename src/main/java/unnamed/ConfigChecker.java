package unnamed;

/**
 * Whether the user has already let the mini-game host start (it downloads its resources on the
 * first start); until then the center asks first.
 */
public class ConfigChecker {

    public static final String KEY_MINI_GAME_INIT_ALLOWED = "KEY_MINI_GAME_INIT_ALLOWED";

    public static boolean isEnabled() {
        return AdSdkProvider.getAdCache().getBoolean(KEY_MINI_GAME_INIT_ALLOWED, false);
    }

    public static void setEnabled(boolean enabled) {
        AdSdkProvider.getAdCache().putBoolean(KEY_MINI_GAME_INIT_ALLOWED, enabled);
    }
}

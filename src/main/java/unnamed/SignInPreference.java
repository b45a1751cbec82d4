package unnamed;

/**
 * The daily sign-in entrance: whether it was last shown (kept in the app's preferences under
 * KEY_SIGN_VISIBLE), and the sticky event that tells the title bars to refresh it. EVENT_CODE
 * carries either a String (load the sign-in info again) or a Boolean (show or hide the
 * entrance); REFRESH_SIGN_INFO asks the shelf's sign-in view to load it again.
 */
public class SignInPreference {

    public static final String KEY_SIGN_VISIBLE = "KEY_SIGN_VISIBLE";

    public static final int EVENT_CODE = 135186;

    public static final int REFRESH_SIGN_INFO = 135187;

    public final int code;

    public final Object data;

    public SignInPreference(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public int getEventCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public static void postSticky(int code, Object data) {
        EventBus.getInstance().postSticky(new SignInPreference(code, data));
    }

    public static void putBoolean(String key, boolean value) {
        ReaderPreferences.getAppPreferences().putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return ReaderPreferences.getAppPreferences().getBoolean(key, defaultValue);
    }
}

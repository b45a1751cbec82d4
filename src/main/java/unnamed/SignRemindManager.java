package unnamed;

/**
 * Whether the sign-in reminder is on: the result the calendar reminder last saved (SignInRemindUtil).
 */
public class SignRemindManager {

    /**
     * Key of the saved result ("1" on, "0" off) in the user's settings store, the one
     * SignInRemindUtil.saveRemindResult writes.
     */
    public static final String KEY_SIGN_IN_REMIND = SignInRemindUtil.KEY_REMIND_RESULT;

    public static boolean isSignRemindOpen() {
        return "1".equals(UserCacheManager.getUserMmkvSettings().getString(KEY_SIGN_IN_REMIND, "0"));
    }
}

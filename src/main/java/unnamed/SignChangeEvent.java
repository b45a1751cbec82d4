package unnamed;

/**
 * The sign-in state changed: the sticky SignInPreference event (EVENT_CODE) that makes the title
 * bars load the sign-in info again.
 */
public class SignChangeEvent extends SignInPreference {

    public static final int SIGN_STATUS = EVENT_CODE;

    public static final int changeType = EVENT_CODE;

    public SignChangeEvent(int code, Object data) {
        super(code, data);
    }

    public static void send(int code, Object data) {
        postSticky(code, data);
    }

    public static void post(int code, Object data) {
        postSticky(code, data);
    }
}

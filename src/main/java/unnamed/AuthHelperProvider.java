package unnamed;

import android.content.Context;

import com.cmic.sso.sdk.auth.AuthnHelper;

/**
 * Login as the user pages ask for it: LoginManager with the names these pages use. The static
 * checks read the saved account (UserInfoManager); the login calls open the login page and keep
 * the callback until the login succeeds.
 */
public class AuthHelperProvider extends LoginManager {

    // ---------------------------------------------------------------- state

    /**
     * An account (not a tourist) is logged in.
     */
    public static boolean isLogin() {
        return UserInfoManager.getInstance().isNormalUser();
    }

    public static boolean isUserLogin() {
        return isLogin();
    }

    public static boolean isEnabled() {
        return isLogin();
    }

    public static boolean isTourist() {
        return isTouristUser();
    }

    /**
     * Someone is signed in on this device, an account or a tourist.
     */
    public static boolean isReady() {
        return UserInfoManager.getInstance().hasUserId();
    }

    // ---------------------------------------------------------------- one-tap login

    /**
     * The one-tap login helper, or null while one-tap login is switched off.
     */
    public AuthnHelper getAuthHelper() {
        return getAuthnHelper();
    }

    public boolean isAuthAvailable() {
        return getAuthnHelper() != null;
    }

    // ---------------------------------------------------------------- login

    public static void login(Context context, String tag, LoginCallback2 callback) {
        loginWithCallback(context, tag, callback);
    }

    public static void login(Context context, boolean needToast, String tag, LoginCallback2 callback) {
        startLogin(context, needToast, tag, callback);
    }

    public static void loginWithCallback(Context context, boolean needToast, String tag, LoginCallback2 callback) {
        startLogin(context, needToast, tag, callback);
    }

    public static void requireLogin(Context context, String tag, LoginCallback2 callback) {
        loginWithCallback(context, tag, callback);
    }

    public static void startLogin(Context context, String tag, LoginCallback2 callback) {
        loginWithCallback(context, tag, callback);
    }

    public static void toLogin(Context context) {
        login(context);
    }

    /**
     * The login dialog with a tip title, at gravity; the callback hears the success.
     */
    public static void loginWithTip(Context context, String tag, String title, int gravity, boolean isFromReadingEval,
                                    LoginCallback2 callback) {
        openLoginPage(context, tag, title, gravity, isFromReadingEval, callback);
    }
}

/*
 * Static entry points that open the login flow and answer login-state questions. Both opening
 * paths store the callback under its tag with LoginCallbackManager, then hand off to
 * LoginSessionHelper. openLoginPage shows a page with a title and gravity. startLogin can show a
 * toast first and then starts the flow. The one-click login helper is created lazily, and only
 * while the remote switch reads "1".
 */
package unnamed;

import android.content.Context;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;

public class LoginManager extends BaseManager {

    /** 真正唤起登录页 */
    public static void openLoginPage(Context ctx, String tag, String title,
                                     int gravity, boolean isFromReadingEval, LoginCallback2 loginCallback) {
        // The callback is stored only when both tag and callback are non-null. Otherwise the page
        // still opens, but nothing is registered for a result.
        if (tag != null && loginCallback != null) {
            LoginCallbackManager.getInstance().putCallback(tag, loginCallback);
        }

        LoginSessionHelper.showLoginPage(ctx, title, gravity, isFromReadingEval,false);
    }

    /** 真正唤起登录页 */
    public static void startLogin(Context context, boolean needToast,String tag,LoginCallback2 loginCallback) {
        //保存登入回调，保存登入来源
        if (tag != null && loginCallback != null) {
            LoginCallbackManager.getInstance().putCallback(tag, loginCallback);
        }

        //登入前提示文案
        if (needToast) {
            // The toast uses the application context, while the message string is read from the
            // caller's context.
            SetToast.setToastStrShort(AppContextHolder.getContext(),
                    context.getString(R.string.login_phone_toast));
        }

        LoginSessionHelper.startLoginFlow(context);
    }

    public boolean isOneKeyLoginEnabled() {
        return isOneClickLoginEnabled();
    }

    public static boolean isOneClickLoginEnabled() {
        // Only the exact string "1" enables the feature. Any other value, null included, returns
        // false.
        return ("1").equals(ConfigManager.getInstance().getOneKeyLoginSwitch(AppContextHolder.getContext()));
    }

    public AuthnHelper getAuthnHelper() {
        // Returns null whenever the switch is off, even if a helper was created earlier, so
        // callers must handle null.
        if (!isOneKeyLoginEnabled()) {
            return null;
        }

        if (authnHelper == null) {
            authnHelper = AuthnHelper.getInstance(AppContextHolder.getContext());
        }
        return authnHelper;
    }

    public static boolean isLoggedIn() {
        return UserInfoManager.getInstance().isNormalUser();
    }

    public static boolean isTouristUser() {
        return UserInfoManager.getInstance().isTouristUser();
    }

    /**
     * @return 是否是游客账号（有游客身份的用户）
     */
    public static boolean isVipUser() {
        return isTouristUser();
    }

    /**
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable();
    }

    public static boolean isLogin() {
        return isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static void loginWithToast(Context context, boolean needToast) {
        // Passes no tag and no callback, so the login starts without registering a result
        // callback.
        startLogin(context, needToast,null,null);
    }

    public static void loginWithCallback(Context context, String tag, LoginCallback2 loginCallback) {
        // The convenience overloads always show the toast before starting.
        startLogin(context, true, tag, loginCallback);
    }

    public static void login(Context context) {
        startLogin(context, true,null,null);
    }

    public AuthnHelper authnHelper;
}

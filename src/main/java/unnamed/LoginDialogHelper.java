package unnamed;

import android.content.Context;

import com.torlebex.qmuser.OneClickLoginManager;
import com.torlebex.qmuser.UserCallManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * What the book module's pages ask of the user's sign-in before they act (comment, reply, like,
 * follow, evaluate, invite...): a sign-in, shown as the login dialog with the page's title and
 * gravity or as the login page; then, for the acts that need it, a bound phone; and the signed-in
 * user's own id, name, avatar and vip state. The sign-in and the phone binding are the user
 * module's (AccountService, UserCallManager).
 */
public class LoginDialogHelper {

    // ---------------------------------------------------------------- the user

    public static String getUserId() {
        return UserManager.getInstance().getUserId();
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getAvatarUrl() {
        return UserManager.getInstance().getAvatarUrl(AppContextHolder.getContext());
    }

    public static String getAvatar() {
        return getAvatarUrl();
    }

    public static String getNickname() {
        return UserManager.getInstance().getNickname(AppContextHolder.getContext());
    }

    public static boolean getVip() {
        return UserManager.getInstance().isVip(AppContextHolder.getContext());
    }

    /**
     * Whether the one-click login can be offered on this device: then a visitor who reached the
     * visitors' limit gets the login dialog instead of the page's own tip.
     */
    public static boolean shouldShowLogin(Context context) {
        return OneClickLoginManager.getInstance().isOneClickAvailable(context);
    }

    public static boolean shouldShowLoginDialog(Context context) {
        return shouldShowLogin(context);
    }

    // ---------------------------------------------------------------- sign-in with the login dialog

    /**
     * Emits true at once for a signed-in user; otherwise opens the login dialog (title, gravity)
     * and emits its result. False when the user module is not in the build.
     */
    public static Observable<Boolean> showLoginDialog(Context context, String title, int gravity, boolean isNest, boolean isReuse) {
        if (UserManager.getInstance().isUserLogin()) {
            return Observable.just(true);
        }
        AccountService service = AdManager2.getUserService();
        if (service == null) {
            return Observable.just(false);
        }
        service.startLoginDialogActivity(context, title, gravity, isNest, isReuse);
        return service.getUserCall("login");
    }

    public static Observable<Boolean> showLoginDialog(Context context, String title, int gravity) {
        return startLogin(context, title, gravity, false);
    }

    public static Observable<Boolean> startLogin(Context context, String title, int gravity, boolean isNest) {
        if (UserManager.getInstance().isUserLogin()) {
            return Observable.just(true);
        }
        AccountService service = AdManager2.getUserService();
        if (service == null) {
            return Observable.just(false);
        }
        service.startLoginDialogActivity(context, title, gravity, isNest);
        return service.getUserCall("login");
    }

    public static Observable<Boolean> startLogin(Context context, String title, int gravity) {
        return startLogin(context, title, gravity, false);
    }

    public static Observable<Boolean> showLoginTip(Context context, String title, int gravity, boolean isNest) {
        return startLogin(context, title, gravity, isNest);
    }

    public static Observable<Boolean> requireLogin(Context context, String title, int gravity, boolean isNest) {
        return startLogin(context, title, gravity, isNest);
    }

    public static Observable<Boolean> checkLogin(Context context, String title, int gravity) {
        return startLogin(context, title, gravity, false);
    }

    public static Observable<Boolean> login(Context context, String title, int gravity, boolean isNest, boolean isReuse) {
        return showLoginDialog(context, title, gravity, isNest, isReuse);
    }

    public static Observable<Boolean> requestLogin(Context context, String title, int gravity, boolean isNest, boolean isReuse) {
        return showLoginDialog(context, title, gravity, isNest, isReuse);
    }

    // ---------------------------------------------------------------- sign-in with the login page

    /**
     * Emits true once a user is signed in: at once when one is, else after the login page that
     * opens (with a toast first when isToast); with bindPhone, a bound phone is asked for after.
     */
    public static Observable<Boolean> requireLogin(final Context context, boolean isToast, boolean bindPhone) {
        Observable<Boolean> login = UserCallManager.getInstance().requireLogin(context, isToast);
        if (!bindPhone) {
            return login;
        }
        return login.flatMap(new Function<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> apply(Boolean signedIn) {
                return signedIn ? checkBindPhone(context) : Observable.just(false);
            }
        });
    }

    public static Observable<Boolean> showLoginDialog(Context context, boolean isToast, boolean bindPhone) {
        return requireLogin(context, isToast, bindPhone);
    }

    public static Observable<Boolean> checkLoginStatusAndHandle(Context context, boolean isToast) {
        return UserCallManager.getInstance().requireLogin(context, isToast);
    }

    public static Observable<Boolean> requestLogin(Context context) {
        return checkLoginStatusAndHandle(context, true);
    }

    public static Observable<Boolean> checkLogin(Context context) {
        return checkLoginStatusAndHandle(context, true);
    }

    public static Observable<Boolean> checkLoginObservable(Context context) {
        return checkLoginStatusAndHandle(context, true);
    }

    // ---------------------------------------------------------------- the account, once signed in

    /**
     * Asks a signed-in user to bind a phone when none is bound (commenting, replying and the like
     * need one); emits true once one is. False when the user module is not in the build.
     */
    public static Observable<Boolean> checkBindPhone(Context context) {
        AccountService service = AdManager2.getUserService();
        if (service == null) {
            return Observable.just(false);
        }
        return service.tipBindPhoneDialog(context);
    }

    public static Observable<Boolean> checkAccount(Context context) {
        return checkBindPhone(context);
    }

    public static Observable<Boolean> checkAccountState(Context context) {
        return checkBindPhone(context);
    }

    public static Observable<Boolean> checkAccountStatus(Context context) {
        return checkBindPhone(context);
    }

    public static Observable<Boolean> checkAfterLogin(Context context) {
        return checkBindPhone(context);
    }

    public static Observable<Boolean> checkLoginStatus(Context context) {
        return checkBindPhone(context);
    }

    public static Observable<Boolean> checkProfile(Context context) {
        return checkBindPhone(context);
    }

    public static Observable<Boolean> verifyLogin(Context context) {
        return checkBindPhone(context);
    }

    public static Observable<Boolean> verifyAccount(Context context) {
        return checkBindPhone(context);
    }

    public static Observable<Boolean> requestVerification(Context context) {
        return checkBindPhone(context);
    }
}

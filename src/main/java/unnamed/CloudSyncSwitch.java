package unnamed;

import android.content.Context;

import com.torlebex.qmreader.bridge.BridgeManager;

import io.reactivex.Observable;

/**
 * The account state the reader's coins, comments and switches depend on, read from the app's user
 * info, and the login the reader asks for.
 */
public class CloudSyncSwitch {

    /**
     * A user (not a tourist) is signed in.
     */
    public static boolean isLogin() {
        return BridgeManager.getAppUserBridge().isUserLogin();
    }

    /**
     * There is an account: a signed-in user or a tourist.
     */
    public static boolean isOn() {
        return BridgeManager.getAppUserBridge().isLoginOrTouristMode();
    }

    /**
     * The app runs in its basic mode, where the reading coins are not offered.
     */
    public static boolean isEnabled() {
        return BridgeManager.getAppUserBridge().isBasicModel();
    }

    /**
     * Emits true at once for a signed-in user; otherwise opens the login dialog (title, gravity)
     * and emits its result.
     */
    public static Observable<Boolean> checkLogin(Context context, String title, int gravity, boolean isNest) {
        if (isLogin()) {
            return Observable.just(true);
        }
        AdManager2.getUserService().startLoginDialogActivity(context, title, gravity, isNest);
        return AdManager2.getUserService().getUserCall("login");
    }
}

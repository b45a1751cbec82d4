package unnamed;

import android.app.Activity;

/**
 * Whether the bookshelf may sign the user in now: the page is alive and someone is logged in. The
 * sign-in request then asks the server for no login tip.
 */
public class SignStateHelper {

    public static boolean isSignInAllowed(Activity activity) {
        return activity != null && !activity.isFinishing() && UserManager.getInstance().isLogin();
    }
}

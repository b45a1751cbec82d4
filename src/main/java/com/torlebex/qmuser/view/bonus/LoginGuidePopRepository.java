package com.torlebex.qmuser.view.bonus;

import android.content.Context;

import unnamed.AppContextHolder;
import unnamed.AuthHelperProvider;
import unnamed.SdkConfigRegistry;

/**
 * Whether the home page's login guide (the red-packet popup, LoginGuidePopupTask) is wanted: only
 * for a user not signed in to an account, and only until it has been shown once on this device
 * (LoginGuidePopupTask counts each show under KEY_HOME_LOCAL_RED_PACKET_TIMES).
 */
public class LoginGuidePopRepository {
    public static final int MAX_SHOW_TIMES = 1;

    private static final LoginGuidePopRepository INSTANCE = new LoginGuidePopRepository();

    public static LoginGuidePopRepository getInstance() {
        return INSTANCE;
    }

    public boolean needAddToTask(Context context) {
        return needShow(context, true);
    }

    /**
     * @param beforeShow true when asked before showing, false when asked after the popup closed
     *                   (whether to queue it again)
     */
    public boolean needShow(Context context, boolean beforeShow) {
        if (AuthHelperProvider.isLogin()) {
            return false;
        }
        Context appContext = context != null ? context.getApplicationContext() : AppContextHolder.getContext();
        int shown = SdkConfigRegistry.getInstance().getDefault(appContext).getInt("KEY_HOME_LOCAL_RED_PACKET_TIMES", 0);
        return shown < MAX_SHOW_TIMES;
    }
}

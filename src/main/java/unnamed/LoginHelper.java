package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.torlebex.qmad.model.entity.ThemeColorEntity;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmuser.UserCallManager;

import io.reactivex.Observable;

/**
 * What the ad views and the feedback reminder ask of the user's sign-in: a sign-in before acting,
 * the sign-in dialog after a reward's coins, the reader's ad page being selected; and the night
 * colours of the reader's ad cards.
 */
public class LoginHelper {

    /**
     * The bgColor of the ad themes that follow the reader's night colours.
     */
    private static final int NIGHT_BG_COLOR = 1;

    /**
     * Emits true once a user is signed in: at once when one is, else after the login page that
     * opens (with a toast first when isToast).
     */
    public static Observable<Boolean> checkLogin(Context context, boolean isToast) {
        return UserCallManager.getInstance().requireLogin(context, isToast);
    }

    /**
     * Whether a user is signed in, without opening the login page: the reader's ad page asks it each
     * time it is selected.
     */
    public static Observable<Boolean> checkLogin(Context context) {
        return Observable.just(UserManager.getInstance().isUserLogin());
    }

    /**
     * The reader's up-down ad page was selected: the same check as the page-turn ad page's.
     */
    public static void notifyAdSelected(Context context) {
        checkLogin(context);
    }

    /**
     * The sign-in dialog that keeps the coins a visitor just got (totalCoin) for the account, shown
     * by the user module; nothing when the user module is not in the build.
     */
    public static void showLoginDialog(BaseProjectActivity activity, String totalCoin, LoginDialogCallback callback) {
        AccountService service = AdManager2.getUserService();
        if (service == null) {
            return;
        }
        int coin = 0;
        try {
            coin = Integer.parseInt(totalCoin);
        } catch (NumberFormatException e) {
            LogCat.d("LoginHelper", "coin " + totalCoin);
        }
        service.showLoginDialogAfterRewardVideo(activity, coin, callback);
    }

    /**
     * The background of an ad card in the reader's night colours for themeMode.
     */
    public static int getNightBgColor(int themeMode) {
        ThemeColorEntity theme = ThemeColorManager.getInstance().getThemeColor(themeMode, NIGHT_BG_COLOR);
        return parse(theme == null ? null : theme.getBottomBgColor(), Color.parseColor("#1F1909"));
    }

    /**
     * The card container's colour in the reader's night colours for themeMode.
     */
    public static int getNightTextColor(int themeMode) {
        ThemeColorEntity theme = ThemeColorManager.getInstance().getThemeColor(themeMode, NIGHT_BG_COLOR);
        return parse(theme == null ? null : theme.getContainerBgColor(), Color.parseColor("#CC000000"));
    }

    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}

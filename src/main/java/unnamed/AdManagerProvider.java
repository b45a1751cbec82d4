package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.km.app.home.view.LoadingActivity;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.bookstore.IBookstoreBridge;

/**
 * The ad module's way to what it needs: its own hub (AdManager), the splash's host callback, and the
 * other modules' services, each handed on from RouterRegistry through AdManager2 (null when that
 * module is not in the build).
 */
public class AdManagerProvider {

    private static final SplashAdCallback SPLASH_CALLBACK = new LaunchSplashCallback();

    /**
     * The ad module's hub.
     */
    public static AdManager getInstance() {
        return AdManager.getInstance();
    }

    public static AdManager getAdManager() {
        return getInstance();
    }

    public static AdManager getAdService() {
        return getInstance();
    }

    /**
     * What the splash tells the screen it shows on.
     */
    public static SplashAdCallback getSplashAdCallback() {
        return SPLASH_CALLBACK;
    }

    public static SplashAdCallback getSplashCallback() {
        return getSplashAdCallback();
    }

    /**
     * The main module's service: links, the home tabs, the safe mode, event upload.
     */
    public static HomeServiceApi getUriHandler() {
        return AdManager2.getHomeService();
    }

    public static HomeServiceApi getSafeModeService() {
        return AdManager2.getHomeService();
    }

    public static HomeServiceApi getManager() {
        return AdManager2.getHomeService();
    }

    public static HomeServiceApi getHomeManager() {
        return AdManager2.getHomeService();
    }

    public static HomeServiceApi getEventService() {
        return AdManager2.getHomeService();
    }

    public static HomeServiceApi getMainService() {
        return AdManager2.getHomeService();
    }

    public static HomeServiceApi getPageService() {
        return AdManager2.getHomeService();
    }

    /**
     * The reader module's service: the opening book and the books on the shelf.
     */
    public static ReaderInitChecker getBookService() {
        return AdManager2.getReaderService();
    }

    /**
     * The user module's service (the book reward screen).
     */
    public static AccountService getRewardService() {
        return AdManager2.getUserService();
    }

    /**
     * The book store's bridge (the comment and ticket screens).
     */
    public static IBookstoreBridge getCommentService() {
        return BridgeManager.getBookstoreService();
    }

    /**
     * The launch as the splash sees it: on the loading screen, the end of the splash lets the
     * launch go on to its next step (LoadingActivity.launchPresenterFlow); the APM's first-resume
     * mark is set when an ad starts to show or when there is none.
     */
    public static class LaunchSplashCallback implements SplashAdCallback {

        @Override
        public void onNoAd(Activity activity) {
            if (activity instanceof LoadingActivity) {
                ((LoadingActivity) activity).reportFirstResumeOnce();
            }
        }

        @Override
        public void onAdStartShow(Activity activity) {
            if (activity instanceof LoadingActivity) {
                ((LoadingActivity) activity).reportFirstResume();
            }
        }

        @Override
        public void startMainActivity(Activity activity) {
            if (activity instanceof LoadingActivity && !activity.isFinishing()) {
                ((LoadingActivity) activity).launchPresenterFlow();
            }
        }

        @Override
        public void startHomeActivity(Activity activity, Intent intent) {
            String home = AdManager2.getInstance().getHomeActivityClassName();
            if (home != null) {
                intent.setClassName(activity, home);
                activity.startActivity(intent);
            }
        }
    }
}

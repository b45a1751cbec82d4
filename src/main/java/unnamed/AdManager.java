package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.torlebex.qmad.entity.AdBusinessConfig;
import com.torlebex.qmad.entity.AdCommonConfig;
import com.torlebex.qmad.entity.CommonConfig;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmad.qmsdk.config.AdConfigCenter;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.filter.AdFilterManager;
import com.torlebex.qmad.qmsdk.model.AdEntity;

import java.util.List;

/**
 * The ad module's hub: its managers and configs (the ad SDK's own AdManager: common config, config
 * center, filter), the splash's state, and the reader's state and services the ad views read, each
 * handed on to the class that keeps it.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private final SplashLinkAnimManager splashLinkAnimManager = new SplashLinkAnimManager();

    private final AdCloseHandler adCloseHandler = new AdCloseHandler();

    private static final ParamProvider PARAM_PROVIDER = new ParamProvider();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    // The app.

    public static boolean isDebug() {
        return AppContextHolder.isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean isLogEnabled() {
        return AppContextHolder.isLogEnabled();
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    /**
     * The app as the ad screens see it (its settings, such as the theme).
     */
    public static AdManager getAppHost() {
        return INSTANCE;
    }

    public AdManager getSettings() {
        return this;
    }

    /**
     * The app's account service (sign-in and the user's state).
     */
    public static AccountService getAccountManager() {
        return AdManager2.getUserService();
    }

    /**
     * The app's day/night mode (AppCompatDelegate's night mode values).
     */
    public int getThemeMode() {
        return AudioPlayerManager.getInstance().getThemeMode(getContext());
    }

    // The ad SDK's managers.

    public AdCommonConfig getAdCommonConfig() {
        return com.torlebex.qmad.qmsdk.AdManager.getInstance().getAdCommonConfig();
    }

    public AdConfigCenter getConfigCenter() {
        return com.torlebex.qmad.qmsdk.AdManager.getInstance().getConfigCenter();
    }

    public AdFilterManager getAdFilterManager() {
        return com.torlebex.qmad.qmsdk.AdManager.getInstance().getAdFilterManager();
    }

    /**
     * The ad config with the user's ad settings: the SDK's common config, which is one.
     */
    public static AdBusinessConfig getBusinessConfig() {
        return (AdBusinessConfig) com.torlebex.qmad.qmsdk.AdManager.getInstance().getAdCommonConfig();
    }

    /**
     * The ad state the views share (the selected ad page, the stock strategies' hit counts, the
     * reward counts, the word link counts): the SDK's common config, which keeps it.
     */
    public static AdCommonConfig getAdState() {
        return com.torlebex.qmad.qmsdk.AdManager.getInstance().getAdCommonConfig();
    }

    public static AdCommonConfig getAdStateHolder() {
        return getAdState();
    }

    public static AdCommonConfig getShowState() {
        return getAdState();
    }

    public static AdCommonConfig getCacheManager() {
        return getAdState();
    }

    public static AdCommonConfig getStrategyRecordManager() {
        return getAdState();
    }

    public static AdCommonConfig getReplaceRewardManager() {
        return getAdState();
    }

    /**
     * The hub as the download views and the insert ad views ask it (the notification icon, the
     * selected ad page, the close handler).
     */
    public static AdManager getConfig() {
        return INSTANCE;
    }

    public static AdManager getService() {
        return INSTANCE;
    }

    /**
     * The icon of the ad downloads' notifications and items: the app's icon.
     */
    public int getNotificationIcon() {
        return getContext().getApplicationInfo().icon;
    }

    public void setAdSelectedShow(boolean adSelectedShow) {
        getAdState().setAdSelectedShow(adSelectedShow);
    }

    public AdCloseHandler getCloseHandler() {
        return adCloseHandler;
    }

    /**
     * The position's ad config for the book.
     */
    public AdEntity getAdEntity(String bookId, Position position) {
        return getConfigManager().getAdEntity(bookId, position);
    }

    /**
     * The collected prices of the positions.
     */
    public PricesStoreHandler getPricesStoreHandler() {
        return getBusinessConfig().getPricesStoreHandler();
    }

    /**
     * The positions' configs.
     */
    public static AdConfigManager getConfigManager() {
        return AdConfigManager.getInstance();
    }

    public static AdConfigManager getAdConfigManager() {
        return getConfigManager();
    }

    /**
     * The common parameters of the ad config requests.
     */
    public static ParamProvider getParamProvider() {
        return PARAM_PROVIDER;
    }

    /**
     * Whether the app shows ads.
     */
    public static boolean isEnabled() {
        return AdSwitchUtil.isAdEnabled();
    }

    /**
     * What the user tells about an ad (closed, reported).
     */
    public AdCloseHandler getAdCloseHandler() {
        return adCloseHandler;
    }

    /**
     * The holder of the ad module's shared state (the splash's link to the reader).
     */
    public static AdManager getAdProvider() {
        return INSTANCE;
    }

    public static AdManager getAdContext() {
        return INSTANCE;
    }

    public SplashLinkAnimManager getSplashLinkAnimManager() {
        return splashLinkAnimManager;
    }

    // The splash.

    public void setSplashShowing(boolean showing) {
        SplashAdManager.getInstance().setSplashShowing(showing);
    }

    public void onSplashDismiss() {
        SplashAdManager.getInstance().onSplashDismiss();
    }

    public SplashAdListener getSplashAdListener() {
        return SplashAdManager.getInstance().getSplashAdListener();
    }

    public void onNoAd(Activity activity) {
        AdManagerProvider.getSplashAdCallback().onNoAd(activity);
    }

    public void onAdStartShow(Activity activity) {
        AdManagerProvider.getSplashAdCallback().onAdStartShow(activity);
    }

    /**
     * Whether the app's safe mode (after repeated crashes at start) keeps ads away.
     */
    public boolean isTriggerCrashFirstLevel() {
        HomeServiceApi home = AdManager2.getHomeService();
        return home != null && home.isTriggerCrashFirstLevel();
    }

    public void onAppStart() {
        AdManager2.getInstance().onAppStart();
    }

    // The reader, as the ad views read it.

    public boolean getShowStatusBarFlag() {
        return ReaderConfig.getInstance().getShowStatusBarFlag();
    }

    public int getScreenBangHeight() {
        return ReaderConfig.getInstance().getScreenBangHeight();
    }

    public void resetReaderView() {
        ReaderConfig.getInstance().resetReaderView();
    }

    /**
     * The reader's page turn animation; throws when the reader is not in the build.
     */
    public int getCustomAnimationType() throws Exception {
        ReaderInitChecker reader = AdManager2.getReaderService();
        if (reader == null) {
            throw new IllegalStateException("no reader");
        }
        return reader.getCustomAnimationType();
    }

    public boolean isSingleVip(String bookId) {
        ReaderInitChecker reader = AdManager2.getReaderService();
        return reader != null && reader.isSingleVip(bookId);
    }

    /**
     * Loads the reward video that frees the reader from ads for a while.
     */
    public void loadNoadRewardVideo(int type) {
        ReaderInitChecker reader = AdManager2.getReaderService();
        if (reader != null) {
            reader.loadNoadRewardVideo(type);
        }
    }

    private static CommonConfig commonConfig;

    /**
     * The app's common ad config (app ids, switches, the default gap between warm-start splash
     * ads), made on first use.
     */
    public static synchronized CommonConfig getCommonConfig() {
        if (commonConfig == null) {
            commonConfig = new CommonConfig();
        }
        return commonConfig;
    }

    /**
     * Whether ads of the unit are off now for this user: a VIP user sees none.
     */
    public boolean isDisplayLimit(String adUnitId) {
        UserManager user = UserManager.getInstance();
        return user != null && user.isVip(getContext());
    }

    /**
     * Plays a reward video of adList. The ad networks are stand-ins that fill no ad, so the
     * callback hears onError(), or continuousNoAd() when the try before failed too (the last
     * failure's time is kept under failedTimeKey).
     */
    public void playVideo(Activity activity, String failedTimeKey, List<AdDataConfig> adList, AdPlayCallback callback) {
        if (callback == null) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences("ad_video_play", Context.MODE_PRIVATE);
        boolean failedBefore = prefs.getLong(failedTimeKey, 0L) > 0L;
        prefs.edit().putLong(failedTimeKey, System.currentTimeMillis()).apply();
        if (failedBefore) {
            callback.continuousNoAd();
        } else {
            callback.onError();
        }
    }
}

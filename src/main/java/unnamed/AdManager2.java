/*
 * Gives the ad module and its callers one place to reach the other modules' services. Static
 * getters ask RouterRegistry for a service by its interface class, and the many alias getters only
 * forward to a few of those lookups, so a lookup is changed in one place. Instance methods fetch
 * the service again on each call, test it for null and forward to it. When the service is absent,
 * a void call does nothing and a value call returns a fixed default: false, 0, -1, "", null or an
 * empty Observable. The AdServiceApi overrides use the same lookup under AdServiceApi.class.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmreader.bookshelf.holder.FrameContainerLayout;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules' services, as RouterRegistry gives them: each static getter returns the service of
 * one module, or null when that module is not in the build. getInstance() hands each call on to
 * the service that does it, and is the ad module's service (AdServiceApi) for the app.
 */
public class AdManager2 implements AdServiceApi {

    /**
     * Built once during class initialization, so every caller of getInstance() gets this same
     * object without locking. The class keeps no other state, so every result comes from a
     * registry lookup or from RedPointManager.
     */
    private static final AdManager2 INSTANCE = new AdManager2();

    /**
     * Callers use this shared object for the forwarding instance methods below. The static getters
     * need no instance.
     */
    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * The user module's service (key "user/login-service").
     */
    public static AccountService getUserService() {
        // The registry lookup itself. The result is not kept here, so each call asks
        // RouterRegistry again, and callers must expect null.
        return RouterRegistry.getService(AccountService.class);
    }

    /**
     * Alias of getUserService(). It and the three getters below return the same object from the
     * same lookup, so changing which service they give means changing getUserService() only.
     */
    public static AccountService getUserManager() {
        return getUserService();
    }

    public static AccountService getAccountService() {
        return getUserService();
    }

    public static AccountService getMineService() {
        return getUserService();
    }

    public static AccountService getRecycleService() {
        return getUserService();
    }

    /**
     * The user module's nickname service (key "user/modify-service").
     */
    private static UserModifyService getUserModifyService() {
        // Private because only modifyNickName uses it in this class. The nickname service is
        // looked up under its own class, separately from AccountService, so one may be present
        // while the other is null.
        return RouterRegistry.getService(UserModifyService.class);
    }

    /**
     * The main module's service (key "main/home-service").
     */
    public static HomeServiceApi getHomeService() {
        // The home-service lookup behind every main-module call below. It is also behind the
        // aliases that follow and the router-name aliases further down.
        return RouterRegistry.getService(HomeServiceApi.class);
    }

    /**
     * Aliases of getHomeService() under the names other callers use. They add no logic, so a null
     * here means the same as a null from getHomeService().
     */
    public static HomeServiceApi getMainService() {
        return getHomeService();
    }

    public static HomeServiceApi getAppService() {
        return getHomeService();
    }

    public static HomeServiceApi getAppInfoService() {
        return getHomeService();
    }

    public static HomeServiceApi getPageRouter() {
        return getHomeService();
    }

    public static HomeServiceApi getRouterService() {
        return getHomeService();
    }

    public static HomeServiceApi getPopupTaskService() {
        return getHomeService();
    }

    /**
     * The main module's red points (ServicePaths' "main/red-point-service"): RedPointManager, which
     * no registrar names.
     */
    public static RedPointManager getRedPointService() {
        // Unlike the getters around it, this never goes through RouterRegistry. Its result does
        // not depend on any registration, only on what RedPointManager.getInstance() gives.
        return RedPointManager.getInstance();
    }

    /**
     * The push service (key "main/push-service").
     */
    public static PushService getPushService() {
        // The push lookup shared by the push calls and by the three start-up aliases further down.
        return RouterRegistry.getService(PushService.class);
    }

    /**
     * The ad module's service (key "ad/ad-service").
     */
    public static AdServiceApi getAdService() {
        // The lookup the AdServiceApi overrides use. They call it again on each call rather than
        // keeping the result.
        return RouterRegistry.getService(AdServiceApi.class);
    }

    /**
     * These aliases return the ad module's service, not separate monitor or preference objects.
     * They differ from getAdService() only in name.
     */
    public static AdServiceApi getMonitor() {
        return getAdService();
    }

    public static AdServiceApi getPreferenceService() {
        return getAdService();
    }

    public static AdServiceApi getPreferenceManager() {
        return getAdService();
    }

    /**
     * The reader module's service (key "reader/reader-service").
     */
    public static ReaderInitChecker getReaderService() {
        // The reader lookup used by the reader calls below and by many aliases. Calls that need a
        // value get a default (false or 0) when it is null.
        return RouterRegistry.getService(ReaderInitChecker.class);
    }

    /**
     * Same object as getReaderService(). The aliases here and in the router list further down all
     * resolve to this one lookup.
     */
    public static ReaderInitChecker getReaderInitChecker() {
        return getReaderService();
    }

    public static ReaderInitChecker getBookService() {
        return getReaderService();
    }

    public static ReaderInitChecker getBookshelfManager() {
        return getReaderService();
    }

    public static ReaderInitChecker getNightModeService() {
        return getReaderService();
    }

    public static ReaderInitChecker getVipBookService() {
        return getReaderService();
    }

    /**
     * The bookshelf tab's service (key "reader/bookshelf-service").
     */
    public static BookshelfService getBookshelfService() {
        // Among this class's calls, only getBookshelfFragment() uses this lookup.
        return RouterRegistry.getService(BookshelfService.class);
    }

    /**
     * The book store module's service (key "book/bookstore-service").
     */
    public static BookStoreService getBookStoreService() {
        // The book store lookup. Its aliases below, and getHotDataService() further down, return
        // the same object.
        return RouterRegistry.getService(BookStoreService.class);
    }

    public static BookStoreService getBookstoreService() {
        return getBookStoreService();
    }

    public static BookStoreService getHotDataManager() {
        return getBookStoreService();
    }

    public static BookStoreService getBindPhoneService() {
        return getBookStoreService();
    }

    // The services under the names the router's callers (UriRouter) give them.

    public static HomeServiceApi getAppServiceHub() {
        // Router-name aliases. Each one resolves to the home service, so code reached through
        // these names sees null whenever getHomeService() does.
        return getHomeService();
    }

    public static HomeServiceApi getDownloadService() {
        return getHomeService();
    }

    public static HomeServiceApi getPluginService() {
        return getHomeService();
    }

    public static HomeServiceApi getProtocolService() {
        return getHomeService();
    }

    public static HomeServiceApi getRouter() {
        return getHomeService();
    }

    public static HomeServiceApi getUriHandler() {
        return getHomeService();
    }

    public static HomeServiceApi getLoadingPageProvider() {
        return getHomeService();
    }

    /**
     * These start-up names resolve to the push service, so onAppStart() and these getters depend
     * on the same registration.
     */
    public static PushService getAppStartService() {
        return getPushService();
    }

    public static PushService getStartupService() {
        return getPushService();
    }

    public static PushService getUmengService() {
        return getPushService();
    }

    /**
     * These names resolve to the user service. getRewardService() and getReaderViewProvider()
     * therefore return an AccountService, not a reward or reader type.
     */
    public static AccountService getLoginService() {
        return getUserService();
    }

    public static AccountService getLoginRouter() {
        return getUserService();
    }

    public static AccountService getReadPreferenceService() {
        return getUserService();
    }

    public static AccountService getReaderViewProvider() {
        return getUserService();
    }

    public static AccountService getRewardService() {
        return getUserService();
    }

    /**
     * More aliases of getReaderService(). Each one down to getReaderConfig() returns the
     * ReaderInitChecker from that single lookup.
     */
    public static ReaderInitChecker getBookShelfService() {
        return getReaderService();
    }

    public static ReaderInitChecker getCacheService() {
        return getReaderService();
    }

    public static ReaderInitChecker getReaderBookShelfService() {
        return getReaderService();
    }

    public static ReaderInitChecker getReaderPageTurner() {
        return getReaderService();
    }

    public static ReaderInitChecker getVoiceBallService() {
        return getReaderService();
    }

    public static ReaderInitChecker getVoiceService() {
        return getReaderService();
    }

    public static ReaderInitChecker getStoryService() {
        return getReaderService();
    }

    public static ReaderInitChecker getBookRouter() {
        return getReaderService();
    }

    public static ReaderInitChecker getCurrent() {
        return getReaderService();
    }

    public static ReaderInitChecker getReaderConfig() {
        return getReaderService();
    }

    /**
     * The book detail page's foot (key "reader/detail-service").
     */
    public static BookDetailFootProvider getBookDetailFootProvider() {
        // Looked up under its own class, so it can be null even when the reader service is
        // present.
        return RouterRegistry.getService(BookDetailFootProvider.class);
    }

    public static BookDetailFootProvider getFootProvider() {
        return getBookDetailFootProvider();
    }

    /**
     * Alias that returns the book store service, the same object as getHotDataManager().
     */
    public static BookStoreService getHotDataService() {
        return getBookStoreService();
    }

    // The main module's calls.

    public boolean handUri(Context context, String uri) {
        // The service is read into a local once, so the null test and the call use the same
        // object. With no home service the URI counts as not handled (false).
        HomeServiceApi service = getHomeService();
        return service != null && service.handUri(context, uri);
    }

    /**
     * The tab the home screen shows, or -1 when none is open.
     */
    public int currentHomeTabIndex() {
        // The fallback is -1 here but 0 in getBookShelfShowCount. Callers must check for each
        // method's own default.
        HomeServiceApi service = getHomeService();
        return service == null ? -1 : service.currentHomeTabIndex();
    }

    /**
     * Void calls like this one drop the request silently when the service is null. The caller gets
     * no sign that the tab did not switch.
     */
    public void switchTab(Activity activity, int tabIndex) {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.switchTab(activity, tabIndex);
        }
    }

    public boolean containMainActivity() {
        HomeServiceApi service = getHomeService();
        return service != null && service.containMainActivity();
    }

    public String getHomeActivityClassName() {
        HomeServiceApi service = getHomeService();
        // Returns null, not "", when the service is absent, unlike the push getters. Callers must
        // test for null before using the name.
        return service == null ? null : service.getHomeActivityClassName();
    }

    public void addPopTask(PopupTaskDialog<?> task) {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.addPopTask(task);
        }
    }

    /**
     * The type parameter carries the requested class through to the service, so the caller gets T
     * without a cast. An absent service gives null.
     */
    public <T extends PopupTaskDialog<?>> T getPopTask(Class<T> clz) {
        HomeServiceApi service = getHomeService();
        return service == null ? null : service.getPopTask(clz);
    }

    public void popDialog() {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.popDialog();
        }
    }

    public void hideMineTabRedPointByPost(Activity activity) {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.hideMineTabRedPointByPost(activity);
        }
    }

    public void homeExitAccount() {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.homeExitAccount();
        }
    }

    public void homeSwitchAccount() {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.homeSwitchAccount();
        }
    }

    /**
     * The newest version the server offers; nothing when there is no home service.
     */
    public Observable<AppUpdateResponse> getAppVersion() {
        HomeServiceApi service = getHomeService();
        // Observable.empty() completes at once without emitting. A subscriber sees onComplete and
        // no response, instead of getting a null it could not subscribe to.
        return service == null ? Observable.<AppUpdateResponse>empty() : service.getAppVersion();
    }

    public boolean haveUpdate() {
        HomeServiceApi service = getHomeService();
        return service != null && service.haveUpdate();
    }

    public void switchYoungUseTimer(boolean start) {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.switchYoungUseTimer(start);
        }
    }

    /**
     * Without the home service the whole map of events is dropped, with no retry or queue here.
     */
    public void uploadEventList(Map<String, String> map) {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.uploadEventList(map);
        }
    }

    /**
     * How many books the shelf shows, 0 when there is no home service.
     */
    public int getBookShelfShowCount(FragmentActivity activity) {
        // Example: with no home service, a shelf holding books still reports 0. Callers cannot
        // tell an empty shelf from an absent module through this call.
        HomeServiceApi service = getHomeService();
        return service == null ? 0 : service.getBookShelfShowCount(activity);
    }

    public void switchToStandardMode() {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.switchToStandardMode();
        }
    }

    public void returnHomeActivity(Context context) {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.returnHomeActivity(context);
        }
    }

    public boolean isShowUpdatePoint() {
        HomeServiceApi service = getHomeService();
        return service != null && service.isShowUpdatePoint();
    }

    public void startUpdateActivity(Context context, AppUpdateResponse appUpdateResponse) {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.startUpdateActivity(context, appUpdateResponse);
        }
    }

    public void showSSLExceptionDialog(Context context) {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.showSSLExceptionDialog(context);
        }
    }

    /**
     * Like uploadEventList, the event is lost when the home service is absent.
     */
    public void uploadEvent(String eventId, HashMap<String, String> params) {
        HomeServiceApi service = getHomeService();
        if (service != null) {
            service.uploadEvent(eventId, params);
        }
    }

    /**
     * False without the home service, so the crash safe mode blocks nothing when that module is
     * absent.
     */
    public boolean isTriggerCrashFirstLevel() {
        HomeServiceApi service = getHomeService();
        return service != null && service.isTriggerCrashFirstLevel();
    }

    // The user module's calls.

    public Observable<Boolean> getUserCallWithStart(String source, Context context) {
        // With no user service the Observable completes without a value. Code waiting for a
        // Boolean gets neither true nor false.
        AccountService service = getUserService();
        return service == null ? Observable.<Boolean>empty() : service.getUserCallWithStart(source, context);
    }

    public void removeUserCall(String source) {
        AccountService service = getUserService();
        if (service != null) {
            service.removeUserCall(source);
        }
    }

    public void getPhoneInfo(int type) {
        AccountService service = getUserService();
        if (service != null) {
            service.getPhoneInfo(type);
        }
    }

    /**
     * Goes through the separate nickname service. If that service is absent, the listener is never
     * called back.
     */
    public void modifyNickName(FragmentActivity activity, NicknameModifyCallback listener) {
        UserModifyService service = getUserModifyService();
        if (service != null) {
            service.modifyNickName(activity, listener);
        }
    }

    // The push service's calls.

    public void onAppStart() {
        // AdManager.onAppStart() forwards here, so the app start reaches the push service only
        // when that service is registered.
        PushService service = getPushService();
        if (service != null) {
            service.onAppStart();
        }
    }

    public String getDeviceToken(Context context) {
        PushService service = getPushService();
        // The push string getters fall back to "" rather than null, so callers can use the value
        // without a null test.
        return service != null ? service.getDeviceToken(context) : "";
    }

    public String getPushId(Context context) {
        PushService service = getPushService();
        return service != null ? service.getPushId(context) : "";
    }

    public String getPushTunnel(Context context) {
        PushService service = getPushService();
        return service != null ? service.getPushTunnel(context) : "";
    }

    public void setPushId(String pushId) {
        PushService service = getPushService();
        if (service != null) {
            service.setPushId(pushId);
        }
    }

    public void setPushTunnel(String pushTunnel) {
        PushService service = getPushService();
        if (service != null) {
            service.setPushTunnel(pushTunnel);
        }
    }

    /**
     * The callback may be null (it is marked Nullable) and is passed through as is. Without a push
     * service it is not called at all.
     */
    public void setPushEnable(boolean enabled, @Nullable PushSettingCallback callback) {
        PushService service = getPushService();
        if (service != null) {
            service.setPushEnable(enabled, callback);
        }
    }

    // The reader module's and the bookshelf's calls.

    public void finishReader() {
        ReaderInitChecker service = getReaderService();
        if (service != null) {
            service.finishReader();
        }
    }

    /**
     * Report set-up is skipped entirely when the reader module is absent, whatever hasNet says.
     */
    public void initReport(Application application, boolean hasNet) {
        ReaderInitChecker service = getReaderService();
        if (service != null) {
            service.initReport(application, hasNet);
        }
    }

    public void resetReaderView() {
        ReaderInitChecker service = getReaderService();
        if (service != null) {
            service.resetReaderView();
        }
    }

    public void addPlayerListener(PlayerListener listener) {
        ReaderInitChecker service = getReaderService();
        if (service != null) {
            service.addPlayerListener(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        ReaderInitChecker service = getReaderService();
        if (service != null) {
            service.removePlayerListener(listener);
        }
    }

    public boolean getRewardUsed() {
        ReaderInitChecker service = getReaderService();
        // False without the reader module, the same answer as an unused reward.
        return service != null && service.getRewardUsed();
    }

    /**
     * The reader's text colour for the theme key, 0 when the reader is not in the build.
     */
    public int getContentTextColorByTheme(int key) {
        ReaderInitChecker service = getReaderService();
        // A colour int of 0 is fully transparent black, so text drawn with this fallback would not
        // show.
        return service == null ? 0 : service.getContentTextColorByTheme(key);
    }

    /**
     * Null without the bookshelf service. The caller must skip any fragment transaction with this
     * result.
     */
    public Fragment getBookshelfFragment() {
        BookshelfService service = getBookshelfService();
        return service == null ? null : service.getBookshelfFragment();
    }

    // The ad module's service: without the ad module there is no ad.

    @Override
    public Fragment getSplashAdFragment() {
        // Each override fetches the registered AdServiceApi and forwards to it. This one returns
        // null, so a splash screen with no ad module has no fragment to add.
        AdServiceApi service = getAdService();
        return service == null ? null : service.getSplashAdFragment();
    }

    @Override
    public void uploadFirstInstallAppStatistics() {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.uploadFirstInstallAppStatistics();
        }
    }

    @Override
    public void doHuaweiAdWork(String packageName, String imei, String sourceType, String source, String uri) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.doHuaweiAdWork(packageName, imei, sourceType, source, uri);
        }
    }

    @Override
    public void MonitorAppInstallPutApkInfo(String packageName, String imei, String sourceType, String source, String uri) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.MonitorAppInstallPutApkInfo(packageName, imei, sourceType, source, uri);
        }
    }

    @Override
    public Map<String, String> getAdMemoryCache() {
        AdServiceApi service = getAdService();
        // Returns null rather than an empty map when the service is absent, so iterating over the
        // result needs a null test.
        return service == null ? null : service.getAdMemoryCache();
    }

    @Override
    public void closeAdPersonalData(boolean close) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.closeAdPersonalData(close);
        }
    }

    @Override
    public int showOpenOrInstallGDTAppDialog(Activity activity) {
        AdServiceApi service = getAdService();
        // 0 is the fallback value when the ad module is absent.
        return service == null ? 0 : service.showOpenOrInstallGDTAppDialog(activity);
    }

    @Override
    public void mobileNetworkPlayVideoToggleStatus(boolean enabled) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.mobileNetworkPlayVideoToggleStatus(enabled);
        }
    }

    @Override
    public void closeAd(String tagId) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.closeAd(tagId);
        }
    }

    @Override
    public void reportAd(String tagId, String info) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.reportAd(tagId, info);
        }
    }

    @Override
    public void updatePreference(String readPreference, String gender, int source) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.updatePreference(readPreference, gender, source);
        }
    }

    @Override
    public Map<String, String> getSplashEyeData(Activity activity) {
        AdServiceApi service = getAdService();
        return service == null ? null : service.getSplashEyeData(activity);
    }

    @Override
    public boolean isSplashImageFileExist(Activity activity, String imageUrl) {
        AdServiceApi service = getAdService();
        // False when the service is absent, so the image counts as not stored.
        return service != null && service.isSplashImageFileExist(activity, imageUrl);
    }

    @Override
    public void clickAdEye(Activity activity) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.clickAdEye(activity);
        }
    }

    @Override
    public void rewardWatchVideoNew(Activity activity, String callback, String status, RewardCallback rewardCallback) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.rewardWatchVideoNew(activity, callback, status, rewardCallback);
        }
    }

    @Override
    public void playRewardVideoNew(Activity activity, int rewardType, RewardCallback callback, String tagId, String from) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.playRewardVideoNew(activity, rewardType, callback, tagId, from);
        }
    }

    @Override
    public void playRewardVideo(String tagId, RewardCallback callback) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.playRewardVideo(tagId, callback);
        }
    }

    @Override
    public void adMonitorRequest(String url, String aid, String cid) {
        AdServiceApi service = getAdService();
        if (service != null) {
            service.adMonitorRequest(url, aid, cid);
        }
    }

    @Override
    public BookshelfAdManager getBookshelfAdManager(BaseProjectActivity activity, FrameContainerLayout frameLayout,
                                                    int gridMode) {
        AdServiceApi service = getAdService();
        // Null fallback: without the ad module the shelf gets no ad manager, and the activity,
        // layout and grid mode go unused.
        return service == null ? null : service.getBookshelfAdManager(activity, frameLayout, gridMode);
    }
}

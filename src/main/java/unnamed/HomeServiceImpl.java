/*
 * Implements the home-service API that the router registers under the key main/home-service as a
 * singleton, so other modules reach home-screen behaviour through this interface. Most methods
 * take an activity, or look up the running HomeActivity or HomeYoungActivity through AppManager,
 * check its type and forward the call. When no matching screen exists they do nothing or return a
 * neutral value such as -1, 0, false, null or an empty string. The other methods delegate to
 * app-wide helpers for routing, link handling, update checks, event upload, stored flags and
 * dialogs, and the class has no fields of its own. The young-model flag from DeviceConfigStore
 * decides which home activity counts as the main one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.auth.AuthActivity;
import com.km.app.home.view.FirstStartAppFragment;
import com.km.app.home.view.HomeYoungActivity;
import com.km.app.home.view.LoadingActivity;
import com.km.app.home.view.TaskCenterActivity;
import com.km.app.update.UpdateVersionV2Activity;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.download.DownLoadIntentService;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.home.view.HomeMainView;
import com.dalsavel.reader.webview.matcher.SplashAdMatcher;
import com.dalsavel.reader.webview.ui.DefaultNativeWebActivity;
import com.dalsavel.reader.webview.ui.DefaultNewWebActivity;
import com.dalsavel.reader.webview.ui.DefaultX5WebActivity;
import com.dalsavel.reader.webview.ui.GameWebActivity;
import com.torlebex.qmapp.bugly.BuglyParams;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.app.AppManager;
import androidx.lifecycle.Observer;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmad.AdServiceImpl;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.ui.dialog.OfflineNotificationDialog;
import org.geometerplus.android.fbreader.FBReader;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.QmToast;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.SplashAdUriMatchResult;
import com.torlebex.qmutil.devices.DevicesUtil;
import com.sankuai.waimai.router.annotation.RouterService;
import com.tencent.connect.common.AssistActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RouterService(interfaces = HomeServiceApi.class, key = "main/home-service", singleton = true)
public class HomeServiceImpl implements HomeServiceApi {

    /**
     * The edit menu goes to whichever home screen is passed in. The standard home opens its edit
     * menu and the young-model home shows its shelf edit; any other activity is ignored.
     */
    @Override
    public void controlEditMenu(Activity activity, boolean isShow, EditMenuCallback onShelfEditClickListener) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).controlEditMenu(isShow, onShelfEditClickListener);
        } else if (activity instanceof HomeYoungActivity) {
            ((HomeYoungActivity) activity).showShelfEdit(isShow, onShelfEditClickListener);
        }
    }

    /**
     * Only the standard home handles tab decoration, so the call has no effect on any other
     * activity.
     */
    @Override
    public void controlTabDecVisible(Activity activity, int visible) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).controlTabDecVisible(visible);
        }
    }

    /**
     * Reads the selected tab of the running standard home, or returns -1 when it is not open. The
     * young-model home is not consulted here.
     */
    @Override
    public int currentHomeTabIndex() {
        if (AppManager.getInstance().hasActivity(HomeActivity.class)) {
            HomeActivity activity = (HomeActivity) AppManager.getInstance().findActivity(HomeActivity.class);
            if (activity != null) {
                return activity.getCurrentTabIndex();
            }
        }
        return -1;
    }

    @Override
    public void switchTab(Activity activity, int tabIndex) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).selectTab(tabIndex);
        } else if (activity instanceof HomeYoungActivity) {
            ((HomeYoungActivity) activity).selectTab(tabIndex);
        }
    }

    /**
     * The young-model home gets only the two counts, as a pop badge. The selected book reaches
     * only the standard home.
     */
    @Override
    public void updateEditMenu(Activity activity, int selectCount, int allCount, CommonBook commonBook) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).updateEditMenu(selectCount, allCount, commonBook);
        } else if (activity instanceof HomeYoungActivity) {
            ((HomeYoungActivity) activity).updatePopBadge(selectCount, allCount);
        }
    }

    /**
     * Reads the static tab index kept by HomeMainView, so it answers even when no home screen
     * exists.
     */
    @Override
    public int getFirstHomeTab() {
        return HomeMainView.lastTabIndex;
    }

    /**
     * The count comes from the home's tab count helper. Any other activity, including the
     * young-model home, gets 0.
     */
    @Override
    public int getMineTabShowCount(FragmentActivity activity) {
        if (activity instanceof HomeActivity) {
            return ((HomeActivity) activity).getTabCountHelper().getMineTabCount();
        }
        return 0;
    }

    @Override
    public int getBookShelfShowCount(FragmentActivity activity) {
        if (activity instanceof HomeActivity) {
            return ((HomeActivity) activity).getTabCountHelper().getBookShelfCount();
        }
        return 0;
    }

    /**
     * Delegates to StartupManager, which decides whether the first open goes straight to the
     * reader with the present book.
     */
    @Override
    public boolean isStartReaderWithPresentBookWhenFirstOpen() {
        return StartupManager.getInstance().isStartReaderWithPresentBook();
    }

    /**
     * Does nothing. isRedBonusHide and hasRedBonus below also return false for every activity.
     */
    @Override
    public void managerRedBonus(Activity activity, boolean show) {

    }

    @Override
    public boolean isRedBonusHide(Activity activity) {
        return false;
    }

    /**
     * In young model the young home is the main activity, otherwise the standard home. Example:
     * with young model on and only HomeActivity open, this returns false.
     */
    @Override
    public boolean containMainActivity() {
        if (DeviceConfigStore.getInstance().isYoungModel(MainApplication.getContext())) {
            return AppManager.getInstance().hasActivity(HomeYoungActivity.class);
        }
        return AppManager.getInstance().hasActivity(HomeActivity.class);
    }

    /**
     * Shows the standard-mode dialog and returns true only while basic model is on. Otherwise it
     * returns false and shows no dialog.
     */
    @Override
    public boolean getStateAndShowStandardModeDialog(Context context) {
        if (DeviceConfigStore.getInstance().isBasicModel()) {
            showStandardModeDialog(context);
            return true;
        }
        return false;
    }

    /**
     * This Context overload plays the eye animation on the home tab. The Activity overload further
     * down shows the splash eye with a callback.
     */
    @Override
    public void loadSplashEyeAnimation(Context activity) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).getEyeAnimationHelper().showEyeOnHomeTab();
        }
    }

    @Override
    public boolean hasRedBonus(Activity activity) {
        return false;
    }

    @Override
    public String getChannel() {
        return ChannelUtil.getChannel();
    }

    @Override
    public String getWlbProjectName() {
        return "reader_fast_sky";
    }

    /**
     * All the flags are passed unchanged to PageRouter.openWebView.
     */
    @Override
    public void startWebView(Context context, String url, boolean isNewTask, boolean fromWebView, boolean loadByX5, boolean backEnable) {
        PageRouter.openWebView(context, url, isNewTask, fromWebView, loadByX5, backEnable);
    }

    /**
     * A null or empty uri returns false without creating a navigator. Otherwise the result of the
     * navigator's handle call is returned as it is.
     */
    @Override
    public boolean handUri(Context context, String uri, boolean loadX5, boolean isNewTask) {
        if (!TextUtils.isEmpty(uri)) {
            return LinkNavigator.create(context, loadX5, isNewTask).handle(uri);
        }
        return false;
    }

    @Override
    public boolean isShowUpdatePoint() {
        return AppUpdateChecker.getInstance().isUpdateAvailable();
    }

    /**
     * Uses the asynchronous map logger, unlike the two uploadEvent overloads below.
     */
    @Override
    public void uploadEventList(Map<String, String> map) {
        EventUploader.getInstance().logEventMapAsync(map);
    }

    @Override
    public void returnHomeActivity(Context context) {
        PageRouter.returnHome(context);
    }

    @Override
    public void startUpdateActivity(Context context, AppUpdateResponse appUpdateResponse) {
        PageRouter.openUpdate(context, appUpdateResponse);
    }

    /**
     * A new SplashAdMatcher is created on each call.
     */
    @Override
    public SplashAdUriMatchResult getAdMatcher(Uri uri) {
        return new SplashAdMatcher().adMatch(uri);
    }

    /**
     * Builds a new map of device and reader state, with flags written as "1" for on and "0" for
     * off. A null activity gives an empty map.
     */
    @Override
    public Map<String, String> getAppNowInfo(Activity activity) {
        Map<String, String> map = new HashMap<>();
        if (activity == null) {
            return map;
        }
        map.put("sys_night_mode", DevicesUtil.isNightMode(activity) ? "1" : "0");
        // The multi-window and picture-in-picture keys are added only from Android N (API 24),
        // because those Activity methods do not exist earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            map.put("sys_window_mode", activity.isInMultiWindowMode() ? "1" : "0");
            map.put("sys_picture_mode", activity.isInPictureInPictureMode() ? "1" : "0");
        }
        // The short display name of the default time zone, ignoring daylight time.
        map.put("sys_timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        map.put("sys_root", DevicesUtil.isDeviceRooted() ? "1" : "0");
        map.put("sys_cpu", DevicesUtil.getCpuName());
        map.put("sys_rom", DevicesUtil.getRomName(activity));
        // "2" for a device marked low-config, "4" for any other.
        map.put("sys_phone_level", PerformanceConfig.isLowConfig ? "2" : "4");
        map.put("reader_in_the_night_mode", ThemeManager.getInstance().isNightMode() ? "1" : "0");
        map.put("reader_open_save_eye_mode", DeviceConfigStore.getInstance().isEyeProtect(AppContextHolder.getContext()) ? "1" : "0");
        map.put("sys_pre_build", BuglyParams.getPreBuildInfo());
        return map;
    }

    @Override
    public boolean isFirstOpenApp() {
        // Static flag set by FirstStartAppFragment; it does not look at any running activity.
        return FirstStartAppFragment.firstOpen;
    }

    @Override
    public String getHomeActivityClassName() {
        return HomeActivity.class.getName();
    }

    @Override
    public boolean isHomeActivity(Activity activity) {
        return activity instanceof HomeActivity;
    }

    @Override
    public void refreshRedPoint() {
        RedPointManager.getInstance().refresh();
    }

    /**
     * The first-level and second-level crash flags and the second-level time are plain static
     * fields read from AppStartInfo.
     */
    @Override
    public boolean isTriggerCrashFirstLevel() {
        return AppStartInfo.triggerCrashFirstLevel;
    }

    @Override
    public boolean isTriggerCrashSecondLevel() {
        return AppStartInfo.triggerCrashSecondLevel;
    }

    @Override
    public long getCrashSecondLevelTimeMills() {
        return AppStartInfo.crashSecondLevelTimeMills;
    }

    @Override
    public void setShowEventTrack(Context context, boolean isEnable) {
        AppLogger2.setEventTrackEnabled(context, isEnable);
    }

    /**
     * Shows the SSL dialog through the activity's dialog helper. A context that is not a
     * BaseProjectActivity, or one without a helper, gets nothing.
     */
    @Override
    public void showSSLExceptionDialog(Context context) {
        if (context instanceof BaseProjectActivity) {
            BaseProjectActivity activity = ((BaseProjectActivity) context);
            if (activity.getDialogHelper() != null) {
                activity.getDialogHelper().addAndShowDialog(SslExceptionDialog.class);
            }
        }
    }

    /**
     * Two overloads: one logs a key with a map of values, the other an event id with a single
     * parameter string.
     */
    @Override
    public void uploadEvent(String key, HashMap<String, String> map) {
        EventUploader.getInstance().logEventWithMap(key, map);
    }

    @Override
    public void uploadEvent(String eventId, String param) {
        EventUploader.getInstance().logEventWithParams(eventId, param);
    }


    /**
     * Pop tasks are queued only on the standard home. With no home open, the task is dropped.
     */
    @Override
    public void addPopTask(PopupTaskDialog<?> task) {
        if (AppManager.getInstance().hasActivity(HomeActivity.class)) {
            HomeActivity activity = (HomeActivity) AppManager.getInstance().findActivity(HomeActivity.class);
            if (activity != null) {
                activity.addPopTask(task);
            }
        }
    }

    /**
     * Looks up a queued pop task of the given class on the running standard home. Returns null
     * when the home is not open.
     */
    @Override
    public <T extends PopupTaskDialog<?>> T getPopTask(Class<T> clz) {
        if (AppManager.getInstance().hasActivity(HomeActivity.class)) {
            HomeActivity activity = (HomeActivity) AppManager.getInstance().findActivity(HomeActivity.class);
            return activity.findPopTask(clz);
        }
        return null;
    }

    /**
     * Closes the top dialog of the running standard home, if there is one.
     */
    @Override
    public void popDialog() {
        if (AppManager.getInstance().hasActivity(HomeActivity.class)) {
            HomeActivity activity = (HomeActivity) AppManager.getInstance().findActivity(HomeActivity.class);
            if (activity != null) {
                activity.popTopDialog();
            }
        }
    }

    /**
     * Finishes the activity that the application's lifecycle callbacks report as current, and does
     * nothing when there is none. The cast needs the application context to be MainApplication.
     */
    @Override
    public void finishTopActivity() {
        Activity activity = ((MainApplication) AppContextHolder.getContext()).getLifecycleCallbacks().getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean isLoadingActivity(Activity activity) {
        return activity instanceof LoadingActivity;
    }

    @Override
    public void subscribeTabClick(Observer<Integer> observer) {
        // The home screen's tab LiveData lives as long as the home screen; nothing to hear
        // before it is open.
        HomeActivity homeActivity = AppManager.getInstance().findActivity(HomeActivity.class);
        // The observer is added with observeForever, so it is not tied to any lifecycle and stays
        // until removeObserver is called on that LiveData. A missing home or a null observer is
        // ignored.
        if (homeActivity != null && observer != null) {
            homeActivity.getHomeMainViewModel().getSwitchTabLiveData().observeForever(observer);
        }
    }

    /**
     * A loading screen opened with a reader link goes on to the reader (target page 0, the reader
     * scene of the splash); any other goes on to home, as a cold start does.
     */
    @Override
    public int getLoadingTargetPage(Intent intent) {
        // Example: an intent whose data string starts with PageRouter.READER_URL returns 0. A null
        // intent, or one without data, falls through to the cold-boot page.
        if (intent != null && intent.getData() != null
                && intent.getData().toString().startsWith(PageRouter.READER_URL)) {
            return 0;
        }
        return AdServiceImpl.COLD_BOOT_TARGET_PAGE;
    }

    /**
     * Coming back from the background: the reader (target page 0) when it is the screen in front,
     * else 2, the page the splash goes on to by default.
     */
    @Override
    public int getBgLoadingTargetPage() {
        // A current activity that is not FBReader, or no current activity at all, gives 2.
        Activity activity = ((MainApplication) AppContextHolder.getContext()).getLifecycleCallbacks().getCurrentActivity();
        return activity instanceof FBReader ? 0 : 2;
    }

    @Override
    public boolean isDebugModel() {
        return AppContextHolder.isDebug();
    }

    @Override
    public Class<? extends AbstractNormalDialog> getOfflineNotificationDialogClass() {
        return OfflineNotificationDialog.class;
    }

    @Override
    public String getActivityStackTopName() {
        // Returns the simple class name of the current activity, or an empty string when none is
        // tracked.
        Activity activity = ((MainApplication) AppContextHolder.getContext()).getLifecycleCallbacks().getCurrentActivity();
        if (activity != null) {
            return activity.getClass().getSimpleName();
        }
        return "";
    }

    @Override
    public List<AuthorityHandler<?>> getAuthorityHandlers(Context mContext, boolean isNewTask, boolean fromWebView, boolean loadByX5, boolean backEnable, WebViewBridgeCallbacks.WebViewCallback jsControlListener) {
        // A new list on each call, in this order: WebAuthorityHandler, then InviteUriHandler.
        List<AuthorityHandler<?>> list = new ArrayList<>();
        list.add(new WebAuthorityHandler(mContext, isNewTask, fromWebView, loadByX5, backEnable, jsControlListener));
        list.add(new InviteUriHandler(mContext, isNewTask, fromWebView, loadByX5, backEnable));
        return list;
    }

    @Override
    public boolean canShowVoiceFloatBall(@NonNull Activity activity) {
        // Returns false on the loading screen, the game and default web screens, the two
        // third-party auth screens, the update screen and the task center. Every other activity
        // allows the float ball.
        return !(activity instanceof LoadingActivity
                || activity instanceof GameWebActivity
                || activity instanceof DefaultNewWebActivity
                || activity instanceof DefaultNativeWebActivity
                || activity instanceof DefaultX5WebActivity
                || activity instanceof AuthActivity
                || activity instanceof AssistActivity
                || activity instanceof UpdateVersionV2Activity
                || activity instanceof TaskCenterActivity);
    }

    /**
     * Only a BaseProjectActivity can show the switch-mode dialog; other contexts get none.
     */
    @Override
    public void showStandardModeDialog(Context context) {
        if (context instanceof BaseProjectActivity) {
            BaseProjectActivity activity = ((BaseProjectActivity) context);
            activity.getDialogHelper().addAndShowDialog(SwitchModeDialog.class);
        }
    }

    /**
     * PageRouter opens the young-model home, with needInit passed through.
     */
    @Override
    public void startHomeYoungActivity(Context context, boolean needInit) {
        PageRouter.openHomeYoung(context, needInit);
    }

    @Override
    public void switchYoungUseTimer(boolean isSwitch) {
        // Turning the timer on is skipped while young model is off, but turning it off always goes
        // on. Example: isSwitch true with young model off returns at once, while isSwitch false
        // reaches the young home if it is open.
        if (isSwitch && !DeviceConfigStore.getInstance().isYoungModelOn()) {
            return;
        }
        HomeYoungActivity mYoungActivity = (HomeYoungActivity) AppManager.getInstance().findActivity(HomeYoungActivity.class);
        if (mYoungActivity == null) {
            return;
        }
        mYoungActivity.setUseTimeEnabled(isSwitch);
    }

    @Override
    public void startDownloadAd(Context context, String url, String fileName, String callback, String path) {
        //启动service，去下载开启下载
        Intent intent = new Intent(context, DownLoadIntentService.class);
        // The four arguments travel as intent extras under these keys; path is stored as
        // download_type.
        intent.putExtra("download_url", url);
        intent.putExtra("download_filename", fileName);
        intent.putExtra("download_callback", callback);
        intent.putExtra("download_type", path);
        context.startService(intent);
    }

    @Override
    public Observable<AppUpdateResponse> getAppVersion() {
        // Passes false to requestUpdate and returns its Observable unchanged.
        return AppUpdateChecker.getInstance().requestUpdate(false);
    }

    @Override
    public void sendTaskCenterEvent(String jsFuncName, String packageName) {
        // Posts a TaskCenterEvent on the default EventBus for whoever subscribes to it.
        EventBus.getDefault().post(new TaskCenterEvent(jsFuncName, packageName));
    }

    @Override
    public boolean handUri(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            // Always loads with X5. It asks for a new task when the context is not an Activity,
            // because starting an activity from a non-activity context needs
            // FLAG_ACTIVITY_NEW_TASK.
            return LinkNavigator.create(context, true, !(context instanceof Activity)).handle(uri);
        }
        return false;
    }

    @Override
    public void hideMineTabRedPoint(Activity activity) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).hideMineTabRedPoint();
        }
    }

    @Override
    public void hideMineTabRedPointByPost(Activity activity) {
        // Same target as hideMineTabRedPoint, but goes through the home's posted variant.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).hideMineTabRedPointByPost();
        }
    }

    @Override
    public void loadSplashEyeAnimation(Activity activity, EyeAnimationCallback eyeAnimationCallback) {
        // Only the standard home shows the splash eye; the callback is passed to its eye animation
        // helper.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).getEyeAnimationHelper().showSplashEye(eyeAnimationCallback);
        }
    }

    @Override
    public void switchToStandardMode() {
        // The order matters. Basic model is cleared first, so that the restart comes up in
        // standard mode.
        DeviceConfigStore.getInstance().setBasicModel(false);
        Context context = AppContextHolder.getContext();
        // Open activities are released before the loading screen starts in a new task, which the
        // application context requires.
        AppManager.getInstance().releaseActivities(context);
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The process is killed only after startActivity, so the app restarts through
        // LoadingActivity with fresh in-memory state.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int getEnterMode() {
        // A missing value, or one that is not an Integer, gives 0.
        Object object = AppCacheManager.getCacheFactory().get("ENTER_HOME_MODE");
        return object instanceof Integer ? (int) object : 0;
    }

    /**
     * Does nothing with the book details.
     */
    @Override
    public void updateAppWidget(String bookId, String bookType, String title, String author, String bookCoverImgUrl, int bookVersion) {

    }

    @Override
    public void onADClick(String position) {
        // Reports the click position through AdEventStatistic.
        AdEventStatistic.reportOnClick(position);
    }

    @Override
    public void setBuglyUserId() {
        BuglyUserManager.setUserId();
    }

    @Override
    public void testSafeModeCrash(String crashInfo) {
        AppLogger2.triggerSafeModeCrash(crashInfo);
    }

    @Override
    public void startWebViewDown(Context mContext, String fileName, String downUrl, boolean needToast) {
        DownloadHelper.download(mContext, fileName, downUrl, true);
    }

    @Override
    public void setReaderSpeechTime(Context context) {
        AppLogger2.recordSpeechTime(context);
    }

    /**
     * The account switch and account exit calls are both forwarded to the standard home only when
     * it is open.
     */
    @Override
    public void homeSwitchAccount() {
        HomeActivity activity = (HomeActivity) AppManager.getInstance().findActivity(HomeActivity.class);
        if (activity != null) {
            activity.switchAccount();
        }
    }

    @Override
    public void homeExitAccount() {
        HomeActivity activity = (HomeActivity) AppManager.getInstance().findActivity(HomeActivity.class);
        if (activity != null) {
            activity.exitAccount();
        }
    }

    @Override
    public void showRewardToast(Context context, String text, String extraText, boolean showGoldImage, int gravity, int duration) {
        QmToast.setRewardToast(context, text, extraText, showGoldImage, gravity, duration);
    }

    @Override
    public void closeBookShelfAdView() {
        if (AppManager.getInstance().hasActivity(HomeActivity.class)) {
            HomeActivity activity = (HomeActivity) AppManager.getInstance().findActivity(HomeActivity.class);
            if (activity != null) {
                // Passes the bookshelf fragment held by AdManager2 so the home can close the ad
                // view on it.
                activity.closeBookshelfAdView(AdManager2.getInstance().getBookshelfFragment());
            }
        }
    }

    @Override
    public boolean haveUpdate() {
        // Uses hasUpdate, while isShowUpdatePoint uses isUpdateAvailable; both come from
        // AppUpdateChecker.
        return AppUpdateChecker.getInstance().hasUpdate();
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.km.app.home.view.LoadingActivity;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.SplashAdUriMatchResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main module's service (key "main/home-service", HomeServiceImpl): the home screen (tabs, edit
 * menu, red points, pop tasks), links and web pages, app update and the app's event upload.
 */
public interface HomeServiceApi {

    /**
     * The launch step before home is done (the first start's guide): the launch screen goes on
     * with its flow, which leads home or to the link it was opened with.
     */
    default void startMainActivity(Activity activity) {
        if (activity instanceof LoadingActivity) {
            ((LoadingActivity) activity).launchPresenterFlow();
        }
    }

    void controlEditMenu(Activity activity, boolean isShow, EditMenuCallback onShelfEditClickListener);

    void controlTabDecVisible(Activity activity, int visible);

    int currentHomeTabIndex();

    void switchTab(Activity activity, int tabIndex);

    void updateEditMenu(Activity activity, int selectCount, int allCount, CommonBook commonBook);

    int getFirstHomeTab();

    int getMineTabShowCount(FragmentActivity activity);

    int getBookShelfShowCount(FragmentActivity activity);

    boolean isStartReaderWithPresentBookWhenFirstOpen();

    void managerRedBonus(Activity activity, boolean show);

    boolean isRedBonusHide(Activity activity);

    boolean containMainActivity();

    boolean getStateAndShowStandardModeDialog(Context context);

    void loadSplashEyeAnimation(Context activity);

    boolean hasRedBonus(Activity activity);

    String getChannel();

    String getWlbProjectName();

    void startWebView(Context context, String url, boolean isNewTask, boolean fromWebView, boolean loadByX5, boolean backEnable);

    boolean handUri(Context context, String uri, boolean loadX5, boolean isNewTask);

    boolean isShowUpdatePoint();

    void uploadEventList(Map<String, String> map);

    void returnHomeActivity(Context context);

    void startUpdateActivity(Context context, AppUpdateResponse appUpdateResponse);

    SplashAdUriMatchResult getAdMatcher(Uri uri);

    Map<String, String> getAppNowInfo(Activity activity);

    boolean isFirstOpenApp();

    String getHomeActivityClassName();

    boolean isHomeActivity(Activity activity);

    void refreshRedPoint();

    boolean isTriggerCrashFirstLevel();

    boolean isTriggerCrashSecondLevel();

    long getCrashSecondLevelTimeMills();

    void setShowEventTrack(Context context, boolean isEnable);

    void showSSLExceptionDialog(Context context);

    void uploadEvent(String key, HashMap<String, String> map);

    void uploadEvent(String eventId, String param);

    void addPopTask(PopupTaskDialog<?> task);

    <T extends PopupTaskDialog<?>> T getPopTask(Class<T> clz);

    void popDialog();

    void finishTopActivity();

    boolean isLoadingActivity(Activity activity);

    /**
     * The page the loading screen opened by this intent goes on to (its splash's target page).
     */
    int getLoadingTargetPage(Intent intent);

    /**
     * The page the loading screen shown when the app comes back from the background goes on to.
     */
    int getBgLoadingTargetPage();

    /**
     * Whether the app runs as a debug build (the settings screen's debug entries).
     */
    boolean isDebugModel();

    /**
     * The observer hears each tap on a home tab (its index) while home is open.
     */
    void subscribeTabClick(Observer<Integer> observer);

    /**
     * The dialog that tells the user the account was signed in elsewhere.
     */
    Class<? extends AbstractNormalDialog> getOfflineNotificationDialogClass();

    String getActivityStackTopName();

    List<AuthorityHandler<?>> getAuthorityHandlers(Context mContext, boolean isNewTask, boolean fromWebView, boolean loadByX5, boolean backEnable, WebViewBridgeCallbacks.WebViewCallback jsControlListener);

    boolean canShowVoiceFloatBall(@NonNull Activity activity);

    void showStandardModeDialog(Context context);

    void startHomeYoungActivity(Context context, boolean needInit);

    void switchYoungUseTimer(boolean isSwitch);

    void startDownloadAd(Context context, String url, String fileName, String callback, String path);

    Observable<AppUpdateResponse> getAppVersion();

    void sendTaskCenterEvent(String jsFuncName, String packageName);

    boolean handUri(Context context, String uri);

    void hideMineTabRedPoint(Activity activity);

    void hideMineTabRedPointByPost(Activity activity);

    void loadSplashEyeAnimation(Activity activity, EyeAnimationCallback eyeAnimationCallback);

    void switchToStandardMode();

    int getEnterMode();

    void updateAppWidget(String bookId, String bookType, String title, String author, String bookCoverImgUrl, int bookVersion);

    void onADClick(String position);

    void setBuglyUserId();

    void testSafeModeCrash(String crashInfo);

    void startWebViewDown(Context mContext, String fileName, String downUrl, boolean needToast);

    void setReaderSpeechTime(Context context);

    void homeSwitchAccount();

    void homeExitAccount();

    void showRewardToast(Context context, String text, String extraText, boolean showGoldImage, int gravity, int duration);

    void closeBookShelfAdView();

    boolean haveUpdate();
}

package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.torlebex.qmreader.bookshelf.holder.FrameContainerLayout;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import java.util.Map;

/**
 * The ad module's service (key "ad/ad-service"): the splash ad screen, ad statistics and the ad
 * settings the other modules reach.
 */
public interface AdServiceApi {

    /**
     * The splash ad screen shown while the app starts.
     */
    Fragment getSplashAdFragment();

    void uploadFirstInstallAppStatistics();

    void doHuaweiAdWork(String packageName, String imei, String sourceType, String source, String uri);

    void MonitorAppInstallPutApkInfo(String packageName, String imei, String sourceType, String source, String uri);

    /**
     * Ad state to attach to a crash report, or null.
     */
    Map<String, String> getAdMemoryCache();

    void closeAdPersonalData(boolean close);

    /**
     * Shows the dialog that opens or installs an app an ad downloaded; 0 when none shows.
     */
    int showOpenOrInstallGDTAppDialog(Activity activity);

    void mobileNetworkPlayVideoToggleStatus(boolean enabled);

    void closeAd(String tagId);

    void reportAd(String tagId, String info);

    void updatePreference(String readPreference, String gender, int source);

    /**
     * The splash ad's "eye" that home shows after the splash (imageUrl, iconUrl, targetUrl,
     * deeplinkUrl, statid, adtype), or null when the splash had none.
     */
    Map<String, String> getSplashEyeData(Activity activity);

    /**
     * True when the splash image of imageUrl is stored on the device.
     */
    boolean isSplashImageFileExist(Activity activity, String imageUrl);

    /**
     * The eye was tapped: the ad's click is counted.
     */
    void clickAdEye(Activity activity);

    /**
     * Plays the reward video a web page asks for; the result goes to callback.
     */
    void rewardWatchVideoNew(Activity activity, String callback, String status, RewardCallback rewardCallback);

    /**
     * Plays the reward video of the ad slot tagId for a reward of rewardType, opened from the page
     * from; the result goes to callback.
     */
    void playRewardVideoNew(Activity activity, int rewardType, RewardCallback callback, String tagId, String from);

    /**
     * Plays the reward video of the ad slot tagId; the result goes to callback.
     */
    void playRewardVideo(String tagId, RewardCallback callback);

    /**
     * Sends an ad's exposure monitor link.
     */
    void adMonitorRequest(String url, String aid, String cid);

    /**
     * The shelf's ad slots, shown in frameLayout (gridMode 0 list, 1 grid).
     */
    BookshelfAdManager getBookshelfAdManager(BaseProjectActivity activity, FrameContainerLayout frameLayout,
                                             int gridMode);
}

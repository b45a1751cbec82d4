package unnamed;

import android.text.TextUtils;

import com.torlebex.qmad.model.response.AdResponse;
import com.torlebex.qmservice.ad.entity.BookshelfADResponse;
import com.torlebex.qmservice.ad.entity.ReaderVoiceAdResponse;

import java.util.HashMap;

/**
 * The ad module's record of what the ad servers answered and what the ads did: the splash, bookshelf
 * and voice configs kept for the next launch (in the ad store, as JSON), the splash settings they
 * carry, the daily show limits, and the ad events written to the ad log.
 */
public class AdEventRecorder {

    private static final String KEY_SPLASH_RESPONSE = "KEY_SPLASH_AD_RESPONSE";
    private static final String KEY_BOOKSHELF_RESPONSE = "KEY_BOOKSHELF_AD_RESPONSE";
    private static final String KEY_VOICE_RESPONSE = "KEY_READER_VOICE_AD_RESPONSE";

    /**
     * Whether the splash networks' first-initialisation events were already reported in this process.
     */
    public boolean initReported;
    public boolean launchInitialized;
    public boolean coldbootInitialized;

    private static final AdEventRecorder INSTANCE = new AdEventRecorder();

    public static AdEventRecorder getInstance() {
        return INSTANCE;
    }

    // The splash config.

    /**
     * Keeps the splash config for the next launch.
     */
    public void cacheAdResponse(AdResponse adResponse) {
        if (adResponse != null) {
            store().putObject(KEY_SPLASH_RESPONSE, adResponse);
        }
    }

    public void saveAdResponse(AdResponse adResponse) {
        cacheAdResponse(adResponse);
    }

    /**
     * The splash config kept from an earlier answer, or null.
     */
    public AdResponse getCachedAdResponse() {
        return store().getObject(KEY_SPLASH_RESPONSE, AdResponse.class);
    }

    public void clearCachedAdResponse() {
        store().removeSync(KEY_SPLASH_RESPONSE);
    }

    /**
     * Saves the settings the splash config carries for the ad screens (whether the compliance text
     * shows, whether the network's privacy dialog and Baidu's click button show).
     */
    public void saveAdConfig(AdResponse adResponse) {
        if (adResponse == null) {
            return;
        }
        PreferenceStore2 config = SdkConfigManager.getInstance().getConfigStore(AppContext.getContext(), "sdk-config");
        config.saveInt("AD_COMPLIANCE", adResponse.getAd_compliance());
        if (!TextUtils.isEmpty(adResponse.getCsj_show_privacy_dialog())) {
            config.saveString("CSJ_SHOW_PRIVACY_DIALOG", adResponse.getCsj_show_privacy_dialog());
        }
        if (!TextUtils.isEmpty(adResponse.getShow_baidu_coopen_click_button())) {
            config.saveString("SHOW_BAIDU_COOPEN_CLICK_BUTTON", adResponse.getShow_baidu_coopen_click_button());
        }
    }

    public void updateAdPolicy(AdResponse adResponse) {
        saveAdConfig(adResponse);
    }

    public void updateAdSettings(AdResponse adResponse) {
        if (adResponse != null) {
            ServiceManager.getPrefs().putString("KEY_READER_BOTTOM_HIDE", adResponse.getBottom_ad_show_strategy());
        }
    }

    /**
     * Saves the minimum seconds between two splash ads of a boot scene.
     */
    public void saveIntervalTime(String key, int seconds) {
        ServiceManager.getPrefs().saveInt(key, seconds);
    }

    public void saveInt(String key, int value) {
        saveIntervalTime(key, value);
    }

    /**
     * Whether shown reached total; a total of 0 allows none.
     */
    public boolean isShowLimitReached(int total, int shown) {
        return shown >= total;
    }

    public boolean isLimitReached(int total, int shown) {
        return isShowLimitReached(total, shown);
    }

    // The bookshelf and voice configs.

    public BookshelfADResponse getBookshelfResponse() {
        return store().getObject(KEY_BOOKSHELF_RESPONSE, BookshelfADResponse.class);
    }

    public void saveBookshelfResponse(BookshelfADResponse response) {
        if (response != null) {
            store().putObject(KEY_BOOKSHELF_RESPONSE, response);
        }
    }

    public ReaderVoiceAdResponse getCachedResponse() {
        return store().getObject(KEY_VOICE_RESPONSE, ReaderVoiceAdResponse.class);
    }

    public void cache(ReaderVoiceAdResponse response) {
        if (response != null) {
            store().putObject(KEY_VOICE_RESPONSE, response);
        }
    }

    // The ad events.

    /**
     * Writes event (a request, show, click or failure of an ad) with the ad it concerns to the ad log.
     */
    public void record(String event, Object adData) {
        record(event, adData, null);
    }

    public void record(String event, Object adData, Object ad) {
        HashMap<String, String> params = new HashMap<>();
        if (adData != null) {
            params.put("ad", adData.toString());
        }
        if (ad != null) {
            params.put("source", ad.getClass().getName());
        }
        AdLog.record("ad_event", event, params);
    }

    public void recordEvent(String event, Object adData) {
        record(event, adData, null);
    }

    public void recordEventWithExtra(String event, Object adData, Object extra) {
        record(event, adData, extra);
    }

    public void report(String event, Object adData) {
        record(event, adData, null);
    }

    public void reportWithExtra(String event, Object adData, Object extra) {
        record(event, adData, extra);
    }

    private static AdMmkvCache store() {
        return AdSdkProvider.getAdCache();
    }
}

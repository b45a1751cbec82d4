package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The app settings the bookstore, book detail and reader pages depend on: day/night and the
 * reading background, the privacy agreement, personalised recommendation, and the restrictions of
 * the young model and the basic model. Settings live in DeviceConfigStore, read through
 * AppConfigManager.
 */
public class BookConfigManager {

    private static volatile BookConfigManager instance;

    private BookConfigManager() {
    }

    public static BookConfigManager getInstance() {
        if (instance == null) {
            synchronized (BookConfigManager.class) {
                if (instance == null) {
                    instance = new BookConfigManager();
                }
            }
        }
        return instance;
    }

    public final AppConfigManager config() {
        return AppConfigManager.getInstance();
    }

    public boolean isNightMode() {
        return config().isNightMode();
    }

    public boolean isDarkTextTheme() {
        return config().isDarkMode();
    }

    /**
     * The reading background index, which decides the night shadow of a page.
     */
    public int isNightShadowEnabled(Context context) {
        return config().isNightShadowEnabled(context);
    }

    /**
     * The reading background index, which decides the text colours of reader views.
     */
    public int getThemeMode(Context context) {
        return config().isNightMode(context);
    }

    public boolean isPrivacyAgreed(Context context) {
        return config().isAgreePrivacy(context);
    }

    public boolean shouldNotifyAppStart(Context context) {
        return config().shouldStartApp(context);
    }

    /**
     * Whether the app's start work (the splash ad among it) may run: only after the privacy terms
     * were agreed.
     */
    public boolean isAppStartEnabled(Context context) {
        return config().isAppStartEnabled(context);
    }

    public boolean isPersonalizedRecommendEnabled() {
        return config().isPersonalRecommendEnabled();
    }

    public void setPersonalizedRecommendEnabled(boolean enabled) {
        config().device().setPersonalizedBookOpen(enabled);
    }

    /**
     * The recommendation tab shows only with personalised recommendation on.
     */
    public boolean isShowRecommendTab() {
        return isPersonalizedRecommendEnabled();
    }

    /**
     * "Not interested" feedback is offered only on personalised recommendations.
     */
    public boolean isDislikeEnabled() {
        return isPersonalizedRecommendEnabled();
    }

    /**
     * 0 for the full bookstore, 1 for the young model's.
     */
    public int getType(Context context) {
        return config().getBookStoreType(context);
    }

    public boolean isTeenRestricted(Context context) {
        return config().isTeenMode(context);
    }

    /**
     * Books added in the young model are stored as young-model books.
     */
    public boolean isBookClassifyEnabled() {
        return config().isYoungModeOn();
    }

    public boolean isRestrictedMode() {
        return config().isYoungModeOn();
    }

    public boolean isAuthorEntryHidden() {
        return config().isYoungModeOn();
    }

    public boolean isRankHidden() {
        return config().isYoungModeOn();
    }

    public boolean isTabHidden() {
        return config().isYoungModeOn();
    }

    /**
     * Whether the basic model is on, which has no final-chapter page.
     */
    public boolean isBasicModel() {
        return config().device().isBasicModel();
    }

    /**
     * Whether the final-chapter page shows only its no-book view: in the basic model.
     */
    public boolean inject(Activity activity) {
        return isBasicModel();
    }
}

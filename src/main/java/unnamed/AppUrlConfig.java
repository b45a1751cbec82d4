package unnamed;

import android.content.Context;

/**
 * The page urls that the privacy update prompt links to; they come from the app config
 * (AppConfigStore), where the other protocol urls are kept.
 */
public class AppUrlConfig {

    private static final AppUrlConfig INSTANCE = new AppUrlConfig();

    private AppUrlConfig() {
    }

    public static AppUrlConfig getInstance() {
        return INSTANCE;
    }

    public String getPrivacyUrl(Context context) {
        return AppConfigStore.getInstance().getPrivacyPolicyUrl(context);
    }

    public String getUserAgreementUrl(Context context) {
        return AppConfigStore.getInstance().getUserProtocolUrl(context);
    }

    /**
     * 个性化推荐使用说明页
     */
    public String getRecommendUseUrl(Context context) {
        return AppConfigStore.getInstance().getConfigString(context, "recommend_use_url", "");
    }

    /**
     * 付费服务协议页
     */
    public String getPaySvrUrl(Context context) {
        return AppConfigStore.getInstance().getVipServeUrl(context);
    }
}

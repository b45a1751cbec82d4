package unnamed;

/**
 * The app's own ids at the ad networks, as AdConfig holds them; AdInitializer hands them to
 * QMAdSdk when the ad module starts.
 */
public class AdAppIds {

    public static String getBaiduAppId() {
        return StringDecoder.decode(AdConfig.BD_DEFAULT_APPID);
    }

    public static String getGdtAppId() {
        return StringDecoder.decode(AdConfig.GDT_DEFAULT_APPID);
    }

    public static String getKmAppId() {
        return StringDecoder.decode(AdConfig.QM_DEFAULT_ID);
    }

    public static String getKsAppId() {
        return StringDecoder.decode(AdConfig.KS_DEFAULT_APPID);
    }

    public static String getTtAppId() {
        return StringDecoder.decode(AdConfig.TT_DEFAULT_ID);
    }
}

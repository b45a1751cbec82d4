package unnamed;

/**
 * The ad module's fixed ids and addresses by name (the ad positions' ids, the networks' default app
 * ids, the reward video address...), as AdConfig holds them. A name AdConfig lacks stands for
 * itself.
 */
public class StringDecoder {

    public static String decode(String name) {
        String value = AdConfig.appIdConfigMap.get(name);
        return value == null ? name : value;
    }

    public static String getValue(String name) {
        return decode(name);
    }

    /**
     * The WeChat app id the ad networks open mini programs with.
     */
    public static String getWXAppId() {
        return decode(AdConfig.WEIXIN_APPID);
    }
}

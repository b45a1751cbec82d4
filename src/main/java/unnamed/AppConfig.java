/*
 * Holds compile-time constants for the application: package names, site domain, flavor, token,
 * share key, build type and a debug flag set to false.
 */
package unnamed;

/**
 * 应用基本配置
 */
public final class AppConfig {
    //包名
    public static final String APP_PACKAGE = "com.xk.qreader";
    //模块包名
    public static final String MODULE_PACKAGE = "com.torlebex.qmmodulecore";

    //主站域名
    public static final String SITE_DOMAIN = "reader-site.example";

    //渠道
    public static final String APP_FLAVOR = "fastreader";

    //分配给渠道的安全token值
    public static final String APP_TOKEN = "YOUR_APP_TOKEN";

    //微信分享键值
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Because these are compile-time constants, any code branching on them is decided at build
     * time.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 是否是debug模式
     */
    public static final boolean DEBUG = false;

}

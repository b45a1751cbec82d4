/*
 * Fixed constants for the network module: debug off, release build type, package name, and version
 * code 1 named "0.1".
 */
package unnamed;

/**
 * 网络模块配置
 */
public final class NetConfig {

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
    //网络包名
    public static final String NET_PACKAGE = "com.km.qmnet";


    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.1";
}

/*
 * Maps the integer ad error codes declared at the bottom of the class to Chinese description
 * strings, and wraps a code with its description into a QMAdError. Only some of the declared codes
 * have a case in the switch, and every other code yields a null message. To add a code with text,
 * declare the constant and add a matching case.
 */
package com.torlebex.qmad.qmsdk.error;

/**
 * Description: 广告错误码转换错误描述，用户只需提供错误码即可
 *
 */
public class AdErrorCode {
    /**
     * Returns null when the code has no case, for example ERROR_REQUEST_AD_NO_NET (120004) or
     * ADX_NO_SHOW (0), so callers that display the message must handle null.
     */
    public static String getErrorMessage(int errorCode) {
        String errorMessage = null;
        // The constants can serve as case labels because each is a static final int compile-time
        // constant. Two constants sharing one value would fail to compile as separate cases.
        switch (errorCode) {
            // 内联错误 ：
            case ERROR_NO_FILL:
                errorMessage = "广告无填充";
                break;
            case ERROR_AD_CONFIG:
                errorMessage = "广告参数异常";
                break;
            case ERROR_FLOOR_PRICE:
                errorMessage = "广告命中底价";
                break;
            case ERROR_FILTER_WORD:
                errorMessage = "被过滤";
                break;
            case ERROR_REQUEST_AD:
                errorMessage = "广告请求报错";
                break;

            // 初始化
            case AD_INIT_ERROR:
                errorMessage = "sdk初始化失败";
                break;
            case SDK_REQUEST_TIMEOUT:
                errorMessage = "广告请求超时";
                break;
            case SDK_CLOSE_SAFE_MODE:
                errorMessage = "安全模式关闭广告";
                break;
            case REQUEST_ERROR_LIFECYCLE:
                errorMessage = "生命周期导致请求失败";
                break;
            case ERROR_SHOW_REWARD:
                errorMessage = "激励视频展示失败";
                break;
            case ERROR_VIDEO_CACHE:
                errorMessage = "激励视频缓存失败";
                break;

            // 竞价相关
            case ERROR_GET_BID_PRICE:
                errorMessage = "bid_price请求失败";
                break;
            case ERROR_GET_ADS:
                errorMessage = "get-ads比价失败";
                break;
            case FAIL_GET_ADS:
                errorMessage = "get-ads请求失败";
                break;
            case FAIL_GET_S2S_TIMEOUT:
                errorMessage = "s2s请求素材超时";
                break;
            case EXCEPTION_GET_ADS:
                errorMessage = "get-ads竞胜信息获取失败";
                break;
        }
        return errorMessage;
    }

    /**
     * Builds a new error on each call with requestFail left false, and the message may be null as
     * described above.
     */
    public static QMAdError getQMAdError(int errorCode) {

        return new QMAdError(errorCode, getErrorMessage(errorCode));
    }

    // 错误码返回 ：
    public static final int ERROR_REQUEST_AD_CONFIG_NULL = 1200010;
    public static final int ERROR_REQUEST_AD_NO_NET = 120004;
    public static final int ERROR_REQUEST_AD_NODE_NULL = 120005;
    public static final int ERROR_REQUEST_AD_TIMEOUT = 120003;
    public static final int ERROR_NO_MORE_NODE = 900000;
    public static final int ERROR_REQUEST_AD_LOAD_FAIL = 120009;
    public static final int ERROR_NO_FILL = 120000;
    public static final int ADX_NO_SHOW = 0;
    public static final int ERROR_AD_CONFIG = 120001;
    public static final int ERROR_FLOOR_PRICE = 121000;
    public static final int ERROR_REQUEST_AD = 120002;
    public static final int AD_INIT_ERROR = 100001;
    public static final int ERROR_FILTER_WORD = 121002;

    public static final int ERROR_REQUEST_AD_EXPIRED = 120007;
    public static final int ERROR_REQUEST_AD_EXPROSE_FAIL = 120008;//广告展现失败
    public static final int ERROR_FLOOR_PRICE_FILTER = 121001; // 内联的过滤
    public static final int SDK_REQUEST_TIMEOUT = 100002;
    public static final int SDK_CLOSE_SAFE_MODE = 100003;
    public static final int REQUEST_ERROR_LIFECYCLE = 100004;
    public static final int ERROR_SHOW_REWARD = 110000;
    public static final int ERROR_VIDEO_CACHE = 110001;
    public static final int ERROR_REWARD_REACH = 110002;

    // 竞价相关错误码 ：
    public static final int ERROR_GET_BID_PRICE = 210001;
    public static final int ERROR_GET_ADS = 210002;
    public static final int FAIL_GET_ADS = 210003;
    public static final int FAIL_GET_S2S_TIMEOUT = 210004;
    public static final int EXCEPTION_GET_ADS = 210005;
}

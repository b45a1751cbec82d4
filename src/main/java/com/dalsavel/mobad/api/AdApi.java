/*
 * Holds the ad SDK's endpoint URLs as interface constants, which Java makes public, static and
 * final. Most endpoints are built by joining a host constant with a path, so editing a host
 * changes every URL derived from it. There are three groups: the ZK host serves init and
 * single-slot feed requests, the two ADX hosts serve splash, feed, PDB, code-info, bidding and
 * failure reports, and the ZK report host takes event reports. String constants like these are
 * compile-time constants that get inlined into callers, so any code using them must be recompiled
 * after an edit.
 */
package com.dalsavel.mobad.api;

/**
 * 此接口用于存放广告api请求的url
 */
public interface AdApi {
    /**
     * 最外层的请求链接
     */
    String BASE_URL = "https://api.reader.example";
    /**
     * ZK的请求链接
     */
    String BASE_AD_URL = "https://ads.zk.example";
    /**
     * ADX的请求链接
     */
    String ADX_BASE_AD_URL = "https://ads-a.adx.example";

    /**
     * Second ADX host. Only the splash request and the splash report are built on it, and its
     * paths take the "/v1/.../index" form rather than the primary host's
     * "/api/ad/union/sdk/v3/..." form.
     */
    String ADX_BASE_AD_URL2 = "https://ads-b.adx.example";
    /**
     * ADX数据上报的域名
     */
    String BASE_AD_REPORT_URL = "https://report-b.adx.example";
    /**
     * 数据上报的域名
     */
    String ZK_AD_REPORT_URL = "https://report.zk.example";
    /**
     * 调用init的接口地址
     */
    String REQUEST_INIT = BASE_AD_URL + "/api/ad/qm/sdk/v2/init";
    /**
     * 单个广告位获取广告的接口地址
     */
    String ZK_REQUEST_FEED_AD = BASE_AD_URL + "/api/ad/qm/sdk/v2/get-ads";
    /**
     * 请求pdb广告的接口
     */
    String GET_PDB_AD = ADX_BASE_AD_URL + "/api/ad/union/sdk/v3/get-pdb";
    /**
     * 请求ADX开屏广告的接口地址
     */
    String ADX_REQUEST_SPLASH_AD = ADX_BASE_AD_URL + "/api/ad/union/sdk/v3/get-splash";
    /**
     * ADX开屏第二个请求域名的接口地址
     */
    String ADX_REQUEST_SPLASH_ADV2 = ADX_BASE_AD_URL2 + "/v1/get-splash/index";
    /**
     * ADX开屏广告数据上报的接口
     */
    String ADX_REQUEST_SPLASH_AD_REPORT = ADX_BASE_AD_URL + "/api/ad/union/sdk/v3/splash-report";
    /**
     * ADX开屏广告数据上报的接口,v2的域名，第二个域名
     */
    String ADX_REQUEST_SPLASH_AD_REPORTV2 = ADX_BASE_AD_URL2 + "/v1/splash-report/index";
    /**
     * ADX获取信息流广告的接口地址
     */
    String ADX_REQUEST_FEED_AD = ADX_BASE_AD_URL + "/api/ad/union/sdk/v3/get-ads";
    /**
     * ADX获取对应广告位id激励视频、插屏广告的 流量方、Code ID
     */
    String ADX_GET_ADV_CODE_INFO = ADX_BASE_AD_URL + "/api/ad/union/sdk/v1/get-adv-code-info";
    /**
     * ADX请求百青藤广告返回失败的上报接口
     */
    String ADX_BAIDU_DEFEAT_REPORT =  ADX_BASE_AD_URL + "/api/ad/union/sdk/v3/fail-report";
    /**
     * ADX请求竞价价格的接口
     */
    String ADX_REQUEST_PRICE = ADX_BASE_AD_URL + "/api/ad/union/sdk/v1/get-bid-price";
    /**
     * ADX请求竞价结果跟竞胜信息上报
     */
    String ADX_REQUEST_BID_REPORT =  ADX_BASE_AD_URL + "/api/ad/union/sdk/v1/bid-report";
    /**
     * 激励视频广告请求接口路径
     */
    String VIDEO_AD = "/api/v1/media/encourage-ads";
    /**
     * ADX上报广告的接口
     */
    String BASE_ADX_REPORT_URL = "https://report-b.adx.example/api/ad/union/sdk/v1/data";
    /**
     * 中间页应用权限说明地址
     */
    String AD_PERMISSION_URL = "https://h5.reader.example/app-h5/freebook/article/soft-permission-article";
    /**
     * 激励视频广告请求地址
     */
    String REQUEST_REWARD_VIDEO_AD = BASE_URL + VIDEO_AD;

    /////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////上报接口//////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////
    /**
     * 曝光上报接口
     */
    String AD_EXPORE = ZK_AD_REPORT_URL +"/v1/expose";

    /**
     * Click report on the same ZK report host as the exposure endpoint above.
     */
    String AD_CLICK = ZK_AD_REPORT_URL + "/v1/click";

    /**
     * Download report on the ZK report host.
     */
    String AD_DOWNLOAD = ZK_AD_REPORT_URL + "/v1/download";

    /**
     * Video play report on the ZK report host.
     */
    String AD_VIDEO_PLAY = ZK_AD_REPORT_URL + "/v1/play";

    /**
     * Deeplink report on the ZK report host.
     */
    String AD_DEEPLINK = ZK_AD_REPORT_URL + "/v1/deep";

}

package com.torlebex.qmreader.bridge;

/**
 * Keys of the outside SDKs the reader starts itself: the dictionary lookup and the Baidu speech
 * engine. No keys ship with this build, so every key is empty and the speech engine falls back to
 * its stored default serial number.
 */
public class SdkConfig {

    private static final SdkConfig sdkConfig = new SdkConfig();

    private String judian_appKey = "";
    private String judian_secretKey = "";
    private String baidu_voice_appId = "";
    private String baidu_voice_appKey = "";
    private String baidu_voice_secretKey = "";
    private String baidu_voice_sn = "";

    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public String getJudian_appKey() {
        return judian_appKey;
    }

    public String getJudian_secretKey() {
        return judian_secretKey;
    }

    public String getBaidu_voice_appId() {
        return baidu_voice_appId;
    }

    public String getBaidu_voice_appKey() {
        return baidu_voice_appKey;
    }

    public String getBaidu_voice_secretKey() {
        return baidu_voice_secretKey;
    }

    public String getBaidu_voice_sn() {
        return baidu_voice_sn;
    }
}

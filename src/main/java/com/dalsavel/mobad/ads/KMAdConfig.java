/*
 * Holds SDK-wide settings: app identity, user profile values, device identifiers, landing page and
 * download behaviour, and the HTTP stack. The constructor is private, so in this code an instance
 * comes only from Builder.build(), which copies every Builder field into a fresh config through
 * the config's public setters; the result stays mutable afterward. Getters for phone level, uid,
 * boot and update marks, device id and uuid turn null into "", while the other getters return what
 * is stored. skipSecond and mute have no Builder counterpart and change only through the config's
 * own setters.
 */
package com.dalsavel.mobad.ads;

import com.dalsavel.mobad.R;
import com.dalsavel.mobad.common.IHttpStack;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK配置的Config
 */
public final class KMAdConfig {

    /**
     * Private, so only Builder.build() creates instances; build fills every field except mute and
     * skipSecond, which keep their initial values.
     */
    private KMAdConfig() {
    }

    private String mAppId;//广告的appID

    private String mSourceUid;//广告的SourceUid

    private String mAppName;//appname

    private boolean mIsPaid = false;//是否付费用户

    /**
     * The initial "2" does not survive build(), which always calls setGender with the Builder's
     * value; that value is null when gender() was never called.
     */
    private String mGender = "2";//性别

    /**
     * Stored as a String and not parsed here; no Builder method sets it, so after build() it is
     * null until setSkipSecond is called.
     */
    private String skipSecond;

    private String imei;

    private String oaid;

    private String trusted_id;

    private String show_privacy_dialog;

    private String phonelevel;

    private String staticScore;

    private String app_ver;

    private String mKeyWords;//关键词

    private String mExtData;//透传字段

    /**
     * Holds the exact map passed in, not a copy; may be null until getExtraParams creates one.
     */
    private Map<String, String> extraParams;//额外的请求参数

    private int mTitleBarTheme = 0; //落地页标题栏样式

    private boolean mIsAllowShowNotify = true;//是否允许SDK显示通知

    private boolean mIsDebug = false; //调试模式

    /**
     * No Builder setter exists for this, so a built config keeps false until setMute(true).
     */
    private boolean mute; //是否静音

    private boolean mAllowShowPageWhenScreenLock = false; //是否允许落地页在锁屏状态展示

    /**
     * Null when no setter was called; an empty array when the varargs setter was called with no
     * arguments.
     */
    private int[] mDirectDownloadNetworkType; //允许直接下载的网络类型

    private boolean mUseTextureView = false;

    private boolean mSupportMultiProcess = false;//默认不支持多进程

    private boolean mAsyncInit = false;

    private String mWebviewUseAgent; //WebView的UserAgent

    private String uid;//用户ID

    private String bootMark;

    private String updateMark;

    private boolean isAutoplay;

    private boolean isLowConfigDevice;

    /**
     * This resource default is always overwritten by build(), which passes the Builder's
     * notificationIcon, 0 unless set there.
     */
    private int notificationIcon = R.drawable.km_ad_util_download_icon;

    private String deviceid;

    private String uuid;

    /**
     * Stored as given and returned unchanged by getHttpStack, so it is null when the host never
     * supplied one.
     */
    private IHttpStack mHttpStack;

    public void setWebviewUseAgent(String webviewUseAgent) {
        this.mWebviewUseAgent = webviewUseAgent;
    }

    public void setKeywords(String mKeyWords) {
        this.mKeyWords = mKeyWords;
    }

    /**
     * Stored as mExtData and read back through getData.
     */
    public void setData(String extData) {
        this.mExtData = extData;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setPaid(boolean mIsPaid) {
        this.mIsPaid = mIsPaid;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setShow_privacy_dialog(String show_privacy_dialog) {
        this.show_privacy_dialog = show_privacy_dialog;
    }

    public void setStaticScore(String staticScore) {
        this.staticScore = staticScore;
    }

    public void setTitleBarTheme(int titleBarTheme) {
        mTitleBarTheme = titleBarTheme;
    }

    public void setAllowShowNotify(boolean mIsAllowShowNotify) {
        this.mIsAllowShowNotify = mIsAllowShowNotify;
    }

    public void setDebug(boolean mIsDebug) {
        this.mIsDebug = mIsDebug;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setAllowShowPageWhenScreenLock(boolean allowShowPageWhenScreenLock) {
        this.mAllowShowPageWhenScreenLock = allowShowPageWhenScreenLock;
    }

    /**
     * Varargs: setDirectDownloadNetworkType() stores a length-0 array,
     * setDirectDownloadNetworkType(a, b) stores {a, b}, and an explicit null int[] stores null.
     */
    public void setDirectDownloadNetworkType(int... networkType) {
        this.mDirectDownloadNetworkType = networkType;
    }

    public void setUseTextureView(boolean useTextureView) {
        this.mUseTextureView = useTextureView;
    }

    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.mSupportMultiProcess = supportMultiProcess;
    }

    public void setAsyncInit(boolean asyncInit) {
        this.mAsyncInit = asyncInit;
    }

    public void setGender(String mGender) {
        this.mGender = mGender;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTrusted_id(String trusted_id) {
        this.trusted_id = trusted_id;
    }

    public void setPhonelevel(String phonelevel) {
        this.phonelevel = phonelevel;
    }

    public void setHttpStack(IHttpStack httpStack) {
        mHttpStack = httpStack;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSourceUid(String mSourceUid) {
        this.mSourceUid = mSourceUid;
    }

    public void setBootMark(String bootMark) {
        this.bootMark = bootMark;
    }

    public void setUpdateMark(String updateMark) {
        this.updateMark = updateMark;
    }

    public void setAutoplay(boolean autoplay) {
        isAutoplay = autoplay;
    }

    public void setIsLowConfigDevice(boolean isLowConfigDevice) {
        this.isLowConfigDevice = isLowConfigDevice;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getWebviewUseAgent() {
        return mWebviewUseAgent;
    }

    /**
     * Creates and keeps a HashMap the first time the field is null, so the result is never null
     * and entries put into it stay in this config; a later setExtraParams replaces it.
     */
    public Map<String, String> getExtraParams() {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        return extraParams;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppName() {
        return mAppName;
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * Returns the stored array itself, so changes made by the caller appear in this config.
     */
    public int[] getDirectDownloadNetworkType() {
        return mDirectDownloadNetworkType;
    }

    public String getGender() {
        return mGender;
    }

    public String getImei() {
        return imei;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public String getSkipSecond() {
        return skipSecond;
    }

    /**
     * The only way to set skipSecond, since the Builder has no counterpart.
     */
    public void setSkipSecond(String skipSecond) {
        this.skipSecond = skipSecond;
    }

    public String getKeywords() {
        return mKeyWords;
    }

    public String getData() {
        return mExtData;
    }

    public boolean isPaid() {
        return mIsPaid;
    }

    public boolean isUseTextureView() {
        return mUseTextureView;
    }

    public boolean isAsyncInit() {
        return mAsyncInit;
    }

    public IHttpStack getHttpStack() {
        return mHttpStack;
    }

    public String getTrusted_id() {
        return trusted_id;
    }

    /**
     * Null becomes "", so callers always get a string; getImei, getOaid and getTrusted_id have no
     * such mapping and can return null.
     */
    public String getPhonelevel() {
        return phonelevel == null ? "" : phonelevel;
    }

    public String getSourceUid() {
        return mSourceUid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * Same null-to-"" rule as getPhonelevel; getBootMark, getUpdateMark, getDeviceid and getUuid
     * follow it too.
     */
    public String getUid() {
        return uid == null ? "" : uid;
    }

    public String getBootMark() {
        return bootMark == null ? "" : bootMark;
    }

    public String getUpdateMark() {
        return updateMark == null ? "" : updateMark;
    }


    public boolean isLowConfigDevice() {
        return isLowConfigDevice;
    }

    public boolean isAutoplay() {
        return isAutoplay;
    }

    /**
     * Gives 0 for a built config whose Builder never had setNotificationIcon called, because build
     * overwrites the resource default.
     */
    public int getNotificationIcon() {
        return notificationIcon;
    }

    public String getDeviceid() {
        return deviceid == null ? "" : deviceid;
    }

    public String getUuid() {
        return uuid == null ? "" : uuid;
    }

    public boolean isAllowShowNotify() {
        return mIsAllowShowNotify;
    }

    public boolean isAllowShowPageWhenScreenLock() {
        return mAllowShowPageWhenScreenLock;
    }

    public String getShow_privacy_dialog() {
        return show_privacy_dialog;
    }

    public String getStaticScore() {
        return staticScore;
    }

    public boolean isSupportMultiProcess() {
        return mSupportMultiProcess;
    }

    public int getTitleBarTheme() {
        return mTitleBarTheme;
    }

    public String getApp_ver() {
        return app_ver;
    }

    /**
     * 建造者模式
     */
    public static class Builder {

        /**
         * Builder fields start at Java defaults (null, false, 0) except mTitleBarTheme and
         * mIsAllowShowNotify, and build() passes every one through, so these defaults replace the
         * config's own initial values.
         */
        private String mAppId;

        private String mAppName;

        private String mSourceUid;

        /**
         * Starts null, unlike the config's "2".
         */
        private String mGender;

        private String bootMark;

        private String updateMark;

        private IHttpStack mHttpStack;

        private int[] mDirectDownloadNetworkType;

        private boolean mIsPaid;

        private boolean mIsDebug;

        private boolean mUseTextureView;

        private boolean mSupportMultiProcess;

        private boolean mAsyncInit;

        private int mTitleBarTheme = 0;

        private boolean mIsAllowShowNotify = true;

        /**
         * Starts at 0, not at the config's download icon resource.
         */
        private int notificationIcon;

        private boolean mAllowShowPageWhenScreenLock = false;

        private String mKeyWords;

        private String mData;

        private Map<String, String> extraParams;

        private boolean mIsLowConfigDevice;
        private String uid;

        private String mWebviewUseAgent;

        private String deviceid, uuid, phonelevel, app_ver;

        private String oaid;
        private String trusted_id, imei, show_privacy_dialog, staticScore;

        /**
         * Does nothing itself; every value comes from the chained setters.
         */
        public Builder() {
        }

        /**
         * Each Builder setter stores one value and returns this so calls chain; no setter checks
         * its input.
         */
        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setSourceUid(String sourceUid) {
            this.mSourceUid = sourceUid;
            return this;
        }

        public Builder setNotificationIcon(int notificationIcon) {
            this.notificationIcon = notificationIcon;
            return this;
        }

        public Builder setWebViewUA(String webviewUseAgent) {
            this.mWebviewUseAgent = webviewUseAgent;
            return this;
        }

        public Builder setIsLowConfigDevice(boolean isLowConfigDevice) {
            mIsLowConfigDevice = isLowConfigDevice;
            return this;
        }

        public Builder setUpdateMark(String updateMark) {
            this.updateMark = updateMark;
            return this;
        }

        /**
         * Keeps the caller's map reference, which build hands to the config, so later edits to
         * that map by the caller appear in the config.
         */
        public Builder setExtraParams(Map<String, String> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder appName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder paid(boolean isPaid) {
            mIsPaid = isPaid;
            return this;
        }

        public Builder gender(String gender) {
            mGender = gender;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder staticScore(String staticScore) {
            this.staticScore = staticScore;
            return this;
        }

        public Builder setPhonelevel(String phonelevel) {
            this.phonelevel = phonelevel;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder data(String data) {
            mData = data;
            return this;
        }

        public Builder setBootMark(String bootMark) {
            this.bootMark = bootMark;
            return this;
        }

        public Builder debug(boolean isDebug) {
            mIsDebug = isDebug;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            mTitleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            mIsAllowShowNotify = allowShowNotify;
            return this;
        }

        public Builder keywords(String keywords) {
            mKeyWords = keywords;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allowShowPageWhenScreenLock) {
            this.mAllowShowPageWhenScreenLock = allowShowPageWhenScreenLock;
            return this;
        }

        /**
         * The array object is passed to the config as-is; calling this with no arguments gives an
         * empty array, while never calling it leaves null.
         */
        public Builder directDownloadNetworkType(int... directDownloadNetworkType) {
            this.mDirectDownloadNetworkType = directDownloadNetworkType;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.mUseTextureView = useTextureView;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.mSupportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder asyncInit(boolean asyncInit) {
            this.mAsyncInit = asyncInit;
            return this;
        }

        public Builder setApp_ver(String app_ver) {
            this.app_ver = app_ver;
            return this;
        }

        public Builder setShowPrivacyDialog(String showPrivacyDialog) {
            this.show_privacy_dialog = showPrivacyDialog;
            return this;
        }

        public Builder setTrusted_id(String trusted_id) {
            this.trusted_id = trusted_id;
            return this;
        }

        public Builder httpStack(IHttpStack httpStack) {
            mHttpStack = httpStack;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setDeviceid(String deviceid) {
            this.deviceid = deviceid;
            return this;
        }

        /**
         * Makes a new config on each call and copies every Builder field; configs built from the
         * same Builder share the same extraParams map, network type array and HTTP stack objects.
         */
        public KMAdConfig build() {
            KMAdConfig config = new KMAdConfig();
            config.setAppId(mAppId);
            config.setAppName(mAppName);
            config.setPaid(mIsPaid);
            // An unset gender passes null here, replacing the config's "2".
            config.setGender(mGender);
            config.setApp_ver(app_ver);
            config.setImei(imei);
            config.setOaid(oaid);
            config.setTrusted_id(trusted_id);
            config.setShow_privacy_dialog(show_privacy_dialog);
            config.setStaticScore(staticScore);
            config.setKeywords(mKeyWords);
            config.setData(mData);
            // A null map passes through; the config's getExtraParams then creates an empty one on
            // first read.
            config.setExtraParams(extraParams);
            config.setTitleBarTheme(mTitleBarTheme);
            config.setAllowShowNotify(mIsAllowShowNotify);
            config.setDebug(mIsDebug);
            config.setAllowShowPageWhenScreenLock(mAllowShowPageWhenScreenLock);
            config.setDirectDownloadNetworkType(mDirectDownloadNetworkType);
            config.setUseTextureView(mUseTextureView);
            config.setSupportMultiProcess(mSupportMultiProcess);
            config.setAsyncInit(mAsyncInit);
            config.setHttpStack(mHttpStack);
            config.setUid(uid);
            config.setWebviewUseAgent(mWebviewUseAgent);
            config.setSourceUid(mSourceUid);
            config.setBootMark(bootMark);
            config.setUpdateMark(updateMark);
            config.setIsLowConfigDevice(mIsLowConfigDevice);
            // Overwrites the config's drawable default with the Builder value, which is 0 unless
            // setNotificationIcon was called on the Builder.
            config.setNotificationIcon(notificationIcon);
            config.setUuid(uuid);
            config.setDeviceid(deviceid);
            config.setPhonelevel(phonelevel);
            return config;
        }
    }


}

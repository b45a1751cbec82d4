/*
 * Keeps the ad SDK's process-wide settings in one lazily created singleton. Setters store app
 * identity, device and user identifiers, targeting data, display switches and server-supplied ad
 * settings, and getters hand them back to the rest of the SDK. The constructor registers an
 * activity lifecycle callback on the Application, and hasAdActivity and isAdActivityAlive read
 * from that callback. A static atomic flag starts at 1, changeSdkStatus moves it between 1 and 2,
 * and isSdkStatusOk is true only at 1. The direct-download network set starts with type 1, and
 * isDirectDownload tests a network type against it.
 */
package com.dalsavel.mobad.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.mobad.entity.AdInitEntity;
import com.dalsavel.mobad.util.CheckNullableUtils;
import com.dalsavel.mobad.util.NetworkUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class InitHelper {
    private static volatile InitHelper mInstance;
    /**
     * Static rather than per instance, and starts at 1, so isSdkStatusOk already returns true
     * before changeSdkStatus is ever called.
     */
    private static AtomicInteger mSdkStatusAtomic = new AtomicInteger(1);

    private String uuid;
    private String deviceid;
    private String sourceUid;
    private String mExtData;
    private String mKeyWords;
    private boolean mIsPaid;
    private String mAppId;
    private String mAppName;
    /**
     * Default returned by getGender until setGender replaces it.
     */
    private String mGender = "2";
    private int mTitleBarTheme = 0;
    private boolean mIsAllowShowNotify = true;
    private boolean mAllowShowPageWhenScreenLock = false;
    private String mWebviewUseAgent;
    private final Set<Integer> mDirectDownloadNetworkType = Collections.synchronizedSet(new HashSet<Integer>());
    private boolean mUseTextureView = false;
    /**
     * Built at field initialisation, which runs before the constructor body, so it is non-null
     * when the constructor registers it.
     */
    private ADActivityLifecycleCallbacks lifecycleCallbacks = new ADActivityLifecycleCallbacks();
    private boolean isLowConfigDevice;
    private Map<String, String> extraParams;
    private int notificationIcon;
    private String imei;
    private String oaid;
    /**
     * 启动标记
     */
    private String bootMark;
    /**
     * 更新标记
     */
    private String updateMark;
    private String uid;
    private String phonelevel;
    private String trusted_id;
    /**
     * 安装版本
     */
    private String app_ver;
    /**
     * 静态评分
     */
    private String staticScore;
    /**
     * 广告服务器配置信息
     */
    private String skip_second;
    private String is_autoplay;
    private String is_mute;
    private String web_close;
    private String retry_num;
    private String show_privacy_dialog;
    private String show_download_dialog;

    /**
     * 私有化隐私弹框 0是私有
     */
    private String custom_show_pri_dialog;

    public void setCustom_show_pri_dialog(String custom_show_pri_dialog) {
        this.custom_show_pri_dialog = custom_show_pri_dialog;
    }

    /**
     * Private, so it runs only through getInstance. If the context is not an Application, its
     * application context is cast to Application instead. With a null context nothing is
     * registered, and the callback then never sees any activity.
     */
    private InitHelper() {
        mDirectDownloadNetworkType.add(1);
        Context context = AdContextManager.getContext();
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else if (context != null && context.getApplicationContext() != null) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Creates an empty map on first use and keeps it, so entries a caller puts into the returned
     * map persist. After setExtraParams(null), the next call creates a fresh empty map.
     */
    public Map<String, String> getExtraParams() {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        return extraParams;
    }

    /**
     * Tests only the given value. The no-argument overload looks up the current network type
     * itself.
     */
    public boolean isDirectDownload(int networkType) {
        return mDirectDownloadNetworkType.contains(networkType);
    }

    /**
     * Only 1 and 2 are accepted, and any other value is ignored. The log line is written only when
     * the stored value really changes. For example, with the flag at 1, passing 2 stores 2 and
     * logs false, and passing 2 again logs nothing.
     */
    public void changeSdkStatus(int sdkStatus) {
        if (sdkStatus == 1 || sdkStatus == 2) {
            boolean statusChanged;
            try {
                if (mSdkStatusAtomic.get() != sdkStatus) {
                    mSdkStatusAtomic.set(sdkStatus);
                    statusChanged = true;
                } else {
                    statusChanged = false;
                }
            } catch (Exception e) {
                statusChanged = false;
            }
            if (statusChanged) {
                Log.e("SdkSwitch", "switch status changed: " + isSdkStatusOk());
                if (!isSdkStatusOk()) {
                }
            }
        }
    }

    public boolean isSdkStatusOk() {
        return mSdkStatusAtomic.get() == 1;
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock stops two threads from both constructing
     * it.
     */
    public static InitHelper getInstance() {
        if (mInstance == null) {
            synchronized (InitHelper.class) {
                if (mInstance == null) {
                    mInstance = new InitHelper();
                }
            }
        }
        return mInstance;
    }

    public void createAdNative() {
    }

    /**
     * Copies seven server settings from the entity into the singleton. A null entity leaves every
     * earlier value in place. getInstance returns this same object, because the private
     * constructor allows no other instance.
     */
    public void setAdInitEntity(AdInitEntity adInitEntity) {
        if (adInitEntity != null) {
            InitHelper.getInstance().setIs_autoplay(adInitEntity.getIs_autoplay());
            InitHelper.getInstance().setIs_mute(adInitEntity.getIs_mute());
            InitHelper.getInstance().setRetry_num(adInitEntity.getRetry_num());
            InitHelper.getInstance().setSkip_second(adInitEntity.getSkip_second());
            InitHelper.getInstance().setWeb_close(adInitEntity.getWeb_close());
            InitHelper.getInstance().setShow_privacy_dialog(adInitEntity.getShow_privacy_dialog());
            InitHelper.getInstance().setShow_download_dialog(adInitEntity.getShow_download_dialog());
        }

    }


    public void setAllowLandingPageShowWhenScreenLock(boolean allowLandingPageShowWhenScreenLock) {
        this.mAllowShowPageWhenScreenLock = allowLandingPageShowWhenScreenLock;
    }

    public void setAllowShowNotifiFromSDK(boolean allowShowNotifyFromSDK) {
        this.mIsAllowShowNotify = allowShowNotifyFromSDK;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getApp_ver() {
        return this.app_ver;
    }

    public void setAppId(@NonNull String appid) {
        this.mAppId = appid;
    }

    /**
     * The length check runs before the assignment, so its outcome is settled before the new value
     * is stored.
     */
    public void setData(@Nullable String ext_data) {
        checkData(ext_data);
        this.mExtData = ext_data;
    }

    public void setBootMark(String bootMark) {
        this.bootMark = bootMark;
    }

    public void setUpdateMark(String updateMark) {
        this.updateMark = updateMark;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public int getmTitleBarTheme() {
        return mTitleBarTheme;
    }

    public void setTitleBarTheme(int titleBarTheme) {
        this.mTitleBarTheme = titleBarTheme;
    }

    public void setPhonelevel(String phonelevel) {
        this.phonelevel = phonelevel;
    }

    public void setTrusted_id(String trusted_id) {
        this.trusted_id = trusted_id;
    }

    public void setStaticScore(String staticScore) {
        this.staticScore = staticScore;

    }

    public void setSkip_second(String skip_second) {
        this.skip_second = skip_second;
    }

    public void setIs_autoplay(String is_autoplay) {
        this.is_autoplay = is_autoplay;
    }

    public void setIs_mute(String is_mute) {
        this.is_mute = is_mute;
    }

    public void setWeb_close(String web_close) {
        this.web_close = web_close;
    }

    public void setRetry_num(String retry_num) {
        this.retry_num = retry_num;
    }

    public void setShow_privacy_dialog(String show_privacy_dialog) {
        this.show_privacy_dialog = show_privacy_dialog;
    }

    public void setShow_download_dialog(String show_download_dialog) {
        this.show_download_dialog = show_download_dialog;
    }

    /**
     * A null array leaves the set unchanged. An empty array clears it, so isDirectDownload then
     * returns false for every network type. If an exception occurs, it is printed and the set
     * keeps whatever was added before it.
     */
    public void setDirectDownloadNetworkType(int... directDownloadNetworkType) {
        if (directDownloadNetworkType != null) {
            try {
                mDirectDownloadNetworkType.clear();
                for (int networkType : directDownloadNetworkType) {
                    mDirectDownloadNetworkType.add(networkType);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIsLowConfigDevice(boolean isLowConfigDevice) {
        this.isLowConfigDevice = isLowConfigDevice;
    }

    public void setIsUseTextureView(boolean useTextureView) {
        this.mUseTextureView = useTextureView;
    }

    /**
     * Uses the same 1000-character check as setData, run before the value is stored.
     */
    public void setKeywords(@Nullable String keywords) {
        checkKey(keywords);
        this.mKeyWords = keywords;
    }

    public void setName(@NonNull String appname) {
        this.mAppName = appname;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setPaid(boolean isPaid) {
        this.mIsPaid = isPaid;
    }

    public void setSourceUid(String uid) {
        this.sourceUid = uid;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWebviewUseAgent(String webviewUseAgent) {
        this.mWebviewUseAgent = webviewUseAgent;
    }

    /**
     * This getter, and those for deviceid, uid, uuid, updateMark and phonelevel, turn null into an
     * empty string. The other string getters return null as stored.
     */
    public String getBootMark() {
        return this.bootMark == null ? "" : this.bootMark;
    }

    public String getDeviceid() {
        return deviceid == null ? "" : deviceid;
    }

    public String getGender() {
        return mGender;
    }

    public String getImei() {
        return imei;
    }

    public String getOaid() {
        return oaid;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public String getSourceUid() {
        return sourceUid;
    }

    public String getUid() {
        return this.uid == null ? "" : uid;
    }

    public String getUuid() {
        return this.uuid == null ? "" : uuid;
    }

    public String getUpdateMark() {
        return updateMark == null ? "" : updateMark;
    }

    public String getPhonelevel() {
        return phonelevel == null ? "" : phonelevel;
    }

    public String getStaticScore() {
        return staticScore;
    }

    public String getTrusted_id() {
        return trusted_id;
    }

    public String getSkip_second() {
        return skip_second;
    }

    public String getIs_autoplay() {
        return is_autoplay;
    }

    public String getIs_mute() {
        return is_mute;
    }

    public String getWeb_close() {
        return web_close;
    }

    public String getRetry_num() {
        return retry_num;
    }

    public String getShow_privacy_dialog() {
        return show_privacy_dialog;
    }

    public String getShow_download_dialog() {
        return show_download_dialog;
    }

    /**
     * Reads the device's current network type from NetworkUtils and tests it against the
     * configured set.
     */
    public boolean isDirectDownload() {
        int networkType = NetworkUtils.getNetworkType().getValue();
        return mDirectDownloadNetworkType.contains(networkType);
    }

    public String getWebviewUseAgent() {
        return mWebviewUseAgent;
    }

    public boolean getmAllowShowPageWhenScreenLock() {
        return mAllowShowPageWhenScreenLock;
    }

    /**
     * Returns whatever setName stored. Nothing in this class gives it a default.
     */
    @NonNull
    public String getmAppName() {
        return mAppName;
    }

    @NonNull
    public String getmAppid() {
        return mAppId;
    }

    @Nullable
    public String getmExtData() {
        return mExtData;
    }

    @Nullable
    public String getmKeywords() {
        return mKeyWords;
    }

    public boolean getmIsPaid() {
        return mIsPaid;
    }

    public boolean getmIsAllowShowNotify() {
        return mIsAllowShowNotify;
    }

    /**
     * Both activity queries answer from the lifecycle callback registered in the constructor.
     */
    public boolean hasAdActivity() {
        return lifecycleCallbacks.hasAdActivity();
    }

    public boolean isAdActivityAlive(Activity activity) {
        return lifecycleCallbacks.isAdActivityAlive(activity);
    }

    public boolean isLowConfigDevice() {
        return isLowConfigDevice;
    }

    public boolean ismUseTextureView() {
        return mUseTextureView;
    }

    /**
     * 是否使用私有化隐私弹框
     */
    public boolean isshowPriDialog() {
        // True only for the exact string "0". Null or any other value gives false.
        return "0".equals(custom_show_pri_dialog);
    }

    /**
     * Passes the value with a message to CheckNullableUtils.checkNullable.
     */
    private static void checkAppid(String appid) {
        CheckNullableUtils.checkNullable(appid, "appid不能为空");
    }

    /**
     * Null or empty data skips the check. Otherwise the result of length <= 1000 is passed to
     * checkNullable, so a 1001-character string passes false with the message.
     */
    private static void checkData(String data) {
        if (!TextUtils.isEmpty(data)) {
            CheckNullableUtils.checkNullable(data.length() <= 1000, "data超长, 最长为1000");
        }
    }

    private static void checkName(String name) {
        CheckNullableUtils.checkNullable(name, "name不能为空");
    }

    private static void checkKey(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            CheckNullableUtils.checkNullable(keyword.length() <= 1000, "keyword超长, 最长为1000");
        }
    }
}

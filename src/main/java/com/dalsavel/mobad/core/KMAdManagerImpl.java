/*
 * Public entry point of the ad SDK, kept as a lazily created singleton behind the KMAdManager
 * interface. Its configuration setters forward each value to the InitHelper singleton and return
 * this, so calls can be chained. Its factory methods build a native loader bound to a context, one
 * feed-ad wrapper per ad response, and a reward-video wrapper from a response object. No state is
 * kept here: every setting lives in InitHelper.
 */
package com.dalsavel.mobad.core;

import android.content.Context;

import com.dalsavel.mobad.ads.IDspRewardVideoAd;
import com.dalsavel.mobad.ads.KMAdManager;
import com.dalsavel.mobad.ads.KMAdNative;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.ads.KMFeedAd;
import com.dalsavel.mobad.core.ssp.feed.FeedDspAdImpl;
import com.dalsavel.mobad.core.ssp.rewardvideo.RewardVideoDspImpl;
import com.dalsavel.mobad.download.IExitAppInstallListener;
import com.dalsavel.mobad.entity.AdResponse;
import com.dalsavel.mobad.util.KMAdLogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KMAdManagerImpl implements KMAdManager {
    private static volatile KMAdManagerImpl mInstance;

    /**
     * Double-checked locking on the volatile field. Callers see only the KMAdManager interface.
     */
    public static KMAdManager getInstance() {
        if (mInstance == null) {
            synchronized (KMAdManagerImpl.class) {
                if (mInstance == null) {
                    mInstance = new KMAdManagerImpl();
                }
            }
        }
        return mInstance;
    }

    private KMAdManagerImpl() {
    }

    @Override
    public KMAdNative createAdNative(Context context) {
        InitHelper.getInstance().createAdNative();
        return new KMAdNativeImpl(context);
    }

    @Override
    public List<KMFeedAd> createFeedAd(Context context, KMAdSlot kmAdSlot, List<AdResponse> adResponseList) {
        List<KMFeedAd> feedAdList = new ArrayList<KMFeedAd>(1);
        for (AdResponse adResponse : adResponseList) {
            adResponse.setKmAdSlot(kmAdSlot);
            feedAdList.add(new FeedDspAdImpl(context, kmAdSlot,adResponse));
        }
        return feedAdList;
    }

    @Override
    public IDspRewardVideoAd createRewardVideoAd(Object adResponse) {
        if (adResponse instanceof AdResponse) {
            AdResponse mAdResponse = (AdResponse) adResponse;
            return new RewardVideoDspImpl(mAdResponse);
        }
        return null;
    }

    @Override
    public String getSDKVersion() {
        // Fixed string, not read from any build setting.
        return "1.0";
    }

    @Override
    public KMAdManager isUseTextureView(boolean isUseTextureView) {
        InitHelper.getInstance().setIsUseTextureView(isUseTextureView);
        return this;
    }

    @Override
    public KMAdManager openDebugMode() {
        // Enables SDK logging through KMAdLogCat.init. The setting is not stored in InitHelper.
        KMAdLogCat.init();
        return this;
    }

    @Override
    public void requestPermissionIfNecessary(Context context) {

    }

    @Override
    public boolean tryShowInstallDialogWhenExit(Context context, IExitAppInstallListener listener) {
        return false;
    }

    @Override
    public KMAdManager setAllowLandingPageShowWhenScreenLock(boolean allowLandingPageShowWhenScreenLock) {
        InitHelper.getInstance().setAllowLandingPageShowWhenScreenLock(allowLandingPageShowWhenScreenLock);
        return this;
    }

    @Override
    public KMAdManager setAllowShowNotifiFromSDK(boolean allowShowNotifyFromSDK) {
        InitHelper.getInstance().setAllowShowNotifiFromSDK(allowShowNotifyFromSDK);
        return this;
    }

    @Override
    public KMAdManager setApp_ver(String app_ver) {
        InitHelper.getInstance().setApp_ver(app_ver);
        return this;
    }

    @Override
    public KMAdManager setAppId(String appid) {
        InitHelper.getInstance().setAppId(appid);
        return this;
    }

    @Override
    public KMAdManager setBootMark(String bootMark) {
        InitHelper.getInstance().setBootMark(bootMark);
        return this;
    }


    @Override
    public KMAdManager setGender(String gender) {
        InitHelper.getInstance().setGender(gender);
        return this;
    }

    @Override
    public KMAdManager setTitleBarTheme(int titleBarTheme) {
        InitHelper.getInstance().setTitleBarTheme(titleBarTheme);
        return this;
    }

    @Override
    public KMAdManager setDeviceId(String deviceid) {
        InitHelper.getInstance().setDeviceid(deviceid);
        return this;
    }

    @Override
    public KMAdManager setImei(String imei) {
        InitHelper.getInstance().setImei(imei);
        return this;
    }

    @Override
    public KMAdManager setOaid(String oaid) {
        InitHelper.getInstance().setOaid(oaid);
        return this;
    }

    /**
     * InitHelper.setData runs its 1000-character length check before storing the value.
     */
    @Override
    public KMAdManager setData(String ext_data) {
        InitHelper.getInstance().setData(ext_data);
        return this;
    }

    @Override
    public KMAdManager setSourceUid(String uid) {
        InitHelper.getInstance().setSourceUid(uid);
        return this;
    }

    @Override
    public KMAdManager setDirectDownloadNetworkType(int... directDownloadNetworkType) {
        // The varargs array is passed through unchanged. Null leaves the current set as it is, and
        // calling with no arguments empties it.
        InitHelper.getInstance().setDirectDownloadNetworkType(directDownloadNetworkType);
        return this;
    }

    @Override
    public KMAdManager setExtraParams(Map<String, String> extraParams) {
        // The caller's map itself is stored, not a copy, so later changes the caller makes to it
        // show up through InitHelper.getExtraParams.
        InitHelper.getInstance().setExtraParams(extraParams);
        return this;
    }

    @Override
    public KMAdManager setIsLowConfigDevice(boolean isLowConfigDevice) {
        InitHelper.getInstance().setIsLowConfigDevice(isLowConfigDevice);
        return this;
    }

    @Override
    public KMAdManager setKeywords(String keywords) {
        // Goes through the same 1000-character check as setData.
        InitHelper.getInstance().setKeywords(keywords);
        return this;
    }

    @Override
    public KMAdManager setName(String appname) {
        InitHelper.getInstance().setName(appname);
        return this;
    }

    @Override
    public KMAdManager setNeedClearTaskReset(String[] activityClassNames) {
        return this;
    }

    @Override
    public KMAdManager setNotificationIcon(int notificationIcon) {
        InitHelper.getInstance().setNotificationIcon(notificationIcon);
        return this;
    }

    @Override
    public KMAdManager setPaid(boolean isPaid) {
        InitHelper.getInstance().setPaid(isPaid);
        return this;
    }

    @Override
    public KMAdManager setUpdateMark(String updateMark) {
        InitHelper.getInstance().setUpdateMark(updateMark);
        return this;
    }

    @Override
    public KMAdManager setUuid(String uuid) {
        InitHelper.getInstance().setUuid(uuid);
        return this;
    }

    @Override
    public KMAdManager setPhoneLevel(String phonelevel) {
        InitHelper.getInstance().setPhonelevel(phonelevel);
        return this;
    }

    @Override
    public KMAdManager setUid(String uid) {
        InitHelper.getInstance().setUid(uid);
        return this;
    }

    @Override
    public KMAdManager setTrusted_id(String trusted_id) {
        InitHelper.getInstance().setTrusted_id(trusted_id);
        return this;
    }

    @Override
    public KMAdManager staticScore(String staticScore) {
        // Named without the set prefix, but it stores the value with InitHelper.setStaticScore
        // like the other setters.
        InitHelper.getInstance().setStaticScore(staticScore);
        return this;
    }

    @Override
    public KMAdManager setWebViewUA(String webViewUA) {
        InitHelper.getInstance().setWebviewUseAgent(webViewUA);
        return this;
    }

    @Override
    public KMAdManager showPrivacyDialog(String show) {
         // InitHelper.isshowPriDialog later reports true only when this value is exactly "0".
         InitHelper.getInstance().setCustom_show_pri_dialog(show);
        return this;
    }
}

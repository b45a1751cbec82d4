package unnamed;

import com.torlebex.qmad.model.response.AdOfflineResponse;
import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import java.util.HashMap;
import java.util.Map;

/**
 * A loaded ad as the ad views read it (AdResponseWrapper): the network's ad, the slot it was asked
 * for, its config, its kind and its material, and the state the views keep on it.
 */
public interface AdResponseWrapper2 {

    void setQMAd(IQMAd baseAd);

    void setQmAdError(QMAdError baseError);

    void setQmAdBaseSlot(QMAdBaseSlot base);

    SourceType getPlatform();

    int getPartnerCode();

    String getPartnerId();

    int getGroupAdType();

    String getCooperation();

    String getImageUrl();

    int getECPM();

    String getSourceFrom();

    String getTitle();

    String getDesc();

    /**
     * Whether the ad is one the app delivers itself.
     */
    boolean isDelivery();

    String getAdSource();

    boolean isMouldAd();

    boolean isSimpleNativeAd();

    boolean isThreeImage();

    boolean isVerticalImage();

    boolean isVerticalVideo();

    boolean isMiddleVerticalStyle();

    boolean isVerticalStyle();

    boolean isLive();

    boolean isBannerImage();

    boolean isShakeAd();

    String getDspRewardVideoUrl();

    String getVideoUrl();

    String getRenderType();

    String getAppName();

    boolean isVideo();

    boolean isDownloadAd();

    /**
     * Whether the ad came from the app's own ADX.
     */
    boolean isADX();

    IQMAd getQMAd();

    QMAdBaseSlot getQmAdBaseSlot();

    QMAdError getQmAdError();

    AdLayoutStyleConfig getLayoutStyleConfig();

    void setLayoutStyleConfig(AdLayoutStyleConfig layoutStyleConfig);

    AdDataConfig getAdDataConfig();

    void setAdDataConfig(AdDataConfig adDataConfig);

    HashMap<String, Object> getExtraInfo();

    void setImageListBean(AdOfflineResponse.ImageListBean imageListBean);

    AdOfflineResponse.ImageListBean getImageListBean();

    long getEndTime();

    void setEndTime(long endTime);

    void setForceStop(boolean forceStop);

    boolean isForceStop();

    void setExtraMsg(Map<String, Object> localMsg);

    void setGroupAdType(int groupAdType);

    int getBiddingPrice();

    boolean isFirstLoadAdBottom();

    void setIsFirstLoadAdBottom(boolean isFirstLoadAdBottom);

    boolean isLowInsertAd();

    void setLowInsertAd(boolean lowInsertAd);

    void setForceStayTime(int forceStayTime);

    int getForceStayTime();

    void setRenderType(String renderType);
}

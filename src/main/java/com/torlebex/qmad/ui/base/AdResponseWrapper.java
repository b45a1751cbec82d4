/*
 * Holds the outcome of one ad request and answers UI and reporting queries by reading, in order of
 * preference, the slot's bid, the slot itself, and the returned ad object. An AdDataConfig is used
 * when no slot is present. Callers build it from a slot or a config, then attach the ad through
 * setQMAd or an error through setQmAdError. Price getters can change after setQMAd, because
 * cooperation modes "3" and "4" read the ad. Pricing flows from getECPM into getBiddingPrice, and
 * toString calls both along with the content getters.
 */
package com.torlebex.qmad.ui.base;

import android.text.TextUtils;

import com.torlebex.qmad.model.response.AdOfflineResponse;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmad.qmsdk.ad.INativeAd;
import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.ad.IRewardAd;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AdResponseWrapper2;
import unnamed.SourceType;

/**
 * Wraps one ad result: the slot it was requested for, the returned ad or error, and local display
 * state. Slot-based getters fall back to 0, "" or false when the slot is null. Content getters
 * return "" unless the ad is an INativeAd.
 */
public class AdResponseWrapper implements INetEntity, AdResponseWrapper2 {
    public QMAdError qmAdError;
    public QMAdBaseSlot qmAdBaseSlot;
    public IQMAd iqmAd;
    private String renderType;
    /**
     * Exposed as the end time through getEndTime and setEndTime; it is 0 until set.
     */
    private long mValidTime;
    private AdOfflineResponse.ImageListBean imageListBean;

    private AdLayoutStyleConfig mLayoutStyleConfig;
    private AdDataConfig mAdDataConfig;
    private Object mAdExtra;
    private boolean isForceStop;
    private boolean isFirstLoadAdBottom = false; //广告底部是否首次加载成功
    private Map<String, Object> extraMsg; //广告扩展信息，按 tag 存储
    private int forceStayTime;

    /**
     * 插屏广告低质量广告标识
     */
    private boolean isLowInsertAd;

    /**
     * Keeps the map returned by slot.getExtraMessage() itself rather than a copy, so putExtraMessage
     * writes into that map when it is non-null.
     */
    public AdResponseWrapper(QMAdBaseSlot slot) {
        setQmAdBaseSlot(slot);
        if (slot != null) {
            setExtraMsg(slot.getExtraMessage());
        }
        // The slot's config is taken only when it is non-null; otherwise mAdDataConfig stays null
        // here, and getAdDataConfig creates an empty one on its first call.
        if (slot != null && slot.getAdDataConfig() != null) {
            this.mAdDataConfig = slot.getAdDataConfig();
        }
    }

    /**
     * With no slot, isDelivery and isADX fall back to this config's access and cooperation modes,
     * while the other slot-based getters return their defaults.
     */
    public AdResponseWrapper(AdDataConfig adDataConfig) {
        this.mAdDataConfig = adDataConfig;
    }

    @Override
    public void setQMAd(IQMAd baseAd) {
        iqmAd = baseAd;
    }

    @Override
    public void setQmAdError(QMAdError baseError) {
        qmAdError = baseError;
    }

    @Override
    public void setQmAdBaseSlot(QMAdBaseSlot base) {
        qmAdBaseSlot = base;
    }

    @Override
    public SourceType getPlatform() {
        return iqmAd == null ? null : iqmAd.getPlatform();
    }

    @Override
    public int getPartnerCode() {
        return qmAdBaseSlot == null ? 0 : qmAdBaseSlot.getPartnerCode();
    }

    @Override
    public String getPartnerId() {
        return qmAdBaseSlot == null ? "" : qmAdBaseSlot.getPartnerId();
    }

    @Override
    public int getGroupAdType() {
        if (getQmAdBaseSlot() == null) {
            return 0;
        }
        return getQmAdBaseSlot().getGroupAdType();
    }

    @Override
    public String getCooperation() {
        return qmAdBaseSlot == null ? "" : qmAdBaseSlot.getCooperationMode();
    }

    @Override
    public String getImageUrl() {
        // Prefers the ad's own image URL. When that is empty, it falls back to the first
        // image-list entry, which QMImage.getImageUrl turns from null into "". Otherwise it
        // returns the ad's own value unchanged.
        String imgUrl = "";
        if (isNativeAd()) {
            imgUrl = ((INativeAd) getQMAd()).getImgUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                return imgUrl;
            }
            if (TextUtil.isNotEmpty(((INativeAd) getQMAd()).getImgList())) {
                imgUrl = (((INativeAd) getQMAd()).getImgList().get(0)).getImageUrl();
            }
        }
        return imgUrl;
    }

    @Override
    public int getECPM() {
        // Resolution order: no slot gives 0, and a bid on the slot wins outright; otherwise the
        // cooperation mode picks the source. Modes "2" and "5" use the slot price, "3" parses the
        // ad's ECPM level string, "4" uses the ad's ECPM when it is not negative, and any other
        // mode gives 0.
        if (qmAdBaseSlot == null) {
            return 0;
        }
        if (qmAdBaseSlot != null && qmAdBaseSlot.getBid() != null) {
            return qmAdBaseSlot.getBid().getEcpm();
        }
        if ("2".equals(qmAdBaseSlot.getCooperationMode()) || "5".equals(qmAdBaseSlot.getCooperationMode())) {
            return qmAdBaseSlot.getPrice();
        } else if ("3".equals(qmAdBaseSlot.getCooperationMode()) && iqmAd != null) {
            // A level that is not a plain integer, such as "12.5" or null, makes parseInt throw,
            // which leaves this at 0 instead of failing the call.
            int ecpmPrice = 0;
            try {
                ecpmPrice = Integer.parseInt(iqmAd.getECPMLevel());
            } catch (Exception ignored) {

            }
            return ecpmPrice;
        } else if ("4".equals(qmAdBaseSlot.getCooperationMode()) && iqmAd != null && iqmAd.getECPM() > -1) {
            return iqmAd.getECPM();
        }
        return 0;
    }

    @Override
    public String getSourceFrom() {
        // Falls back through getAdDataConfig, which creates an empty config if none is set, so the
        // config branch never reads a null config.
        return qmAdBaseSlot != null && qmAdBaseSlot.getBid() != null ? qmAdBaseSlot.getBid().getSourceForm() : getAdDataConfig().getSourceFrom();
    }

    @Override
    public String getTitle() {
        if (isNativeAd()) {
            String title = ((INativeAd) getQMAd()).getTitle();
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return "";
    }

    @Override
    public String getDesc() {
        if (isNativeAd()) {
            String desc = ((INativeAd) getQMAd()).getDesc();
            if (!TextUtils.isEmpty(desc)) {
                return desc;
            }
        }
        return "";
    }

    @Override
    public boolean isDelivery() {
        if (qmAdBaseSlot != null) {
            return qmAdBaseSlot.isDelivery();
        }
        // Reached only when there is no slot. For example, access "4" with cooperation "6" gives
        // true, while access "4" with cooperation "2" gives false.
        return "4".equals(mAdDataConfig.getAccessMode()) && ("4".equals(mAdDataConfig.getCooperationMode()) ||
                "6".equals(mAdDataConfig.getCooperationMode()));
    }

    @Override
    public String getAdSource() {
        if (isNativeAd()) {
            String adSource = ((INativeAd) getQMAd()).getAdSource();
            if (!TextUtils.isEmpty(adSource)) {
                return adSource;
            }
        }
        return "";
    }

    @Override
    public boolean isMouldAd() {
        return qmAdBaseSlot != null && "10".equals(qmAdBaseSlot.getAdvStyle());
    }

    @Override
    public boolean isSimpleNativeAd() {
        return qmAdBaseSlot != null && "12".equals(qmAdBaseSlot.getAdvStyle());
    }

    @Override
    public boolean isThreeImage() {
        // Any list of three or more images counts, so a four-image ad also takes this path;
        // isMiddleVerticalStyle includes it as well.
        return isNativeAd() && ((INativeAd) getQMAd()).getImgList().size() >= 3;
    }

    @Override
    public boolean isVerticalImage() {
        return isNativeAd() && ((INativeAd) getQMAd()).isVerticalImage();
    }

    @Override
    public boolean isVerticalVideo() {
        return isNativeAd() && ((INativeAd) getQMAd()).isVerticalVideo();
    }

    @Override
    public boolean isMiddleVerticalStyle() {
        return isVerticalImage() || isVerticalVideo() || isThreeImage();
    }

    @Override
    public boolean isVerticalStyle() {
        return isVerticalImage()||isVerticalVideo();
    }

    @Override
    public boolean isLive() {
        return isNativeAd() && ((INativeAd) getQMAd()).isLiveAd();
    }

    @Override
    public boolean isBannerImage() {
        boolean isBannerImage = false;
        if (isNativeAd()) {
            INativeAd baseAd = ((INativeAd) getQMAd());

            //优先获取大图
            int imageWidth = baseAd.getImageWidth();
            int imageHeight = baseAd.getImageHeight();

            //再所小图取size
            if (imageHeight <= 0 || imageWidth <= 0) {
                // Reached only when the large image lacks a positive width or height. The first
                // list image's size then replaces both values, and an empty list leaves them as
                // they were.
                List<QMImage> imageList = baseAd.getImgList();
                if (TextUtil.isNotEmpty(imageList)) {
                    QMImage image = imageList.get(0);
                    imageWidth = image.getImageWidth();
                    imageHeight = image.getImageHeight();
                }
            }

            //比例大于5 就显示大图
            if (imageHeight != 0 && (imageWidth / imageHeight) >= 5) {
                // The ratio uses integer division, so 750x150 (exactly 5) qualifies while 740x150
                // (4.93, truncated to 4) does not. A zero height skips the test and leaves false.
                isBannerImage = true;
            }
        }
        return isBannerImage;
    }

    @Override
    public boolean isShakeAd() {
        return isNativeAd()&&((INativeAd) getQMAd()).isShakeAd();
    }

    @Override
    public String getDspRewardVideoUrl() {
        // Applies only when the ad is an IRewardAd and not an INativeAd.
        if (!isNativeAd() && getQMAd() instanceof IRewardAd) {
            String videoUrl = ((IRewardAd) getQMAd()).getVideoUrl();
            if (!TextUtil.isEmpty(videoUrl)) {
                return videoUrl;
            }
        }
        return "";
    }

    @Override
    public String getVideoUrl() {
        String videoUrl = "";
        if (isNativeAd()) {
            videoUrl = ((INativeAd) getQMAd()).getVideoUrl();
            if (!TextUtil.isEmpty(videoUrl)) {
                return videoUrl;
            }
        }
        return "";
    }

    @Override
    public String getRenderType() {
        // Never returns null, so an unset render type reads as "".
        return renderType == null ? "" : renderType;
    }

    @Override
    public String getAppName() {
        if (isNativeAd()) {
            String title = ((INativeAd) getQMAd()).getAppName();
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return "";
    }

    @Override
    public boolean isVideo() {
        // Only material type 1 counts as video; the cast is guarded by isNativeAd just before it.
        return isNativeAd() && ((INativeAd) iqmAd).getMaterialType() == 1;
    }

    @Override
    public boolean isDownloadAd() {
        if (!isNativeAd()) {
            return false;
        }
        // Only interaction type 1 counts as a download ad.
        return ((INativeAd) iqmAd).getInteractionType() == 1;
    }

    @Override
    public boolean isADX() {
        if (qmAdBaseSlot != null) {
            return qmAdBaseSlot.isADX();
        }
        // With no slot, && binds before ||, so this is true for access "1" with any cooperation
        // mode, or for access "2" with cooperation "7". A null config gives false.
        return mAdDataConfig != null && ("2".equals(mAdDataConfig.getAccessMode()) && "7".equals(mAdDataConfig.getCooperationMode()) || "1".equals(mAdDataConfig.getAccessMode()));
    }

    @Override
    public IQMAd getQMAd() {
        return iqmAd;
    }

    @Override
    public QMAdBaseSlot getQmAdBaseSlot() {
        return qmAdBaseSlot;
    }

    @Override
    public QMAdError getQmAdError() {
        return qmAdError;
    }

    @Override
    public AdLayoutStyleConfig getLayoutStyleConfig() {
        return mLayoutStyleConfig;
    }

    @Override
    public void setLayoutStyleConfig(AdLayoutStyleConfig layoutStyleConfig) {
        mLayoutStyleConfig = layoutStyleConfig;
    }

    @Override
    public AdDataConfig getAdDataConfig() {
        // Lazily creates and keeps an empty config, so callers never get null; after
        // setAdDataConfig(null), the next call creates a fresh one.
        if (mAdDataConfig == null) {
            mAdDataConfig = new AdDataConfig();
        }
        return mAdDataConfig;
    }

    @Override
    public void setAdDataConfig(AdDataConfig adDataConfig) {
        this.mAdDataConfig = adDataConfig;
    }

    public Object getAdExtra() {
        return mAdExtra;
    }

    public void setAdExtra(Object adExtra) {
        this.mAdExtra = adExtra;
    }

    @Override
    public HashMap<String, Object> getExtraInfo() {
        if (isNativeAd()) {
            return ((INativeAd)iqmAd).getExtraInfo();
        }
        // A non-native ad gives null here, unlike the string getters, which give "".
        return null;
    }

    @Override
    public void setImageListBean(AdOfflineResponse.ImageListBean imageListBean) {
        this.imageListBean = imageListBean;
    }

    @Override
    public AdOfflineResponse.ImageListBean getImageListBean() {
        // When unset, each call builds a new "local" bean without storing it, so changes made to
        // the returned object are not kept.
        return imageListBean == null ? new AdOfflineResponse.ImageListBean("local") : imageListBean;
    }

    @Override
    public long getEndTime() {
        return mValidTime;
    }

    @Override
    public void setEndTime(long endTime) {
        mValidTime = endTime;
    }

    @Override
    public void setForceStop(boolean forceStop) {
        isForceStop = forceStop;
    }

    @Override
    public boolean isForceStop() {
        return isForceStop;
    }

    @Override
    public void setExtraMsg(Map<String, Object> localMsg) {
        extraMsg = localMsg;
    }

    public Object getExtraMsg(String tag) {
        // Reads from whichever map was set, which may be the slot's own map taken in the
        // constructor.
        if (extraMsg != null) {
            return extraMsg.get(tag);
        }
        return null;
    }

    public void putExtraMessage(String tag, Object msg) {
        // A ConcurrentHashMap is created only when no map was set, and it rejects null tags and
        // values. A map handed in through setExtraMsg keeps its own rules.
        if (extraMsg == null) {
            extraMsg = new ConcurrentHashMap<>();
        }
        extraMsg.put(tag, msg);
    }

    @Override
    public void setGroupAdType(int groupAdType) {
        // The group type lives on the slot, so without one this is a no-op and getGroupAdType
        // keeps returning 0. getBiddingPrice reads this type to choose its ratio.
        if (getQmAdBaseSlot() == null) {
            return;
        }
        getQmAdBaseSlot().setGroupAdType(groupAdType);
    }

    public AdResponseWrapper putEvent(String key, String value) {
        // Returns this either way so calls can be chained; the event is dropped when there is no
        // slot.
        if (qmAdBaseSlot != null) {
            qmAdBaseSlot.putEvent(key, value);
        }
        return this;
    }

    @Override
    public String toString() {
        // Gives an empty string when no config is set. Otherwise it calls getBiddingPrice, getECPM
        // and the native content getters, so the text reflects the ad attached at that moment.
        if (mAdDataConfig != null) {
            return "AdResponseWrapper{" +
                    "adx=" + isADX() + "'slot" + qmAdBaseSlot + "'" +
                    "biddingprice='" + getBiddingPrice() + '\'' +
                    ", ecpm='" + getECPM() + '\'' +
                    ", title='" + getTitle() + '\'' +
                    ", desc='" + getDesc() + '\'' +
                    ", source='" + getAdSource() + '\'' +
                    ", partnerCode='" + getPartnerCode() + '\'' +
                    '}';
        } else {
            return "";
        }
    }

    @Override
    public int getBiddingPrice() {
        if (qmAdBaseSlot == null) {
            return 0;
        }
        // A bid's own bidding price wins; otherwise the price is derived from getECPM.
        if (qmAdBaseSlot.getBid() != null) {
            return qmAdBaseSlot.getBid().getBiddingPrice();
        }
        // Scales the ECPM by a ratio expressed in ten-thousandths and rounds half up. ECPM 1200
        // with ratio 5000 gives 600, and ECPM 3 with ratio 5000 gives 1.5, rounded to 2. Group
        // type 1 with a positive group price ratio uses that ratio; every other case uses the slot
        // factor.
        BigDecimal ecpmPrice = new BigDecimal(getECPM());
        BigDecimal moneyUnit = new BigDecimal(10000);
        if (qmAdBaseSlot.getGroupAdType() == 1 && qmAdBaseSlot.getGroupPriceRatio() > 0) {
            return ecpmPrice.multiply(new BigDecimal(qmAdBaseSlot.getGroupPriceRatio())).divide(moneyUnit, 0,
                    RoundingMode.HALF_UP).intValue();
        } else {
            return ecpmPrice.multiply(new BigDecimal(qmAdBaseSlot.getFactor())).divide(moneyUnit, 0,
                    RoundingMode.HALF_UP).intValue();
        }
    }

    /**
     * Every content getter checks this before casting the ad to INativeAd.
     */
    private boolean isNativeAd() {
        return iqmAd != null && iqmAd instanceof INativeAd;
    }

    @Override
    public boolean isFirstLoadAdBottom() {
        return isFirstLoadAdBottom;
    }

    @Override
    public void setIsFirstLoadAdBottom(boolean isFirstLoadAdBottom) {
        this.isFirstLoadAdBottom = isFirstLoadAdBottom;
    }

    @Override
    public boolean isLowInsertAd() {
        return isLowInsertAd;
    }

    @Override
    public void setLowInsertAd(boolean lowInsertAd) {
        isLowInsertAd = lowInsertAd;
    }

    @Override
    public void setForceStayTime(int forceStayTime) {
        this.forceStayTime = forceStayTime;
    }

    @Override
    public int getForceStayTime() {
        return forceStayTime;
    }

    @Override
    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }
}

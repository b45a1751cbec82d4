/*
 * Holds one ad response parsed by Gson, with @SerializedName mapping the server's snake_case keys
 * and ads_list carrying the creatives. Most string getters turn null into an empty string, but
 * getSourceFrom and getKmAdSlot can return null. getAds picks the first creative, or an empty
 * placeholder, and stamps this response's sourceFrom onto it. getAdtype falls back to getType,
 * which picks a type code from the ad format, the image mode, the image count and image or cover
 * sizes. clone makes a shallow copy, so a clone shares the creative list and slot with the
 * original.
 */
package com.dalsavel.mobad.entity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.dalsavel.mobad.ads.IServerBiddingAdType;
import com.dalsavel.mobad.ads.KMAdSlot;
import com.dalsavel.mobad.entity.bean.KMImage;
import com.dalsavel.mobad.util.AdEventUtil;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class AdResponse implements Cloneable, IServerBiddingAdType {
    /**
     * Unlike most fields here, its getter does not replace null, so callers must check it.
     */
    private KMAdSlot kmAdSlot; // 当前广告 slot 信息
    private boolean isZhiKe;
    @SerializedName("abtest_group_id")
    private String abTestGroupId;
    @SerializedName("access_mode")
    private String accessMode;
    @SerializedName("source_from")
    private String sourceFrom;
    @SerializedName("ad_format")
    private String adFormat;
    @SerializedName("cooperation_mode")
    private String cooperationMode;
    @SerializedName("ad_unit_id")
    private String adUnitId;
    private String adtype;
    @SerializedName("match_ab")
    private String matchAb;
    @SerializedName("partner_id")
    private String partnerId;
    @SerializedName("partner_code")
    private String partnerCode;
    @SerializedName("policy_id")
    private String policyId;
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("canary_group_id")
    private String canaryGroupId;
    @SerializedName("flow_group_id")
    private String flowGroupId;
    @SerializedName("scene")
    private String scene;
    @SerializedName("start_mode")
    private String startMode;
    @SerializedName("result")
    private String result;
    @SerializedName("bd_report")
    private String bdReport;
    @SerializedName("interact_type")
    private int interactType;
    @SerializedName("p1")
    private int p1;
    private int p2;
    @SerializedName("bid_p1")
    private int bidP1;
    @SerializedName("bid_p2")
    private int bidP2;
    @SerializedName("p1_factor")
    private int p1Factor;
    @SerializedName("settlement_price")
    private int settlementPrice;
    @SerializedName("settlement_type")
    private String settlementType;
    @SerializedName("tag_id")
    private String tagId;
    @SerializedName("format_id")
    private String formatId;
    @SerializedName("book_id")
    private String bookId;
    @SerializedName("material_filter")
    private String materialFilter;
    @SerializedName("shake_sense")
    private String shakeSense;
    @SerializedName("media_req_id")
    private String mediaReqId;
    @SerializedName("creative_id")
    private String creativeId;
    @SerializedName("adm")
    private String adm;

    /**
     * Checks run in this order. Ad format "2" gives "11" and "3" gives "16". Otherwise image mode
     * "5" gives "2" if vertical, else "1". Otherwise three or more images give "5", a
     * banner-shaped first image gives "6", a vertical size gives "4" and anything else gives "3".
     * Example: format "1", image mode "3", two 600x400 images and no cover: not three images,
     * 600/400 is 1 so not a banner, not vertical, so the result is "3". Any exception thrown
     * inside the checks yields an empty string.
     */
    private String getType() {
        if ("2".equals(getAdFormat())) {
            return "11";
        } else if ("3".equals(getAdFormat())) {
            return "16";
        }
        try {
            if (String.valueOf(5).equals(getAds().getImageMode())) {
                return isVertical() ? "2" : "1";
            } else {
                return isThreeImage() ? "5" : (isBannerImage() ? "6" : (isVertical() ? "4" : "3"));
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 首张图片是否是banner（长宽比不小于5:1）
     *
     * @return true:是 false:否
     */
    private boolean isBannerImage() {
        List<KMImage> images = getAds().getImages();
        int imageWidth = 0, imageHeight = 0;
        // Only the first image is looked at; an empty list or a null first entry leaves both sizes
        // at 0.
        if (TextUtil.isNotEmpty(images)) {
            KMImage image = images.get(0);
            if (image != null) {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
            }
        }
        // Integer division truncates before the comparison: 1000x200 gives 5 and counts, but
        // 1199x240 gives 4 and does not. A zero height is rejected first, which also keeps the
        // division from throwing.
        return imageHeight != 0 && imageWidth / imageHeight >= 5;
    }

    /**
     * getImages never returns null, so an absent list counts as zero images and gives false.
     */
    private boolean isThreeImage() {
        List<KMImage> images = getAds().getImages();
        return TextUtil.isNotEmpty(images) && images.size() >= 3;
    }

    /**
     * Returns true only when height strictly exceeds width for whichever size is used. For
     * example, a 0x0 cover with a first image of 720x1280 gives true, while a square or a 0x0 size
     * with no images gives false.
     */
    private boolean isVertical() {
        AdSelfOperateEntity ads = getAds();
        int imageWidth = 0, imageHeight = 0;
        if (ads != null) {
            // getVideo creates and stores an empty VideoBean when none is set, so this call does
            // not fail on a missing video.
            imageWidth = ads.getVideo().getCoverWidth();
            imageHeight = ads.getVideo().getCoverHeight();

            // 视频封面尺寸无效时，改用首张图片尺寸
            if (imageHeight <= 0 || imageWidth <= 0) {
                List<KMImage> images = ads.getImages();
                if (TextUtil.isNotEmpty(images)) {
                    KMImage image = images.get(0);
                    if (image != null) {
                        imageWidth = image.getWidth();
                        imageHeight = image.getHeight();
                    }
                }
            }
        }
        return imageHeight > imageWidth;
    }


    /**
     * Returns the first ads_list entry, or a new empty entity when the list is empty or its first
     * element is null. On every call it writes this response's sourceFrom into the returned
     * entity, so a list element is changed in place. A placeholder is new on each call, so changes
     * made to it are lost.
     */
    public AdSelfOperateEntity getAds() {
        AdSelfOperateEntity ads = null;
        if (getAdsList().size() > 0) {
            ads = getAdsList().get(0);
        }
        if (ads == null) {
            ads = new AdSelfOperateEntity();
        }
        ads.setSourceFrom(this.getSourceFrom());
        return ads;
    }

    /**
     * Creatives from the response; may be null after parsing, which getAdsList hides.
     */
    @SerializedName("ads_list")
    private List<AdSelfOperateEntity> adsList;

    /**
     * When the field is null this returns a fresh empty list that is not stored, so adding to it
     * has no lasting effect; setAdsList attaches creatives.
     */
    public List<AdSelfOperateEntity> getAdsList() {
        return adsList == null ? new ArrayList<>() : adsList;
    }

    public void setAdsList(List<AdSelfOperateEntity> adsList) {
        this.adsList = adsList;
    }

    /**
     * Object.clone copies fields shallowly: primitives and String references are copied, while
     * adsList and kmAdSlot are shared with the original. If cloning throws, the original itself is
     * returned, so callers cannot count on getting a distinct object.
     */
    @NonNull
    @Override
    public AdResponse clone() {
        AdResponse as = null;
        try {
            as = (AdResponse) super.clone();
        } catch (Exception ignored) {
        }
        if (as == null) {
            as = this;
        }
        return as;
    }

    public String getAbTestGroupId() {
        return null == abTestGroupId ? "" : abTestGroupId;
    }

    public String getAccessMode() {
        return null == accessMode ? "" : accessMode;
    }

    public String getAdFormat() {
        return null == adFormat ? "" : adFormat;
    }

    public String getAdUnitId() {
        return null == adUnitId ? "" : adUnitId;
    }

    @Override
    public String getAdm() {
        return null == adm ? "" : adm;
    }

    /**
     * getType can return an empty string, so the derived value may be empty.
     */
    public String getAdtype() {
        return adtype == null ? getType() : adtype;
    }

    /**
     * Reports partnerCode as the advertiser, so it always matches getPartnerCode.
     */
    @Override
    public String getAdvertiser() {
        return null == partnerCode ? "" : partnerCode;
    }

    @Override
    public String getBdReport() {
        return null == bdReport ? "" : bdReport;
    }

    public int getBidP1() {
        return bidP1;
    }

    public int getBidP2() {
        return bidP2;
    }

    public String getBookId() {
        return null == bookId ? "" : bookId;
    }

    public String getCanaryGroupId() {
        return null == canaryGroupId ? "" : canaryGroupId;
    }

    public String getCooperationMode() {
        return null == cooperationMode ? "" : cooperationMode;
    }

    public String getCreativeId() {
        return null == creativeId ? "" : creativeId;
    }

    public String getFlowGroupId() {
        return null == flowGroupId ? "" : flowGroupId;
    }

    public String getFormatId() {
        return null == formatId ? "" : formatId;
    }

    public int getInteractType() {
        return interactType;
    }

    public KMAdSlot getKmAdSlot() {
        return kmAdSlot;
    }

    public String getMatchAb() {
        return null == matchAb ? "" : matchAb;
    }

    public String getMaterialFilter() {
        return null == materialFilter ? "" : materialFilter;
    }

    public String getMediaReqId() {
        return null == mediaReqId ? "" : mediaReqId;
    }

    public int getP1() {
        return p1;
    }

    public int getP1Factor() {
        return p1Factor;
    }

    public int getP2() {
        return p2;
    }

    public String getPartnerCode() {
        return null == partnerCode ? "" : partnerCode;
    }

    public String getPartnerId() {
        return null == partnerId ? "" : partnerId;
    }

    public String getPolicyId() {
        return null == policyId ? "" : policyId;
    }

    public String getRequestId() {
        return null == requestId ? "" : requestId;
    }

    public String getResult() {
        return null == result ? "" : result;
    }

    public String getScene() {
        return null == scene ? "" : scene;
    }

    @Override
    public int getSettlementPrice() {
        return settlementPrice;
    }

    public String getSettlementType() {
        return null == settlementType ? "" : settlementType;
    }

    public String getShakeSense() {
        return null == shakeSense ? "" : shakeSense;
    }

    /**
     * Unlike the other string getters, this returns the raw value, which may be null. getAds
     * copies it into the creative, whose own getter maps null to an empty string.
     */
    @Override
    public String getSourceFrom() {
        return sourceFrom;
    }

    public String getStartMode() {
        return null == startMode ? "" : startMode;
    }

    @Override
    public String getTagId() {
        return null == tagId ? "" : tagId;
    }

    /**
     * Reads through getAds, so with no creatives it returns whatever an empty VideoBean reports.
     */
    public String getVideoUrl() {
        return getAds().getVideo().getVideoUrl();
    }

    public boolean isZhiKe() {
        return isZhiKe;
    }

    /**
     * Hands the action and this whole response to AdEventUtil for the big-data report.
     */
    @Override
    public void sendBigDataReport(String action) {
        AdEventUtil.reportEventToBigDataServer(action, this);
    }

    public void setAbTestGroupId(String abTestGroupId) {
        this.abTestGroupId = abTestGroupId;
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public void setBdReport(String bdReport) {
        this.bdReport = bdReport;
    }

    public void setBidP1(int bidP1) {
        this.bidP1 = bidP1;
    }

    public void setBidP2(int bidP2) {
        this.bidP2 = bidP2;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCanaryGroupId(String canaryGroupId) {
        this.canaryGroupId = canaryGroupId;
    }

    public void setCooperationMode(String cooperationMode) {
        this.cooperationMode = cooperationMode;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setFlowGroupId(String flowGroupId) {
        this.flowGroupId = flowGroupId;
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setKmAdSlot(KMAdSlot kmAdSlot) {
        this.kmAdSlot = kmAdSlot;
    }

    public void setMatchAb(String matchAb) {
        this.matchAb = matchAb;
    }

    public void setMaterialFilter(String materialFilter) {
        this.materialFilter = materialFilter;
    }

    public void setMediaReqId(String mediaReqId) {
        this.mediaReqId = mediaReqId;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public void setP1Factor(int p1Factor) {
        this.p1Factor = p1Factor;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSettlementPrice(int settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
    }

    public void setShakeSense(String shakeSense) {
        this.shakeSense = shakeSense;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setStartMode(String startMode) {
        this.startMode = startMode;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setZhiKe(boolean zhiKe) {
        isZhiKe = zhiKe;
    }
}

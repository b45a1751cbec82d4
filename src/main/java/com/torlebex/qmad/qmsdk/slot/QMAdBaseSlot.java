/*
 * Holds the settings of one ad request slot: identifiers, partner and access modes, size, timeout,
 * pricing and bidding values, experiment group ids, and per-request event and extra maps. A slot
 * is made either through the nested Builder, whose build step passes the builder's values through
 * the slot's setters, or by cloning an existing slot, which copies every field but gives the copy
 * its own event and extra-message maps. Several getters normalise what they return: null strings
 * become empty, a zero request count becomes one, and a timeout below 500 becomes 5000. The ADX
 * adapter map must be installed with setAdxAdapter before putAdxAdapter can store anything, and
 * the Activity is held only weakly.
 */
package com.torlebex.qmad.qmsdk.slot;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmad.qmsdk.ad.BaseAdAdapter;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdPartnerRestrictEntity;
import com.torlebex.qmad.qmsdk.model.AdxCodeInfoEntity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements Cloneable so that clone below can use Object.clone for a field-by-field copy; without
 * it super.clone would throw CloneNotSupportedException.
 */
public class QMAdBaseSlot implements Cloneable {
    public String requestId;
    public String adUnitId;//广告代码位
    public String primeRit;
    public Object mAdExtra;
    public int partnerCode;
    /**
     * The builder and clone hand the same AtomicInteger instance on, so every slot holding it sees
     * the same counter value; getMergeAdId reads it as 0 when unset.
     */
    public AtomicInteger mergeAdId;
    /**
     * The SerializedName annotations give the JSON keys Gson maps to these fields instead of the
     * Java field names.
     */
    @SerializedName("adv_style") private String advStyle;
    private int adRequestCount;//请求几条广告，0 按 1 条处理
    @SerializedName("tag_id") private String tagId;
    @SerializedName("ad_format") private String adFormat;
    @SerializedName("access_mode")   private String accessMode;
    @SerializedName("cooperation_mode")   private String cooperationMode;
    @SerializedName("match_ab")   private String matchAb;
    @SerializedName("partner_restrict_info") private AdPartnerRestrictEntity adPartnerRestrictEntity;
    @SerializedName("partner_id") private String partnerId;

    /**
     * Default size of 320 by 640, the same as the Builder's defaults, so a slot built without
     * setWidth or setHeight keeps these.
     */
    private int width = 320, height = 640;
    /**
     * Stays null until putEvent creates it or the Builder hands its own map over; getEvent treats
     * null as no events.
     */
    private HashMap<String, String> eventMap;
    /**
     * putExtraMessage creates this lazily as a ConcurrentHashMap, but a slot from the Builder or
     * from clone holds a HashMap here instead.
     */
    private Map<String, Object> extraMsg;
    private boolean supportDeepLink = true;
    private boolean autoPlay = true;
    private boolean coldBoot;
    /**
     * Raw value; getTimeout replaces anything under 500 with 5000, so the default 0 reads as 5000.
     */
    private int timeout;
    private BaiduSlotOption baiduSlotOption;//百度平台的特殊参数
    private String bookId;
    /**
     * volatile so a BiddingParameters reference set on one thread is seen by reads on another;
     * this covers only the reference, not changes inside the object.
     */
    private volatile BiddingParameters bid;
    private int floorPrice;
    private int price;
    private int factor;
    /**
     * The kind of a combined ad request the slot belongs to (1: a group of ads shown together).
     */
    private int groupAdType;
    private String order;
    private String scene;
    private String gender;

    private Map<String, String> adxParams;//给adx的参数
    private String abTestGroupId;
    private String canaryGroupId;
    private String flowGroupId;//业务分流用
    private String policyIds;//策略ID
    private String staticsCode;
    private String format;
    private String adecode;// 媒体广告加载失败的Code
    private String carrier;
    private int userActivateDay = -1;//扰动参数-用户激活
    private int adSkipTime;//扰动参数-广告可跳过展示需要时长
    private AdDataConfig adDataConfig;//扰动参数
    private List<AdxCodeInfoEntity> adxCodeInfoEntity;//adx广告填充 多个格式代码多个尺寸

    /**
     * Weak so the slot does not keep the Activity from being garbage collected; getActivity can
     * return null once it has been.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Null until setAdxAdapter installs a map; while null, putAdxAdapter stores nothing and
     * getAdxAdapter returns null.
     */
    private Map<String, BaseAdAdapter> adxAdapters;

    public String getAbTestGroupId() {
        return abTestGroupId;
    }

    public void setAbTestGroupId(String abTestGroupId) {
        this.abTestGroupId = abTestGroupId;
    }

    public String getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdDataConfig getAdDataConfig() {
        return adDataConfig;
    }

    public void setAdDataConfig(AdDataConfig adDataConfig) {
        this.adDataConfig = adDataConfig;
    }

    public Object getAdExtra() {
        return mAdExtra;
    }

    public void setAdExtra(Object adExtra) {
        mAdExtra = adExtra;
    }

    public String getAdFormat() {
        // Returns an empty string for null so callers can use String methods without a null check;
        // getAdecode, getCarrier, getGender, getMatchAb and getPartnerId follow the same pattern.
        return adFormat == null ? "" : adFormat;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public AdPartnerRestrictEntity getAdPartnerRestrictEntity() {
        return adPartnerRestrictEntity;
    }

    public void setAdPartnerRestrictEntity(AdPartnerRestrictEntity adPartnerRestrictEntity) {
        this.adPartnerRestrictEntity = adPartnerRestrictEntity;
    }

    public int getAdRequestCount() {
        // Normalises 0 to 1 and writes it back into the field, so after the first call toString
        // also shows 1; negative counts pass through unchanged.
        if (adRequestCount == 0) {
            adRequestCount = 1;
        }
        return adRequestCount;
    }

    public void setAdRequestCount(int adRequestCount) {
        this.adRequestCount = adRequestCount;
    }

    public void setAdSkipTime(int adSkipTime) {
        this.adSkipTime = adSkipTime;
    }

    public int getAdSkipTime() {
        return adSkipTime;
    }

    public String getAdecode() {
        return adecode == null ? "" : adecode;
    }

    public void setAdecode(String adecode) {
        this.adecode = adecode;
    }

    public String getAdvStyle() {
        return advStyle;
    }

    public void setAdvStyle(String advStyle) {
        this.advStyle = advStyle;
    }

    public void setAdxAdapter( Map<String, BaseAdAdapter> adxAdapters) {
        // Stores the caller's map by reference, so adapters later added through putAdxAdapter also
        // land in the caller's map.
        this.adxAdapters = adxAdapters;
    }

    public void putAdxAdapter(String key, BaseAdAdapter adapter) {
        // Without a map installed the adapter is silently dropped, so setAdxAdapter must run
        // before this.
        if (adxAdapters != null) {
            this.adxAdapters.put(key, adapter);
        }
    }

    public BaseAdAdapter getAdxAdapter(String adxName) {
        // Returns null both when no map is installed and when adxName has no entry.
        if (adxAdapters != null) {
            return adxAdapters.get(adxName);
        }
        return null;
    }

    public List<AdxCodeInfoEntity> getAdxCodeInfoEntity() {
        return adxCodeInfoEntity;
    }

    public void setAdxCodeInfoEntity(List<AdxCodeInfoEntity> adxCodeInfoEntity) {
        this.adxCodeInfoEntity = adxCodeInfoEntity;
    }

    public Map<String, String> getAdxParams() {
        return adxParams;
    }

    public void setAdxParams(Map<String, String> adxParams) {
        this.adxParams = adxParams;
    }

    public BaiduSlotOption getBaiduSlotOption() {
        return baiduSlotOption;
    }

    public void setBaiduSlotOption(BaiduSlotOption baiduSlotOption) {
        this.baiduSlotOption = baiduSlotOption;
    }

    public BiddingParameters getBid() {
        return bid;
    }

    public void setBid(BiddingParameters bid) {
        this.bid = bid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCanaryGroupId() {
        return canaryGroupId;
    }

    public void setCanaryGroupId(String canaryGroupId) {
        this.canaryGroupId = canaryGroupId;
    }

    public String getCarrier() {
        return carrier == null ? "" : carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getCooperationMode() {
        return cooperationMode;
    }

    public void setCooperationMode(String cooperationMode) {
        this.cooperationMode = cooperationMode;
    }

    public Activity getActivity() {
        // Null when no Activity was set or when the weakly held one has been collected.
        if (activityWeakReference != null) {
            return activityWeakReference.get();
        }
        return null;
    }

    public void setActivity(Activity activity) {
        // Wraps even a null Activity, which getActivity then reports as null in the same way.
        this.activityWeakReference = new WeakReference<>(activity);
    }

    public Object getExtraMessage(String key) {
        // Null both when no extra map exists and when the key is absent.
        if (extraMsg != null) {
            return extraMsg.get(key);
        }
        return null;
    }

    public Map<String, Object> getExtraMessage() {
        // Returns the live map, not a copy, so changes made through it affect the slot; null until
        // a map is created or handed over.
        return extraMsg;
    }

    public void putExtraMessage(String key, Object value) {
        // The first put creates a ConcurrentHashMap, which throws NullPointerException for a null
        // key or value; the Builder's default map and the map made by clone are HashMaps and
        // accept nulls.
        if (extraMsg == null) {
            extraMsg = new ConcurrentHashMap<>();
        }
        extraMsg.put(key, value);
    }

    public HashMap<String, String> getEventMap() {
        // Returns the live map or null; nothing is created here.
        return eventMap;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public int getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(int floorPrice) {
        this.floorPrice = floorPrice;
    }

    public String getFlowGroupId() {
        return flowGroupId;
    }

    public void setFlowGroupId(String flowGroupId) {
        this.flowGroupId = flowGroupId;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getGender() {
        return gender == null ? "" : gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }



    public String getMatchAb() {
        return matchAb == null ? "" : matchAb;
    }

    public void setMatchAb(String matchAb) {
        this.matchAb = matchAb;
    }

    public int getMergeAdId() {
        // Reads the shared counter's value at call time, so two calls can differ if another holder
        // changes it in between.
        return mergeAdId == null ? 0 : mergeAdId.get();
    }

    public void setMergeAdId(AtomicInteger mergeAdId) {
        this.mergeAdId = mergeAdId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        // Parses the text; any parse failure (null, empty, non-numeric or outside int range) is
        // swallowed and the previous code, 0 by default, stays. For example "12" stores 12, while
        // "abc" leaves the old value.
        try {
            this.partnerCode = Integer.parseInt(partnerCode);
        } catch (Exception e) {

        }
    }

    public String getPartnerId() {
        return partnerId == null ? "" : partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPolicyIds() {
        return policyIds;
    }

    public void setPolicyIds(String policyIds) {
        this.policyIds = policyIds;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPrimeRit() {
        return primeRit;
    }

    public void setPrimeRit(String primeRit) {
        this.primeRit = primeRit;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getStaticsCode() {
        return staticsCode;
    }

    public void setStaticsCode(String staticsCode) {
        this.staticsCode = staticsCode;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public int getTimeout() {
        // Any value under 500, including the unset 0 and negatives, becomes 5000; for example 300
        // gives 5000 while 800 stays 800.
        return timeout < 500 ? 5000 : timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getUserActivateDay() {
        return userActivateDay;
    }

    public void setUserActivateDay(int userActivateDay) {
        this.userActivateDay = userActivateDay;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isColdBoot() {
        return coldBoot;
    }

    public void setColdBoot(boolean coldBoot) {
        this.coldBoot = coldBoot;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public void setSupportDeepLink(boolean supportDeepLink) {
        this.supportDeepLink = supportDeepLink;
    }

    @Override
    public String toString() {
        // Prints a subset of fields with their raw values: adRequestCount and timeout appear as
        // stored, not as their getters normalise them, and bid prints as null or through its own
        // toString.
        return "QMAdBaseSlot{" +
                "bookId='" + bookId + '\'' +
                ", partnerCode=" + partnerCode +
                ", partnerId='" + partnerId + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", cooperationMode='" + cooperationMode + '\'' +
                ", accessMode='" + accessMode + '\'' +
                ", tagId='" + tagId + '\'' +
                ", format='" + format + '\'' +
                ", order='" + order + '\'' +
                ", adRequestCount=" + adRequestCount +
                ", timeout=" + timeout +
                ", bid=" + bid +
                ", price=" + price +
                ", floorPrice=" + floorPrice +
                ", factor=" + factor +
                '}';
    }

    public int getGroupAdType() {
        return groupAdType;
    }

    public void setGroupAdType(int groupAdType) {
        this.groupAdType = groupAdType;
    }

    /**
     * The price factor (in ten-thousandths) of a combined ad request: its config's group factor.
     */
    public int getGroupPriceRatio() {
        return adDataConfig == null ? 0 : adDataConfig.getGroupAdFactor();
    }

    /**
     * Whether the app delivers the ad itself: access mode "4" with cooperation mode "4" or "6".
     */
    public boolean isDelivery() {
        return "4".equals(accessMode) && ("4".equals(cooperationMode) || "6".equals(cooperationMode));
    }

    public boolean isADX() {
        // && binds tighter than ||, so this is true for access mode "2" with cooperation mode "7",
        // or access mode "1" with cooperation mode "4"; access "1" with cooperation "7" gives
        // false. Calling equals on the literal keeps null modes false instead of throwing.
        return "2".equals(accessMode) && "7".equals(cooperationMode) || (("1".equals(accessMode) && "4".equals(cooperationMode)));
    }


    public String getEvent(String key) {
        // Null both when no event map exists and when the key is absent.
        if (eventMap != null) {
            return eventMap.get(key);
        }
        return null;
    }

    public QMAdBaseSlot putEvent(String key, String value) {
        // Creates the map on first use; an existing key is overwritten, and returning this lets
        // calls be chained.
        if (eventMap == null) {
            eventMap = new HashMap<>();
        }
        eventMap.put(key, value);
        return this;
    }

    public QMAdBaseSlot putEvent(Map<String, String> event) {
        // A null argument is treated as an empty map, so the call then only makes sure eventMap
        // exists.
        if (event == null) {
            event = new HashMap<>();
        }
        if (eventMap == null) {
            eventMap = new HashMap<>();
        }
        eventMap.putAll(event);
        return this;
    }

    /**
     * Shallow copy: Object.clone copies each field value, then only eventMap and extraMsg are
     * replaced with new HashMaps so events or extras added to the copy stay out of the original.
     * bid, mergeAdId, adxAdapters, adxParams, adxCodeInfoEntity, adDataConfig and the Activity
     * reference remain shared between original and copy. Because the class implements Cloneable,
     * Object.clone does not throw here, so the catch branch returning this is not reached.
     */
    @NonNull@Override public QMAdBaseSlot clone() {
        QMAdBaseSlot reuslt;
        try {
            reuslt = (QMAdBaseSlot) super.clone();
            if (reuslt.eventMap != null) {
                reuslt.eventMap = new HashMap<>(reuslt.eventMap);
            }
            if (reuslt.extraMsg != null) {
                // Rebuilt as a HashMap even when the original map was a ConcurrentHashMap, so the
                // copy's map accepts null keys and values where the original's may not.
                reuslt.extraMsg = new HashMap<>(reuslt.extraMsg);
            }
        } catch (CloneNotSupportedException e) {
            reuslt = this;
        }
        return reuslt;
    }

    /**
     * Collects values in its own fields and copies them into a new slot in build; the private
     * constructor means instances come only from getBuilder. Width, height, deep link and autoplay
     * defaults match the slot's, and eventMap and extraMsg start as empty HashMaps.
     */
    public static final class Builder {
        public AtomicInteger mergeAdId;
        public int adRequestCount;
        public String type;
        public Object mAdExtra;
        public String accessMode;
        public String adUnitId;
        public String primeRit;
        public int partnerCode;
        public String requestId;
        private int adSkipTime;
        private String tagId;
        private String adFormat;
        private String abTestGroupId;
        private String canaryGroupId;
        private String matchAb;
        public String adv_type;
        private String partnerId;
        private String cooperationMode;
        private int width = 320, height = 640;
        /**
         * Handed to each built slot by reference, not copied, so later setEvent calls on this
         * builder also show up in every slot it already built; extraMsg below behaves the same
         * way.
         */
        private HashMap<String, String> eventMap = new HashMap<>();
        private Map<String, Object> extraMsg = new HashMap<>();
        private boolean supportDeepLink = true;
        private boolean autoPlay = true;
        private boolean coldBoot;
        private String bookId;
        private BiddingParameters bid;
        /**
         * -1 marks unset; build copies only positive values, so an unset builder leaves the slot
         * at 0, which its getter answers as 5000.
         */
        private int timeout = -1;
        private int floorPrice;
        private int price;
        private int factor;
        private String order;
        private String scene;
        private Map<String, String> adxParams;
        private String flowGroupId;//业务分流用
        private int userActivateDay = -1;
        private String policyIds;
        private String carrier;
        private String staticsCode;
        private String adecode;//adx媒体广告加载失败的code
        private String gender;
        private AdDataConfig adDataConfig;
        private AdPartnerRestrictEntity adPartnerRestrictEntity;
        private BaiduSlotOption baiduSlotOption;
        private String format;
        /**
         * Held strongly here until build, where the slot wraps it in a WeakReference.
         */
        private Activity activity;
        private List<AdxCodeInfoEntity> adxCodeInfoEntity;//adx广告填充 多个格式代码多个尺寸

        private Builder() {
        }

        public static Builder getBuilder() {
            return new Builder();
        }

        public String getAccessMode() {
            return accessMode == null ? "" : accessMode;
        }

        public String getRequestId() {
            return requestId;
        }

        public Builder setAbTestGroupId(String abTestGroupId) {
            this.abTestGroupId = abTestGroupId;
            return this;
        }

        public Builder setAccessMode(String accessMode) {
            this.accessMode = accessMode;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdDataConfig(AdDataConfig adDataConfig) {
            this.adDataConfig = adDataConfig;
            return this;
        }

        public Builder setAdErrorCode(String adecode) {
            this.adecode = adecode;
            return this;
        }

        public Builder setAdFormat(String adFormat) {
            this.adFormat = adFormat;
            return this;
        }

        public Builder setAdPartnerRestrictEntity(AdPartnerRestrictEntity adPartnerRestrictEntity) {
            this.adPartnerRestrictEntity = adPartnerRestrictEntity;
            return this;
        }

        public Builder setAdRequestCount(int adRequestCount) {
            this.adRequestCount = adRequestCount;
            return this;
        }

        public Builder setAdSkipTime(int adSkipTime) {
            this.adSkipTime = adSkipTime;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setAdv_type(String adv_type) {
            this.adv_type = adv_type;
            return this;
        }

        public Builder setAdxCodeInfoEntity(List<AdxCodeInfoEntity> adxCodeInfoEntity) {
            this.adxCodeInfoEntity = adxCodeInfoEntity;
            return this;
        }

        public Builder setAdxParams(Map<String, String> adxParams) {
            this.adxParams = adxParams;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setBaiduSlotOption(BaiduSlotOption baiduSlotOption) {
            this.baiduSlotOption = baiduSlotOption;
            return this;
        }

        public Builder setBid(BiddingParameters bid) {
            this.bid = bid;
            return this;
        }

        public Builder setBookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder setCanaryGroupId(String canaryGroupId) {
            this.canaryGroupId = canaryGroupId;
            return this;
        }

        public Builder setCarrier(String carrier) {
            this.carrier = carrier;
            return this;
        }

        public Builder setColdBoot(boolean coldBoot) {
            this.coldBoot = coldBoot;
            return this;
        }

        public Builder setCooperationMode(String cooperationMode) {
            this.cooperationMode = cooperationMode;
            return this;
        }

        public Builder setEventMap(HashMap<String, String> eventMap) {
            // Replaces the default map; null makes build leave the slot's eventMap null, unless a
            // later setEvent creates a new map.
            this.eventMap = eventMap;
            return this;
        }

        public Builder setExtraMsg(Map<String, Object> extraMsg) {
            // Replaces the default map; null makes build leave the slot's extraMsg null, unless a
            // later setExtraMessage creates a new map.
            this.extraMsg = extraMsg;
            return this;
        }

        public Builder setFactor(int factor) {
            this.factor = factor;
            return this;
        }

        public Builder setFloorPrice(int floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public Builder setFlowGroupId(String flowGroupId) {
            this.flowGroupId = flowGroupId;
            return this;
        }

        public Builder setFormat(String format) {
            this.format = format;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMAdExtra(Object mAdExtra) {
            this.mAdExtra = mAdExtra;
            return this;
        }

        public Builder setMatchAb(String matchAb) {
            this.matchAb = matchAb;
            return this;
        }

        public Builder setMergeAdId(AtomicInteger mergeAdId) {
            this.mergeAdId = mergeAdId;
            return this;
        }

        public Builder setOrder(String order) {
            this.order = order;
            return this;
        }

        public Builder setPartnerCode(int partnerCode) {
            this.partnerCode = partnerCode;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder setPolicyIds(String policyIds) {
            this.policyIds = policyIds;
            return this;
        }

        public Builder setPrice(int price) {
            this.price = price;
            return this;
        }

        public Builder setPrimeRit(String primeRit) {
            this.primeRit = primeRit;
            return this;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder setStaticsCode(String staticsCode) {
            this.staticsCode = staticsCode;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setTagId(String tagId) {
            this.tagId = tagId;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setUserActivateDay(int userActivateDay) {
            this.userActivateDay = userActivateDay;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setEvent(String key, String value) {
            // Recreates the map only if setEventMap(null) cleared it; otherwise adds to the same
            // map that slots already built from this builder hold.
            if (eventMap == null) {
                eventMap = new HashMap<>();
            }
            eventMap.put(key, value);
            return this;
        }

        public Builder setExtraMessage(String key, String value) {
            // Accepts only String values, though the slot's map holds any Object; recreates the
            // map if setExtraMsg(null) cleared it.
            if (extraMsg == null) {
                extraMsg = new HashMap<>();
            }
            extraMsg.put(key, value);
            return this;
        }

        /**
         * Each call makes a fresh slot, but object values such as the event and extra maps,
         * mergeAdId, bid and adxParams are shared between this builder and every slot it builds.
         */
        public QMAdBaseSlot build() {
            QMAdBaseSlot adBaseSlot = new QMAdBaseSlot();
            adBaseSlot.setPrimeRit(primeRit);
            adBaseSlot.setRequestId(requestId);
            adBaseSlot.setMergeAdId(mergeAdId);
            adBaseSlot.setWidth(width);
            adBaseSlot.setHeight(height);
            adBaseSlot.setSupportDeepLink(supportDeepLink);
            adBaseSlot.setAutoPlay(autoPlay);

            // Skipping non-positive values leaves the slot's own 0, which getTimeout turns into
            // 5000.
            if (timeout > 0) {
                adBaseSlot.setTimeout(timeout);
            }

            adBaseSlot.setStaticsCode(staticsCode);
            // set Ad info
            adBaseSlot.setAccessMode(accessMode);
            adBaseSlot.setBid(bid);
            adBaseSlot.setBaiduSlotOption(baiduSlotOption);
            adBaseSlot.setColdBoot(coldBoot);
            adBaseSlot.setFormat(format);
            adBaseSlot.setAdExtra(mAdExtra);
            adBaseSlot.setActivity(activity);
            adBaseSlot.setAdxCodeInfoEntity(adxCodeInfoEntity);
            adBaseSlot.setFloorPrice(floorPrice);
            adBaseSlot.setBookId(bookId);

            // The int becomes text for the slot's parsing setter; any int converts back exactly,
            // so partnerCode arrives unchanged, for example 7 becomes "7" and then 7 again.
            adBaseSlot.setPartnerCode(String.valueOf(partnerCode));
            adBaseSlot.setPartnerId(partnerId);
            adBaseSlot.setAdUnitId(adUnitId);
            adBaseSlot.setCooperationMode(cooperationMode);
            adBaseSlot.setTagId(tagId);
            adBaseSlot.setOrder(order);

            // Copied raw, so 0 stays 0 in the slot's field and becomes 1 only when
            // getAdRequestCount is first called.
            adBaseSlot.setAdRequestCount(adRequestCount);
            adBaseSlot.setPrice(price);
            adBaseSlot.setAdPartnerRestrictEntity(adPartnerRestrictEntity);
            adBaseSlot.setAbTestGroupId(abTestGroupId);
            adBaseSlot.setCanaryGroupId(canaryGroupId);
            adBaseSlot.setPolicyIds(policyIds);
            adBaseSlot.setScene(scene);
            adBaseSlot.setAdxParams(adxParams);
            adBaseSlot.setAdFormat(adFormat);
            adBaseSlot.setMatchAb(matchAb);
            adBaseSlot.setFlowGroupId(flowGroupId);
            adBaseSlot.setFactor(factor);
            adBaseSlot.setAdecode(adecode);
            adBaseSlot.setCarrier(carrier);
            adBaseSlot.setUserActivateDay(userActivateDay);
            adBaseSlot.setAdSkipTime(adSkipTime);
            adBaseSlot.setGender(gender);
            adBaseSlot.setAdDataConfig(adDataConfig);
            // Null maps are skipped so the slot keeps its own null default; otherwise the
            // builder's map object is assigned directly, bypassing putEvent, and the same holds
            // for extraMsg below.
            if (eventMap != null) {
                adBaseSlot.eventMap = eventMap;
            }
            if (extraMsg != null) {
                adBaseSlot.extraMsg = extraMsg;
            }
            return adBaseSlot;
        }
    }
}

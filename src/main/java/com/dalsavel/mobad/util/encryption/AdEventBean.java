/*
 * Carries the identifiers, pricing values and extra key-value events of one ad event, filled once
 * through the nested Builder and then read through getters. build() assigns each builder field to
 * the bean, but the event map is passed by reference, so the builder and every bean built from it
 * share one map until setEventMap replaces it. After building, only the settlement price and the
 * event map can change: through setSettlementPrice, putEvent, or a caller writing into the map
 * that getEventMap returns.
 */
package com.dalsavel.mobad.util.encryption;

import java.util.HashMap;

public class AdEventBean {
    private String requestId;
    private String tagId;
    private String adUnitId;
    private String partnerCode;   //平台code
    private String cooperationMode;   //合作模式
    private String abTestGroupId;
    private String canaryGroupId;
    private String policyId;
    private String flowGroupId;
    private String accessMode;  //接入方式
    private String scene;  //场景值
    private String adFormat;  //所需广告类型（广告格式）
    private String formatId;   //实际返回广告类型（广告格式）
    private String matchAb;  //广告标签
    private String partnerId; //实际返回平台code
    private String adType;   //实际广告样式（广告类型）
    private String interactType;   //实际广告交互方式
    private String p1;
    /**
     * f1 and bidF1 are ints, so if the builder never set them they are 0 rather than null, unlike
     * the String fields.
     */
    private int f1;
    private String bidP1;    // 聚量返回的bid价格
    private int bidF1; // 聚量竞价最小出价

    /**
     * The only scalar field that can be changed after build, through setSettlementPrice.
     */
    private String settlementPrice;//结算价格
    private String settlementType;//结算方式
    private String bookId;//书籍id
    private String startMode;//	启动方式
    private String creativeId;
    private String mediaReqId; // 聚量请求的id
    /**
     * Can be null if setEventMap(null) was the builder's last map call; getEvent and putEvent both
     * handle that case.
     */
    private HashMap<String, String> eventMap;
    private String packageName; // 应用包名
    private String dealId; // 聚量返回的订单id


    /**
     * Private, so beans come only from Builder.build(). Scalar fields are plain assignments, so
     * later builder calls do not change this bean, except through the shared eventMap.
     */
    private AdEventBean(Builder builder) {
        requestId = builder.requestId;
        tagId = builder.tagId;
        adUnitId = builder.adUnitId;
        partnerCode = builder.partnerCode;
        cooperationMode = builder.cooperationMode;
        abTestGroupId = builder.abTestGroupId;
        canaryGroupId = builder.canaryGroupId;
        policyId = builder.policyId;
        flowGroupId = builder.flowGroupId;
        accessMode = builder.accessMode;
        scene = builder.scene;
        adFormat = builder.adFormat;
        formatId = builder.formatId;
        matchAb = builder.matchAb;
        partnerId = builder.partnerId;
        adType = builder.adType;
        interactType = builder.interactType;
        p1 = builder.p1;
        bidP1 = builder.bidP1;
        f1 = builder.f1;
        bidF1 = builder.bidF1;
        settlementPrice = builder.settlementPrice;
        settlementType = builder.settlementType;
        bookId = builder.bookId;
        startMode = builder.startMode;
        creativeId = builder.creativeId;
        mediaReqId = builder.mediaReqId;
        // Reference assignment: an event added through the builder or through this bean shows up
        // in both.
        eventMap = builder.eventMap;
        packageName = builder.packageName;
        dealId = builder.dealId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public String getCooperationMode() {
        return cooperationMode;
    }

    public String getAbTestGroupId() {
        return abTestGroupId;
    }

    public String getCanaryGroupId() {
        return canaryGroupId;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getFlowGroupId() {
        return flowGroupId;
    }

    public String getAccessMode() {
        return accessMode;
    }

    public String getScene() {
        return scene;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getFormatId() {
        return formatId;
    }

    public String getMatchAb() {
        return matchAb;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getAdType() {
        return adType;
    }

    public String getInteractType() {
        return interactType;
    }

    public String getP1() {
        return p1;
    }

    public String getBidP1() {
        return bidP1;
    }

    public int getF1() {
        return f1;
    }

    public int getBidF1() {
        return bidF1;
    }

    public String getSettlementPrice() {
        return settlementPrice;
    }

    public String getSettlementType() {
        return settlementType;
    }

    public String getBookId() {
        return bookId;
    }

    public String getStartMode() {
        return startMode;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getMediaReqId() {
        return mediaReqId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDealId() {
        return dealId;
    }

    /**
     * Returns null when there is no map, when the key is absent, or when the key maps to null, so
     * a null result cannot tell these cases apart.
     */
    public String getEvent(String key) {
        String value = null;
        if (null != eventMap) {
            value = eventMap.get(key);
        }
        return value;
    }

    /**
     * Returns the live map, not a copy, and it can be null. Writing through it changes this bean
     * and every other holder of the same map.
     */
    public HashMap<String, String> getEventMap() {
        return eventMap;
    }

    /**
     * Creates the map on first use if it is null, so this works even after setEventMap(null).
     * Putting a key again overwrites the earlier value.
     */
    public void putEvent(String key, String value) {
        if (null == eventMap) {
            eventMap = new HashMap<>();
        }
        eventMap.put(key, value);
    }

    /**
     * The one set method on the bean; settlementType is left unchanged.
     */
    public void setSettlementPrice(String settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained. Any String field
     * left unset is null in the built bean.
     */
    public static class Builder {
        private String requestId;
        private String tagId;
        private String adUnitId;
        private String partnerCode;   //平台code
        private String cooperationMode;   //合作模式
        private String abTestGroupId;
        private String canaryGroupId;
        private String policyId;
        private String flowGroupId;
        private String accessMode;  //接入方式
        private String scene;  //场景值
        private String adFormat;  //所需广告类型（广告格式）
        private String formatId;   //实际返回广告类型（广告格式）
        private String matchAb;  //广告标签
        private String partnerId; //实际返回平台code
        private String adType;   //实际广告样式（广告类型）
        private String interactType;   //实际广告交互类型
        private String p1;
        private String bidP1;    // 聚量返回的bid一口价格
        private int f1;
        private int bidF1; // 聚量竞价的最小出价

        private String settlementPrice;//结算价格
        private String settlementType;//结算方式
        private String bookId;//书籍id
        private String startMode;//	启动方式
        private String creativeId;
        private String mediaReqId;//聚量广告请求id
        private HashMap<String, String> eventMap;
        private String packageName; // 应用包名
        private String dealId; // 聚量返回的订单id


        /**
         * Starts with an empty map, so the built bean's eventMap is non-null unless
         * setEventMap(null) is called.
         */
        public Builder() {
            eventMap = new HashMap<>();
        }

        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder tagId(String tagId) {
            this.tagId = tagId;
            return this;
        }

        public Builder adUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder partnerCode(String partnerCode) {
            this.partnerCode = partnerCode;
            return this;
        }

        public Builder cooperationMode(String cooperationMode) {
            this.cooperationMode = cooperationMode;
            return this;
        }

        public Builder abTestGroupId(String abTestGroupId) {
            this.abTestGroupId = abTestGroupId;
            return this;
        }

        public Builder canaryGroupId(String canaryGroupId) {
            this.canaryGroupId = canaryGroupId;
            return this;
        }

        public Builder policyId(String policyId) {
            this.policyId = policyId;
            return this;
        }

        public Builder flowGroupId(String flowGroupId) {
            this.flowGroupId = flowGroupId;
            return this;
        }

        public Builder accessMode(String accessMode) {
            this.accessMode = accessMode;
            return this;
        }

        public Builder scene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder adFormat(String adFormat) {
            this.adFormat = adFormat;
            return this;
        }

        public Builder formatId(String formatId) {
            this.formatId = formatId;
            return this;
        }

        public Builder matchAb(String matchAb) {
            this.matchAb = matchAb;
            return this;
        }

        public Builder partnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder adType(String adType) {
            this.adType = adType;
            return this;
        }

        public Builder interactType(String interactType) {
            this.interactType = interactType;
            return this;
        }

        public Builder p1(String p1) {
            this.p1 = p1;
            return this;
        }

        public Builder bidP1(String bidP1) {
            this.bidP1 = bidP1;
            return this;
        }

        public Builder f1(int f1) {
            this.f1 = f1;
            return this;
        }

        public Builder bidF1(int bidF1) {
            this.bidF1 = bidF1;
            return this;
        }

        public Builder settlementPrice(String settlementPrice) {
            this.settlementPrice = settlementPrice;
            return this;
        }

        public Builder settlementType(String settlementType) {
            this.settlementType = settlementType;
            return this;
        }

        public Builder bookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder startMode(String startMode) {
            this.startMode = startMode;
            return this;
        }

        public Builder creativeId(String creativeId) {
            this.creativeId = creativeId;
            return this;
        }

        public Builder mediaReqId(String mediaReqId) {
            this.mediaReqId = mediaReqId;
            return this;
        }

        /**
         * Replaces the map instead of merging into it: events added earlier with setEvent are
         * dropped from the builder. The given map is stored as is, so later changes the caller
         * makes to it show up in beans built from this builder.
         */
        public Builder setEventMap(HashMap<String, String> eventMap) {
            this.eventMap = eventMap;
            return this;
        }

        /**
         * Writes into whatever map is current, including one passed to setEventMap, and a repeated
         * key keeps the last value. Because built beans share this map, an event set after build()
         * also appears in beans built earlier: build A, then call setEvent("k","v"), and
         * A.getEvent("k") returns "v".
         */
        public Builder setEvent(String key, String value) {
            if (null == eventMap) {
                eventMap = new HashMap<>();
            }
            eventMap.put(key, value);
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder dealId(String dealId) {
            this.dealId = dealId;
            return this;
        }

        /**
         * Can be called more than once. Each bean gets its own values for the scalar fields but
         * the same eventMap as the builder.
         */
        public AdEventBean build() {
            return new AdEventBean(this);
        }
    }
}

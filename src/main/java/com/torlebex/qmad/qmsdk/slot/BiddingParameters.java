/*
 * Carries the bidding parameters for one aggregated ad request and derives two prices from them.
 * getBiddingPrice and getEcpm pick their source in the same order: a set settlement price first,
 * then format "2", then settlement type "1", then settlement type "2", and otherwise 0. They
 * differ in which fields they read at each step and in what counts as a set settlement price. All
 * other members are plain accessors, and the Gson annotation ties partnerId to its JSON key.
 */
package com.torlebex.qmad.qmsdk.slot;

import com.google.gson.annotations.SerializedName;

/**
 * 聚合竞价参数信息
 */
public class BiddingParameters {
    /**
     * 聚合广告位id
     */
    private String tagId;
    /**
     * 合作模式--广告计费模式
     */
    private String cooperationMode;
    /**
     * 合作形式
     */
    private String format;
    /**
     * 当前请求的三方平台
     */
    private int partnerCode;

    /**
     * 第三方返回的sdk渲染字符串
     */
    private String adm;

    /**
     * Under Gson this field is read and written with the key partner_id instead of its Java name.
     */
    @SerializedName("partner_id")
    private String partnerId;
    /**
     * ADX返回--内部接入合作价格
     */
    private int adxPrice;
    private String accessMode;
    private int p1;
    private int p2;

    /**
     * 分层效果提取参数或者ecpm权重系数
     */
    private int factor;

    private String requestId;

    /**
     * 竞胜价格/ecpm
     */
    private int bidP1;
    private int bidP2;

    /**
     * 结算价格，小于0表示未设置
     */
    private int settlementPrice = -1;
    /**
     * The price methods compare this only with the strings "1" and "2", so any other value,
     * including null, matches neither branch.
     */
    private String settlementType;
    /**
     * 交互方式
     */
    private int interactType;
    /**
     * 源码形式
     */
    private String sourceForm;

    /**
     * Returns a positive settlement price scaled by factor, otherwise the bid field matching the
     * format or settlement type, otherwise 0. Format "2" is tested before settlement type, so it
     * wins when both would match.
     */
    public int getBiddingPrice() {
        int biddingPrice = 0;
        if (settlementPrice > 0) {
            // factor is applied in ten-thousandths with int arithmetic that truncates: a
            // settlementPrice of 500 and a factor of 8000 give 500 * 8000 / 10000 = 400. The
            // product must fit in an int.
            biddingPrice = settlementPrice * factor / 10000;
        } else if ("2".equals(format)) {//cpt
            biddingPrice = getBidP1();
        } else if ("1".equals(getSettlementType())) {//cpm
            biddingPrice = getBidP1();
        } else if ("2".equals(getSettlementType())) {//cpc
            biddingPrice = getBidP2();
        }
        return biddingPrice;
    }

    /**
     * Unlike getBiddingPrice, this returns a settlement price of 0 as is and never scales it. Only
     * the default -1 or another negative value falls through to adxPrice, p1 or p2, chosen by
     * format and settlement type.
     */
    public int getEcpm() {
        if (settlementPrice >= 0) {
            return settlementPrice;
        } else if ("2".equals(format)) {//cpt
            // Format "2" returns adxPrice here, while getBiddingPrice returns bidP1 for the same
            // format.
            return getAdxPrice();
        } else if ("1".equals(getSettlementType())) {//cpm
            return getP1();
        } else if ("2".equals(getSettlementType())) {//cpc
            return getP2();
        }
        return 0;
    }

    public String getAccessMode() {
        return accessMode;
    }

    public String getAdm() {
        // Null becomes an empty string here, but toString prints the raw field, so it may show
        // null.
        return adm == null ? "" : adm;
    }

    public int getAdxPrice() {
        return adxPrice;
    }

    public int getBidP1() {
        return bidP1;
    }

    public int getBidP2() {
        return bidP2;
    }

    public String getCooperationMode() {
        return cooperationMode;
    }

    public int getFactor() {
        return factor;
    }

    public String getFormat() {
        return format;
    }

    public int getInteractType() {
        return interactType;
    }

    public int getP1() {
        return p1;
    }

    public int getP2() {
        return p2;
    }

    public int getPartnerCode() {
        return partnerCode;
    }

    public String getPartnerId() {
        // Applies the same null-to-empty rule as getAdm, and toString likewise prints the raw
        // value.
        return partnerId == null ? "" : partnerId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getSettlementPrice() {
        return settlementPrice;
    }

    public String getSettlementType() {
        return settlementType;
    }

    public String getSourceForm() {
        return sourceForm;
    }

    public String getTagId() {
        return tagId;
    }


    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    public void setAdxPrice(int adxPrice) {
        this.adxPrice = adxPrice;
    }

    public void setBidP1(int bidP1) {
        this.bidP1 = bidP1;
    }

    public void setBidP2(int bidP2) {
        this.bidP2 = bidP2;
    }

    public void setCooperationMode(String cooperationMode) {
        this.cooperationMode = cooperationMode;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }

    public void setPartnerCode(int partnerCode) {
        this.partnerCode = partnerCode;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSettlementPrice(int settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
    }

    public void setSourceForm(String sourceForm) {
        this.sourceForm = sourceForm;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    @Override
    public String toString() {
        return "BiddingParameters{" +
                "tagId='" + tagId + '\'' +
                ", partnerCode=" + partnerCode +
                ", adm='" + adm + '\'' +
                ", factor=" + factor +
                ", settlementPrice=" + settlementPrice +
                ", format='" + format + '\'' +
                ", cooperationMode='" + cooperationMode + '\'' +
                ", accessMode='" + accessMode + '\'' +
                ", sourceForm='" + sourceForm + '\'' +
                ", p1=" + p1 +
                ", p2=" + p2 +
                ", bidP1=" + bidP1 +
                ", bidP2=" + bidP2 +
                ", requestId='" + requestId + '\'' +
                ", settlementType='" + settlementType + '\'' +
                ", partnerId='" + partnerId + '\'' +
                '}';
    }
}

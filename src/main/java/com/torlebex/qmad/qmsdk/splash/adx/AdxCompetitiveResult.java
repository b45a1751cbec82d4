/*
 * Holds the outcome of a splash ad price competition. It carries the w1 and w2 values with their
 * bids, the partner code for w1, the p1 and p2 values, two ADX prices, a result flag, price
 * strings and an untyped ad object. Each constructor fills a different subset and leaves the other
 * fields at zero, false or null, and setters fill in the rest afterwards. AdxDelayReportHelper
 * reads it twice: once at construction, to seed KmAdSplashEvent, and again when it sends the
 * report request.
 */
package com.torlebex.qmad.qmsdk.splash.adx;

public class AdxCompetitiveResult {

    /**
     * Both price and bidprice are public, and their getters turn null into an empty string, so a
     * direct field read can see null while a getter call never does.
     */
    public String price;
    public String bidprice;
    /**
     * Set only by the four-argument constructor or its setter, and returned as is, null included;
     * KmAdSplashEvent adds it to an event only when it is non-empty.
     */
    private String settlement_price;
    public int w1 = 0; //最高价
    public int bid_w1 = 0;
    /**
     * Sent as a decimal string in the report request, so the default 0 goes out as "0".
     */
    public int w1_partner_code = 0;

    public int w2 = 0; // 第二高价
    public int bid_w2 = 0;

    private int p1;
    private int p2;

    /**
     * adxPrice is set by the seven-argument constructor or its setter, while adxPrice2 can only be
     * set through its setter.
     */
    private int adxPrice = 0;
    private int adxPrice2 = 0;

    /**
     * Null unless the four-argument constructor, which stores "1", or setResult has run; the
     * report request passes it on unchanged.
     */
    private String result;

    public int interactType = 0;
    private Object splashAd ;

    /**
     * Keeps only the ad object; every number stays zero and every string stays null.
     */
    public AdxCompetitiveResult(Object tag) {
        this.splashAd = tag;
    }

    public AdxCompetitiveResult( int w1, int bid_w1, int w1_partner_code) {
        this.w1 = w1;
        this.bid_w1 = bid_w1;
        this.w1_partner_code = w1_partner_code;
    }

    /**
     * The only constructor that sets result and the settlement price.
     */
    public AdxCompetitiveResult(int w1, int bid_w1, int w1_partner_code, String setPrice) {
        this.result = "1";
        this.w1 = w1;
        this.bid_w1 = bid_w1;
        this.w1_partner_code = w1_partner_code;
        this.settlement_price = setPrice;
    }

    /**
     * Sets no result and no price or settlement strings, so those stay null until their setters
     * are called.
     */
    public AdxCompetitiveResult(int w1, int bid_w1, int w2, int bid_w2, int p1, int p2, int adxPrice) {
        this.w1 = w1;
        this.bid_w1 = bid_w1;
        this.w2 = w2;
        this.bid_w2 = bid_w2;
        this.p1 = p1;
        this.p2 = p2;
        this.adxPrice = adxPrice;
    }

    public int getAdxPrice() {
        return adxPrice;
    }

    public int getAdxPrice2() {
        return adxPrice2;
    }

    public int getBid_w1() {
        return bid_w1;
    }

    public int getBid_w2() {
        return bid_w2;
    }

    public String getBidprice() {
        return bidprice==null ? "" : bidprice;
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

    public String getPrice() {
        return price==null ? "" : price;
    }

    public String getResult() {
        return result;
    }

    public String getSettlement_price() {
        return settlement_price;
    }

    public Object getSplashAd() {
        return splashAd;
    }

    public int getW1() {
        return w1;
    }

    public int getW1_partner_code() {
        return w1_partner_code;
    }

    public int getW2() {
        return w2;
    }

    public boolean isP2Price() {
        return isP2Price;
    }

    /**
     * Declared after its getter but still defaults to false; the helper copies it into
     * KmAdSplashEvent.
     */
    private boolean isP2Price;

    public void setAdxPrice(int adxPrice) {
        this.adxPrice = adxPrice;
    }

    public void setAdxPrice2(int adxPrice2) {
        this.adxPrice2 = adxPrice2;
    }

    public void setBid_w1(int bid_w1) {
        this.bid_w1 = bid_w1;
    }

    public void setBid_w2(int bid_w2) {
        this.bid_w2 = bid_w2;
    }

    public void setBidprice(String bidprice) {
        this.bidprice = bidprice;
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

    public void setP2Price(boolean p2Price) {
        isP2Price = p2Price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSettlement_price(String settlement_price) {
        this.settlement_price = settlement_price;
    }

    public void setSplashAd(Object splashAd) {
        this.splashAd = splashAd;
    }

    public void setW1(int w1) {
        this.w1 = w1;
    }

    public void setW1_partner_code(int w1_partner_code) {
        this.w1_partner_code = w1_partner_code;
    }

    public void setW2(int w2) {
        this.w2 = w2;
    }

    /**
     * Reads the fields rather than the getters, so a null string prints as "null", and it leaves
     * out result, interactType, isP2Price and splashAd.
     */
    @Override
    public String toString() {
        return "AdxCompetitiveResult{" +
                ", w1=" + w1 +
                ", bid_w1=" + bid_w1 +
                ", w1_partner_code=" + w1_partner_code +
                ", w2=" + w2 +
                ", bid_w2=" + bid_w2 +
                ", bidprice='" + bidprice + '\'' +
                ", price='" + price + '\'' +
                ", settlement_price='" + settlement_price + '\'' +
                ", p1=" + p1 +
                ", p2=" + p2 +
                ", adxPrice=" + adxPrice +
                ", adxPrice2=" + adxPrice2 +
                '}';
    }
}

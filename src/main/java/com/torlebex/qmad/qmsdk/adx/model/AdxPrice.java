/*
 * Holds one bid-price answer from the adx service as parsed by Gson: two bid prices, two further
 * prices, the request id, and the settlement price and type, exposed through plain getters and
 * setters.
 */
package com.torlebex.qmad.qmsdk.adx.model;

import com.google.gson.annotations.SerializedName;

public class AdxPrice {

    @SerializedName("bid_p1")
    private int bidP1;

    @SerializedName("bid_p2")
    private int bidP2;

    /**
     * Unlike the annotated fields, p1 and p2 use JSON keys equal to their field names. Any int key
     * missing from the response leaves its field at 0.
     */
    private int p1;

    private int p2;

    @SerializedName("request_id")
    private String requestId;

    @SerializedName("settlement_price")
    private int settlementPrice;

    @SerializedName("settlement_type")
    private String settlementType;

    public int getBidP1() {
        return bidP1;
    }

    public int getBidP2() {
        return bidP2;
    }

    public int getP1() {
        return p1;
    }

    public int getP2() {
        return p2;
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

    public void setBidP1(int bidP1) {
        this.bidP1 = bidP1;
    }

    public void setBidP2(int bidP2) {
        this.bidP2 = bidP2;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public void setP2(int p2) {
        this.p2 = p2;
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
}

/*
 * Holds refresh seconds, factor and price for a bottom ad as raw strings with plain accessors,
 * leaving numeric parsing and null handling to callers.
 */
package com.torlebex.qmservice.ad.entity;

public class BottomAdPriceLevelResponse {

    private String refresh_seconds;
    private String factor;
    private String price;

    public String getFactor() {
        return factor;
    }

    public String getPrice() {
        return price;
    }

    public String getRefresh_seconds() {
        return refresh_seconds;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRefresh_seconds(String refresh_seconds) {
        this.refresh_seconds = refresh_seconds;
    }
}

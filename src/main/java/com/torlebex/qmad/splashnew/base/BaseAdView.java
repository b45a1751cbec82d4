/*
 * Abstract base for an ad view. It holds the ad's config, its event listener and bidding metadata:
 * advertiser, eCPM level, placement, price, bid level and a high-price-area flag. Subclasses
 * supply attaching, showing, pausing, resuming, releasing and the readiness check. The string
 * getters turn null into an empty string, and the level and area checks read only the stored
 * fields.
 */
package com.torlebex.qmad.splashnew.base;

import android.widget.FrameLayout;

import com.torlebex.qmservice.ad.entity.AdDataConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.AdEventListener;

/**
 * 广告view的抽象基类
 *
 */
public abstract class BaseAdView {
    /**
     * Values for multiLevel. The field starts at TYPE_NONE, so isLevelOne and isLevelTwo both
     * return false until setMultiLevel is called.
     */
    public static final int TYPE_NONE = 0; //不分级
    public static final int TYPE_LEVEL_ONE = 1;  //一级广告
    public static final int TYPE_LEVEL_TWO = 2;  //二级广告
    public AdDataConfig adData;
    public AdEventListener adListener;

    public String advertiser;                   //广告商标识
    public String ecpmLevel;                    //EcpmLevel档位
    public String highPriceArea;                //是否是高价地区的标识
    public String placementId;                  // 广告placementID
    public float price = 0;                     //出价
    public int multiLevel = TYPE_NONE;          // 一级/二级竞价等级
    public BaseAdView(AdDataConfig adData, AdEventListener kmAdListener) {
        this.adData = adData;
        this.adListener = kmAdListener;
    }

    public abstract void attachTo(FrameLayout adContainer);

    public abstract void show();

    public abstract void pause();

    public abstract void resume();

    public abstract void release();

    /**
     * Does nothing by default; subclasses override it to react to a bid outcome.
     */
    public void onBidResult(String result, String price, String wf1, String wf1Advertiser, String wf1MultiLevel, String bidStatus) {

    }

    public abstract boolean isReady();

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getAdvertiser() {
        return null == advertiser ? "" : advertiser;
    }

    public String getECPMLevel() {
        return null == ecpmLevel ? "" : ecpmLevel;
    }

    public void setECPMLevel(String ECPMLevel) {
        this.ecpmLevel = ECPMLevel;
    }

    /**
     * Parses the stored level string as an integer, so "12" yields 12. A null, empty or
     * non-integer value such as "12.5" makes parseInt throw, and the method falls back to 0.
     */
    public int getEcpmValue() {
        try {
            return Integer.parseInt(ecpmLevel);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getPlacementId() {
        return null == placementId ? "" : placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setMultiLevel(int multiLevel) {
        this.multiLevel = multiLevel;
    }

    public int getMultiLevel() {
        return multiLevel;
    }

    public void setHighPriceArea(String highPriceArea) {
        this.highPriceArea = highPriceArea;
    }

    public boolean isLevelTwo() {
        return multiLevel == TYPE_LEVEL_TWO;
    }

    /**
     * Only the exact string "1" counts; null or any other value gives false.
     */
    public boolean isHighPriceArea() {
        if ("1".equals(highPriceArea)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isLevelOne() {
        return multiLevel == TYPE_LEVEL_ONE;
    }

    /**
     * Source-retained marker with no members, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADStyleMode {

    }
}

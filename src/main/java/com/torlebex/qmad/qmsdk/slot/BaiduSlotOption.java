/*
 * Holds optional settings for a Baidu splash ad slot in mutable fields: two string maps, an
 * extra-field entity and a click-mode flag, each filled through a setter and read back through a
 * getter. No method checks or copies its argument. Each getter returns the reference last set, or
 * null (false for the flag) before any set.
 */
package com.torlebex.qmad.qmsdk.slot;

import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;

import java.util.Map;

/**
 * description ：百度开屏的自定义数据
 * PackageName :com.torlebex.qmad.qmsdk.slot
 */
public class BaiduSlotOption {
    private Map<String, String> customerExtMap;
    //百度扩展字段内容
    private BaiduExtraFieldEntity baiduExtraFieldEntity;

    /**
     * Returns false until setSplashLimitRegionClick is called, since the field has no initializer.
     */
    public boolean isSplashLimitRegionClick() {
        return splashLimitRegionClick;
    }

    public void setSplashLimitRegionClick(boolean splashLimitRegionClick) {
        this.splashLimitRegionClick = splashLimitRegionClick;
    }

    //开屏跳转模式
    private boolean splashLimitRegionClick;

    public BaiduExtraFieldEntity getBaiduExtraFieldEntity() {
        return baiduExtraFieldEntity;
    }

    public Map<String, String> getCustomerExtMap() {
        return customerExtMap;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public void setBaiduExtraFieldEntity(BaiduExtraFieldEntity baiduExtraFieldEntity) {
        this.baiduExtraFieldEntity = baiduExtraFieldEntity;
    }

    public void setCustomerExtMap(Map<String, String> customerExtMap) {
        this.customerExtMap = customerExtMap;
    }

    public void setExtraMap(Map<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    private Map<String, String> extraMap;

}

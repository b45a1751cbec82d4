/*
 * Mutable holder that groups an AdPolicy with a no-ad type and an allow-type string. It has no
 * JSON key annotations and no defaults, so getAdPolicy returns null until it is set.
 */
package com.torlebex.qmad.qmsdk.model;

public class AdFreeExtraParams {
    /**
     * 免广告策略
     */
    private AdPolicy adPolicy;

    /**
     * 是否真免广告
     */
    private int noAdType;

    /**
     * 当前书，后端配置的免广告组名称以及免广告时长
     */
    private String allowType;

    public AdPolicy getAdPolicy() {
        return adPolicy;
    }

    public void setAdPolicy(AdPolicy adPolicy) {
        this.adPolicy = adPolicy;
    }

    public int getNoAdType() {
        return noAdType;
    }

    public void setNoAdType(int noAdType) {
        this.noAdType = noAdType;
    }

    public String getAllowType() {
        return allowType;
    }

    public void setAllowType(String allowType) {
        this.allowType = allowType;
    }
}

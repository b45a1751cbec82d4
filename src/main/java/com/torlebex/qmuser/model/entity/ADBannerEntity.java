package com.torlebex.qmuser.model.entity;

import java.util.List;

/**
 * The mine tab's banners as the banner view gets them: the show type, the banners, and the stat
 * code and trace id of their events.
 */
public class ADBannerEntity {
    private String showType;
    private List<BannerEntity> banners;
    private String statCode;
    private String traceId;

    public String getShowType() {
        return showType;
    }

    public List<BannerEntity> getBanners() {
        return banners;
    }

    public String getStatCode() {
        return statCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public ADBannerEntity(String showType, List<BannerEntity> banners, String statCode, String traceId) {
       this.showType = showType;
       this.banners = banners;
       this.statCode = statCode;
       this.traceId = traceId;
    }
}

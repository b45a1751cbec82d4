package com.torlebex.qmservice.ad.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * Which buttons the ad-free page offers for the ad the user came from: close this ad, report it,
 * watch a reward video; with the ad's tag id and trace info, and whether the switch shows a red
 * point. It travels to the page as JSON.
 */
public class AdButtonStateBean implements INetEntity {

    public boolean closeAd;
    public boolean reportAd;
    public boolean seeRewardVideo;
    public String tagid;
    public String trace_info;
    public boolean showRedPoint;

    public AdButtonStateBean(boolean closeAd, boolean reportAd, boolean seeRewardVideo, String tagid, String trace_info) {
        this(closeAd, reportAd, seeRewardVideo, tagid, trace_info, false);
    }

    public AdButtonStateBean(boolean closeAd, boolean reportAd, boolean seeRewardVideo, String tagid, String trace_info,
                             boolean showRedPoint) {
        this.closeAd = closeAd;
        this.reportAd = reportAd;
        this.seeRewardVideo = seeRewardVideo;
        this.tagid = tagid;
        this.trace_info = trace_info;
        this.showRedPoint = showRedPoint;
    }

    public boolean showSwitchRedPoint() {
        return showRedPoint;
    }
}

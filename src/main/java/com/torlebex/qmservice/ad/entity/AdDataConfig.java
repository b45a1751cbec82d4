package com.torlebex.qmservice.ad.entity;

/**
 * Configuration for one ad slot as the server delivers it, filled by Gson from the slot lists of
 * the ad responses (bookshelf, reader voice, reward video, policy). Field names are the JSON keys.
 */
public class AdDataConfig {
    public String appid;
    public String placementId;
    public String advertiser;
    public String adv_style;
    public String adv_type;
    public String price;
    public int multi_level;
    public int ad_request_count;
    /*
     * 1: exact slot
     * 2: default slot
     */
    public String type;
    public String deeplink_url;
    public String md5hash;
    public String refresh_seconds;
    public String trigger_ad_enable;
    public String stat_code;
    public String qm_adv_style;
    public String ab_group_id;
    public String abtest_group_id;
    public String request_type;
    public int high_price_timeout;
    public int ad_show_total;
    public String third_click;
    public String third_expose;
    public BaiduExtraFieldEntity baiduExtraFieldEntity;

    /**
     * Reachable only through their accessors.
     */
    private boolean isFromBackground;
    private EventDataExt eventDataExt;

    /**
     * Any value of 0 or below becomes 1 and is stored. After this call the field is at least 1.
     */
    public int getAd_request_count() {
        if (ad_request_count <= 0) {
            ad_request_count = 1;
        }
        return ad_request_count;
    }

    /**
     * Falls back to 30 when refresh_seconds is null or not an integer. Zero and negative values
     * pass through. The field itself is not changed.
     */
    public int getRefreshSeconds() {
        int second = 30;
        try {
            second = Integer.valueOf(refresh_seconds);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return second;
    }

    /**
     * Stores the raw string. Parsing and the 30-second default happen in getRefreshSeconds.
     */
    public void setRefreshSeconds(String refreshSeconds) {
        this.refresh_seconds = refreshSeconds;
    }

    /**
     * Lists only some fields, read directly.
     */
    @Override
    public String toString() {
        return "AdDataConfig{" +
                "appid='" + appid + '\'' +
                ", placementId='" + placementId + '\'' +
                ", advertiser='" + advertiser + '\'' +
                ", adv_style='" + adv_style + '\'' +
                ", adv_type='" + adv_type + '\'' +
                ", price='" + price + '\'' +
                ", multi_level=" + multi_level +
                ", ad_request_count=" + ad_request_count +
                ", type=" + type +
                ", stat_code=" + stat_code +
                '}';
    }

    public String getAppId() {
        return appid;
    }

    public void setAppId(String appId) {
        this.appid = appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getAdvStyle() {
        return adv_style;
    }

    public String getAdvType() {
        return adv_type;
    }

    public int getMulti_level() {
        return multi_level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeeplink_url() {
        return deeplink_url;
    }

    public String getMd5hash() {
        return md5hash;
    }

    public String getTrigger_ad_enable() {
        return trigger_ad_enable;
    }

    public String getStat_code() {
        return stat_code;
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public String getQm_adv_style() {
        return qm_adv_style;
    }

    public String getAb_group_id() {
        return ab_group_id;
    }

    public String getAbtest_group_id() {
        return abtest_group_id;
    }

    public String getRequestType() {
        return request_type;
    }

    public int getHighPriceTimeout() {
        return high_price_timeout;
    }

    public int getAdShowTotal() {
        return ad_show_total;
    }

    public String getThird_click() {
        return third_click;
    }

    public String getThird_expose() {
        return third_expose;
    }

    public boolean isFromBackground() {
        return isFromBackground;
    }

    public void setFromBackground(boolean fromBackground) {
        isFromBackground = fromBackground;
    }

    public BaiduExtraFieldEntity getBaiduExtraFieldEntity() {
        return baiduExtraFieldEntity;
    }

    public void setBaiduExtraFieldEntity(BaiduExtraFieldEntity baiduExtraFieldEntity) {
        this.baiduExtraFieldEntity = baiduExtraFieldEntity;
    }

    /**
     * Created on first use, so this never returns null. The splash views store the request id
     * and the request's sequence number in it when they ask for an ad.
     */
    public EventDataExt getEventDataExt() {
        if (eventDataExt == null) {
            eventDataExt = new EventDataExt();
        }
        return eventDataExt;
    }

    /**
     * The request id of the last request made for this slot (see getEventDataExt).
     */
    public String getRequestIdEvent() {
        return getEventDataExt().getRequestid_event();
    }

    /**
     * Values that the client adds to a slot's events: the id of the request and its sequence
     * number.
     */
    public static class EventDataExt {
        private String requestid_event;
        private int reqsequence_event;

        public String getRequestid_event() {
            return requestid_event;
        }

        public void setRequestid_event(String requestid_event) {
            this.requestid_event = requestid_event;
        }

        public int getReqsequence_event() {
            return reqsequence_event;
        }

        public void setReqsequence_event(int reqsequence_event) {
            this.reqsequence_event = reqsequence_event;
        }
    }
}

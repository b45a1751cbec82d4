/*
 * Holds one ad slot's configuration as sent by the server: identifiers, ad source, pricing,
 * layout, refresh settings and statistics codes. Most fields are public and mirrored by plain
 * getters and setters. Three getters (request count, inner-ad height and inner-ad position)
 * replace missing or invalid values with a default and write that default back into the field, so
 * reading them can change the object. getRefreshSeconds also falls back to a default but does not
 * store it. clone gives a field-by-field copy, so one config can be adjusted for a single use
 * while its list and Baidu fields stay shared.
 */
package com.torlebex.qmuser.model.entity;

import android.text.TextUtils;

import java.util.List;

public class AdDataConfig implements Cloneable {
    public String appid;
    public String placementId;
    public String advertiser;
    public String adv_style;//广告样式
    public String adv_type;//广告类型
    public String source_from;//"1": 汇川   "2":穿山甲
    public int compare_price;
    public String price;
    public int price_type;//0:竞品低价 1：竞品高价
    /**
     * Private, unlike most fields, so it is reached only through getMultiPriceLevel and
     * setMultiPriceLevel.
     */
    private List<BottomAdPriceLevel> multi_price_level;//客户端展示广告的优先级
    public int multi_level;//优先级增加top1展示概率
    public int ad_request_count;//单次请求广告数量

    private String primeRitId;// 命中了多层底量的某一个底量ID
    /*
     * 1:精准广告位
     * 2:默认广告位*/
    public String type;
    public int ad_cache_all;//ad_cache_all ->0 非缓存，1为缓存控制
    public String deeplink_url;    //穿山甲中需要
    public String md5hash;    //开屏广告的MD5
    public String inner_ad_pos; //信息流下标
    public String inner_ad_height;  //无缝信息流高度
    /**
     * Starts at -1 rather than 0, so a config whose value was never set can be told apart from one
     * set to 0.
     */
    public int index_ad_scroll = -1;  //滚动刷新
    public String refresh_seconds; //刷新间隔
    public String trigger_ad_enable; // 后台是否开启信息流智能触发功能。0表示不开启，1表示开启

    public String ad_show_begin_end;//广告样式使用开始结束时间
    public String factor; //facotr是1或者空字符串的时候使用固定位置 使用inner_ad_pos,factor为2的时候使用“,”分隔的字符串表示展示的位置（0，2,4）

    public String getInner_ad_fix_height() {
        return inner_ad_fix_height;
    }

    /**
     * No default is applied when this is read, unlike inner_ad_height, so its getter can return
     * null.
     */
    public String inner_ad_fix_height;   //固定高度信息流

    public int getAd_request_count() {
        // A missing or non-positive count is corrected on read and stored back. For example, 0 or
        // -3 becomes 1 and stays 1 afterwards, while 4 is returned unchanged. toString prints the
        // field directly, so it shows the raw value until this getter has run.
        if (ad_request_count <= 0) {
            ad_request_count = 1;
        }
        return ad_request_count;
    }

    public String getInner_ad_height() {
        // Null or "" becomes "150", and the default is written into the field.
        if (TextUtils.isEmpty(inner_ad_height)) {
            inner_ad_height = "150";
        }
        try {
            // The parsed number is discarded; parsing only validates the text. "200" is kept,
            // while "abc", " 200" with a space, or "3000000000" (beyond int range) all fail and
            // become "150".
            Integer.parseInt(inner_ad_height);
        } catch (Exception e) {
            inner_ad_height = "150";
        }
        return inner_ad_height;
    }

    public int getRefreshSeconds() {
        // 30 is the fallback, and unlike the getters above it is not stored. Null or "abc" makes
        // Integer.valueOf throw NumberFormatException, so 30 is returned. "0" returns 0, and a
        // negative text returns that negative number.
        int second = 30;
        try {
            second = Integer.valueOf(refresh_seconds);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return second;
    }

    public String getInner_ad_pos() {
        // Follows the same pattern as getInner_ad_height with "2" as the default. A comma list
        // such as "0,2,4" fails parseInt here and is replaced by "2", so any list form must be
        // read from elsewhere and not from this getter.
        if (TextUtils.isEmpty(inner_ad_pos)) {
            inner_ad_pos = "2";
        }
        try {
            Integer.parseInt(inner_ad_pos);
        } catch (Exception e) {
            inner_ad_pos = "2";
        }
        return inner_ad_pos;
    }

    public String getFactor() {
        return factor;
    }

    public BaiduExtraFieldEntity baiduExtraFieldEntity;//百度广告需要的扩展字段

    /**
     * Private and false by default; it changes only through setFromBackground.
     */
    private boolean isFromBackground;

    public String stat_code;//代码 cp的值,  cpc为1
    public String ab_statistical_code;//实验代码--阿里埋点使用
    public int ab_group;//实验组
    public String statistical_code;//代码 cp的值,  cpc为1

    public String page_turning_options;//广告服务端设置翻页次数

    @Override
    public String toString() {
        // Lists only a subset of the fields. For example, the position, height, refresh and cache
        // fields are not printed.
        return "AdDataConfig{" +
                "appid='" + appid + '\'' +
                ", placementId='" + placementId + '\'' +
                ", advertiser='" + advertiser + '\'' +
                ", adv_style='" + adv_style + '\'' +
                ", adv_type='" + adv_type + '\'' +
                ", source_from='" + source_from + '\'' +
                ", compare_price=" + compare_price +
                ", price='" + price + '\'' +
                ", price_type=" + price_type +
                ", multi_level=" + multi_level +
                ", ad_request_count=" + ad_request_count +
                ", type=" + type +
                ", stat_code=" + stat_code +
                ", factor='" + factor + '\'' +
                '}';
    }

    /**
     * A shallow copy: the class is Cloneable, so Object.clone does not throw. The price level list
     * and the Baidu extra fields stay shared with the original.
     */
    @Override
    public AdDataConfig clone() {
        AdDataConfig o = null;
        try {
            o = (AdDataConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            o = this;
        }
        return o;
    }

    public String getAppId() {
        return appid;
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

    public String getSource_from() {
        return source_from;
    }

    public int getCompare_price() {
        return compare_price;
    }

    public String getPrice() {
        return price;
    }

    public int getPrice_type() {
        return price_type;
    }

    public List<BottomAdPriceLevel> getMultiPriceLevel() {
        return multi_price_level;
    }

    public int getMulti_level() {
        return multi_level;
    }

    public String getPrimeRitId() {
        return primeRitId;
    }

    public String getType() {
        return type;
    }

    public String getDeeplink_url() {
        return deeplink_url;
    }

    public String getMd5hash() {
        return md5hash;
    }

    public int getIndex_ad_scroll() {
        return index_ad_scroll;
    }

    public String getTrigger_ad_enable() {
        return trigger_ad_enable;
    }

    public String getAd_show_begin_end() {
        return ad_show_begin_end;
    }

    public boolean isFromBackground() {
        return isFromBackground;
    }

    public String getStat_code() {
        return stat_code;
    }

    public String getAb_statistical_code() {
        return ab_statistical_code;
    }

    public int getAb_group() {
        return ab_group;
    }
    public String getStatisticalCode() {
        return statistical_code;
    }

    public String getPage_turning_options() {
        return page_turning_options;
    }

    public int getAd_cache_all() {
        return ad_cache_all;
    }

    public BaiduExtraFieldEntity getBaiduExtraFieldEntity() {
        return baiduExtraFieldEntity;
    }

    public void setAppId(String appId) {
        this.appid = appId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setAdvStyle(String adv_style) {
        this.adv_style = adv_style;
    }

    public void setAdvType(String adv_type) {
        this.adv_type = adv_type;
    }

    public void setSource_from(String source_from) {
        this.source_from = source_from;
    }

    public void setCompare_price(int compare_price) {
        this.compare_price = compare_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_type(int high_price) {
        this.price_type = high_price;
    }

    public void setMultiPriceLevel(List<BottomAdPriceLevel> multi_price_level) {
        this.multi_price_level = multi_price_level;
    }

    public void setMulti_level(int multi_level) {
        this.multi_level = multi_level;
    }

    public void setPrimeRitId(String primeRitId) {
        this.primeRitId = primeRitId;
    }

    /**
     * Stores the text unparsed; any number conversion and the 30 fallback happen only in
     * getRefreshSeconds.
     */
    public void setRefreshSeconds(String refreshSeconds) {
        this.refresh_seconds = refreshSeconds;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDeeplink_url(String deeplink_url) {
        this.deeplink_url = deeplink_url;
    }

    public void setMd5hash(String md5hash) {
        this.md5hash = md5hash;
    }

    public void setInner_ad_pos(String inner_ad_pos) {
        this.inner_ad_pos = inner_ad_pos;
    }

    /**
     * Stores the value as given; the "150" default is applied only when getInner_ad_height is
     * called.
     */
    public void setInner_ad_height(String inner_ad_height) {
        this.inner_ad_height = inner_ad_height;
    }

    public void setInner_ad_fix_height(String inner_ad_fix_height) {
        this.inner_ad_fix_height = inner_ad_fix_height;
    }

    public void setIndex_ad_scroll(int index_ad_scroll) {
        this.index_ad_scroll = index_ad_scroll;
    }

    public void setTrigger_ad_enable(String trigger_ad_enable) {
        this.trigger_ad_enable = trigger_ad_enable;
    }

    public void setAd_show_begin_end(String ad_show_begin_end) {
        this.ad_show_begin_end = ad_show_begin_end;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public void setFromBackground(boolean fromBackground) {
        isFromBackground = fromBackground;
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public void setAb_statistical_code(String ab_statistical_code) {
        this.ab_statistical_code = ab_statistical_code;
    }

    public void setAb_group(int ab_group) {
        this.ab_group = ab_group;
    }

    public void setStatisticalCode(String statistical_code) {
        this.statistical_code = statistical_code;
    }



    public void setPage_turning_options(String page_turning_options) {
        this.page_turning_options = page_turning_options;
    }

    /**
     * Accepts 0 or negative values; getAd_request_count corrects them to 1 on its next call.
     */
    public void setAd_request_count(int ad_request_count) {
        this.ad_request_count = ad_request_count;
    }

    public void setAd_cache_all(int ad_cache_all) {
        this.ad_cache_all = ad_cache_all;
    }

    public void setBaiduExtraFieldEntity(BaiduExtraFieldEntity baiduExtraFieldEntity) {
        this.baiduExtraFieldEntity = baiduExtraFieldEntity;
    }
}

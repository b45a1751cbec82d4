/*
 * Holds one discover entry: names, icon, and three jump targets (package with download address,
 * deep link, web link). It also keeps two exposure report addresses, a traffic-dialog string and
 * three stat strings. All fields are mutable strings except isNetData, a transient flag changed
 * only through setNetData. getStatCode returns stat_code with null turned into "", while
 * getStat_code returns it as is.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * An app of the mine tab's discover row. jump_type "1" downloads the app (download_url,
 * package_name), others open its deep link or web page. The stat code holds "[action]" for the
 * event (expose, click, install); mobile_traffic_dialog asks before a download on mobile data.
 */
public class DiscoverEntity implements INetEntity {
    private String aid;
    private String cid;
    private String app_name;
    private String discover_name;
    private String icon_url;
    private String jump_type;
    private String package_name;
    private String download_url;
    private String deep_link_url;
    private String web_link_url;
    /**
     * The app's own exposure report address, kept apart from third_expose_feedback_url.
     */
    private String expose_feedback_url;
    private String third_expose_feedback_url;
    private String mobile_traffic_dialog;
    private String stat_code;
    /**
     * A separate field from stat_code; getStatCode never reads it.
     */
    private String statistical_code;
    private String stat_params;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getDiscover_name() {
        return discover_name;
    }

    public void setDiscover_name(String discover_name) {
        this.discover_name = discover_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getDeep_link_url() {
        return deep_link_url;
    }

    public void setDeep_link_url(String deep_link_url) {
        this.deep_link_url = deep_link_url;
    }

    public String getWeb_link_url() {
        return web_link_url;
    }

    public void setWeb_link_url(String web_link_url) {
        this.web_link_url = web_link_url;
    }

    public String getExpose_feedback_url() {
        return expose_feedback_url;
    }

    public void setExpose_feedback_url(String expose_feedback_url) {
        this.expose_feedback_url = expose_feedback_url;
    }

    public String getThird_expose_feedback_url() {
        return third_expose_feedback_url;
    }

    public void setThird_expose_feedback_url(String third_expose_feedback_url) {
        this.third_expose_feedback_url = third_expose_feedback_url;
    }

    public String getMobile_traffic_dialog() {
        return mobile_traffic_dialog;
    }

    public void setMobile_traffic_dialog(String mobile_traffic_dialog) {
        this.mobile_traffic_dialog = mobile_traffic_dialog;
    }

    public String getStat_code() {
        return stat_code;
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public String getStatistical_code() {
        return statistical_code;
    }

    public void setStatistical_code(String statistical_code) {
        this.statistical_code = statistical_code;
    }

    public String getStat_params() {
        return stat_params;
    }

    public void setStat_params(String stat_params) {
        this.stat_params = stat_params;
    }

    /**
     * Transient, so Java serialization skips it, and it stays false until setNetData is called.
     */
    private transient boolean isNetData;

    /**
     * Never returns null: a missing stat_code gives "", so callers can run string calls such as
     * replace on the result without a null check.
     */
    public String getStatCode() {
       return stat_code == null ? "" : stat_code;
    }

    public boolean isNetData() {
       return isNetData;
    }

    public void setNetData(boolean netData) {
       isNetData = netData;
    }
}

/*
 * Holds one ad configuration response: the high- and low-price ad lists, per-scene frequency caps,
 * totals, timeouts, flags and the screen ad data. Most getters never hand back null. The list
 * getters return a new empty list that is not stored. The screen data getter creates an object and
 * stores it. The string getters return fixed defaults. getLow_price_timeout parses its raw string
 * and falls back to 1000. The nested FrequencyConfig turns scene codes "0", "1" and "2" into scene
 * type names and parses its string counts with fallbacks.
 */
package com.torlebex.qmad.model.response;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {
    /**
     * Starts at 0 unless set. The loading view model acts on a cached copy at once when this is 0,
     * and waits for a fresh request under a timeout when it is 1.
     */
    private int is_online_config = 0;
    /**
     * Kept as the raw string; read it through getLow_price_timeout, which parses and bounds it.
     */
    private String low_price_timeout;

    /**
     * 自家开屏广告信息
     */
    private AdRecommendData torlebex_screen_data;

    /**
     * 是否开启穿山甲隐私弹框; 0 不开启;  1 开启
     */
    private String csj_show_privacy_dialog;

    /**
     * May be null after construction; getHigh_price_list and getLow_price_list hide that from
     * callers.
     */
    private List<AdData> high_price_list;
    private List<AdData> low_price_list;
    private List<FrequencyConfig> frequency_capping_config;
    /**
     * Stamped with System.currentTimeMillis() when a fresh response arrives; a cached copy whose
     * stamp is more than one day away from now is dropped.
     */
    private long time;
    private int ad_compliance;
    /**
     * 当日看广告次数总控次数
     */
    private int coopen_show_total;

    /**
     * 广告策略是串行请求还是并发请求  1串行  2并发
     */
    private String coopen_request_type;

    private String show_baidu_click_button;

    /**
     * 接口超时时间
     */
    private int request_timeout;
    private String show_adv_type;
    /**
     * 底部广告展示策略
     */
    private String bottom_show;
    /**
     * 分组 ID
     */
    private String abtest_group_id;
    private String scene;

    /**
     * On null this returns a new empty list without storing it, so anything added to that list is
     * lost; callers can always iterate without a null check.
     */
    public List<FrequencyConfig> getFrequency_caping_config() {
        if (frequency_capping_config == null) {
            return new ArrayList<>();
        }
        return frequency_capping_config;
    }

    public List<AdData> getHigh_price_list() {
        if (high_price_list == null) {
            return new ArrayList<>();
        }
        return high_price_list;
    }

    public List<AdData> getLow_price_list() {
        if (low_price_list == null) {
            return new ArrayList<>();
        }
        return low_price_list;
    }

    /**
     * Unlike the list getters, this stores the new object, so it never returns null and later
     * calls return the same instance.
     */
    public AdRecommendData getTorlebex_screen_data() {
        if (torlebex_screen_data == null) {
            torlebex_screen_data = new  AdRecommendData();
        }
        return torlebex_screen_data;
    }

    public String getAbtest_group_id() {
        if (abtest_group_id == null) {
            return "";
        }
        return abtest_group_id;
    }

    public int getAd_compliance() {
        return ad_compliance;
    }

    /**
     * Reads the bottom_show field and defaults to "2" when it is unset.
     */
    public String getBottom_ad_show_strategy() {
        if(bottom_show == null)
            return "2";
        return bottom_show;
    }

    public String getCoopen_request_type() {
        return coopen_request_type;
    }

    public int getCoopen_show_total() {
        return coopen_show_total;
    }


    /**
     * Defaults to "0", which the field comment gives as the dialog being off.
     */
    public String getCsj_show_privacy_dialog() {
        if(csj_show_privacy_dialog == null)
            return "0";
        return csj_show_privacy_dialog;
    }

    public int getIs_online_config() {
        return is_online_config;
    }

    /**
     * Accepts only 0 through 1000, inclusive. For example, "500" gives 500. "1500" is out of range
     * and gives 1000. null or "abc" makes parseInt throw, and that also gives 1000.
     */
    public int getLow_price_timeout() {
        try {
            int timeout = Integer.parseInt(low_price_timeout);
            if(timeout>=0&&timeout<=1000) {
                return timeout;
            }
        }catch (Exception e) {

        }
        return 1000;
    }

    public int getRequest_timeout() {
        return request_timeout;
    }

    public String getScene() {
        return scene;
    }

    public String getShow_adv_type() {
        if (show_adv_type == null) {
            return "";
        }
        return show_adv_type;
    }

    /**
     * Reads show_baidu_click_button and defaults to "1" when it is unset.
     */
    public String getShow_baidu_coopen_click_button() {
        if (show_baidu_click_button == null) {
            return "1";
        }
        return show_baidu_click_button;
    }

    public long getTime() {
        return time;
    }

    public void setAbtest_group_id(String abtest_group_id) {
        this.abtest_group_id = abtest_group_id;
    }

    public void setAd_compliance(int ad_compliance) {
        this.ad_compliance = ad_compliance;
    }

    public void setBottom_ad_show_strategy(String bottom_ad_show_strategy) {
        this.bottom_show = bottom_ad_show_strategy;
    }

    public void setCoopen_request_type(String coopen_request_type) {
        this.coopen_request_type = coopen_request_type;
    }

    public void setCoopen_show_total(int coopen_show_total) {
        this.coopen_show_total = coopen_show_total;
    }


    public void setFrequency_caping_config(List<FrequencyConfig> frequency_caping_config) {
        this.frequency_capping_config = frequency_caping_config;
    }

    public void setHigh_price_list(List<AdData> high_price_list) {
        this.high_price_list = high_price_list;
    }


    public void setIs_online_config(int is_online_config) {
        this.is_online_config = is_online_config;
    }

    public void setLow_price_list(List<AdData> low_price_list) {
        this.low_price_list = low_price_list;
    }

    public void setLow_price_timeout(String low_price_timeout) {
        this.low_price_timeout = low_price_timeout;
    }

    public void setTorlebex_screen_data(AdRecommendData torlebex_screen_data) {
        this.torlebex_screen_data = torlebex_screen_data;
    }


    public void setRequest_timeout(int request_timeout) {
        this.request_timeout = request_timeout;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setShow_adv_type(String show_adv_type) {
        this.show_adv_type = show_adv_type;
    }


    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Prints only some of the fields; the timeout string, scene, lists' caps and screen data are
     * left out.
     */
    @Override
    public String toString() {
        return "AdResponse{" +
                "csj_show_privacy_dialog='" + csj_show_privacy_dialog + '\'' +
                ", request_timeout=" + request_timeout +
                ", high_price_list=" + high_price_list +
                ", low_price_list=" + low_price_list +
                ", ad_compliance=" + ad_compliance +
                ", coopen_show_total=" + coopen_show_total +
                ", is_online_config=" + is_online_config +
                ", time=" + time +
                ", coopen_request_type='" + coopen_request_type + '\'' +
                ", show_baidu_click_button='" + show_baidu_click_button + '\'' +
                '}';
    }



    /**
     * One display cap for one splash scene, written as strings and parsed on read.
     */
    public static class FrequencyConfig {
        /**
         * 0:开屏冷启动，1：开屏热启动阅读器，2：开屏热启动非阅读器
         */
        private String scene;
        /**
         * 间隔时间
         */
        private String interval_second;
        /**
         * 展示总数
         */
        private String show_total;

        /**
         * Falls back to 60 when parsing fails or the result is negative. For example, "30" gives
         * 30, "-5" gives 60, and null gives 60. fillInStackTrace only refreshes the trace, so the
         * exception is swallowed.
         */
        public int  getCoopen_interval_time() {
            int time = 60;
            try {
                time = Integer.parseInt(interval_second);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            if(time<0)
                time = 60;
            return time;
        }


        /**
         * Gives 0 when show_total is missing or not a number. A count of 0 or more then meets the
         * cap, so the scene counts as capped.
         */
        public int  getCoopen_show_total() {
            int total = 0;
            try {
                total = Integer.parseInt(show_total);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return total;
        }

        /**
         * Maps "0", "1" and "2" to scene names that match AdCounter keys. Any other code gives "",
         * which matches no scene the view model looks for.
         */
        public String getType() {
            if ("0".equals(scene)) {
                return "SPLASH_AD_COLD_BOOT_SCENE";
            } else if ("1".equals(scene)) {
                return "SPLASH_AD_READER_BOOT_SCENE";
            } else if ("2".equals(scene)) {
                return "SPLASH_AD_NO_READER_BOOT_SCENE";
            }
            return "";
        }

        /**
         * Writes show_total, even though the setter name differs from the field.
         */
        public void setCoopen_show_total(String coopen_show_total) {
            this.show_total = coopen_show_total;
        }
    }
}

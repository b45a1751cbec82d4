/*
 * Holds the reader ad policy configuration as a tree of plain holder objects, with numeric
 * settings kept as strings and turned into numbers only when a getter is called. The chapter,
 * chapter-stay and page-turn policies share the ReaderChapterPolicy shape. The bottom and
 * insert-reward policies reuse DynamicAdFrequency entries, and the two low-price lists use
 * LowPricePolicy. Most nested getters do the defensive work: null or unparseable text becomes a
 * fixed fallback such as -1, 0 or 30, depending on the field. Top-level getters return fields
 * exactly as stored, so any of them can be null.
 */
package com.torlebex.qmservice.ad.entity;

import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阅读器广告策略响应
 */
public class PolicyInfoResponse {

    /**
     * 阅读器底部广告策略
     */
    private Map<String, Map<String, Map<String, String>>> reader_bottom_policy;
    /**
     * 阅读器正文（章节）广告策略
     */
    private ReaderChapterPolicy reader_chapter_policy;
    /**
     * 章节停留广告策略
     */
    private ReaderChapterPolicy reader_chapter_stay_policy;
    /**
     * 免广告视频配置
     */
    private ReaderNoAdVideoConfig reader_noad_video;
    /**
     * 翻页插屏广告策略
     */
    private ReaderChapterPolicy reader_page_turn_policy;
    /**
     * 智刻广告配置
     */
    private ZkInfo zhike;
    /**
     * 激励免广告策略
     */
    private RewardFreeAdPolicy free_ad_policy;


    /**
     * List of DynamicAdFrequency entries for the bottom slot, typed like the chapter policies'
     * dynamic_ad_frequency list. Its getter returns it as stored, so it may be null.
     */
    private List<DynamicAdFrequency> reader_bottom_ecpm_policy;


    /**
     * Exposed only through its getter, and this class neither creates nor checks it, so it stays
     * null unless something outside this class fills it.
     */
    private NewUserFreeAdPolicy new_user_free_ad_policy;

    /**
     * 章节低价广告策略
     */
    private List<LowPricePolicy> reader_chapter_low_price_policy;

    /**
     * 翻页低价广告策略
     */
    private List<LowPricePolicy> reader_page_turn_low_price_policy;
    /**
     * The front-insert, chapter-insert and page-turn reward policies share one shape, whose
     * getters substitute an empty list and "0" for missing values. The holders themselves can
     * still be null here.
     */
    private ReaderChapterInsertRewardPolicy reader_chapter_front_insert_reward_policy;
    private ReaderChapterInsertRewardPolicy reader_chapter_insert_reward_policy;
    private ReaderChapterInsertRewardPolicy reader_page_turn_insert_reward_policy;

    /**
     * 智刻广告配置
     */
    public static class ZkInfo {

        /**
         * 广告配置，为空时返回默认配置
         */
        private AdDataConfig ad_config;
        /**
         * 每天展示的最大次数
         */
        private String day_limit_num;
        /**
         * 看广告间隔次数
         */
        private String interval_show_num;

        /**
         * Creates a default AdDataConfig the first time the field is found null and stores it, so
         * later calls return the same instance and never null.
         */
        public AdDataConfig getAd_config() {
            if (ad_config == null) {
                ad_config = new AdDataConfig();
            }
            return ad_config;
        }

        /**
         * A missing value comes back as "" rather than null, so a caller that parses it must
         * handle the empty case.
         */
        public String getDay_limit_num() {
            return day_limit_num == null ? "" : day_limit_num;
        }

        public String getInterval_show_num() {
            return interval_show_num == null ? "" : interval_show_num;
        }

        public void setAd_config(AdDataConfig ad_config) {
            this.ad_config = ad_config;
        }

        public void setDay_limit_num(String day_limit_num) {
            this.day_limit_num = day_limit_num;
        }

        public void setInterval_show_num(String interval_show_num) {
            this.interval_show_num = interval_show_num;
        }
    }

    /**
     * 阅读器正文（章节）广告策略.
     */
    public static class ReaderChapterPolicy {

        /**
         * 动态广告频次控制.
         */
        private List<DynamicAdFrequency> dynamic_ad_frequency;

        /**
         * May be null, which toString prints as the text NULL.
         */
        private FastReadNoAd fast_read_no_ad;
        /**
         * Three-level map of strings with the same shape as reader_bottom_policy. The values are
         * kept raw and never parsed here.
         */
        private Map<String, Map<String, Map<String, String>>> reader_chapter_speed_policy;

        /**
         * Same three-level keying, but with DynamicAdFrequency leaves, so each leaf's own getters
         * apply their per-field defaults.
         */
        private Map<String, Map<String, Map<String, DynamicAdFrequency>>> speed_policy;

        /**
         * 策略类型.
         */
        private String strategy_type;

        @Override
        public String toString() {
            // Only the frequency list and the fast-read setting are printed, with NULL for absent
            // values. The speed maps and strategy_type do not appear in the text.
            return "ReaderChapterPolicy{" +
                    "dynamic_ad_frequency=" + (dynamic_ad_frequency != null ? dynamic_ad_frequency.toString() : "NULL") +
                    ", fast_read_no_ad=" + (fast_read_no_ad != null ? fast_read_no_ad.toString() : "NULL") +
                    '}';
        }

        public List<DynamicAdFrequency> getDynamic_ad_frequency() {
            return dynamic_ad_frequency;
        }

        public FastReadNoAd getFast_read_no_ad() {
            return fast_read_no_ad;
        }

        public Map<String, Map<String, Map<String, String>>> getReader_chapter_speed_policy() {
            return reader_chapter_speed_policy;
        }

        public Map<String, Map<String, Map<String, DynamicAdFrequency>>> getSpeed_policy() {
            return speed_policy;
        }

        public String getStrategy_type() {
            return strategy_type;
        }

        public void setDynamic_ad_frequency(List<DynamicAdFrequency> dynamic_ad_frequency) {
            this.dynamic_ad_frequency = dynamic_ad_frequency;
        }

        public void setFast_read_no_ad(FastReadNoAd fast_read_no_ad) {
            this.fast_read_no_ad = fast_read_no_ad;
        }

        public void setReader_chapter_speed_policy(Map<String, Map<String, Map<String, String>>> reader_chapter_speed_policy) {
            this.reader_chapter_speed_policy = reader_chapter_speed_policy;
        }

        public void setStrategy_type(String strategy_type) {
            this.strategy_type = strategy_type;
        }
    }

    /**
     * Switch and interval for skipping ads during fast reading, both kept as text and interpreted
     * by the getters below.
     */
    public static class FastReadNoAd {
        private String switch_on;
        private String interval_time;

        /**
         * Returns -1 when the text is null, when TextUtil.isNumer rejects it, or when anything in
         * the check or parse fails. Text beyond the int range, such as "99999999999", therefore
         * also ends at -1 instead of throwing.
         */
        public int getInterval_time() {
            try {
                return interval_time != null && TextUtil.isNumer(interval_time) ? Integer.parseInt(interval_time) : -1;
            } catch (Throwable ignore) {
            }
            return -1;
        }

        /**
         * Raw text, possibly null; isSwitch_on gives the parsed form.
         */
        public String getSwitch_on() {
            return switch_on;
        }

        /**
         * True only for the exact text "1". Values such as "true", "01" or " 1" all count as off.
         */
        public boolean isSwitch_on() {
            return switch_on != null && "1".equals(switch_on);
        }

        public void setInterval_time(String interval_time) {
            this.interval_time = interval_time;
        }

        public void setSwitch_on(String switch_on) {
            this.switch_on = switch_on;
        }

        @Override
        public String toString() {
            return "FastReadNoAd{" +
                    "switch_on='" + switch_on + '\'' +
                    ", interval_time='" + interval_time + '\'' +
                    '}';
        }
    }


    /**
     * Limits for the ad-free video offer. Every getter returns "" instead of null and leaves the
     * parsing of these counts and day intervals to the caller.
     */
    public static class ReaderNoAdVideoConfig {

        /**
         * 一天最多展示的次数.
         */
        private String day_limit_num;

        /**
         * 展示间隔次数.
         */
        private String interval_show_num;

        /**
         * 未获得奖励时的间隔天数
         */
        private String no_reward_interval_day;
        /**
         * 获得奖励后的间隔天数
         */
        private String reward_interval_day;

        public String getDay_limit_num() {
            return day_limit_num == null ? "" : day_limit_num;
        }

        public String getInterval_show_num() {
            return interval_show_num == null ? "" : interval_show_num;
        }

        public String getNo_reward_interval_day() {
            return no_reward_interval_day == null ? "" : no_reward_interval_day;
        }

        public String getReward_interval_day() {
            return reward_interval_day == null ? "" : reward_interval_day;
        }

        public void setDay_limit_num(String day_limit_num) {
            this.day_limit_num = day_limit_num;
        }

        public void setInterval_show_num(String interval_show_num) {
            this.interval_show_num = interval_show_num;
        }

        public void setNo_reward_interval_day(String no_reward_interval_day) {
            this.no_reward_interval_day = no_reward_interval_day;
        }

        public void setReward_interval_day(String reward_interval_day) {
            this.reward_interval_day = reward_interval_day;
        }
    }


    /**
     * One frequency rule, used by the chapter, bottom and insert-reward lists. Each numeric getter
     * parses its string on every call and falls back to a per-field default when the text is null
     * or rejected by TextUtil.isNumer. The defaults are 0 for chapter_frequency and
     * time_frequency, 30 for interval_time, and -1 for continuous_ct, interval_page, read_time and
     * strategy_value.
     */
    public static class DynamicAdFrequency {

        /**
         * 章节频次
         */
        private String chapter_frequency;
        /**
         * 连续次数
         */
        private String continuous_ct;
        /**
         * 展示广告阈值
         */
        private String ecpm;
        /**
         * 插屏个数.
         */
        private String insert_count;
        /**
         * 间隔章节数.
         */
        private String interval_chapter;
        /**
         * 间隔页数
         */
        private String interval_page;

        /**
         * 间隔时间，缺省为30.
         */
        private String interval_time;
        /**
         * 阅读时长
         */
        private String read_time;
        /**
         * 策略取值
         */
        private String strategy_value;
        /**
         * 时间频次
         */
        private String time_frequency;

        public int getChapter_frequency() {
            return chapter_frequency != null && TextUtil.isNumer(chapter_frequency) ? Integer.parseInt(chapter_frequency) : 0;
        }

        public int getContinuous_ct() {
            return continuous_ct != null && TextUtil.isNumer(continuous_ct) ? Integer.parseInt(continuous_ct) : -1;
        }

        /**
         * Parsed as a float so decimal thresholds keep their fraction: "12.5" gives 12.5. Null
         * gives -1 directly, and unparseable text gives -1 through the catch.
         */
        public float getEcpm() {
            try {
                return ecpm != null ? Float.parseFloat(ecpm) : -1;
            } catch (Exception e) {
                return -1;
            }

        }

        public int getInterval_page() {
            return interval_page != null && TextUtil.isNumer(interval_page) ? Integer.parseInt(interval_page) : -1;
        }

        /**
         * For example, "45" gives 45, while null or "abc" gives 30.
         */
        public int getInterval_time() {
            return interval_time != null && TextUtil.isNumer(interval_time) ? Integer.parseInt(interval_time) : 30;
        }

        public int getRead_time() {
            return read_time != null && TextUtil.isNumer(read_time) ? Integer.parseInt(read_time) : -1;
        }

        public int getStrategy_value() {
            return strategy_value != null && TextUtil.isNumer(strategy_value) ? Integer.parseInt(strategy_value) : -1;
        }

        public int getTime_frequency() {
            return time_frequency != null && TextUtil.isNumer(time_frequency) ? Integer.parseInt(time_frequency) : 0;
        }


        /**
         * 插屏个数，无法解析时为0
         */
        public int getInsert_count() {
            // Keeps 0 when parsing fails. Integer.parseInt(null) throws NumberFormatException, so
            // a missing value also lands here, and decimal text such as "2.5" likewise gives 0.
            int count = 0;
            try {
                count = Integer.parseInt(insert_count);
            } catch (Exception ignore) {

            }
            return count;
        }

        /**
         * Kept as text, unlike the other counts. Null becomes "0", but any other non-numeric text
         * is returned unchanged.
         */
        public String getInterval_chapter() {
            return interval_chapter == null ? "0" : interval_chapter;
        }

        public void setChapter_frequency(String chapter_frequency) {
            this.chapter_frequency = chapter_frequency;
        }

        public void setContinuous_ct(String continuous_ct) {
            this.continuous_ct = continuous_ct;
        }

        public void setEcpm(String ecpm) {
            this.ecpm = ecpm;
        }

        public void setInterval_page(String interval_page) {
            this.interval_page = interval_page;
        }

        public void setInterval_time(String interval_time) {
            this.interval_time = interval_time;
        }

        public void setStrategy_value(String strategy_value) {
            this.strategy_value = strategy_value;
        }

        public void setTime_frequency(String time_frequency) {
            this.time_frequency = time_frequency;
        }

    }

    /**
     * Low-price rule made of an ecpm threshold, a continuous count and a page interval. Each is
     * parsed to int with 0 as the fallback, and a stack trace is printed on failure, including
     * when the field is null.
     */
    public static class LowPricePolicy {
        /**
         * 展示广告阈值
         */
        private String ecpm;
        /**
         * 连续次数
         */
        private String continuous_ct;
        /**
         * 间隔页数
         */
        private String interval_page;

        public int getContinuous_ct() {
            int ctn = 0;
            try {
                ctn = Integer.parseInt(continuous_ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ctn;
        }

        /**
         * Parsed as an integer, unlike DynamicAdFrequency.getEcpm, so "12.5" yields 0 after the
         * exception is printed.
         */
        public int getEcpm() {
            int ecpmI = 0;
            try {
                ecpmI = Integer.parseInt(ecpm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ecpmI;
        }

        public int getInterval_page() {
            int interval = 0;
            try {
                interval = Integer.parseInt(interval_page);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return interval;
        }

        @Override
        public String toString() {
            return "LowPricePolicy{" +
                    "ecpm='" + ecpm + '\'' +
                    ", continuous_ct='" + continuous_ct + '\'' +
                    ", interval_page='" + interval_page + '\'' +
                    '}';
        }
    }

    /**
     * Reward-based ad-free offer settings. Each numeric getter checks TextUtil.isEmpty first and
     * returns 0 for empty or unparseable text.
     */
    public static class RewardFreeAdPolicy {

        /**
         * 达成页数
         */
        private String achieve_page;
        /**
         * 时长，最多取24
         */
        private String duration;
        /**
         * 免广告类型
         */
        private String free_ad_type;
        /**
         * 间隔页数
         */
        private String interval_page;
        /**
         * 次数上限
         */
        private String limit_count;
        /**
         * 未领取奖励时，下次展示的间隔天数
         */
        private String not_received_next_show_day;
        /**
         * 领取奖励后，下次展示的间隔天数
         */
        private String received_next_show_day;

        public int getAchieve_page() {
            if (TextUtil.isEmpty(achieve_page)) {
                return 0;
            }
            try {
                return Integer.parseInt(achieve_page);
            } catch (Exception ignore) {
            }
            return 0;
        }

        /**
         * For example, "30" gives 24 and "1.5" stays 1.5. Values below 24, negatives included,
         * pass through unchanged.
         */
        public float getDuration() {
            if (TextUtil.isEmpty(duration)) {
                return 0;
            }
            try {
                float time = Float.parseFloat(duration);
                if (time > 24) {
                    return 24;
                } else {
                    return time;
                }

            } catch (Exception ignore) {
            }
            return 0;
        }

        public int getInterval_page() {
            if (TextUtil.isEmpty(interval_page)) {
                return 0;
            }
            try {
                return Integer.parseInt(interval_page);
            } catch (Exception ignore) {
            }
            return 0;
        }

        public int getLimit_count() {
            if (TextUtil.isEmpty(limit_count)) {
                return 0;
            }
            try {
                return Integer.parseInt(limit_count);
            } catch (Exception ignore) {
            }
            return 0;
        }

        public int getNot_received_next_show_day() {
            if (TextUtil.isEmpty(not_received_next_show_day)) {
                return 0;
            }
            try {
                return Integer.parseInt(not_received_next_show_day);
            } catch (Exception ignore) {
            }
            return 0;
        }

        public int getReceived_next_show_day() {
            if (TextUtil.isEmpty(received_next_show_day)) {
                return 0;
            }
            try {
                return Integer.parseInt(received_next_show_day);
            } catch (Exception ignore) {
            }
            return 0;
        }

        /**
         * Returned raw, so it may be null.
         */
        public String getFree_ad_type() {
            return free_ad_type;
        }

    }

    public Map<String, Map<String, Map<String, String>>> getReader_bottom_policy() {
        return reader_bottom_policy;
    }

    public ReaderChapterPolicy getReader_chapter_policy() {
        return reader_chapter_policy;
    }

    public ReaderChapterPolicy getReader_chapter_stay_policy() {
        return reader_chapter_stay_policy;
    }

    public ReaderNoAdVideoConfig getReader_noad_video() {
        return reader_noad_video;
    }

    public ReaderChapterPolicy getReader_page_turn_policy() {
        return reader_page_turn_policy;
    }

    public ZkInfo getZhike() {
        return zhike;
    }

    public void setReader_bottom_policy(Map<String, Map<String, Map<String, String>>> reader_bottom_policy) {
        this.reader_bottom_policy = reader_bottom_policy;
    }

    public void setReader_chapter_policy(ReaderChapterPolicy reader_chapter_policy) {
        this.reader_chapter_policy = reader_chapter_policy;
    }

    public void setReader_chapter_stay_policy(ReaderChapterPolicy reader_chapter_stay_policy) {
        this.reader_chapter_stay_policy = reader_chapter_stay_policy;
    }

    public void setReader_noad_video(ReaderNoAdVideoConfig reader_noad_video) {
        this.reader_noad_video = reader_noad_video;
    }

    public void setReader_page_turn_policy(ReaderChapterPolicy reader_page_turn_policy) {
        this.reader_page_turn_policy = reader_page_turn_policy;
    }

    public void setZhike(ZkInfo zhike) {
        this.zhike = zhike;
    }


    public RewardFreeAdPolicy getFree_ad_policy() {
        return free_ad_policy;
    }

    public List<DynamicAdFrequency> getReader_bottom_ecpm_policy() {
        return reader_bottom_ecpm_policy;
    }



    public void setReader_bottom_ecpm_policy(List<DynamicAdFrequency> reader_bottom_ecpm_policy) {
        this.reader_bottom_ecpm_policy = reader_bottom_ecpm_policy;
    }

    public NewUserFreeAdPolicy getNew_user_free_ad_policy() {
        return new_user_free_ad_policy;
    }

    public List<LowPricePolicy> getReader_chapter_low_price_policy() {
        return reader_chapter_low_price_policy;
    }

    public List<LowPricePolicy> getReader_page_turn_low_price_policy() {
        return reader_page_turn_low_price_policy;
    }


    public ReaderChapterInsertRewardPolicy getReader_chapter_front_insert_reward_policy() {
        return reader_chapter_front_insert_reward_policy;
    }

    public ReaderChapterInsertRewardPolicy getReader_chapter_insert_reward_policy() {
        return reader_chapter_insert_reward_policy;
    }

    public ReaderChapterInsertRewardPolicy getReader_page_turn_insert_reward_policy() {
        return reader_page_turn_insert_reward_policy;
    }

    /**
     * Insert-reward settings whose missing values are replaced when read, not when written.
     */
    public static class ReaderChapterInsertRewardPolicy {

        /**
         * 价格加成次数，缺省为"0"
         */
        private String price_bonus_count;

        /**
         * When the list is null, a new empty ArrayList is returned on each call and is not stored,
         * so adding to it does not change this policy.
         */
        public List<DynamicAdFrequency> getReward_policy() {
            return reward_policy == null ? new ArrayList<>() : reward_policy;
        }

        private List<DynamicAdFrequency> reward_policy;

        public String getPrice_bonus_count() {
            return price_bonus_count == null ? "0" : price_bonus_count;
        }
    }

}

/*
 * Holds the listen-book ad response: a data holder with a shared config, top and bottom ad lists,
 * and banner lists for the player and menu. List getters replace null with a new empty ArrayList
 * that is not stored, and banner text getters replace null with "" or "0". getData, getConfig,
 * getListen_banner_adv and several config getters still return raw values that may be null.
 */
package com.torlebex.qmservice.ad.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 听书广告响应
 */
public class ReaderVoiceAdResponse extends BaseResponse {

    /**
     * Returns the field as stored, so it may be null.
     */
    public DataBean getData() {
        return data;
    }

    private DataBean data;

    public static class DataBean {


        public void setConfig(VoiceAdConfig config) {
            this.config = config;
        }

        /**
         * 听书广告的通用配置
         */
        private VoiceAdConfig config;

        /**
         * 顶部广告配置
         */
        private List<AdDataConfig> voice_top;

        /**
         * 底部广告配置
         */
        private List<AdDataConfig> voice_bottom;

        /**
         * 听书轮播广告配置
         */
        private VoiceBannerAdv listen_banner_adv;

        public VoiceAdConfig getConfig() {
            return config;
        }

        public VoiceBannerAdv getListen_banner_adv() {
            return listen_banner_adv;
        }

        /**
         * A missing list yields a new empty ArrayList on every call, which is not kept, so
         * additions to it are lost.
         */
        public List<AdDataConfig> getVoice_bottom() {
            return voice_bottom == null ? new ArrayList<>() : voice_bottom;
        }

        public List<AdDataConfig> getVoice_top() {
            return voice_top == null ? new ArrayList<>() : voice_top;
        }
    }

    /**
     * 听书广告配置
     */
    public static class VoiceAdConfig {
        /**
         * 听书暂停配置
         */
        private String book_voice_pause;
        /**
         * 领取书币次数上限
         */
        private String coin_receive_limit;
        /**
         * 移动网络视频播放频次配置
         */
        private ReaderAdResponse.MobileNetworkPlayVideoFrequencyConfig mobile_network_video_frequency;
        /**
         * 奖励上限
         */
        private String reward_upper_limit;

        /**
         * Raw value that may be null, unlike getCoin_receive_limit, which substitutes "".
         */
        public String getBook_voice_pause() {
            return book_voice_pause;
        }

        public String getCoin_receive_limit() {
            return coin_receive_limit == null ? "" : coin_receive_limit;
        }

        public ReaderAdResponse.MobileNetworkPlayVideoFrequencyConfig getMobile_network_video_frequency() {
            return mobile_network_video_frequency;
        }

        public String getReward_upper_limit() {
            return reward_upper_limit;
        }

        public void setBook_voice_pause(String book_voice_pause) {
            this.book_voice_pause = book_voice_pause;
        }

        public void setMobile_network_video_frequency(ReaderAdResponse.MobileNetworkPlayVideoFrequencyConfig mobile_network_video_frequency) {
            this.mobile_network_video_frequency = mobile_network_video_frequency;
        }

        public void setReward_upper_limit(String reward_upper_limit) {
            this.reward_upper_limit = reward_upper_limit;
        }
    }

    /**
     * Banner lists for the player and menu screens. Both getters substitute a new, unstored empty
     * list for null.
     */
    public static class VoiceBannerAdv {

        /**
         * 播放器轮播图
         */
        private List<VoiceBannerConfig> player;

        /**
         * 目录轮播图
         */
        private List<VoiceBannerConfig> menu;


        public List<VoiceBannerConfig> getMenu() {
            return menu == null ? new ArrayList<>() : menu;
        }

        public List<VoiceBannerConfig> getPlayer() {
            return player == null ? new ArrayList<>() : player;
        }
    }

    /**
     * 听书的轮播图广告配置
     */
    public static class VoiceBannerConfig {
        /**
         * 轮播图片url
         */
        private String img;
        /**
         * 广告链接（可以为空）
         */
        private String link;
        /**
         * 展示百分比
         */
        private String show_percent;
        private String statistical_code;

        public String getImg() {
            return img == null ? "" : img;
        }

        public String getLink() {
            return link == null ? "" : link;
        }

        /**
         * Defaults to "0" when absent, so a missing percentage reads as zero rather than null.
         */
        public String getShow_percent() {
            return show_percent == null ? "0" : show_percent;
        }

        public String getStatistical_code() {
            return statistical_code == null ? "" : statistical_code;
        }


    }
}

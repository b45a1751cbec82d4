/*
 * Holds the voice reward-video response as plain fields returned exactly as stored, with no
 * defaults, so the data, the list and each count may be null and callers must check them.
 */
package com.torlebex.qmservice.ad.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;

import java.util.List;

public class VoiceRewardVideoResponse extends BaseResponse {
    public VoiceData getData() {
        return data;
    }

    /**
     * Public as well as exposed through getData, so it can be read or replaced directly without
     * the getter.
     */
    public VoiceData data;

    public static class VoiceData {
        public String getDuration() {
            return duration;
        }

        public List<AdDataConfig> getList() {
            return list;
        }

        public String getUnlock_chapter_count() {
            return unlock_chapter_count;
        }

        public String getVoice_unlock_chapter_count() {
            return voice_unlock_chapter_count;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        /**
         * 广告配置列表
         */
        private List<AdDataConfig> list;

        /**
         * 时长
         */
        private String duration;
        /**
         * 解锁章节数
         */
        private String unlock_chapter_count;
        /**
         * 听书解锁章节数
         */
        private String voice_unlock_chapter_count;
    }
}

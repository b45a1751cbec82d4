/*
 * Holds player configuration as a plain bean: a version and trace string, three VoiceListInfo
 * lists, an image link and a nested Meta of further string settings. Every field is private, with
 * a matching getter and setter and no other logic. Both the outer class and Meta implement
 * INetEntity.
 */
package com.torlebex.qmreader.voice.entity;

import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * 播放器配置
 */
public class PlayerConfigData implements INetEntity {
    /**
     * No field has an initializer, so each getter returns null until its setter runs. Callers must
     * null-check every list and the meta object before use.
     */
    private String version;

    private String traceid;

    /**
     * The online, offline and general voice lists are three independent fields of the same element
     * type. None of them is derived from the others.
     */
    private List<VoiceListInfo> tts_online_list;

    private List<VoiceListInfo> tts_offline_list;

    private List<VoiceListInfo> voice_list;

    /**
     * Set separately from the lists, so it can still be null when they are filled.
     */
    private Meta meta;

    private String image_link;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTraceid() {
        return traceid;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }

    /**
     * List accessors hand back and store the same list reference, without copying. A change made
     * to a returned list is therefore seen through this object.
     */
    public List<VoiceListInfo> getTts_online_list() {
        return tts_online_list;
    }

    public void setTts_online_list(List<VoiceListInfo> tts_online_list) {
        this.tts_online_list = tts_online_list;
    }

    public List<VoiceListInfo> getTts_offline_list() {
        return tts_offline_list;
    }

    public void setTts_offline_list(List<VoiceListInfo> tts_offline_list) {
        this.tts_offline_list = tts_offline_list;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public List<VoiceListInfo> getVoice_list() {
        return voice_list;
    }

    public void setVoice_list(List<VoiceListInfo> voice_list) {
        this.voice_list = voice_list;
    }

    /**
     * As a static nested class, it can be created and filled without a PlayerConfigData instance.
     * Its four string fields also start as null.
     */
    public static class Meta implements INetEntity {
        private String default_online_voice_id;

        private String bd_num;

        private String offline_voice_url;

        private String online_voice_guide_tips;

        public String getDefault_online_voice_id() {
            return default_online_voice_id;
        }

        public void setDefault_online_voice_id(String default_online_voice_id) {
            this.default_online_voice_id = default_online_voice_id;
        }

        public String getBd_num() {
            return bd_num;
        }

        public void setBd_num(String bd_num) {
            this.bd_num = bd_num;
        }

        public String getOffline_voice_url() {
            return offline_voice_url;
        }

        public void setOffline_voice_url(String offline_voice_url) {
            this.offline_voice_url = offline_voice_url;
        }

        public String getOnline_voice_guide_tips() {
            return online_voice_guide_tips;
        }

        public void setOnline_voice_guide_tips(String online_voice_guide_tips) {
            this.online_voice_guide_tips = online_voice_guide_tips;
        }
    }
}

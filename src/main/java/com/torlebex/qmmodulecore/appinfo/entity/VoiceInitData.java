package com.torlebex.qmmodulecore.appinfo.entity;

import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The listening voices from the daily config: the online voice list, where the offline voice
 * files are downloaded from, and the engine's serial number.
 */
public class VoiceInitData implements INetEntity {

    private String offline_voice_url;

    private List<VoiceListInfo> voice_list;

    private String bdsn;

    public String getOffline_voice_url() {
        return offline_voice_url;
    }

    public void setOffline_voice_url(String offline_voice_url) {
        this.offline_voice_url = offline_voice_url;
    }

    public List<VoiceListInfo> getVoice_list() {
        return voice_list;
    }

    public void setVoice_list(List<VoiceListInfo> voice_list) {
        this.voice_list = voice_list;
    }

    public String getBdsn() {
        return bdsn;
    }

    public void setBdsn(String bdsn) {
        this.bdsn = bdsn;
    }
}

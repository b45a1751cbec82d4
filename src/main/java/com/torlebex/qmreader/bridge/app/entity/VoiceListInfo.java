/*
 * Describes one entry of a voice package list read from the network. It holds ids, name, role
 * type, free flag, gender, icon and the audio and config file references as strings, plus a
 * selected flag and a download progress. Gson maps each field from the JSON key with the same
 * name, since none has @SerializedName. Only getVoice_id normalizes its value; every other getter
 * returns the stored value as is.
 */
package com.torlebex.qmreader.bridge.app.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.torlebex.qmsdk.base.entity.INetEntity;

@Keep
public class VoiceListInfo implements INetEntity {
    private String voice_id;//语音包id
    private String tts_id;//语音合成ID
    private String voice_name;//语音包名称
    private String voice_type;//角色类型
    private String is_free;//是否免费
    private String gender_default;//性别
    private String icon_url;//图标
    private String speech_file;//语言对应的音频文件
    private String voice_url;//语言对应的音频包url
    private String text_file;//语言配置信息
    /**
     * As a boolean field it defaults to false when the JSON lacks the key; it is changed through
     * setSelected.
     */
    private boolean isSelected;//是否被选中
    /**
     * Stays 0 until setProgress is called or the JSON provides a value.
     */
    private int progress;//下载进度

    /**
     * A null voice id is replaced with "" and written back into the field, so later reads of the
     * field see "" rather than null; an empty id is rewritten unchanged.
     */
    public String getVoice_id() {
        if (TextUtils.isEmpty(voice_id)) {
            voice_id = "";
        }
        return voice_id;
    }

    /**
     * Unlike getVoice_id, this returns the stored value unchanged, which is null when the JSON
     * lacked the key.
     */
    public String getGender_default() {
        return gender_default;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getIs_free() {
        return is_free;
    }

    public int getProgress() {
        return progress;
    }

    public String getSpeech_file() {
        return speech_file;
    }

    public String getText_file() {
        return text_file;
    }

    public String getTts_id() {
        return tts_id;
    }

    public String getVoice_name() {
        return voice_name;
    }

    public String getVoice_type() {
        return voice_type;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setGender_default(String gender_default) {
        this.gender_default = gender_default;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSpeech_file(String speech_file) {
        this.speech_file = speech_file;
    }

    public void setText_file(String text_file) {
        this.text_file = text_file;
    }

    public void setTts_id(String tts_id) {
        this.tts_id = tts_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

    public void setVoice_name(String voice_name) {
        this.voice_name = voice_name;
    }

    public void setVoice_type(String voice_type) {
        this.voice_type = voice_type;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }
}

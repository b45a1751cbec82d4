package com.torlebex.qmreader.reader.model.entity;

import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.reader.model.response.PopTime;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The reader's config rules as the reader-init response sends them (data.config_rules).
 */
public class ConfigRule implements INetEntity {

    public VoiceConfig voice;
    public QuitRecommendBookPopupConfig reader_layer;
    public QuitVideoBook quit_video_book;

    public VoiceConfig getVoice() {
        return voice;
    }

    public QuitRecommendBookPopupConfig getReader_layer() {
        return reader_layer;
    }

    public QuitVideoBook getQuit_video_book() {
        return quit_video_book;
    }

    /**
     * The offline voices and where their package is fetched from.
     */
    public static class VoiceConfig implements INetEntity {

        public List<VoiceListInfo> tts_offline_list;
        public Meta meta;

        public List<VoiceListInfo> getTts_offline_list() {
            return tts_offline_list;
        }

        public Meta getMeta() {
            return meta;
        }
    }

    public static class Meta implements INetEntity {

        public String offline_voice_url;
        public String bd_num;

        public String getOffline_voice_url() {
            return offline_voice_url;
        }

        public String getBd_num() {
            return bd_num;
        }
    }

    /**
     * The book-recommendation pop shown on quitting the reader; kept as a whole in the cache.
     */
    public static class QuitRecommendBookPopupConfig implements INetEntity {
    }

    /**
     * The video-book pop shown on quitting the app: its time windows and the user group it is for.
     */
    public static class QuitVideoBook implements INetEntity {

        public List<PopTime> pop_time;
        public String is_new_user;

        public List<PopTime> getPop_time() {
            return pop_time;
        }

        public String getIs_new_user() {
            return is_new_user;
        }
    }
}

/*
 * Holds an audio album's data: its ids and titles, the company string, its voice list, the linked
 * text book, and the player meta with separate offline and online speech voice lists. Every field
 * is private and has only a getter, so nothing in this class changes it after it is filled. Each
 * getter hands back the field itself, so a returned list is the entity's own instance, and any
 * field left unset reads as null.
 */
package com.torlebex.qmreader.album.model.entity;

import com.torlebex.qmreader.bridge.app.entity.VoiceListInfo;
import com.torlebex.qmreader.voice.entity.PlayerConfigData;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 专辑信息: an audio album with its voices, the text book it belongs to, and the player's voice
 * configuration at the returned version.
 */
public class AlbumInfoEntity implements INetEntity {

    private String book_id;

    private String album_title;

    private String album_image_url;

    private String company;

    private List<VoiceInfo> voice_list;

    /**
     * The text book of this album; null when the album has none.
     */
    private RelativeKmBook book;

    private String version;

    private String traceid;

    /**
     * Typed by the nested Meta class of PlayerConfigData, so this album response shares the shape
     * of the player config's meta instead of defining its own.
     */
    private PlayerConfigData.Meta meta;

    /**
     * The speech voices come as two lists, one offline and one online; either may be null when
     * absent, so callers must check before iterating.
     */
    private List<VoiceListInfo> tts_offline_list;

    private List<VoiceListInfo> tts_online_list;

    public String getBook_id() {
        return book_id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getAlbum_image_url() {
        return album_image_url;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Returns the stored list, not a copy, so changes made through it change this entity; null
     * when no voices were set.
     */
    public List<VoiceInfo> getVoice_list() {
        return voice_list;
    }

    public RelativeKmBook getBook() {
        return book;
    }

    public String getVersion() {
        return version;
    }

    public String getTraceid() {
        return traceid;
    }

    public PlayerConfigData.Meta getMeta() {
        return meta;
    }

    public List<VoiceListInfo> getTts_offline_list() {
        return tts_offline_list;
    }

    public List<VoiceListInfo> getTts_online_list() {
        return tts_online_list;
    }

    /**
     * 配音信息; voice type "3" is an album voice.
     */
    public static class VoiceInfo implements INetEntity {

        private String voice_id;

        private String voice_name;

        private String voice_type;

        private String voice_url;

        public String getVoice_id() {
            return voice_id;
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
    }

    /**
     * 关联的文本书
     */
    public static class RelativeKmBook implements INetEntity, Serializable {

        /**
         * Unlike the album and VoiceInfo, this entity is Serializable, so the linked book can
         * travel wherever Java serialization is required; each field is a plain string, null when
         * absent.
         */
        private String id;

        private String title;

        private String alias_title;

        private String author;

        private String book_type;

        private String image_link;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAlias_title() {
            return alias_title;
        }

        public String getAuthor() {
            return author;
        }

        public String getBook_type() {
            return book_type;
        }

        public String getImage_link() {
            return image_link;
        }
    }
}

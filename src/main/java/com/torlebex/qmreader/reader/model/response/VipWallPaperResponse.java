/*
 * Maps the VIP background list: data holds the backgrounds, and each is a set of server strings
 * read through plain getters. Those strings cover ids, icons, download links and sizes for phone
 * and pad, the VIP mark, a theme type and a version. No field is parsed or checked here, so
 * numeric values such as sizes stay text and callers convert them.
 */
package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The reader backgrounds (wallpapers) the server offers to VIP users.
 */
public class VipWallPaperResponse extends BaseResponse {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements INetEntity {

        /**
         * Stays null until it is filled. The getter returns this same list, not a copy.
         */
        public List<Background> backgrounds;

        public List<Background> getBackgrounds() {
            return backgrounds;
        }

        /**
         * One background as the server lists it; field names are the server's.
         */
        public static class Background implements INetEntity {
            public String id;
            public String round_icon;
            public String icon;
            /**
             * The phone image's link. pad_link is the one for pads, and pad_size gives that file's
             * size.
             */
            public String link;
            public String pad_link;
            public String name;
            /**
             * The size as text from the server. Parse it where a number is needed.
             */
            public String size;
            public String pad_size;
            /**
             * Whether the background is for VIP users.
             */
            public String v;
            public String theme_type;
            /**
             * The version is kept as a string, so any comparison is a text comparison unless the
             * caller parses it.
             */
            public String ver;

            public String getId() {
                return id;
            }

            public String getRound_icon() {
                return round_icon;
            }

            public String getIcon() {
                return icon;
            }

            public String getLink() {
                return link;
            }

            public String getPad_link() {
                return pad_link;
            }

            public String getName() {
                return name;
            }

            public String getSize() {
                return size;
            }

            public String getPad_size() {
                return pad_size;
            }

            public String getV() {
                return v;
            }

            public String getTheme_type() {
                return theme_type;
            }

            public String getVer() {
                return ver;
            }
        }
    }
}

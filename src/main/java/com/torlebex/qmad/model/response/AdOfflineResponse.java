/*
 * Models an offline ad payload. The response's data holds a version string plus a chapter list and
 * a bottom list, each made of ImageListBean entries. Every entry field is stored as a String;
 * width and height are converted to int only when read and fall back to 0, and the URL getter
 * substitutes "local" when no URL is set.
 */
package com.torlebex.qmad.model.response;

import android.text.TextUtils;

import com.torlebex.qmsdk.base.entity.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 离线广告返回数据
 */
public class AdOfflineResponse extends BaseResponse {
    /**
     * Payload of the response; it stays null until setData is called, so callers must check it
     * before reading the lists.
     */
    private AdOfflineLineData data;

    /**
     * One ad creative entry. It is Serializable, and every field it holds is a String, so nothing
     * else needs handling for serialization.
     */
    public static class ImageListBean implements Serializable {

        private String title;
        private String description;
        private String url;
        private String button_text;
        private String icon_url;
        private String source;
        private String target_url;
        private String type;
        /**
         * Width and height are kept as raw text and only turned into numbers by their getters.
         */
        private String width;
        private String height;

        public ImageListBean() {
        }

        /**
         * Builds an entry that carries only a URL; all other fields stay null, and width and
         * height will read as 0.
         */
        public ImageListBean(String url) {
            this.url = url;
        }

        public String getButton_text() {
            return button_text;
        }

        public String getDescription() {
            return description;
        }

        public int getHeight() {
            // Any parse failure yields 0: null, empty text, non-integer text such as "12.5", or a
            // value past Integer.MAX_VALUE all land in the catch.
            try {
                return Integer.parseInt(height);
            } catch (Exception e) {
                return 0;
            }
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getSource() {
            return source;
        }

        public String getTarget_url() {
            return target_url;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            // TextUtils.isEmpty treats both null and "" as empty, so an unset URL reads back as
            // "local" instead of null, while the stored field stays unchanged.
            if (TextUtils.isEmpty(url)) {
                return "local";
            }
            return url;
        }

        public int getWidth() {
            try {
                return Integer.parseInt(width);
            } catch (Exception e) {
                return 0;
            }
        }

        public void setButton_text(String button_text) {
            this.button_text = button_text;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTarget_url(String target_url) {
            this.target_url = target_url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        @Override
        public String toString() {
            // Prints the raw url field rather than getUrl, so an unset URL shows as null here;
            // type, width and height are not included.
            return "ImageListBean{" +
                    "title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", url='" + url + '\'' +
                    ", button_text='" + button_text + '\'' +
                    ", icon_url='" + icon_url + '\'' +
                    ", source='" + source + '\'' +
                    ", target_url='" + target_url + '\'' +
                    '}';
        }
    }

    /**
     * The lists and the version may each be null. The getters return the stored lists themselves,
     * so changes made through them affect this object.
     */
    public static class AdOfflineLineData implements Serializable {
        private List<ImageListBean> offline_chapter_list;
        private List<ImageListBean> offline_bottom_list;
        private String version;

        public List<ImageListBean> getOffline_bottom_list() {
            return offline_bottom_list;
        }

        public List<ImageListBean> getOffline_chapter_list() {
            return offline_chapter_list;
        }

        public String getVersion() {
            return version;
        }

        public void setOffline_bottom_list(List<ImageListBean> offline_bottom_list) {
            this.offline_bottom_list = offline_bottom_list;
        }

        public void setOffline_chapter_list(List<ImageListBean> offline_chapter_list) {
            this.offline_chapter_list = offline_chapter_list;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    public AdOfflineLineData getData() {
        return data;
    }

    public void setData(AdOfflineLineData data) {
        this.data = data;
    }
}

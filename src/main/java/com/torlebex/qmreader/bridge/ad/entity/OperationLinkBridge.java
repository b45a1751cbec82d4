/*
 * Holds one operation link entry read from JSON by Gson: a type code, link URL, stat code,
 * optional image and a display percent stored as a string. Some fields have two getters, one
 * returning the raw value and one returning "" instead of null, and getShow_percent turns the
 * percent string into an int.
 */
package com.torlebex.qmreader.bridge.ad.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OperationLinkBridge {
    private int type;
    private String link_url;
    @SerializedName("stat_code")
    private String statCode;
    private QMImage image;
    @SerializedName("display_percent")
    private String displayPercent;

    /**
     * Parses displayPercent as an int, so "50" gives 50, while null or text such as "50%" throws
     * inside the try, prints the stack trace and falls through to 0.
     */
    public int getShow_percent() {
        try {
            return Integer.parseInt(displayPercent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getDisplayPercent() {
        return displayPercent;
    }

    public QMImage getImage() {
        return image;
    }

    /**
     * Returns "" only when no image is set; an image whose url is null still yields null.
     */
    public String getImageIcon() {
        return (image == null) ? "" : image.getUrl();
    }

    public String getLink() {
        return link_url == null ? "" : link_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getStatCode() {
        return statCode;
    }

    public String getStatistical_code() {
        return statCode == null ? "" : statCode;
    }

    public int getType() {
        return type;
    }

    /**
     * Only type 1 returns true; the default 0 and every other code return false.
     */
    public boolean isBookVip() {
        return getType() == 1;
    }

    public void setDisplayPercent(String displayPercent) {
        this.displayPercent = displayPercent;
    }

    public void setImage(QMImage image) {
        this.image = image;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setStatCode(String statCode) {
        this.statCode = statCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Keep
    public static class QMImage {
        private String url;
        private int width;
        private int height;

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}

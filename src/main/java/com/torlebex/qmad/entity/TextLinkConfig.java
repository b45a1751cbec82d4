/*
 * Gson-mapped text link settings: a display percentage, stat code, title and target URL, each read
 * from the JSON key on its annotation. The class exposes no setters.
 */
package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 导流链接配置 实体类
 *
 */
public class TextLinkConfig implements INetEntity {

    @SerializedName("display_percent")
    private int displayPercent;
    @SerializedName("stat_code")
    private String statCode;
    @SerializedName("title")
    private String title;
    @SerializedName("link_url")
    private String url;

    /**
     * displayPercent is a primitive int, so a key missing from the JSON leaves it at 0.
     */
    public int getDisplayPercent() {
        return displayPercent;
    }

    /**
     * Each string getter returns "" in place of null.
     */
    public String getStatCode() {
        if (statCode == null) {
            return "";
        }
        return statCode;
    }

    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }

    public String getUrl() {
        if (url == null) {
            return "";
        }
        return url;
    }
}

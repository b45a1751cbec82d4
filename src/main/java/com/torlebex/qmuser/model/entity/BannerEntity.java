/*
 * Holds one banner as received: picture address, link, stat code and title, each a mutable string.
 * Accessor names follow the snake_case fields, so renaming a field also means renaming its getter,
 * its setter and their callers.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A banner of the mine tab: its picture and the link it opens.
 */
public class BannerEntity implements INetEntity {
    private String image_url;
    private String link_url;
    private String stat_code;
    private String title;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getStat_code() {
        return stat_code;
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmbook.base.StatisticalEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A banner of the book store: its picture and the link it opens. The page's banner statistics
 * codes are copied onto each banner when the page is mapped; they are not part of the banner's
 * JSON.
 */
public class BookStoreBannerEntity extends StatisticalEntity implements INetEntity {

    private String id;

    private String title;

    private String image_link;

    private String jump_url;

    private transient String bannersStatisticalCode;

    private transient String bannersStatisticalCodeNew;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getBannersStatisticalCode() {
        return bannersStatisticalCode;
    }

    public void setBannersStatisticalCode(String bannersStatisticalCode) {
        this.bannersStatisticalCode = bannersStatisticalCode;
    }

    public String getBannersStatisticalCodeNew() {
        return bannersStatisticalCodeNew;
    }

    public void setBannersStatisticalCodeNew(String bannersStatisticalCodeNew) {
        this.bannersStatisticalCodeNew = bannersStatisticalCodeNew;
    }
}

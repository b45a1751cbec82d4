package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmbook.base.StatisticalEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;

import unnamed.DrawableResourceConfig;

/**
 * An entry of the store's navigation row (categories, rankings, finished books...): title, icon
 * and link. The page's navigation statistics codes are copied onto each entry when the page is
 * mapped; they are not part of the entry's JSON.
 */
public class BookStoreNavigationEntity extends StatisticalEntity implements INetEntity {

    private String title;

    private String image_link;

    private String jump_url;

    private transient String moduleStatisticCode;

    private transient String moduleStatisticCodeNew;

    public String getTitle() {
        return title;
    }

    public String getImage_link() {
        return image_link;
    }

    public String getJump_url() {
        return jump_url;
    }

    /**
     * The picture shown while the icon loads or when it can't be loaded.
     */
    public int getFailureImageRes() {
        return DrawableResourceConfig.getInstance().getFailureImageRes();
    }

    public String getModuleStatisticCode() {
        return moduleStatisticCode;
    }

    public void setModuleStatisticCode(String moduleStatisticCode) {
        this.moduleStatisticCode = moduleStatisticCode;
    }

    public String getModuleStatisticCodeNew() {
        return moduleStatisticCodeNew;
    }

    public void setModuleStatisticCodeNew(String moduleStatisticCodeNew) {
        this.moduleStatisticCodeNew = moduleStatisticCodeNew;
    }
}

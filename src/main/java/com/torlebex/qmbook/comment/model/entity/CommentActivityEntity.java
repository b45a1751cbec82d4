package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmbook.base.StatisticalEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * An activity the comment list's banner advertises: its text, icon, background (and the night
 * one) and the link it opens.
 */
public class CommentActivityEntity extends StatisticalEntity implements INetEntity {

    private String detail;

    private String icon;

    private String bg_img;

    private String bg_img_dark;

    private String jump_url;

    public CommentActivityEntity() {
    }

    public CommentActivityEntity(String detail, String bgImg, String jumpUrl) {
        this.detail = detail;
        this.bg_img = bgImg;
        this.jump_url = jumpUrl;
    }

    public String getDetail() {
        return detail;
    }

    public String getIcon() {
        return icon;
    }

    public String getBg_img() {
        return bg_img;
    }

    public String getBg_img_dark() {
        return bg_img_dark;
    }

    public String getJump_url() {
        return jump_url;
    }
}

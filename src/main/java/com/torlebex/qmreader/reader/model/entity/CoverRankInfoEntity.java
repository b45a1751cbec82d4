package com.torlebex.qmreader.reader.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The rank a book holds, as its cover page shows it: the rank's image (day and night), title and
 * the link it opens.
 */
public class CoverRankInfoEntity implements INetEntity {

    public String rank_image_url;
    public String rank_title;
    public String rank_jump_url;
    public String rank_image_url_night;

    public CoverRankInfoEntity(String rank_image_url, String rank_title, String rank_jump_url, String rank_image_url_night) {
        this.rank_image_url = rank_image_url;
        this.rank_title = rank_title;
        this.rank_jump_url = rank_jump_url;
        this.rank_image_url_night = rank_image_url_night;
    }

    public String getRank_image_url() {
        return rank_image_url;
    }

    public String getRank_title() {
        return rank_title;
    }

    public String getRank_jump_url() {
        return rank_jump_url;
    }

    public String getRank_image_url_night() {
        return rank_image_url_night;
    }
}

package com.torlebex.qmreader.video.model;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.io.Serializable;

/**
 * A book's recommendation video, as the video screen gets it under INTENT_VIDEO_PLAYER_BOOK: the
 * video (id, address, text) and the book it leads to.
 */
public class VideoBookEntity implements INetEntity, Serializable {

    private String video_id;
    private String video_url;
    private String video_info;
    private String book_id;
    private String book_type;
    private String book_name;
    private String book_author;
    private String book_img_url;

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_info() {
        return video_info;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getBook_type() {
        return book_type;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getBook_author() {
        return book_author;
    }

    public String getBook_img_url() {
        return book_img_url;
    }
}

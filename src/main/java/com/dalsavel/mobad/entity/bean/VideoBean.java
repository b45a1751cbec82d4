package com.dalsavel.mobad.entity.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The video of an ad of the own ad server (a reward video): its address, length in seconds, and
 * its cover.
 */
public class VideoBean {

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("video_duration")
    private int videoDuration;

    @SerializedName("cover_url")
    private String coverUrl;

    @SerializedName("cover_width")
    private int coverWidth;

    @SerializedName("cover_height")
    private int coverHeight;

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }
}

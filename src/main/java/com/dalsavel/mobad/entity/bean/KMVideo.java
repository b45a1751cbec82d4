package com.dalsavel.mobad.entity.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A video of the ad SDK's own splash material.
 */
public class KMVideo {

    @SerializedName("video_url")
    private String video_url;

    public String getVideo_url() {
        return video_url;
    }
}

package com.dalsavel.mobad.entity;

/**
 * The ad SDK's init settings from its own server: whether videos play by themselves and muted,
 * how often a request is retried, after how many seconds a splash can be skipped, whether the ad
 * web page has a close button, and whether the privacy and download dialogs show.
 */
public class AdInitEntity {

    private String is_autoplay;

    private String is_mute;

    private String retry_num;

    private String skip_second;

    private String web_close;

    private String show_privacy_dialog;

    private String show_download_dialog;

    public String getIs_autoplay() {
        return is_autoplay;
    }

    public String getIs_mute() {
        return is_mute;
    }

    public String getRetry_num() {
        return retry_num;
    }

    public String getSkip_second() {
        return skip_second;
    }

    public String getWeb_close() {
        return web_close;
    }

    public String getShow_privacy_dialog() {
        return show_privacy_dialog;
    }

    public String getShow_download_dialog() {
        return show_download_dialog;
    }
}

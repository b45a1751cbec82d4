package com.dalsavel.mobad.response;

import com.dalsavel.mobad.entity.bean.AppBean;
import com.dalsavel.mobad.entity.bean.KMImage;
import com.dalsavel.mobad.entity.bean.KMVideo;

import java.util.List;

/**
 * One material of the ad SDK's own splash (from the splash config, or made from an ADX answer): its
 * image or video, its texts, where a click leads and what it reports.
 */
public class MaterialData {

    private String id;

    /**
     * How the splash shows: "1" an image, "2" a video.
     */
    private String show_material_type;

    private List<KMImage> images;

    private List<KMVideo> videos;

    private String button_text;

    private String source_from;

    private String interaction_type;

    private String target_url;

    private String deeplink_url;

    private String statistic_code;

    /**
     * The third-party trackers' addresses called on a click.
     */
    private List<String> third_click;

    /**
     * The macros the trackers' addresses carry.
     */
    private String[] macro_args;

    /**
     * The app a download ad offers.
     */
    private AppBean app;

    /**
     * Whether the splash shows this material's video (set when it is chosen).
     */
    private transient boolean mediaType;

    public String getId() {
        return id;
    }

    public String getShow_material_type() {
        return show_material_type;
    }

    public void setShow_material_type(String show_material_type) {
        this.show_material_type = show_material_type;
    }

    public List<KMImage> getImages() {
        return images;
    }

    public void setImages(List<KMImage> images) {
        this.images = images;
    }

    public List<KMVideo> getVideos() {
        return videos;
    }

    public String getButton_text() {
        return button_text;
    }

    public String getSource_from() {
        return source_from;
    }

    public void setSource_from(String source_from) {
        this.source_from = source_from;
    }

    public String getInteraction_type() {
        return interaction_type;
    }

    public void setInteraction_type(String interaction_type) {
        this.interaction_type = interaction_type;
    }

    public String getTarget_url() {
        return target_url;
    }

    public String getDeeplink_url() {
        return deeplink_url;
    }

    public String getStatistic_code() {
        return statistic_code;
    }

    public List<String> getThird_click() {
        return third_click;
    }

    public String[] getMacro_args() {
        return macro_args;
    }

    public void setAppDownloadInfo(AppBean app) {
        this.app = app;
    }

    public void setMediaType(boolean isVideo) {
        this.mediaType = isVideo;
    }
}

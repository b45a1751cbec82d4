/*
 * Describes one ad creative as Gson parses it from an ads_list entry: texts, click targets, app
 * and applet data, images, icon, video and tracking urls. The app, applet, icon, track-url and
 * video getters create and store an empty instance when the field is null. String getters return
 * an empty string for null. getImages returns a new empty list without storing it. Among the
 * nested-object getters, only getBook can return null. The public fields bypass these defaults, so
 * reading them directly can still yield null.
 */
package com.dalsavel.mobad.entity;

import com.google.gson.annotations.SerializedName;
import com.dalsavel.mobad.entity.bean.AppBean;
import com.dalsavel.mobad.entity.bean.Applet;
import com.dalsavel.mobad.entity.bean.BookBean;
import com.dalsavel.mobad.entity.bean.KMImage;
import com.dalsavel.mobad.entity.bean.ThirdTrackUrls;
import com.dalsavel.mobad.entity.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class AdSelfOperateEntity {

    @SerializedName("id")
    public String id;

    @SerializedName("cid")
    public String cid;

    @SerializedName("source_from")
    public String sourceFrom;

    @SerializedName("title")
    public String title; // 标题

    @SerializedName("description")
    public String description; // 描述

    @SerializedName("button_text")
    public String buttonText;//按钮内容

    @SerializedName("target_url")
    public String targetUrl;//广告点击目标地址

    @SerializedName("interaction_type")
    public String interactionType;

    @SerializedName("app")
    public AppBean app; // app信息

    @SerializedName("close_button_time")
    private String closeButtonTime;

    @SerializedName("show_end_card")
    private String showEndCard;

    @SerializedName("applet")
    private Applet applet;

    @SerializedName("reward_time")
    private String rewardTime;

    /**
     * The value "5" makes AdResponse.getType choose between the codes "1" and "2".
     */
    @SerializedName("image_mode")
    public String imageMode;

    @SerializedName("button_target_url")
    private String buttonTargetUrl;


    @SerializedName("video")
    private VideoBean video;

    private BookBean book;

    @SerializedName("icon")
    public KMImage icon;

    @SerializedName("images")
    public List<KMImage> images;

    @SerializedName("track_urls")
    public ThirdTrackUrls thirdTrackUrls; // 第三方监播

    /**
     * The empty AppBean is kept in the field, so repeated calls return the same object and edits
     * to it persist; getApplet, getIcon, getThirdTrackUrls and getVideo work the same way.
     */
    public AppBean getApp() {
        if (app == null) {
            this.app = new AppBean();
        }
        return app;
    }

    public Applet getApplet() {
        if (applet == null) {
            applet = new Applet();
        }
        return applet;
    }

    public KMImage getIcon() {
        if (icon == null) {
            icon = new KMImage();
        }
        return icon;
    }

    /**
     * Unlike the object getters, a null list yields a fresh empty list that is not stored, so
     * adding to it is lost; setImages attaches images.
     */
    public List<KMImage> getImages() {
        return images == null ? new ArrayList<>() : images;
    }

    public ThirdTrackUrls getThirdTrackUrls() {
        if (thirdTrackUrls == null) {
            thirdTrackUrls = new ThirdTrackUrls();
        }
        return thirdTrackUrls;
    }

    /**
     * AdResponse.isVertical and getVideoUrl rely on this never returning null when they read cover
     * sizes and the video url.
     */
    public VideoBean getVideo() {
        if (video == null) {
            video = new VideoBean();
        }
        return video;
    }

    /**
     * The only nested getter without a default, so callers must check for null.
     */
    public BookBean getBook() {
        return book;
    }

    public String getButtonTargetUrl() {
        return buttonTargetUrl == null ? "" : buttonTargetUrl;
    }

    public String getButtonText() {
        return buttonText == null ? "" : buttonText;
    }

    public String getCid() {
        return cid == null ? "" : cid;
    }

    public String getCloseButtonTime() {
        return closeButtonTime == null ? "" : closeButtonTime;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getImageMode() {
        return imageMode == null ? "" : imageMode;
    }

    public String getInteractionType() {
        return interactionType == null ? "" : interactionType;
    }

    public String getRewardTime() {
        return rewardTime == null ? "" : rewardTime;
    }

    /**
     * True only for exactly "1"; null, "0" or any other text gives false.
     */
    public boolean getShowEndCard() {
        return "1".equals(showEndCard);
    }

    /**
     * Raw show_end_card text with null mapped to empty, for callers that need the value rather
     * than the flag.
     */
    public String getShow_end_card() {
        return showEndCard == null ? "" : showEndCard;
    }

    /**
     * AdResponse.getAds overwrites this on each call with the parent response's source.
     */
    public String getSourceFrom() {
        return sourceFrom == null ? "" : sourceFrom;
    }

    public String getTargetUrl() {
        return targetUrl == null ? "" : targetUrl;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setApplet(Applet applet) {
        this.applet = applet;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    public void setButtonTargetUrl(String buttonTargetUrl) {
        this.buttonTargetUrl = buttonTargetUrl;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCloseButtonTime(String closeButtonTime) {
        this.closeButtonTime = closeButtonTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(KMImage icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageMode(String imageMode) {
        this.imageMode = imageMode;
    }

    public void setImages(List<KMImage> images) {
        this.images = images;
    }

    public void setInteractionType(String interactionType) {
        this.interactionType = interactionType;
    }

    public void setRewardTime(String rewardTime) {
        this.rewardTime = rewardTime;
    }

    public void setShowEndCard(String showEndCard) {
        this.showEndCard = showEndCard;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setThirdTrackUrls(ThirdTrackUrls thirdTrackUrls) {
        this.thirdTrackUrls = thirdTrackUrls;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }
}

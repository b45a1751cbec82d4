/*
 * Holds the third-party tracking URL lists an ad response supplies for each event. The events are
 * deeplink success and failure, click, exposure, reward, skip, download and install start and
 * completion, and video play at seconds 0 through 4. Gson maps each snake_case JSON key onto a
 * list field. Every getter turns a missing list into an empty one, so callers can loop over an
 * event's URLs without a null check.
 */
package com.dalsavel.mobad.entity.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ThirdTrackUrls {

    /**
     * A key absent from the JSON leaves its field null, and the getters hide that.
     */
    @SerializedName("third_deeplink_success")
    private ArrayList<String> thirdDeeplinkSuccess; //拉起第三方deeplink成功，上传追踪url

    @SerializedName("third_deeplink_fail")
    private ArrayList<String> thirdDeeplinkFail; //拉起第三方deeplink 失败，上传追踪url


    @SerializedName("third_click")
    private ArrayList<String> thirdClick;

    @SerializedName("third_expose")
    private ArrayList<String> thirdExpose;

    @SerializedName("third_video_award")
    private ArrayList<String> thirdVideoAward;//第三方媒体激励奖励追踪

    @SerializedName("third_video_skip")
    private ArrayList<String> thirdVideoSkip;//第三方视频跳过按钮点击事件上报

    @SerializedName("third_download_complete")
    private ArrayList<String> thirdDownloadComplete; // 通知第三方监测链接 APP已下载完成

    @SerializedName("third_install_start")
    private ArrayList<String> thirdInstallStart;//第三方监测链接 安装开始

    @SerializedName("third_install_complete")
    private ArrayList<String> thirdInstallComplete;//第三方监测链接 安装完成

    @SerializedName("third_download_start")
    private ArrayList<String> thirdDownloadStart;//第三方监测链接 下载开始

    @SerializedName("third_video_play0")
    private ArrayList<String> thirdVideoPlay0;//第三方监测链接 播放广告视频第0s

    @SerializedName("third_video_play1")
    private ArrayList<String> thirdVideoPlay1;//第三方监测链接 播放广告视频第1s

    @SerializedName("third_video_play2")
    private ArrayList<String> thirdVideoPlay2;//第三方监测链接 播放广告视频第2s

    @SerializedName("third_video_play3")
    private ArrayList<String> thirdVideoPlay3;//第三方监测链接 播放广告视频第3s

    @SerializedName("third_video_play4")
    private ArrayList<String> thirdVideoPlay4;//第三方监测链接 播放广告视频第4s




    /**
     * When the field is null, this returns a new empty list that is not stored, so adding to it
     * changes nothing in the bean. When the field is set, the same list object is returned, and
     * changes to it are kept.
     */
    public ArrayList<String> getThirdClick() {
        return thirdClick == null ? new ArrayList<>() : thirdClick;
    }

    public ArrayList<String> getThirdDeeplinkFail() {
        return thirdDeeplinkFail == null ? new ArrayList<>() : thirdDeeplinkFail;
    }

    public ArrayList<String> getThirdDeeplinkSuccess() {
        return thirdDeeplinkSuccess == null ? new ArrayList<>() : thirdDeeplinkSuccess;
    }

    public ArrayList<String> getThirdDownloadComplete() {
        return thirdDownloadComplete == null ? new ArrayList<>() : thirdDownloadComplete;
    }

    public ArrayList<String> getThirdDownloadStart() {
        return thirdDownloadStart == null ? new ArrayList<>() : thirdDownloadStart;
    }

    /**
     * Example: a response with two third_expose URLs yields that two-element list here, while a
     * response without the key yields an empty list of size 0.
     */
    public ArrayList<String> getThirdExpose() {
        return thirdExpose == null ? new ArrayList<>() : thirdExpose;
    }

    public ArrayList<String> getThirdInstallComplete() {
        return thirdInstallComplete == null ? new ArrayList<>() : thirdInstallComplete;
    }

    public ArrayList<String> getThirdInstallStart() {
        return thirdInstallStart == null ? new ArrayList<>() : thirdInstallStart;
    }

    public ArrayList<String> getThirdVideoAward() {
        return thirdVideoAward == null ? new ArrayList<>() : thirdVideoAward;
    }

    /**
     * Each of the five play getters maps one second of playback, from 0 to 4, to its own list. The
     * second is part of the method name, so there is no lookup by index, and a caller picks the
     * getter that matches the second.
     */
    public ArrayList<String> getThirdVideoPlay0() {
        return thirdVideoPlay0 == null ? new ArrayList<>() : thirdVideoPlay0;
    }

    public ArrayList<String> getThirdVideoPlay1() {
        return thirdVideoPlay1 == null ? new ArrayList<>() : thirdVideoPlay1;
    }

    public ArrayList<String> getThirdVideoPlay2() {
        return thirdVideoPlay2 == null ? new ArrayList<>() : thirdVideoPlay2;
    }

    public ArrayList<String> getThirdVideoPlay3() {
        return thirdVideoPlay3 == null ? new ArrayList<>() : thirdVideoPlay3;
    }

    public ArrayList<String> getThirdVideoPlay4() {
        return thirdVideoPlay4 == null ? new ArrayList<>() : thirdVideoPlay4;
    }

    /**
     * Like every getter in this class, it never returns null.
     */
    public ArrayList<String> getThirdVideoSkip() {
        return thirdVideoSkip == null ? new ArrayList<>() : thirdVideoSkip;
    }

    /**
     * Setters store the given list without copying it, so later edits to the caller's list show
     * through the getter. Passing null brings back the empty-list result.
     */
    public void setThirdClick(ArrayList<String> thirdClick) {
        this.thirdClick = thirdClick;
    }

    public void setThirdDeeplinkFail(ArrayList<String> thirdDeeplinkFail) {
        this.thirdDeeplinkFail = thirdDeeplinkFail;
    }

    public void setThirdDeeplinkSuccess(ArrayList<String> thirdDeeplinkSuccess) {
        this.thirdDeeplinkSuccess = thirdDeeplinkSuccess;
    }

    public void setThirdDownloadComplete(ArrayList<String> thirdDownloadComplete) {
        this.thirdDownloadComplete = thirdDownloadComplete;
    }

    public void setThirdDownloadStart(ArrayList<String> thirdDownloadStart) {
        this.thirdDownloadStart = thirdDownloadStart;
    }

    public void setThirdExpose(ArrayList<String> thirdExpose) {
        this.thirdExpose = thirdExpose;
    }

    public void setThirdInstallComplete(ArrayList<String> thirdInstallComplete) {
        this.thirdInstallComplete = thirdInstallComplete;
    }

    public void setThirdInstallStart(ArrayList<String> thirdInstallStart) {
        this.thirdInstallStart = thirdInstallStart;
    }

    public void setThirdVideoPlay0(ArrayList<String> thirdVideoPlay0) {
        this.thirdVideoPlay0 = thirdVideoPlay0;
    }

    public void setThirdVideoPlay1(ArrayList<String> thirdVideoPlay1) {
        this.thirdVideoPlay1 = thirdVideoPlay1;
    }

    public void setThirdVideoPlay2(ArrayList<String> thirdVideoPlay2) {
        this.thirdVideoPlay2 = thirdVideoPlay2;
    }

    public void setThirdVideoPlay3(ArrayList<String> thirdVideoPlay3) {
        this.thirdVideoPlay3 = thirdVideoPlay3;
    }

    public void setThirdVideoPlay4(ArrayList<String> thirdVideoPlay4) {
        this.thirdVideoPlay4 = thirdVideoPlay4;
    }
}

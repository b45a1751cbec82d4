/*
 * Collects the values of one ad interaction for substitution into third-party monitoring URLs, by
 * rules the partner code selects. These values are touch-down and touch-up points, container and
 * button bounds, the clicked area, the deeplink failure reason, play duration, exposure time and
 * requested size. Callers set the fields through setters during the interaction and read them back
 * later. The string getters replace null with a default, and the touch coordinate getters return
 * text.
 */
package com.dalsavel.mobad.entity.bean;

public class ThirdMonitorMacroBean {

    /**
     * Touch and view coordinates. Any that are never set stay 0, and the touch getters render that
     * as "0".
     */
    private int downX;
    private int downY;
    private int containerLeftX;
    private int containerTopY;
    private int containerRightX;
    private int containerBottomY;
    private int buttonLeftX;
    private int buttonTopY;
    private int buttonRightX;
    private int buttonBottomY;
    private int upX;
    private int upY;
    //0-4位 第0位 1 点击广告内容 ，第1位 1 点击广告按钮 ，第2位 1 唤起三方deeplink，第3位 1 唤起广告落地页
    private int clickArea;
    private String deepLinkFailReason = "1";//失败原因 0 没有安装应用   1 不在白名单里，拉起失败

    private String playDuration;
    private String exposureTime;
    private int reqWidth;
    private int reqHeight;
    /**
     * The ad network's partner code; it picks the macro rules (MacroReplaceUrlHelper).
     */
    private String partnerCode;
    /**
     * Starts empty rather than null, and the getter also maps null to "".
     */
    private String appletCallUpResult = "";

    public ThirdMonitorMacroBean() {
    }

    /**
     * partnerCode has no setter, so this constructor is the only way to set it; the no-argument
     * constructor leaves it null.
     */
    public ThirdMonitorMacroBean(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public String getAppletCallUpResult() {
        return appletCallUpResult == null ? "" : appletCallUpResult;
    }

    public void setAppletCallUpResult(String appletCallUpResult) {
        this.appletCallUpResult = appletCallUpResult;
    }

    public int getButtonBottomY() {
        return buttonBottomY;
    }

    public int getButtonLeftX() {
        return buttonLeftX;
    }

    public int getButtonRightX() {
        return buttonRightX;
    }

    public int getButtonTopY() {
        return buttonTopY;
    }

    public int getClickArea() {
        return clickArea;
    }

    public int getContainerBottomY() {
        return containerBottomY;
    }

    public int getContainerLeftX() {
        return containerLeftX;
    }

    public int getContainerRightX() {
        return containerRightX;
    }

    public int getContainerTopY() {
        return containerTopY;
    }

    /**
     * Falls back to "1", the same value the field starts with, so passing null to the setter
     * restores the default reason.
     */
    public String getDeepLinkFailReason() {
        if (deepLinkFailReason == null) {
            return "1";
        } else {
            return deepLinkFailReason;
        }
    }

    /**
     * Coordinates go in as int and come out as String through String.valueOf; for example, a down
     * x of 135 becomes "135".
     */
    public String getDownX() {
        return String.valueOf(downX);
    }

    public String getDownY() {
        return String.valueOf(downY);
    }

    /**
     * Returns "" for an unset value, so callers building strings never get the literal text "null"
     * that string concatenation would produce.
     */
    public String getExposureTime() {
        if (exposureTime == null) {
            return "";
        }
        return exposureTime;
    }

    /**
     * Applies the same null-to-empty rule as getExposureTime.
     */
    public String getPlayDuration() {
        if (playDuration == null) {
            return "";
        }
        return playDuration;
    }

    /**
     * The requested size stays a plain int with no fallback, so 0 means it was never set.
     */
    public int getReqHeight() {
        return reqHeight;
    }

    public int getReqWidth() {
        return reqWidth;
    }

    public String getUpX() {
        return String.valueOf(upX);
    }

    public String getUpY() {
        return String.valueOf(upY);
    }


    public void setButtonBottomY(int buttonBottomY) {
        this.buttonBottomY = buttonBottomY;
    }

    public void setButtonLeftX(int buttonLeftX) {
        this.buttonLeftX = buttonLeftX;
    }

    public void setButtonRightX(int buttonRightX) {
        this.buttonRightX = buttonRightX;
    }

    public void setButtonTopY(int buttonTopY) {
        this.buttonTopY = buttonTopY;
    }

    public void setClickArea(int clickArea) {
        this.clickArea = clickArea;
    }

    public void setContainerBottomY(int containerBottomY) {
        this.containerBottomY = containerBottomY;
    }

    public void setContainerLeftX(int containerLeftX) {
        this.containerLeftX = containerLeftX;
    }

    public void setContainerRightX(int containerRightX) {
        this.containerRightX = containerRightX;
    }

    public void setContainerTopY(int containerTopY) {
        this.containerTopY = containerTopY;
    }

    public void setDeepLinkFailReason(String deepLinkFailReason) {
        this.deepLinkFailReason = deepLinkFailReason;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public void setExposureTime(String exposureTime) {
        this.exposureTime = exposureTime;
    }

    public void setPlayDuration(String playDuration) {
        this.playDuration = playDuration;
    }

    public void setReqHeight(int reqHeight) {
        this.reqHeight = reqHeight;
    }

    public void setReqWidth(int reqWidth) {
        this.reqWidth = reqWidth;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }

    @Override
    public String toString() {
        return "ThirdMonitorMacroBean{" +
                "downX=" + downX +
                ", downY=" + downY +
                ", containerLeftX=" + containerLeftX +
                ", containerTopY=" + containerTopY +
                ", containerRightX=" + containerRightX +
                ", containerBottomY=" + containerBottomY +
                ", buttonLeftX=" + buttonLeftX +
                ", buttonTopY=" + buttonTopY +
                ", buttonRightX=" + buttonRightX +
                ", buttonBottomY=" + buttonBottomY +
                ", upX=" + upX +
                ", upY=" + upY +
                ", clickArea=" + clickArea +
                ", deepLinkFailReason='" + deepLinkFailReason + '\'' +
                ", playDuration='" + playDuration + '\'' +
                ", reqWidth=" + reqWidth +
                ", reqHeight=" + reqHeight +
                '}';
    }
}

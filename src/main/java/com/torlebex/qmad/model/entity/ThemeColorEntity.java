/*
 * Holds five color strings for a themed view, read and written through plain getters and setters.
 */
package com.torlebex.qmad.model.entity;

/**
 * Description: 主题颜色实体类
 */

public class ThemeColorEntity {
    private String bottomBgColor;//背景颜色
    private String containerBgColor;
    private String descColor;
    private String headBgColor;
    private String titleColor;

    /**
     * Returns the stored value as is, so it can be null when never set, while the other four
     * getters turn null into an empty string.
     */
    public String getBottomBgColor() {
        return bottomBgColor;
    }

    public String getContainerBgColor() {
        // Callers get an empty string rather than null when no container color was set, so string
        // operations need no null check.
        return containerBgColor == null ? "" : containerBgColor;
    }

    public String getDescColor() {
        return descColor == null ? "" : descColor;
    }

    public String getHeadBgColor() {
        return headBgColor == null ? "" : headBgColor;
    }

    public String getTitleColor() {
        return titleColor == null ? "" : titleColor;
    }

    public void setBottomBgColor(String bottomBgColor) {
        this.bottomBgColor = bottomBgColor;
    }

    public void setContainerBgColor(String containerBgColor) {
        this.containerBgColor = containerBgColor;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    public void setHeadBgColor(String headBgColor) {
        this.headBgColor = headBgColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}

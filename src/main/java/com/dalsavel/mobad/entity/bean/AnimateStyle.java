/*
 * Gson-mapped description of an animation style: size, a list of icon strings, paper banner and
 * colour, and an integer render style. The annotated fields take snake_case JSON keys, and the
 * others use their field names.
 */
package com.dalsavel.mobad.entity.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AnimateStyle {

    public static final int RED_PACKET_RAIN = 2;

    public static final int BUBBLE_FLOAT = 3;

    private int height;

    private List<String> icons;
    /**
     * Gson reads and writes this field under the JSON key "paper_banner", not the Java field name.
     * The same applies to the other annotated fields.
     */
    @SerializedName("paper_banner")
    private String paperBanner;
    @SerializedName("paper_color")
    private String paperColor;
    @SerializedName("render_style")
    private int renderStyle;
    private int width;

    public int getHeight() {
        return this.height;
    }

    /**
     * Replaces a null list with an empty one and stores it. Callers can iterate or add without a
     * null check, and what they add stays in this bean.
     */
    public List<String> getIcons() {
        if (this.icons == null) {
            this.icons = new ArrayList<>();
        }
        return this.icons;
    }

    public String getPaperBanner() {
        return this.paperBanner;
    }

    public String getPaperColor() {
        return this.paperColor;
    }

    public int getRenderStyle() {
        return this.renderStyle;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }

    public void setPaperBanner(String paperBanner) {
        this.paperBanner = paperBanner;
    }

    public void setPaperColor(String paperColor) {
        this.paperColor = paperColor;
    }

    public void setRenderStyle(int renderStyle) {
        this.renderStyle = renderStyle;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

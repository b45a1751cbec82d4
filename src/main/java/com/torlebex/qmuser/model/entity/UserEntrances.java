/*
 * Carries one mine tab entry to its click handler: the row's own titles, icon, link, stat code,
 * red point and trace id, plus a second set of fields for the row's button. clickButton is the
 * only field with no matching server value; it defaults to false, so an entry built without
 * setting it counts as a tap on the row itself.
 */
package com.torlebex.qmuser.model.entity;

/**
 * An entry of the mine tab as its click handler gets it: the row's link and stat code, or, when
 * the row's button was tapped (clickButton), the button's.
 */
public class UserEntrances {
    private String type;
    private String first_title;
    private String second_title;
    private String second_title_url;
    private String icon_url;
    private String link_url;
    private String stat_code;
    /**
     * Kept as the raw string; no getter here turns it into a flag, so whoever reads it decides
     * what each value means.
     */
    private String red_point;
    private String trace_id;
    /**
     * The three button_ fields form the second set; this class never falls back from them to
     * link_url or stat_code, so any fallback when they are empty is up to the reader.
     */
    private String button_title;
    private String button_link_url;
    private String button_stat_code;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirst_title() {
        return first_title;
    }

    public void setFirst_title(String first_title) {
        this.first_title = first_title;
    }

    public String getSecond_title() {
        return second_title;
    }

    public void setSecond_title(String second_title) {
        this.second_title = second_title;
    }

    public String getSecond_title_url() {
        return second_title_url;
    }

    public void setSecond_title_url(String second_title_url) {
        this.second_title_url = second_title_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getStat_code() {
        return stat_code;
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public String getRed_point() {
        return red_point;
    }

    public void setRed_point(String red_point) {
        this.red_point = red_point;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public String getButton_title() {
        return button_title;
    }

    public void setButton_title(String button_title) {
        this.button_title = button_title;
    }

    public String getButton_link_url() {
        return button_link_url;
    }

    public void setButton_link_url(String button_link_url) {
        this.button_link_url = button_link_url;
    }

    public String getButton_stat_code() {
        return button_stat_code;
    }

    public void setButton_stat_code(String button_stat_code) {
        this.button_stat_code = button_stat_code;
    }

    /**
     * A plain boolean, false by default; it holds only what setClickButton was last given.
     */
    private boolean clickButton;

    public boolean isClickButton() {
       return clickButton;
    }

    public void setClickButton(boolean clickButton) {
       this.clickButton = clickButton;
    }
}

/*
 * Models one entry of the mine tab's function area as a flat set of optional fields: show_type
 * names the row kind, and the other fields cover every kind at once. Nothing here checks that the
 * fields a kind needs are present. The class has no logic beyond getters and setters, so any list
 * may be null and any string may be null or empty. Unlike the panel classes, it does not implement
 * INetEntity.
 */
package com.torlebex.qmuser.model.entity.mine_v2;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmuser.model.entity.BannerEntity;
import com.torlebex.qmuser.model.entity.DiscoverEntity;
import com.torlebex.qmuser.model.entity.InviteAnswerEntity;

import java.util.List;

/**
 * One entry of the mine tab's function area; show_type says which row it makes (see
 * ResponseMapper): an entry line, a navigation grid, banners, discover apps, the welfare line,
 * the new user bonus or the questions waiting for an answer.
 */
public class FunctionAreaEntity {
    /**
     * A string, not an enum: an unknown value is kept as it is, and this class has no check for
     * it.
     */
    private String show_type;
    private String type;
    private String first_title;
    private String second_title;
    private String second_title_url;
    /**
     * Held apart from red_point; the two strings are independent, and no method here combines
     * them.
     */
    private String second_title_of_red_point;
    private String icon_url;
    private String link_url;
    private String stat_code;
    private String red_point;
    /**
     * The four button_ fields describe the row's own button; UserEntrances has matching
     * button_title, button_link_url and button_stat_code fields but no button_type, so that value
     * exists only here.
     */
    private String button_title;
    private String button_link_url;
    private String button_type;
    private String button_stat_code;
    /**
     * Kept as a string; UserEntrances has a trace_id field of the same name.
     */
    private String trace_id;
    /**
     * The grid's buttons, one FuncPanelInfo each; null when nothing was set.
     */
    private List<FuncPanelInfo> list;
    private List<BannerEntity> banners;
    /**
     * A separate string beside banners; nothing here reads it, so its meaning rests with the code
     * that shows the banners.
     */
    private String banners_show_type;
    private List<DiscoverEntity> discovers;
    /**
     * Like the other lists, the setter keeps the given list itself and makes no copy, so a caller
     * that changes that list changes this entity too.
     */
    private List<InviteAnswerEntity> invite_answer;

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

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

    public String getSecond_title_of_red_point() {
        return second_title_of_red_point;
    }

    public void setSecond_title_of_red_point(String second_title_of_red_point) {
        this.second_title_of_red_point = second_title_of_red_point;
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

    public String getButton_type() {
        return button_type;
    }

    public void setButton_type(String button_type) {
        this.button_type = button_type;
    }

    public String getButton_stat_code() {
        return button_stat_code;
    }

    public void setButton_stat_code(String button_stat_code) {
        this.button_stat_code = button_stat_code;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public List<FuncPanelInfo> getList() {
        return list;
    }

    public void setList(List<FuncPanelInfo> list) {
        this.list = list;
    }

    public List<BannerEntity> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerEntity> banners) {
        this.banners = banners;
    }

    public String getBanners_show_type() {
        return banners_show_type;
    }

    public void setBanners_show_type(String banners_show_type) {
        this.banners_show_type = banners_show_type;
    }

    public List<DiscoverEntity> getDiscovers() {
        return discovers;
    }

    public void setDiscovers(List<DiscoverEntity> discovers) {
        this.discovers = discovers;
    }

    public List<InviteAnswerEntity> getInvite_answer() {
        return invite_answer;
    }

    public void setInvite_answer(List<InviteAnswerEntity> invite_answer) {
        this.invite_answer = invite_answer;
    }
}

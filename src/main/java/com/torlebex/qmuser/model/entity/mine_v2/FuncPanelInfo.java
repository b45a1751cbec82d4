/*
 * Describes one panel button as server data plus one flag the app sets: every server field is a
 * string, and small checks turn type and red_point_show_type into booleans for the view. isNetData
 * is transient, so Java serialization, and JSON parsers that honour that modifier, skip it, and it
 * starts false.
 */
package com.torlebex.qmuser.model.entity.mine_v2;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * One button of a panel of the mine tab (under the name, or in a navigation grid): its title,
 * icon, number, red point (red_point_show_type "1" a dot, "2" the red_point_text) and link.
 * isNetData is set by ResponseMapper for panels of a page from the network.
 */
public class FuncPanelInfo implements INetEntity {
    private String type;
    private String first_title;
    private String icon_url;
    private String link_url;
    private String stat_code;
    private String number;
    private String red_point_show_type;
    private String red_point_text;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRed_point_show_type() {
        return red_point_show_type;
    }

    public void setRed_point_show_type(String red_point_show_type) {
        this.red_point_show_type = red_point_show_type;
    }

    public String getRed_point_text() {
        return red_point_text;
    }

    public void setRed_point_text(String red_point_text) {
        this.red_point_text = red_point_text;
    }

    private transient boolean isNetData;

    public boolean isNetData() {
       return isNetData;
    }

    public void setNetData(boolean netData) {
       isNetData = netData;
    }

    /**
     * Each type check calls equals on the literal, so a null type simply yields false from all
     * three.
     */
    public boolean isBookFriend() {
       return "book_friend".equals(type);
    }

    public boolean isMsg() {
       return "message".equals(type);
    }

    public boolean isMustRead() {
       return "must_read".equals(type);
    }

    /**
     * Only the exact string "1" counts; values such as "01" or " 1" do not.
     */
    public boolean isNormalRedPoint() {
       return "1".equals(red_point_show_type);
    }

    /**
     * A text red point needs both the "2" mode and non-empty text; with "2" but no text this
     * returns false, and since isNormalRedPoint is false too, neither kind of point applies.
     */
    public boolean isTextRedPoint() {
       return "2".equals(red_point_show_type) && red_point_text != null && !red_point_text.isEmpty();
    }
}

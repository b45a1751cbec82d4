/*
 * Holds one figure of the mine tab's header or assets line; type picks the figure, and four checks
 * test it against fixed names. isHasNewFans compares num with a count the caller keeps, parsing
 * both as long values.
 */
package com.torlebex.qmuser.model.entity.mine_v2;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * One figure of the mine tab's header (follows, fans) or assets line (coins, today's reading):
 * type says which, num is its value.
 */
public class GridPanelEntity implements INetEntity {
    private String type;
    private String title;
    private String num;
    private String link_url;
    private String stat_code;
    private String click_toast;
    /**
     * Kept as the server's string; no conversion happens here.
     */
    private String coin_to_money;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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

    public String getClick_toast() {
        return click_toast;
    }

    public void setClick_toast(String click_toast) {
        this.click_toast = click_toast;
    }

    public String getCoin_to_money() {
        return coin_to_money;
    }

    public void setCoin_to_money(String coin_to_money) {
        this.coin_to_money = coin_to_money;
    }

    public boolean isFans() {
       return "fans".equals(type);
    }

    public boolean isFollow() {
       return "follow".equals(type);
    }

    public boolean isMyCoin() {
       return "coin".equals(type);
    }

    public boolean isTodayReadDuration() {
       return "read_duration".equals(type);
    }

    /**
    * Whether this fans count is above the count the user last saw.
    */
    public boolean isHasNewFans(String seenCount) {
       // A null or empty seen count returns false, so an unknown count never reports new fans.
       if (seenCount == null || seenCount.isEmpty()) {
           return false;
       }
       try {
           // Compares as numbers: num "12" with seenCount "9" gives true, where a string
           // comparison would give false.
           return Long.parseLong(num) > Long.parseLong(seenCount);
       } catch (Exception e) {
           return false;
       }
    }
}

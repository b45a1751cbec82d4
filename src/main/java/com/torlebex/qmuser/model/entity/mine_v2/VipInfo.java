/*
 * Keeps the member line's values as strings just as the reply gives them, with no parsing or
 * checking; four fields have a getter and setter each, while vip_link_url is a public field.
 */
package com.torlebex.qmuser.model.entity.mine_v2;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The member line of the mine tab's header: the page it opens and what it says.
 */
public class VipInfo implements INetEntity {
    private String deadline_date;
    private String vip_privilege_desc;
    private String activity_title;
    private String stat_code;

    public String getDeadline_date() {
        return deadline_date;
    }

    public void setDeadline_date(String deadline_date) {
        this.deadline_date = deadline_date;
    }

    public String getVip_privilege_desc() {
        return vip_privilege_desc;
    }

    public void setVip_privilege_desc(String vip_privilege_desc) {
        this.vip_privilege_desc = vip_privilege_desc;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getStat_code() {
        return stat_code;
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    /**
     * Has no accessors, unlike the fields above, so code reading or setting the link uses the
     * field itself.
     */
    public String vip_link_url;
}

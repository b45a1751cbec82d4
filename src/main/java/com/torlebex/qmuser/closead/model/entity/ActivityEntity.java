package com.torlebex.qmuser.closead.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The offer line of the ad-free page: its title, and whether the page shows the coupon
 * (show_coupon "1").
 */
public class ActivityEntity implements INetEntity {
    private String title;
    private String show_coupon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShow_coupon() {
        return show_coupon;
    }

    public void setShow_coupon(String show_coupon) {
        this.show_coupon = show_coupon;
    }

    public boolean isShowCoupon() {
       return "1".equals(show_coupon);
    }
}

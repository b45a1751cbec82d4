package com.torlebex.qmuser.closead.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A coupon of an ad-free offer: its number, the price with it, and the offer's title shown with
 * it. A coupon made from only a title is the offer line with no coupon.
 */
public class CouponEntity implements INetEntity {
    private String coupon_no;
    private String final_price;
    private String activity_title;

    public String getCoupon_no() {
        return coupon_no;
    }

    public void setCoupon_no(String coupon_no) {
        this.coupon_no = coupon_no;
    }

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public CouponEntity() {
    }

    public CouponEntity(String activity_title) {
       this.activity_title = activity_title;
    }
}

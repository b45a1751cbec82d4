package com.torlebex.qmuser.closead.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The order made for one book's ad-free reading: its number and the data the payment needs.
 */
public class SingleBookPrePayEntity implements INetEntity {
    private String order_no;
    private String pay_data;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPay_data() {
        return pay_data;
    }

    public void setPay_data(String pay_data) {
        this.pay_data = pay_data;
    }
}

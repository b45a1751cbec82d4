package com.torlebex.qmuser.closead.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A paid single book offer: what the page says, and the price paid.
 */
public class SingleBookPaySuccessEntity implements INetEntity {
    private String message;
    private String price;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

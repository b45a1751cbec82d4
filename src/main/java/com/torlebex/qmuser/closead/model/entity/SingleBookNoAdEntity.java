/*
 * Holds one book's ad-free offer as parsed from the response: the offer's title and its privilege
 * lines, the book's title and image link, and the product id, price and expiry. Each is a plain
 * field with a getter and a setter.
 */
package com.torlebex.qmuser.closead.model.entity;

import java.util.List;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The offer of ad-free reading of one book: the book, the product, its price and until when it
 * lasts.
 */
public class SingleBookNoAdEntity implements INetEntity {
    private String title;
    /**
     * The privileges of the offer, one line each.
     */
    private List<String> content;
    private String book_title;
    private String image_link;
    /**
     * product_id, price and expire_time are all strings; nothing here parses or checks them, so
     * their formats and empty values reach callers unchanged.
     */
    private String product_id;
    private String price;
    private String expire_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the list itself, not a copy, so a caller that changes it changes this offer; it is
     * null if never set.
     */
    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getBook_title() {
        return book_title;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }
}

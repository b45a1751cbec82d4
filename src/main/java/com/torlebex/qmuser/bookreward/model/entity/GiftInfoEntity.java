/*
 * Holds one gift as parsed from the reward data, plus state that the reward page sets on it while
 * the gift is shown. The server fields arrive as strings, money and pay_type included, and isCoin
 * and isRMB read pay_type to split coin gifts from cash ones. The transient fields start at zero,
 * false or null, except enableAdd, which starts true, and they stay that way until the page sets
 * them. setSelectedMessage replaces the held SelectedMessage with a new one on each call.
 */
package com.torlebex.qmuser.bookreward.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmuser.model.entity.SelectedMessage;

/**
 * A gift of the reward page: its price (money, in coins or yuan by pay_type), tag and the wish
 * chosen for it; count, page, sizes and the selection are kept by the page.
 */
public class GiftInfoEntity implements INetEntity {
    private String gift_id;
    private String gift_name;
    private String gift_img;
    /**
     * Kept as a string, and nothing here parses it, so callers do any arithmetic on the price.
     */
    private String money;
    private String pay_type;
    private String tag;
    private String tag_color;

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_img() {
        return gift_img;
    }

    public void setGift_img(String gift_img) {
        this.gift_img = gift_img;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag_color() {
        return tag_color;
    }

    public void setTag_color(String tag_color) {
        this.tag_color = tag_color;
    }

    /**
     * These fields are transient, so Java serialization leaves them out; they are not part of the
     * server's gift data.
     */
    private transient int count;
    private transient int currentPageIndex;
    private transient int itemHeight;
    private transient int bottomHeight;
    /**
     * Starts true, so a gift allows adding until the page turns it off.
     */
    private transient boolean enableAdd = true;
    private transient boolean selected;
    private transient SelectedMessage selectedMessage;

    /**
    * Paid in coins ("1"); otherwise in yuan.
    */
    public boolean isCoin() {
       // Putting the literal first makes the check null-safe: a missing pay_type gives false here
       // and so counts as yuan in isRMB.
       return "1".equals(pay_type);
    }

    /**
     * This is only the negation of isCoin, so every gift is exactly one of the two; pay_type "2"
     * or null both give true.
     */
    public boolean isRMB() {
       return !isCoin();
    }

    public int getCount() {
       return count;
    }

    public void setCount(int count) {
       this.count = count;
    }

    public int getCurrentPageIndex() {
       return currentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
       this.currentPageIndex = currentPageIndex;
    }

    public int getItemHeight() {
       return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
       this.itemHeight = itemHeight;
    }

    public int getBottomHeight() {
       return bottomHeight;
    }

    public void setBottomHeight(int bottomHeight) {
       this.bottomHeight = bottomHeight;
    }

    public boolean isEnableAdd() {
       return enableAdd;
    }

    public void setEnableAdd(boolean enableAdd) {
       this.enableAdd = enableAdd;
    }

    public boolean isSelected() {
       return selected;
    }

    public void setSelected(boolean selected) {
       this.selected = selected;
    }

    public SelectedMessage getSelectedMessage() {
       return selectedMessage;
    }

    /**
     * Builds a fresh SelectedMessage from the three values; getSelectedMessage returns null until
     * the first call.
     */
    public void setSelectedMessage(int index, String type, String content) {
       selectedMessage = new SelectedMessage(index, type, content);
    }
}

package com.torlebex.qmreader.reader.book.entity;

import java.io.Serializable;

/**
 * One batch-purchase offer of a paid chapter: how many chapters, at what discount and price.
 */
public class XSDiscountInfoEntity implements Serializable {
    private int chapter_count;
    private String discount;
    private int price;
    private String title;

    public int getChapter_count() {
        return chapter_count;
    }

    public String getDiscount() {
        return discount;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}

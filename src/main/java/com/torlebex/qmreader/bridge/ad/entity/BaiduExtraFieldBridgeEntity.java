package com.torlebex.qmreader.bridge.ad.entity;

/**
 * The page facts the reader hands to Baidu ads with each request: the book, its categories and
 * chapters, the author and the reader's preferences.
 */
public class BaiduExtraFieldBridgeEntity {

    public String bookId;

    public String bookName;

    public String first_category;

    public String second_category;

    public String label;

    public String sex;

    public String favoriteBook;

    private String page_author_id;

    /**
     * Number of chapters, as a string; "0" before the catalog is known.
     */
    private String page_chptr_num;

    /**
     * The book's over type (serialising or finished), as a string.
     */
    private String page_series_stat;

    /**
     * The chapter being read, as "name,index".
     */
    private String page_ctnts_l1;

    private String image_url;

    private String is_torlebex_author;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getFirst_category() {
        return first_category;
    }

    public String getSecond_category() {
        return second_category;
    }

    public String getLabel() {
        return label;
    }

    public String getSex() {
        return sex;
    }

    public String getFavoriteBook() {
        return favoriteBook;
    }

    public String getPage_author_id() {
        return page_author_id;
    }

    public void setPage_author_id(String page_author_id) {
        this.page_author_id = page_author_id;
    }

    public String getPage_chptr_num() {
        return page_chptr_num;
    }

    public void setPage_chptr_num(String page_chptr_num) {
        this.page_chptr_num = page_chptr_num;
    }

    public String getPage_series_stat() {
        return page_series_stat;
    }

    public void setPage_series_stat(String page_series_stat) {
        this.page_series_stat = page_series_stat;
    }

    public String getPage_ctnts_l1() {
        return page_ctnts_l1;
    }

    public void setPage_ctnts_l1(String page_ctnts_l1) {
        this.page_ctnts_l1 = page_ctnts_l1;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIs_torlebex_author() {
        return is_torlebex_author;
    }

    public void setIs_torlebex_author(String is_torlebex_author) {
        this.is_torlebex_author = is_torlebex_author;
    }
}

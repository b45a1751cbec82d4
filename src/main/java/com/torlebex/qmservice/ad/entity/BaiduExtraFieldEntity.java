/*
 * Carries string values about the reader and the book on screen for attaching to Baidu ad
 * requests. Every field is a public String that starts null, with a plain getter and setter and no
 * checks, so an unset field reads as null.
 */
package com.torlebex.qmservice.ad.entity;

/**
 * What Baidu ad requests are told about the reader and the book on screen (added as request
 * extras).
 */
public class BaiduExtraFieldEntity {
    /**
     * The fields are public as well as wrapped by accessors, so a value set either way is seen by
     * both.
     */
    public String sex;
    public String favoriteBook;
    public String bookName;
    public String bookId;
    public String category;
    public String label;
    /**
     * The page_ fields use snake_case, so their accessors carry underscores too, as in
     * getPage_author_id.
     */
    public String page_chptr_num;
    public String page_series_stat;
    public String page_ctnts_l1;
    public String page_ctnts_l2;
    public String page_author_id;

    /**
     * Getters return the field as is, null included.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFavoriteBook() {
        return favoriteBook;
    }

    public void setFavoriteBook(String favoriteBook) {
        this.favoriteBook = favoriteBook;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public String getPage_ctnts_l2() {
        return page_ctnts_l2;
    }

    public void setPage_ctnts_l2(String page_ctnts_l2) {
        this.page_ctnts_l2 = page_ctnts_l2;
    }

    public String getPage_author_id() {
        return page_author_id;
    }

    public void setPage_author_id(String page_author_id) {
        this.page_author_id = page_author_id;
    }
}

/*
 * Gson fills this read-mostly bean from the server's JSON by the keys in its SerializedName
 * annotations. Every value is kept as a string, even flags and ids. Only the shelf flag has a
 * setter, so callers can change it after parsing.
 */
package com.dalsavel.mobad.entity.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The book an ad of the own ad server promotes (a reward video's book): what its card shows, and
 * whether the reader already has it on the shelf ("1").
 */
public class BookBean {

    /**
     * The annotation's key, not the field name, ties each field to the JSON. Renaming a field is
     * harmless, but changing the key leaves that field null.
     */
    @SerializedName("book_id")
    private String bookId;

    @SerializedName("book_name")
    private String bookName;

    @SerializedName("book_author")
    private String bookAuthor;

    @SerializedName("book_image_link")
    private String bookImageLink;

    @SerializedName("description")
    private String description;

    @SerializedName("category")
    private String category;

    /**
     * This flag stays an unparsed string, as it came.
     */
    @SerializedName("is_over")
    private String isOver;

    @SerializedName("book_type")
    private String bookType;

    @SerializedName("book_last_chapter_id")
    private String bookLastChapterId;

    /**
     * This is the only field with a setter, so it can come to differ from what the server sent.
     */
    @SerializedName("is_in_shelf")
    private String is_in_shelf;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookImageLink() {
        return bookImageLink;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getIsOver() {
        return isOver;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookLastChapterId() {
        return bookLastChapterId;
    }

    public String getIs_in_shelf() {
        return is_in_shelf;
    }

    public void setIs_in_shelf(String is_in_shelf) {
        this.is_in_shelf = is_in_shelf;
    }
}

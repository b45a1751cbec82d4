package com.dalsavel.mobad.entity.bean;

/**
 * The book of a reward video ad as handed to the app (IKMZKRewardVideoAd.getBookJson): its fields
 * carry KMBook's names, so the app reads the JSON as a KMBook.
 */
public class BookEntitys {

    private String bookAuthor;

    private String bookId;

    private String bookType;

    private String bookImageLink;

    private String bookName;

    private String bookLastChapterId;

    public BookEntitys(String bookAuthor, String bookId, String bookType, String bookImageLink, String bookName,
                       String bookLastChapterId) {
        this.bookAuthor = bookAuthor;
        this.bookId = bookId;
        this.bookType = bookType;
        this.bookImageLink = bookImageLink;
        this.bookName = bookName;
        this.bookLastChapterId = bookLastChapterId;
    }
}

/*
 * Carries the details of one book shown at the end of a book and turns them into a KMBook for the
 * shelf and reader. Most text getters pass their field through TextUtil.replaceNullString, while
 * is_over, the chapter ids and first_content are returned as received. getKMBook builds a new
 * KMBook from the id, type, title, author, cover and latest chapter id, then sets its finished
 * flag from is_over.
 */
package com.torlebex.qmbook.finalchapter.model.response;

import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

/**
 * The book shown on the last-chapter page: its facts and its first two chapters.
 */
public class FinalBookEntity extends BaseFinalBook {
    private String title;
    private String author;
    private String image_link;
    private String score;
    private String is_over;
    private String category2_name;
    private String words_num;
    /**
     * Has no getter; getKMBook passes it through replaceNullString with "0" as the fallback.
     */
    private String type;
    private String first_title;
    private String first_chapter_id;
    private String second_chapter_id;
    private String first_content;
    /**
     * Read only by getKMBook, which hands it to KMBook as the latest chapter.
     */
    private String latest_chapter_id;
    /**
     * Set locally: the statistics event the page reports for this book.
     */
    private transient String eventString;

    public String getTitle() {
        return TextUtil.replaceNullString(title);
    }

    public String getAuthor() {
        return TextUtil.replaceNullString(author);
    }

    public String getImage_link() {
        return TextUtil.replaceNullString(image_link);
    }

    public String getScore() {
        return TextUtil.replaceNullString(score);
    }

    /**
     * Returned raw, unlike most getters here, so it is null when the response left it out.
     */
    public String getIs_Over() {
        return is_over;
    }

    public String getCategory2_name() {
        return TextUtil.replaceNullString(category2_name);
    }

    public String getWords_num() {
        return TextUtil.replaceNullString(words_num);
    }

    public String getFirst_title() {
        return TextUtil.replaceNullString(first_title);
    }

    public String getFirst_chapter_id() {
        return first_chapter_id;
    }

    public String getSecond_chapter_id() {
        return second_chapter_id;
    }

    public String getFirst_content() {
        return first_content;
    }

    public String getEventString() {
        return eventString;
    }

    public void setEventString(String eventString) {
        this.eventString = eventString;
    }

    /**
     * The book as the shelf and reader take it; is_over "1" marks it finished.
     */
    public KMBook getKMBook() {
        // title and image_link go in as received, while the author goes through getAuthor; the 0
        // and the empty string are passed as fixed values.
        KMBook kmBook = new KMBook(getId(), TextUtil.replaceNullString(type, "0"), title, getAuthor(), image_link,
                0, latest_chapter_id, "");
        // Only the exact string "1" gives 1; null, "0" or anything else gives 0. For example,
        // is_over "1" sets over type 1, and "2" sets 0.
        kmBook.setBookOverType("1".equals(is_over) ? 1 : 0);
        return kmBook;
    }
}

/*
 * Holds one book's descriptive data (ids, title, author, cover link, latest chapter and preference
 * strings) as public fields with plain getters and setters. Every string getter except
 * getRead_preference returns TextUtil.replaceNullString of its field rather than the field itself,
 * while setters store whatever they are given without checks.
 */
package com.dalsavel.reader.loading.model.entity;

import com.dalsavel.reader.base.model.entity.BaseEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

public class PresentBookEntity extends BaseEntity implements INetEntity {

    /**
     * The fields are public, so code that reads them directly skips the getters'
     * TextUtil.replaceNullString step.
     */
    public String alias_title;
    public String author;
    public String book_id;
    public String book_type;
    /**
     * Being a primitive int, this stays 0 until set.
     */
    public int chapter_ver;
    public String gender;
    public String image_link;
    public String latest_chapter_id;
    public String read_preference;
    public String title;

    /**
     * Returns the result of TextUtil.replaceNullString, not the stored field.
     */
    public String getAlias_title() {
        return TextUtil.replaceNullString(alias_title);
    }

    public String getAuthor() {
        return TextUtil.replaceNullString(author);
    }

    public String getBook_id() {
        return TextUtil.replaceNullString(book_id);
    }

    public String getBook_type() {
        return TextUtil.replaceNullString(book_type);
    }

    public int getChapter_ver() {
        return chapter_ver;
    }

    public String getGender() {
        return TextUtil.replaceNullString(gender);
    }

    public String getImage_link() {
        return TextUtil.replaceNullString(image_link);
    }

    public String getLatest_chapter_id() {
        return TextUtil.replaceNullString(latest_chapter_id);
    }

    /**
     * Returns the field unchanged, unlike the other string getters, so it yields null when
     * read_preference was never set.
     */
    public String getRead_preference() {
        return read_preference;
    }

    public String getTitle() {
        return TextUtil.replaceNullString(title);
    }

    /**
     * A null stored here is kept as null in the field and is only passed through
     * TextUtil.replaceNullString when read via getAlias_title.
     */
    public void setAlias_title(String alias_title) {
        this.alias_title = alias_title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setBook_type(String book_type) {
        this.book_type = book_type;
    }

    public void setChapter_ver(int chapter_ver) {
        this.chapter_ver = chapter_ver;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public void setLatest_chapter_id(String latest_chapter_id) {
        this.latest_chapter_id = latest_chapter_id;
    }

    public void setRead_preference(String read_preference) {
        this.read_preference = read_preference;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

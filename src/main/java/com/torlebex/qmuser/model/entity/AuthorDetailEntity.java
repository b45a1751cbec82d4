/*
 * Holds the author of a reward: name, avatar, book name, message and two flag strings. isQMAuthor
 * and isVip turn the flags into booleans that are true only when the string is exactly "1". The
 * raw getters still return the strings as they are.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The author a reward goes to, as the reward page shows them.
 */
public class AuthorDetailEntity implements INetEntity {
    private String author;
    private String avatar;
    private String book_name;
    private String message;
    private String is_qm_author;
    private String is_vip;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIs_qm_author() {
        return is_qm_author;
    }

    public void setIs_qm_author(String is_qm_author) {
        this.is_qm_author = is_qm_author;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public boolean isQMAuthor() {
       // Calling equals on the literal avoids a NullPointerException: a null flag reads as false,
       // and so do "0", "" and "true".
       return "1".equals(is_qm_author);
    }

    public boolean isVip() {
       return "1".equals(is_vip);
    }
}

package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The author a famous-author module shows: name, picture, the tag picture beside the name, a
 * description, and where a tap leads (the author's page, the book, or a link).
 */
public class AuthorEntity implements INetEntity {

    private String user_id;

    private String author_name;

    private String author_image_link;

    private String author_tag_image_link;

    private String author_description;

    private String book_id;

    private String jump_url;

    public String getUser_id() {
        return user_id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAuthor_image_link() {
        return author_image_link;
    }

    public String getAuthor_tag_image_link() {
        return author_tag_image_link;
    }

    public String getAuthor_description() {
        return author_description;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getJump_url() {
        return jump_url;
    }
}

package com.torlebex.qmbook.scheme;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The JSON "param" of a bookstore deep link. Which fields a link carries depends on its host: a
 * category link has id, type, tab and title, a ranking link gender and type, a book list link
 * read_num, url and is_top.
 */
public class BsUriMatcherJson implements INetEntity {

    public String id;

    public String type;

    public String title;

    public String tab;

    public String from;

    public String gender;

    public String over;

    public String words;

    public String url;

    public String category_id;

    public String category_type;

    public String second_category_id;

    public String need_category;

    public String read_num;

    public String is_top;

    public String read_preference;

    public String book_preference;
}

package com.torlebex.qmbook.ticket.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * The book's author as the chapter-end vote bubble shows it (author_info of a chapter-end item,
 * /api/v1/comment/author-idea): name, avatar, whether the author writes for the app, and the two
 * tips the bubble asks for a vote with (after a long read, after the reader liked the book).
 */
public class AuthorInfoEntity implements INetEntity {

    private String book_id;
    private String name;
    private String image_url;
    /** "1" when the author writes for the app. */
    private String is_torlebex_author;
    /** The tip shown after a long read (ticket type 0). */
    private String read_time_tips;
    /** The tip shown after the reader liked the book (ticket type 1). */
    private String good_eval_tips;

    public String getBookId() {
        return book_id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isTorleBexAuthor() {
        return "1".equals(is_torlebex_author);
    }

    /**
     * The bubble is shown only for an author with a name, of a known book, with a tip to show.
     */
    public boolean isValidData() {
        return TextUtil.isNotEmpty(book_id) && TextUtil.isNotEmpty(name)
                && (TextUtil.isNotEmpty(read_time_tips) || TextUtil.isNotEmpty(good_eval_tips));
    }

    /**
     * The tip for the trigger: 1 the reader liked the book, otherwise the reading time. A missing
     * tip falls back to the other one.
     */
    public String getTipsDesc(int ticketType) {
        String tips = ticketType == 1 ? good_eval_tips : read_time_tips;
        if (TextUtil.isEmpty(tips)) {
            tips = ticketType == 1 ? read_time_tips : good_eval_tips;
        }
        return tips;
    }
}

/*
 * Holds the cover details of one book as a plain getter and setter data holder, with a nested
 * Attribute for rank and extra-info data. Several getters pass their field through
 * TextUtil.replaceNullString, while others return the raw field, so callers of getTitle,
 * getIs_over, getShare_link and the like must cope with null themselves. A status int is kept
 * beside the data, starts at COVER_DATA_INITIALING and changes only through setStatus. isOver and
 * getUpdate_time_desc derive display values from the raw strings.
 */
package com.torlebex.qmreader.reader.model.entity;

import com.torlebex.qmbook.detail.model.response.BookDetailResponse.ExtraInfo;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

 /** 书籍封面详情 */
public class CoverDetailEntity implements INetEntity {
    /**
     * The three codes are distinct, so getStatus can be compared against each by equality; this
     * class itself only ever assigns the initial default.
     */
    public static final int COVER_DATA_ERROR = 100;
    public static final int COVER_DATA_INITIALING = -1;
    public static final int COVER_DATA_SUCCESS = 200;
    private Attribute attribute;
    private String     author;
    private String     author_id;
    private String     author_uid;
    private String     chapter_ver;
    private String     id;
    private String     image_link;
    private String     intro;
    private String     is_over;
    private String     original_jump_url;
    private String     share_image_link;
    private String     share_link;
    private String     title;
    private String     words_num;
    private String category_channel;
    private String     update_time_desc;
    /**
     * Nested comment and tag data are returned by their getters exactly as stored, with no null
     * replacement, so an absent value stays null.
     */
    private CoverHotCommentEntity hot_comment;
    private List<TagInfoEntity>  book_tag_list;
    /**
     * 官方数据是否请求回来
     */
    private int status = COVER_DATA_INITIALING;

    public Attribute getAttribute() {
        return attribute;
    }

    /**
     * Returns author passed through TextUtil.replaceNullString; getId, getImage_link, getIntro,
     * getCategory_channel, getOriginal_jump_url and getWords_num follow the same pattern.
     */
    public String getAuthor() {
        return TextUtil.replaceNullString(author);
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getAuthor_uid() {
        return author_uid;
    }

    public List<TagInfoEntity> getBook_tag_list() {
        return book_tag_list;
    }

    public String getCategory_channel() {
        return TextUtil.replaceNullString(category_channel);
    }

    public String getChapter_ver() {
        return chapter_ver;
    }

    public CoverHotCommentEntity getHot_comment() {
        return hot_comment;
    }

    public String getId() {
        return TextUtil.replaceNullString(id);
    }

    public String getImage_link() {
        return TextUtil.replaceNullString(image_link);
    }

    public String getIntro() {
        return TextUtil.replaceNullString(intro);
    }

    public String getIs_over() {
        return is_over;
    }

    public String getOriginal_jump_url() {
        return TextUtil.replaceNullString(original_jump_url);
    }

    public String getShare_image_link() {
        return share_image_link;
    }

    public String getShare_link() {
        return share_link;
    }

    /**
     * Returns whichever code was last set, or -1 when setStatus was never called.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Unlike getAuthor, title is returned raw and may be null.
     */
    public String getTitle() {
        return title;
    }

    public String getUpdate_time_desc() {
        // An empty or missing description is shown as the fixed text 连载 instead; any other value
        // is returned through replaceNullString.
        if (TextUtil.isEmpty(update_time_desc)) {
            return "连载";
        }
        return TextUtil.replaceNullString(update_time_desc);
    }

    public String getWords_num() {
        return TextUtil.replaceNullString(words_num);
    }

    /**
     * True only when is_over is exactly the string 1; null, 0 or any other text gives false, and
     * calling equals on the literal keeps a null field from throwing.
     */
    public boolean isOver() {
        return "1".equals(getIs_over());
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public void setAuthor_uid(String author_uid) {
        this.author_uid = author_uid;
    }

    public void setBook_tag_list(List<TagInfoEntity> book_tag_list) {
        this.book_tag_list = book_tag_list;
    }

    public void setCategory_channel(String category_channel) {
        this.category_channel = category_channel;
    }

    public void setChapter_ver(String chapter_ver) {
        this.chapter_ver = chapter_ver;
    }

    public void setHot_comment(CoverHotCommentEntity hot_comment) {
        this.hot_comment = hot_comment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_over(String is_over) {
        this.is_over = is_over;
    }

    public void setOriginal_jump_url(String original_jump_url) {
        this.original_jump_url = original_jump_url;
    }

    public void setShare_image_link(String share_image_link) {
        this.share_image_link = share_image_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_time_desc(String update_time_desc) {
        this.update_time_desc = update_time_desc;
    }

    public void setWords_num(String words_num) {
        this.words_num = words_num;
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getter results, so a null author appears as null
        // and an empty update_time_desc is not replaced by the default text.
        return "CoverDetailEntity{" + "image_link='" + image_link + '\'' + ", title='" + title + '\'' + ", id='" + id
                + '\'' + ", chapter_ver='" + chapter_ver + '\'' + ", author='" + author + '\'' + ", is_over='"
                + is_over + '\'' + ", attribute=" + attribute + ", words_num='" + words_num + '\'' + ", author_id='"
                + author_id + '\'' + ", author_uid='" + author_uid + '\'' + ", share_image_link='" + share_image_link
                + '\'' + ", share_link='" + share_link + '\'' + ", intro='" + intro + '\'' + ", category_channel='"
                + category_channel + '\'' + ", update_time_desc=" + update_time_desc + "\', hot_comment=" + hot_comment
                + ", book_tag_list=" + book_tag_list + ", status=" + status + '}';
    }

    /**
     * Holds a rank title, a jump URL, a rank image URL with a separate night variant, and a list
     * of ExtraInfo entries, each returned exactly as stored.
     */
    public static class Attribute implements INetEntity {
        /**
         * These two fields are public as well as having accessors, so they can be changed without
         * going through the setters.
         */
        public List<ExtraInfo> extra_info_list;
        public String rank_image_url;
        private String rank_image_url_night;
        private String rank_jump_url;
        private String rank_title;

        public List<ExtraInfo> getExtra_info_list() {
            return extra_info_list;
        }

        public String getRank_image_url() {
            return rank_image_url;
        }

        public String getRank_image_url_night() {
            return rank_image_url_night;
        }

        public String getRank_jump_url() {
            return rank_jump_url;
        }

        public String getRank_title() {
            return rank_title;
        }

        public void setExtra_info_list(List<ExtraInfo> extra_info_list) {
            this.extra_info_list = extra_info_list;
        }

        public void setRank_image_url(String rank_image_url) {
            this.rank_image_url = rank_image_url;
        }

        public void setRank_image_url_night(String rank_image_url_night) {
            this.rank_image_url_night = rank_image_url_night;
        }

        public void setRank_jump_url(String rank_jump_url) {
            this.rank_jump_url = rank_jump_url;
        }

        public void setRank_title(String rank_title) {
            this.rank_title = rank_title;
        }

        @Override
        public String toString() {
            // Lists the rank fields first and the extra-info list last, using each element's own
            // toString.
            return "Attribute{" + "rank_title='" + rank_title + '\'' + ", rank_jump_url='" + rank_jump_url + '\''
                    + ", rank_image_url='" + rank_image_url + '\'' + ", rank_image_url_night='" + rank_image_url_night
                    + '\'' + ", extra_info_list=" + extra_info_list + '}';
        }
    }
}

/*
 * Extends a comment detail with the data of a book comment screen: its book, replies, tag ids,
 * topics and several layout flags. Book, reply list and tag ids are created lazily on first read,
 * so their getters and addTag work when the parsed data lacked them. The other lists are returned
 * as stored. TopicEntity is a nested network entity that carries one topic's ids, title, intro and
 * jump link.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class BookCommentDetailEntity extends CommentDetailEntity {
    private List<String> tag_ids;
    private List<BaseBookCommentEntity> reply_list;
    private AllCommentBookEntity book;


    public List<AllCommentBookEntity> book_info_list;
    private boolean hasReply;//是否有回复
    private boolean isFirstBook;
    private boolean isFirstModel;
    private boolean isFirstModel2;

    /**
     * Starts as true, so the bottom line shows unless a caller turns it off.
     */
    private boolean bottomLineVisible = true;
    private String refuse_type;

    private int superFive;//超赞的个数
    private TopicEntity topic;
    private List<TopicEntity> topics;


    public AllCommentBookEntity getBook() {
        // A null book, whether never parsed or cleared through setBook(null), is replaced by a new
        // empty entity and kept, so repeated calls return the same instance.
        if (book == null) {
            book = new AllCommentBookEntity();
        }
        return book;
    }

    public List<BaseBookCommentEntity> getReply_list() {
        // Same lazy creation as getBook; the returned list is the stored one, so adding to it
        // changes the entity.
        if (reply_list == null) {
            reply_list = new ArrayList<>();
        }
        return reply_list;
    }

    public List<String> getTag_ids() {
        if (tag_ids == null) {
            tag_ids = new ArrayList<>();
        }
        return tag_ids;
    }

    /**
     * Assigns the public fields inherited from BaseBookCommentEntity and narrows the return type
     * for chaining.
     */
    @Override
    public BookCommentDetailEntity setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
        return this;
    }

    @Override
    public BookCommentDetailEntity setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    /**
     * Goes through getTag_ids, so the first tag added to an entity without a list creates the list
     * before adding.
     */
    public void addTag(String tag) {
        getTag_ids().add(tag);
    }

    public List<AllCommentBookEntity> getBook_info_list() {
        // Returns the public field as stored, so the result can be null, unlike the lazy getters
        // above.
        return book_info_list;
    }

    public String getRefuse_type() {
        return TextUtil.replaceNullString(refuse_type, "");
    }

    public int getSuperFive() {
        return superFive;
    }

    public TopicEntity getTopic() {
        return topic;
    }

    public List<TopicEntity> getTopics() {
        return topics;
    }

    /**
     * hasReply and isHasReply read the same field and always agree.
     */
    public boolean hasReply() {
        return hasReply;
    }

    public boolean isBottomLineVisible() {
        return bottomLineVisible;
    }

    public boolean isFirstBook() {
        return isFirstBook;
    }

    public boolean isFirstModel() {
        return isFirstModel;
    }

    public boolean isFirstModel2() {
        return isFirstModel2;
    }

    public boolean isHasReply() {
        return hasReply;
    }

    public void setBook(AllCommentBookEntity book) {
        this.book = book;
    }

    public void setBottomLineVisible(boolean bottomLineVisible) {
        this.bottomLineVisible = bottomLineVisible;
    }

    public void setFirstBook(boolean firstBook) {
        isFirstBook = firstBook;
    }

    public void setFirstModel(boolean firstModel) {
        isFirstModel = firstModel;
    }

    public void setFirstModel2(boolean firstModel2) {
        isFirstModel2 = firstModel2;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }

    public void setRefuse_type(String refuse_type) {
        this.refuse_type = refuse_type;
    }

    public void setReply_list(List<BaseBookCommentEntity> reply_list) {
        this.reply_list = reply_list;
    }

    public void setSuperFive(int superFive) {
        this.superFive = superFive;
    }

    public void setTag_ids(List<String> tag_ids) {
        this.tag_ids = tag_ids;
    }

    public void setTopic(TopicEntity topic) {
        this.topic = topic;
    }


    public static class TopicEntity implements INetEntity {

        private String topic_id;
        private String topic_comment_id;
        private String title;
        private String intro;
        private String jump_url;

        public String getIntro() {
            return TextUtil.replaceNullString(intro);
        }

        public String getJump_url() {
            return TextUtil.replaceNullString(jump_url);
        }

        public String getTitle() {
            return TextUtil.replaceNullString(title);
        }

        /**
         * Returns the raw field, so it can be null, while the other getters here go through
         * TextUtil.replaceNullString.
         */
        public String getTopic_comment_id() {
            return topic_comment_id;
        }

        public String getTopic_id() {
            return TextUtil.replaceNullString(topic_id);
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }
    }
}

/*
 * Adds to CommentDetailEntity the fields a detailed comment carries: quoted passage location,
 * attached books, replies, topic links, tags, follow status and several display flags. The reply
 * list, tag list and book object are created on demand by their getters and kept, so callers can
 * add to them without null checks. getTopics differs: it hands back a new empty list without
 * storing it. The fluent setErrorTitle and setSuccess overrides narrow the return type to this
 * class so chained calls keep it.
 */
package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class BookCommentDetailEntity extends CommentDetailEntity implements INetEntity {

    private String select_content;
    private String paragraph_id;
    private String offset_info;

    /**
     * superFive, isShowed, the isFirstModel flags, isFirstBook and itemType carry no logic in this
     * class. Each is only stored and, where a getter exists, read back.
     */
    private int superFive;
    private boolean isShowed;
    private boolean isFirstModel;
    private boolean isFirstModel2;

    private boolean isFirstBook;

    private String itemType;

    private String follow_status;//关注状态，0：未关注
    private boolean bottomLineVisible = true; //是否显示底线，默认显示



    private List<BaseBookCommentEntity> reply_list; //回复
    private BookFriendResponse.BookFriendEntity topic; //话题
    private List<BookFriendResponse.BookFriendEntity> topics; //话题列表

    private String chapter_md5;

    private boolean hasReply; //含有回复
    private List<String> tag_ids;//标签


    /**
     * Public, and getBook_info_list returns it as is, possibly null, unlike getReply_list and
     * getTag_ids.
     */
    public List<AllCommentBookEntity> book_info_list;
    private String refuse_type;



    /**
     * Creates and stores an empty AllCommentBookEntity the first time it is called with no book.
     * Later calls return that same instance, so writes to it persist.
     */
    public AllCommentBookEntity getBook() {
        if (book == null) {
            book = new AllCommentBookEntity();
        }
        return book;
    }

    public void setChapter_md5( String value ){
        this.chapter_md5 = value;
    }

    public String getChapter_md5(){
        return chapter_md5;
    }

    public String getSelect_content() {
        return select_content;
    }

    public void setSelect_content(String select_content) {
        this.select_content = select_content;
    }


    /**
     * Public field, so reading it directly gives null until getBook or a direct assignment fills
     * it.
     */
    public AllCommentBookEntity book;

    public List<AllCommentBookEntity> getBook_info_list() {
        return book_info_list;
    }

    public void setBook_info_list(List<AllCommentBookEntity> book_info_list) {
        this.book_info_list = book_info_list;
    }

    public String getRefuse_type() {
        return TextUtil.replaceNullString( refuse_type);
    }


    /**
     * Creates and keeps the list on first use, so replies added to the returned list stay on this
     * entity.
     */
    public List<BaseBookCommentEntity> getReply_list() {
        if(reply_list==null){
            reply_list = new ArrayList<>();
        }
        return reply_list;
    }

    public String getParagraph_id() {
        return paragraph_id;
    }

    public void setParagraph_id(String paragraph_id) {
        this.paragraph_id = paragraph_id;
    }

    public String getOffset_info() {
        return offset_info;
    }

    public void setOffset_info(String offset_info) {
        this.offset_info = offset_info;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    public boolean isFirstModel() {
        return isFirstModel;
    }

    public void setFirstModel(boolean firstModel) {
        isFirstModel = firstModel;
    }

    public boolean isFirstModel2() {
        return isFirstModel2;
    }

    public void setFirstModel2(boolean firstModel2) {
        isFirstModel2 = firstModel2;
    }


    /**
     * Compares the raw follow_status, so a null status is not treated as unfollowed even though
     * getFollow_status normalizes it.
     */
    public boolean isUnFollowStatus() {
        return "0".equals(follow_status);
    }

    public String getFollow_status() {
        return TextUtil.replaceNullString( follow_status );
    }

    public void setFollow_status( String value ) {
        follow_status = value;
    }

    public List<String> getTag_ids() {
        if(tag_ids==null){
            tag_ids = new ArrayList<>();
        }

        return tag_ids;
    }

    /**
     * Goes through getTag_ids, so the first added tag also creates the list. Duplicates are not
     * filtered.
     */
    public void addTag( String tag_id ){
        getTag_ids().add(tag_id);
    }

    public void setTag_ids(List<String> tag_ids) {
        this.tag_ids = tag_ids;
    }

    /**
     * When topics is null, a new empty list is returned each time and not stored, so adding to it
     * leaves this entity unchanged. Otherwise the stored list itself is returned.
     */
    public List<BookFriendResponse.BookFriendEntity> getTopics() {
        if( topics == null ){
            return new ArrayList<>();
        }else{
            return topics;
        }
    }

    /**
     * Assigns the inherited errorTitle field and returns this with the narrower type, matching the
     * override in BaseBookCommentEntity.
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


    public BookFriendResponse.BookFriendEntity getTopic() {
        return topic;
    }

    public void setTopic(BookFriendResponse.BookFriendEntity topic) {
        this.topic = topic;
    }

    public boolean isBottomLineVisible() {
        return bottomLineVisible;
    }

    public void setBottomLineVisible(boolean bottomLineVisible) {
        this.bottomLineVisible = bottomLineVisible;
    }

    public boolean hasReply() {
        return hasReply;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }


    public int getSuperFive() {
        return superFive;
    }

    public void setSuperFive(int superFive) {
        this.superFive = superFive;
    }

}

/*
 * Models a comment or reply on a book as received from the network. It layers like, reward and
 * reply metadata, badges and tracking ("biz") identifiers on top of BaseCommentEntity's user, book
 * and review fields. Through LikeInterface it carries like state, a unique key for matching
 * entities, and chainable success and error setters. Through IBizEntity it exposes biz getters
 * that mostly forward to inherited ids or fall back to them. String codes are decoded by small
 * predicates that compare raw fields with fixed strings, and collect and hate operations are
 * handed to helper classes.
 */
package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.bookstore.entity.IBizEntity;
import com.torlebex.qmservice.bookstore.entity.LikeInterface;
import com.torlebex.qmutil.TextUtil;

import unnamed.CommentCollectHelper;
import unnamed.HateStatusHelper;

public class BaseBookCommentEntity extends BaseCommentEntity implements LikeInterface,
        INetEntity, IBizEntity {

    /**
     * Tag ids compared against extend_type by isRewardMsg and isEvaluate.
     */
    public static final String TAG_ID_REWARD_MESSAGE="10";
    public static final String TAG_ID_EVALUATE="11";

    /**
     * Declared volatile so that a value written by setProcessingLikes on one thread is visible to
     * isProcessingLikes on another. Nothing in this class changes it except that setter.
     */
    private volatile boolean isProcessingLikes = false; //是否正在获取点赞数据，频繁点击使用
    private boolean isDeleteComment; //是否已经删除


    private String uniqueString;
    private String avatar;
    private String is_like; //是否点赞   1 0
    private String like_count;

    private String comment_type;

    private String extend_type;

    private String type; //0 点赞   1 回复  2 打赏

    /**
     * These public fields are also written by the fluent setErrorTitle and setSuccess overrides.
     * Those setters return this, so a result can be built in one chained expression.
     */
    public String errorTitle;
    public boolean success;

    private String is_vip;

    private boolean isOperateArticle = false;

    private BaseCommentEntity reference;//关联的信息

    private int position;

    private String extend_num;
    private String comment_time; //评论创建时间
    private String extend_msg;
    private String extend_res;
    private String extend_name;
    private String extend_url;
    private String is_topic_publisher = "0"; //是否为话题发布者

    private String year_vip_show;    //是否显示年会员标识，0不显示 1显示
    private String comment_edit_time = "";

    /**
     * Defaults to 0. isCommentLikeType treats only 1 and 2 as comment-like values.
     */
    private int likeType=0;

    /** 埋点 业务域参数 业务id */
    public String biz_id= "";
    /** 埋点 业务域参数 点评id */
    public String biz_commentId= "";
    /** 埋点 业务域参数 回复id */
    public String biz_replyId= "";


    @Override
    public String getBiz_type() {
        // comment_type is normalized with "1" as the fallback argument, so the biz type follows
        // comment_type when it is set.
        return TextUtil.replaceNullString( getComment_type(), "1" );
    }

    @Override
    public boolean isPublisher() {
        return isTopicPublisher();
    }

    @Override
    public String getBiz_id() {
        return TextUtil.replaceNullString( biz_id );
    }

    public void setBizId( String id ){
        this.biz_id = id;
    }

    @Override
    public void setComment_id(String comment_id) {
        super.setComment_id(comment_id);
    }

    public void setBiz_commentId( String id ){
        this.biz_commentId = id;
    }

    @Override
    public String getBiz_replyId() {
        return TextUtil.replaceNullString( biz_replyId );
    }

    public void setBiz_replyId( String id ){
        this.biz_replyId = id;
    }

    @Override
    public String getBiz_bookId() {
        return getBook_id();
    }

    @Override
    public String getBiz_chapterId() {
        return getChapter_id();
    }

    @Override
    public String getBiz_topicCommentId() {
        return getTopic_comment_id();
    }

    @Override
    public String getBiz_topicId() {
        return getTopic_id();
    }

    @Override
    public String getBiz_commentId() {
        // The inherited comment id is passed as the fallback, so the biz comment id falls back to
        // getComment_id() when biz_commentId is not filled.
        return TextUtil.replaceNullString( biz_commentId, getComment_id() );
    }

    public String getAvatar() {
        return TextUtil.replaceNullString( avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getErrorTitle() {
        return TextUtil.replaceNullString( errorTitle);
    }

    @Override
    public BaseBookCommentEntity setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
        return this;
    }


    public String getComment_time() {
        return TextUtil.replaceNullString( comment_time );
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getExtend_name() {
        return TextUtil.replaceNullString( extend_name);
    }

    public void setExtend_name(String extend_name) {
        this.extend_name = extend_name;
    }


    public String getExtend_num() {
        return TextUtil.replaceNullString( extend_num);
    }

    public void setExtend_num(String extend_num) {
        this.extend_num = extend_num;
    }

    public boolean isShowYearVip() {
        return "1".equals(year_vip_show);
    }

    public String getYear_vip_show() {
        return year_vip_show;
    }

    public void setYear_vip_show(String year_vip_show) {
        this.year_vip_show = year_vip_show;
    }

    @Override
    public LikeInterface setUniqueString(String uniqueString) {
        this.uniqueString = uniqueString;
        return this;
    }

    public String getIs_like() {
        return is_like;
    }

    /**
     * Delegates to CommentCollectHelper with this entity and returns its string result unchanged.
     */
    public String collectOperate() {
        return CommentCollectHelper.collectOperate(this);
    }

    @Override
    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    /**
     * No field here stores the hate status; the value is handed to HateStatusHelper together with
     * this entity.
     */
    public void setIs_hate(String is_hate) {
        HateStatusHelper.setHate(this, is_hate);
    }

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public String getLike_count() {
        return TextUtil.replaceNullString( like_count);
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getExtend_msg() {
        return TextUtil.replaceNullString( extend_msg);
    }

    public void setExtend_msg(String extend_msg) {
        this.extend_msg = extend_msg;
    }

    public String getExtend_res() {
        return TextUtil.replaceNullString( extend_res);
    }


    public String getExtend_url() {
        return TextUtil.replaceNullString( extend_url);
    }

    public void setExtend_url(String extend_url) {
        this.extend_url = extend_url;
    }

    public String getExtend_type() {
        return TextUtil.replaceNullString( extend_type);
    }

    public void setExtend_type(String extend_type) {
        this.extend_type = extend_type;
    }

    public String getType() {
        return TextUtil.replaceNullString( type );
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Compares the raw is_like, so only the exact string "1" counts as liked; null or "0" read as
     * not liked.
     */
    public boolean isLike() {
        return "1".equals(is_like);
    }

    /**
     * These three type predicates test the raw type field against "0", "1" and "2". A null type
     * makes all three false, even though getType normalizes it.
     */
    public boolean isLikeType(){
        return "0".equals(type);
    }

    public boolean isReplyType(){
        return "1".equals(type);
    }
    public boolean isRewardType(){
        return "2".equals(type);
    }

    /**
     * Compares extend_type with TAG_ID_REWARD_MESSAGE ("10"); isEvaluate does the same with
     * TAG_ID_EVALUATE ("11"). An unset extend_type matches neither.
     */
    public boolean isRewardMsg(){
        return TAG_ID_REWARD_MESSAGE.equals(extend_type);
    }

    public boolean isEvaluate(){
        return TAG_ID_EVALUATE.equals(extend_type);
    }
    /**
     * comment_type "5" marks author words, "6" marks posts, and isTopics below uses "100". These
     * compare the raw field, so an unset comment_type matches none of them.
     */
    public boolean isAuthorWords(){
        return "5".equals(comment_type);
    }
    public boolean isPosts(){
        return "6".equals(comment_type);
    }

    public BaseCommentEntity getReference() {
        return reference;
    }

    public void setReference(BaseCommentEntity reference) {
        this.reference = reference;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean isOperateArticle() {
        return isOperateArticle;
    }

    public void setOperateArticle(boolean operateArticle) {
        isOperateArticle = operateArticle;
    }

    public boolean isDeleteComment() {
        return isDeleteComment;
    }

    public void setDeleteComment(boolean deleteComment) {
        isDeleteComment = deleteComment;
    }


    public boolean isProcessingLikes() {
        return isProcessingLikes;
    }

    public void setProcessingLikes(boolean processingLikes) {
        isProcessingLikes = processingLikes;
    }


    public boolean isVip() {
        return "1".equals(is_vip);
    }

    /**
     * Stores the boolean as the string code that isVip reads back. setVip(true) writes "1", so
     * isVip() is true; setVip(false) writes "0".
     */
    public void setVip(boolean vip) {
        is_vip = vip ? "1" : "0";
    }

    public boolean isCommentLikeType(){
        // Worked values: likeType 1 or 2 gives true, while the default 0 or any other number gives
        // false.
        return  1 == likeType || 2 == likeType;
    }

    @Override
    public String getUniqueString() {
        return TextUtil.replaceNullString( uniqueString);
    }

    /**
     * Returns false when this entity's unique string is empty or the other entity is null, so two
     * entities that both lack a key never match. Otherwise it compares the two strings with
     * equals.
     */
    public boolean isUniqueStringEquals(LikeInterface entity) {
        if(!TextUtil.isEmpty( getUniqueString()) && entity!=null){
            return getUniqueString().equals(entity.getUniqueString());
        }
        return false;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public BaseBookCommentEntity setSuccess(boolean success) {
        // Covariant override returning this, so a caller can chain setSuccess and setErrorTitle in
        // either order.
        this.success = success;
        return this;
    }

    public String getComment_type() {
        return TextUtil.replaceNullString( comment_type );
    }

    public void setComment_type(String comment_type) {
        this.comment_type = comment_type;
    }

    public boolean isTopics() {
        return "100".equals(comment_type);
    }

    public void setIs_topic_publisher(String is_topic_publisher) {
        this.is_topic_publisher = is_topic_publisher;
    }

    public String getIs_topic_publisher() {
        return TextUtil.replaceNullString( is_topic_publisher);
    }


    /**
     * Reads through the normalized getter. The field starts as "0", so an entity never given
     * another value is not a topic publisher, and isPublisher reports the same result.
     */
    public boolean isTopicPublisher() {
        return "1".equals(getIs_topic_publisher());
    }

    /**
     * Builds a new BookCommentDetailEntity and copies content, review status, like state, user
     * fields and comment id through the getters, so normalized values land in the copy. biz_id
     * goes through setBizId. Fields not named here, such as type, the extend_* values, likeType
     * and the biz comment and reply ids, keep the new object's defaults. The reference is set only
     * when non-null, and the same instance is shared rather than copied.
     */
    public BookCommentDetailEntity getBookCommentDetailEntity() {
        BookCommentDetailEntity replyEntity = new BookCommentDetailEntity();
        replyEntity.setBizId( getBiz_id() );
        replyEntity.setComment_type(getComment_type());
        replyEntity.setContent(getContent());
        replyEntity.setReview_status(getReview_status());

        replyEntity.setIs_like(getIs_like());
        replyEntity.setLike_count(getLike_count());
        replyEntity.setComment_time(getComment_time());

        replyEntity.setNickname( getNickName());
        replyEntity.setLevel_icon(getLevel_icon());
        replyEntity.setRole( getRole());
        replyEntity.setAvatar( getAvatar());
        replyEntity.setVip( isVip());
        replyEntity.setUid(getUid());
        replyEntity.setComment_id( getComment_id());
        replyEntity.setYear_vip_show( getYear_vip_show());

        if(getReference()!=null){
            replyEntity.setReference( getReference());
        }
        return replyEntity;
    }

    /**
     * comment_edit_time starts as an empty string and has no setter in this class.
     */
    public String getComment_edit_time() {
        return TextUtil.replaceNullString( comment_edit_time);
    }


}

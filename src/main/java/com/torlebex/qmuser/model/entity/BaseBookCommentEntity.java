/*
 * Holds one book comment as parsed from string fields and adds display and like state on top of
 * BaseCommentEntity. Most getters pass the field through TextUtil.replaceNullString with a
 * default. The is... predicates compare a raw field against a fixed code with
 * "code".equals(field), which is null-safe, so an unset or unknown code makes them false. Like
 * handling goes through LikeInterface: setIs_like, the chaining setSuccess and setErrorTitle, and
 * a unique string that ties a like to one list. isProcessingLikes marks a like request as in
 * flight.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmutil.TextUtil;

import unnamed.AppContextHolder;
import unnamed.UserInfoManager;

public class BaseBookCommentEntity extends BaseCommentEntity implements LikeInterface {
    /**
     * isEvaluate tests the literal "11" rather than this constant, so changing the constant alone
     * leaves isEvaluate unchanged; isRewardMsg does use its constant.
     */
    public static final String TAG_ID_EVALUATE = "11";
    public static final String TAG_ID_REWARD_MESSAGE = "10";
    private String avatar;
    private String comment_time_name;
    private String extend_num;
    private String is_vip;
    private String like_count;
    private String reply_desc;
    private String type;
    /**
     * Another comment this one points to, typed as the base class, so only BaseCommentEntity data
     * is reachable through it.
     */
    private BaseCommentEntity reference;
    private int position;
    /**
     * Public, and written both by the chaining setters below and directly by
     * BookCommentDetailEntity's overrides.
     */
    public boolean success;
    public String errorTitle;
    private String topic_id;
    private String topic_comment_id;
    private String comment_time;//评论时间
    private String comment_type;//评论类型 2 章节评论 3 段落评论 5 作者说 6 帖子 100 话题
    private String extend_msg;
    private String extend_name;
    private String extend_res;//评论星级
    private String extend_type;//点评类型 10 打赏留言 11 评价
    private String extend_url;

    private String is_message = "1";

    private boolean isDeleteComment;//已删除
    private String is_like;//是否点赞 1 是
    /**
     * Volatile makes a write from one thread visible to reads on other threads; it does not make a
     * read followed by a set atomic.
     */
    private volatile boolean isProcessingLikes = false;//点赞请求是否处理中
    private String uniqueString;//针对特定列表点赞的唯一标识

    /**
     * Returns false when TextUtil.isEmpty reports this entity's own key empty or when target is
     * null; otherwise it compares with String.equals against target.getUniqueString(). For
     * example, keys "listA" on both sides give true, and "listA" against "listB" gives false.
     */
    public boolean isUniqueStringEquals(LikeInterface target){
        if (TextUtil.isEmpty(getUniqueString())||target==null){
            return false;
        }
        return getUniqueString().equals(target.getUniqueString());
    }


    /**
     * The return type is narrowed from LikeInterface to this class, so calls can be chained
     * without a cast.
     */
    @Override
    public BaseBookCommentEntity setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
        return this;
    }

    @Override
    public BaseBookCommentEntity setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getAvatar() {
        return TextUtil.replaceNullString(avatar, "");
    }


    public String getComment_time() {
        return TextUtil.replaceNullString(comment_time, "");
    }

    public String getComment_time_name() {
        return TextUtil.replaceNullString(comment_time_name, "");
    }

    public String getComment_type() {
        return TextUtil.replaceNullString(comment_type);
    }

    public String getErrorTitle() {
        return TextUtil.replaceNullString(errorTitle, "");
    }

    public String getExtend_msg() {
        return TextUtil.replaceNullString(extend_msg, "");
    }

    public String getExtend_name() {
        return TextUtil.replaceNullString(extend_name, "");
    }

    public String getExtend_num() {
        return TextUtil.replaceNullString(extend_num, "");
    }

    /**
     * Unlike its neighbours, this returns the raw field, so it can be null; the three evaluate
     * predicates read the same field.
     */
    public String getExtend_res() {
        return extend_res;
    }

    public String getExtend_type() {
        return TextUtil.replaceNullString(extend_type, "");
    }

    public String getExtend_url() {
        return TextUtil.replaceNullString(extend_url, "");
    }

    /**
     * Returns the raw code; isLike turns it into a boolean that is true only for "1".
     */
    public String getIs_like() {
        return is_like;
    }

    public String getIs_message() {
        return is_message;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getLike_count() {
        return TextUtil.replaceNullString(like_count, "");
    }

    public int getPosition() {
        return position;
    }

    public BaseCommentEntity getReference() {
        return reference;
    }

    public String getReply_desc() {
        return TextUtil.replaceNullString(reply_desc);
    }

    public String getTopic_comment_id() {
        return topic_comment_id;
    }

    public String getTopic_id() {
        return TextUtil.replaceNullString(topic_id);
    }

    public String getType() {
        return TextUtil.replaceNullString(type, "");
    }

    @Override
    public String getUniqueString() {
        return TextUtil.replaceNullString(uniqueString, "");
    }

    public boolean isAuthorWords() {
        return "5".equals(comment_type);
    }

    /**
     * 是否 差评
     *
     * @return 值为3 展示的为差评
     */
    public boolean isBadEvaluate() {
        return "3".equals(extend_res);
    }

    public boolean isChapterComment() {
        return "2".equals(comment_type);
    }

    public boolean isDeleteComment() {
        return isDeleteComment;
    }

    /**
     * 是否是评价
     *
     * @return 值为11展示的就是评价 其它都隐藏
     */
    public boolean isEvaluate() {
        return "11".equals(extend_type);
    }

    /**
     * 是否是好评
     *
     * @return 值为1展示的为好评
     */
    public boolean isGoodEvaluate() {
        return "1".equals(extend_res);
    }

    public boolean isLike() {
        return "1".equals(is_like);
    }

    /**
     * type is matched against "0", "1" and "2" by isLikeType, isReplyType and isRewardType; any
     * other value, including null, makes all three false.
     */
    public boolean isLikeType() {
        return "0".equals(type);
    }

    /**
     * 是否是 中评
     *
     * @return 值为2 展示的为中评
     */
    public boolean isMiddleEvaluate() {
        return "2".equals(extend_res);
    }

    public boolean isParagraphComment() {
        return "3".equals(comment_type);
    }

    public boolean isPosts() {
        return "6".equals(comment_type);
    }

    public boolean isProcessingLikes() {
        return isProcessingLikes;
    }

    public boolean isReplyType() {
        return "1".equals(type);
    }

    public boolean isRewardMsg() {
        return TAG_ID_REWARD_MESSAGE.equals(extend_type);
    }

    public boolean isRewardType() {
        return "2".equals(type);
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isTopics() {
        return "100".equals(comment_type);
    }

    public boolean isVip() {
        return "1".equals(is_vip);
    }

    /**
     * Compares the current user id, read from UserInfoManager with the application context,
     * against getUid(). The call order matters: equals is invoked on the manager's value, not on
     * the comment's uid.
     */
    public boolean isYourSelf() {
        return UserInfoManager.getInstance().getUserId(AppContextHolder.getContext()).equals(getUid());
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Only delegates to BaseCommentEntity's setter and adds no behaviour.
     */
    @Override
    public void setComment_id(String comment_id) {
        super.setComment_id(comment_id);
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public void setDeleteComment(boolean deleteComment) {
        isDeleteComment = deleteComment;
    }

    public void setExtend_msg(String extend_msg) {
        this.extend_msg = extend_msg;
    }

    public void setExtend_name(String extend_name) {
        this.extend_name = extend_name;
    }

    public void setExtend_num(String extend_num) {
        this.extend_num = extend_num;
    }

    public void setExtend_res(String extend_res) {
        this.extend_res = extend_res;
    }

    public void setExtend_type(String extend_type) {
        this.extend_type = extend_type;
    }

    public void setExtend_url(String extend_url) {
        this.extend_url = extend_url;
    }

    /**
     * Stores the code unchanged; per LikeInterface the values are 0/1, and isLike reads "1" as
     * liked.
     */
    @Override
    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public void setIs_message(String is_message) {
        this.is_message = is_message;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProcessingLikes(boolean processingLikes) {
        isProcessingLikes = processingLikes;
    }

    public void setReference(BaseCommentEntity reference) {
        this.reference = reference;
    }

    public void setReply_desc(String reply_desc) {
        this.reply_desc = reply_desc;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the entity as LikeInterface so a caller can chain the other interface setters.
     */
    @Override
    public LikeInterface setUniqueString(String uniqueString) {
        this.uniqueString = uniqueString;
        return this;
    }

    /**
     * Maps the boolean onto the string code isVip reads: setVip(true) stores "1", so isVip() is
     * true; setVip(false) stores "0".
     */
    public void setVip(boolean isVip) {
        is_vip = isVip ? "1" : "0";
    }
}

/*
 * Holds one book as it appears inside a comment payload. It extends the book-detail book bean with
 * comment-side extras such as the quoted passage location, recommendation status, ordering, rating
 * and statistics codes. Most text getters pass their field through TextUtil.replaceNullString. A
 * few getters return the raw field: score, book_type, positive_rate, chapter_md5, paragraph_id,
 * order and offset_info. The three recommendation predicates read through getRecommend_status, and
 * mappingToIntentData copies a subset of the fields into an IntentBookFriend.
 */
package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.bookstore.entity.IntentBookFriend;
import com.torlebex.qmutil.TextUtil;

public class AllCommentBookEntity extends BookDetailResponse.DataBean.BookBean implements INetEntity {
    private String original_title;
    private String ptags;
    private String score;
    private String chapter_title;
    private String book_type;
    private boolean isChoice;

    private String paragraph_id;
    private String offset_info;
    private String select_content;

    private String chapter_id;

    private String  recommend_status;//推荐状态 0 推荐 1 推荐关闭 2 书籍已下架
    private String order;
    private String positive_rate;
    private boolean isCounted;

    private String chapter_md5;
    private String stat_code;
    private String stat_code_read;
    private String stat_params;

    /**
     * Reads through getRecommend_status, not the raw field, so the value produced with the "0"
     * fallback is what gets compared. The three predicates test the same value against distinct
     * codes, so at most one of them is true for any status.
     */
    public boolean canRecommend(){
        return "0".equals(getRecommend_status());
    }

    public boolean isRecommendClose(){
        return "1".equals(getRecommend_status());

    }
    public boolean isBookUnShelve(){
        return "2".equals(getRecommend_status());
    }

    public String getOriginal_title() {
        return TextUtil.replaceNullString(original_title);
    }

    public void setOriginal_title(String original_title) {
        this.original_title = original_title;
    }

    /**
     * Overrides the inherited intro accessor and reads the superclass's intro field directly,
     * normalizing it with replaceNullString like the other text getters here.
     */
    public String getIntro() {
        return TextUtil.replaceNullString(intro);
    }

    public String getPtags() {
        return TextUtil.replaceNullString(ptags);
    }

    public void setPtags(String ptags) {
        this.ptags = ptags;
    }

    /**
     * Returned raw, unlike the normalized text getters, so callers receive null when no score was
     * set.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String  getChapter_id() {
        return TextUtil.replaceNullString(chapter_id);
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_title() {
        return TextUtil.replaceNullString(chapter_title);
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public String getBook_type() {
        return book_type;
    }

    public void setBook_type(String book_type) {
        this.book_type = book_type;
    }

    public String getSelect_content() {
        return TextUtil.replaceNullString(select_content);
    }

    public void setSelect_content(String select_content) {
        this.select_content = select_content;
    }

    public String getPositive_rate() {
        return positive_rate;
    }

    public void setPositive_rate(String positive_rate) {
        this.positive_rate = positive_rate;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public boolean isCounted() {
        return isCounted;
    }

    public void setCounted(boolean counted) {
        isCounted = counted;
    }

    public String getChapter_md5() {
        return chapter_md5;
    }

    public void setChapter_md5(String chapter_md5) {
        this.chapter_md5 = chapter_md5;
    }

    public String getParagraph_id() {
        return paragraph_id;
    }

    public void setParagraph_id(String paragraph_id) {
        this.paragraph_id = paragraph_id;
    }

    /**
     * The second argument "0" is the fallback handed to replaceNullString. canRecommend,
     * isRecommendClose and isBookUnShelve all go through this getter instead of the raw field.
     */
    public String getRecommend_status() {
        return TextUtil.replaceNullString(recommend_status, "0");
    }

    public void setRecommend_status(String recommend_status) {
        this.recommend_status = recommend_status;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOffset_info() {
        return offset_info;
    }

    public void setOffset_info(String offset_info) {
        this.offset_info = offset_info;
    }

    /**
     * Builds a new IntentBookFriend on each call. Book id and image link come from the inherited
     * bean, the title comes from original_title rather than any inherited title, and intro, score
     * and ptags come from this class's getters. The copied values are strings, so later changes to
     * this entity do not reach an IntentBookFriend already built.
     */
    public IntentBookFriend mappingToIntentData(){
        IntentBookFriend intentBookFriend = new IntentBookFriend();
        intentBookFriend.setBook_id(getId());
        intentBookFriend.setImage_link(getImage_link());
        intentBookFriend.setTitle(getOriginal_title());
        intentBookFriend.setIntro(getIntro());
        intentBookFriend.setScore(getScore());
        intentBookFriend.setPtags(getPtags());

        return intentBookFriend;
    }

    /**
     * The three stat_* getters route through replaceNullString like the other text getters, while
     * their setters store whatever they are given.
     */
    public String getStat_code() {
        return TextUtil.replaceNullString(stat_code);
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public String getStat_code_read() {
        return TextUtil.replaceNullString(stat_code_read);
    }

    public void setStat_code_read(String stat_code_read) {
        this.stat_code_read = stat_code_read;
    }

    public String getStat_params() {
        return TextUtil.replaceNullString(stat_params);
    }

    public void setStat_params(String stat_params) {
        this.stat_params = stat_params;
    }
}

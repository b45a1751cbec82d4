/*
 * Carries a book's comment-section data: comment and rating switches, a rating summary with three
 * percentages, the comment list, tags, activities, fold data, an interaction entry and paging. The
 * is/has methods turn string codes into booleans, and the three percentage strings are parsed into
 * integer progress values. The list and book getters create empty objects on the first read, so
 * callers get a non-null value. footerStatus and noCommentStatus are plain ints that default to 0
 * and change only through their setters.
 */
package com.torlebex.qmbook.comment.model.response;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.CommentActivityEntity;
import com.torlebex.qmbook.comment.model.entity.FoldEntity;
import com.torlebex.qmbook.comment.model.entity.InteractEntranceEntity;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class BookCommentResponse implements INetEntity {

    private String comment_switch;
    private String god_jump_url;
    private String is_god_update;
    /**
     * This field is public, unlike the rest, so it can be read or written directly as well as
     * through getScore_switch.
     */
    public String score_switch;
    /*评分相关*/
    private String eval_type;           /* 展示类型*/
    private String eval_num;
    private String evaluable;
    private String eval_people_count;   /* 多少人评价*/

    private String negative_percent;
    private String positive_percent;
    private String normal_percent;
    private String is_supply_eval_show; /* 是否显示补评入口*/


    private String comment_count;
    private String small_title;
    private List<BookCommentDetailEntity> comment_list;

    private String tips;

    private List<TagEntity> tag_list;

    private BookStoreBookEntity book;
    private List<CommentActivityEntity> activity;
    /*评论区折叠相关数据*/
    private FoldEntity fold_data;

    private String next_id;
    private String title;
    private int footerStatus;
    private int noCommentStatus;
    /*互动入口*/
    private InteractEntranceEntity interaction;

    /**
     * Never returns null: a missing book is replaced by a new empty BookStoreBookEntity, which is
     * stored so later calls return the same instance.
     */
    public BookStoreBookEntity getBook() {
        if (book == null) {
            book = new BookStoreBookEntity();
        }
        return book;
    }

    public List<CommentActivityEntity> getCommentActivitys() {
        return activity;
    }

    public String getComment_count() {
        return TextUtil.replaceNullString(comment_count, "");
    }

    /**
     * Stores an empty list on the first read, so the result is never null and additions to it
     * persist; getTag_list works the same way.
     */
    public List<BookCommentDetailEntity> getComment_list() {
        if (comment_list == null) {
            comment_list = new ArrayList<>();
        }
        return comment_list;
    }

    public String getComment_switch() {
        return comment_switch;
    }

    public String getEval_num() {
        return eval_num;
    }


    /**
     * Falls back to the text "0人评价" when the count text is null.
     */
    public String getEval_people_count() {
        return TextUtil.replaceNullString(eval_people_count, "0人评价");
    }

    public String getEval_type() {
        return eval_type;
    }

    public String getEvaluable() {
        return evaluable;
    }

    public FoldEntity getFold_data() {
        return fold_data;
    }

    public int getFooterStatus() {
        return footerStatus;
    }

    public String getGod_jump_url() {
        return god_jump_url;
    }

    public InteractEntranceEntity getInteraction() {
        return interaction;
    }

    public String getIs_god_update() {
        return is_god_update;
    }

    /**
     * Parses the decimal string, scales it by 1000 and truncates toward zero: "0.25" gives 250 and
     * "25" gives 25000. A null field makes Float.parseFloat throw NullPointerException, and
     * non-numeric text makes it throw NumberFormatException. Both are caught and leave 0, so a
     * missing or bad value reads as 0. getNormal_percent and getPositive_percent follow the same
     * steps.
     */
    public int getNegative_percent() {

        Float progress = 0f;
        try {
            progress = Float.parseFloat(negative_percent);

        } catch (NumberFormatException | NullPointerException ignored) {
        }
        return (int) (progress * 1000);
    }

    public String getNext_id() {
        return TextUtil.replaceNullString(next_id);
    }

    public int getNoCommentStatus() {
        return noCommentStatus;
    }

    public int getNormal_percent() {
        Float progress = 0f;
        try {
            progress = Float.parseFloat(normal_percent);

        } catch (NumberFormatException | NullPointerException ignored) {
        }
        return (int) (progress * 1000);
    }


    public int getPositive_percent() {

        Float progress = 0f;
        try {
            progress = Float.parseFloat(positive_percent);

        } catch (NumberFormatException | NullPointerException ignored) {
        }
        return (int) (progress * 1000);
    }

    public String getScore_switch() {
        return score_switch;
    }

    public String getSmall_title() {
        return small_title;
    }

    public List<TagEntity> getTag_list() {
        if (tag_list == null) {
            tag_list = new ArrayList<>();
        }
        return tag_list;
    }

    public String getTips() {
        return TextUtil.replaceNullString(tips);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Compares the count as text, not as a number: only the exact string "0" or an empty value
     * means there are no comments.
     */
    public boolean hasComment() {
        return TextUtil.isNotEmpty(comment_count) && !"0".equals(comment_count);
    }

    /**
     * Both the display type and the evaluable flag must be non-empty; their actual values are not
     * checked here.
     */
    public boolean isCommentEvalItemVisible() {
        return TextUtil.isNotEmpty(eval_type) && TextUtil.isNotEmpty(evaluable);
    }

    public boolean isGodUpdate() {
        return "1".equals(is_god_update);
    }


    /**
     * True when any one of the three percentage strings is non-empty, even if that string would
     * parse to 0 in the percent getters.
     */
    public boolean isShowProgress() {
        return TextUtil.isNotEmpty(positive_percent) || TextUtil.isNotEmpty(normal_percent) || TextUtil.isNotEmpty(negative_percent);
    }

    public boolean isSupplyEvalShow() {
        return "1".equals(is_supply_eval_show);
    }

    public void setBook(BookStoreBookEntity book) {
        this.book = book;
    }

    public void setCommentActivitys(List<CommentActivityEntity> activity) {
        this.activity = activity;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setComment_list(List<BookCommentDetailEntity> comment_list) {
        this.comment_list = comment_list;
    }

    public void setComment_switch(String comment_switch) {
        this.comment_switch = comment_switch;
    }


    public void setEval_num(String eval_num) {
        this.eval_num = eval_num;
    }


    public void setEval_type(String eval_type) {
        this.eval_type = eval_type;
    }


    public void setEvaluable(String evaluable) {
        this.evaluable = evaluable;
    }


    public void setFold_data(FoldEntity fold_data) {
        this.fold_data = fold_data;
    }


    public void setFooterStatus(int footerStatus) {
        this.footerStatus = footerStatus;
    }


    public void setGod_jump_url(String god_jump_url) {
        this.god_jump_url = god_jump_url;
    }


    public void setInteraction(InteractEntranceEntity interaction) {
        this.interaction = interaction;
    }

    /**
     * Stores "1" or "0", the codes isSupplyEvalShow compares against.
     */
    public void setIsSupplyEvalShow(boolean isSupplyEvalShow) {
        this.is_supply_eval_show = isSupplyEvalShow ? "1" : "0";
    }

    public void setIs_god_update(String is_god_update) {
        this.is_god_update = is_god_update;
    }

    public void setNext_id(String next_id) {
        this.next_id = next_id;
    }

    public void setNoCommentStatus(int noCommentStatus) {
        this.noCommentStatus = noCommentStatus;
    }


    /**
     * Replaces the list outright; passing null makes the next getTag_list call create a fresh
     * empty list.
     */
    public void setTag_list(List<TagEntity> tab_list) {
        this.tag_list = tab_list;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}

/*
 * Adds reply count, top and god-comment flags, tags, a like type and local unfold state to a book
 * comment, and exposes it as a network entity through INetEntity.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class CommentDetailEntity extends BaseBookCommentEntity implements INetEntity {
    private String is_god;
    private String reply_count;
    private String is_top;
    public List<String> tags;//点评对应的标签
    private boolean isGodCounted = false;//是否累加过神评论数量
    public final String QUINTESSENCE = "2";


    /**
     * 点赞类型
     */
    private int likeType = 0;
    private boolean isAlreadyUnfolded = false; //是否已展开

    public String getIs_god() {
        return is_god;
    }

    /**
     * Returns a boolean, not the stored code: true only when is_top is "1".
     */
    public boolean getIs_top() {
        return "1".equals(is_top);
    }

    public int getLikeType() {
        return likeType;
    }

    public String getReply_count() {
        return TextUtil.replaceNullString(reply_count, "");
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isAlreadyUnfolded() {
        return isAlreadyUnfolded;
    }

    public boolean isGodComment() {
        return "1".equals(is_god);
    }

    public boolean isGodCounted() {
        return isGodCounted;
    }

    /**
     * Parses the reply count as an int and reports whether it is positive. For example, "3" gives
     * true, and "0" gives false. "" or "1.2k" throws NumberFormatException, which leaves number at
     * 0 and gives false.
     */
    public boolean lookMoreVisible() {
        int number = 0;
        try {
            number = Integer.parseInt(getReply_count());
        } catch (NumberFormatException e) {
            // 回复数无法解析时视为0
        }
        return number > 0;
    }

    public void setAlreadyUnfolded(boolean alreadyUnfolded) {
        isAlreadyUnfolded = alreadyUnfolded;
    }

    public void setGodCounted(boolean godCounted) {
        isGodCounted = godCounted;
    }

    public void setIs_god(String is_god) {
        this.is_god = is_god;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}

/*
 * Adds ranking and tag data to user info for the comment-area popup. Place checks accept a match
 * in either sort or rank, and tag_type codes map 1 to likes, 2 to replies and 3 to god replies.
 */
package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * 评论区弹框Entity,互动信息
 *
 */

public class InteractInfoEntity extends UserInfoEntity implements INetEntity {
    private String score;
    private String rank; //名次 如果包含数字代表具体名次字符串，未上榜单
    private String sort; //名次 如果包含数字代表具体名次字符串，1,2,3
    private String tag;
    private String tag_type;

    /**
     * Parses rank as a number. A rank such as "未上榜" or a null rank throws NumberFormatException,
     * which is printed and leaves 0, so 0 means no numeric place.
     */
    public int getPlaceNum() {
        int place = 0;
        try {
            place = Integer.parseInt(rank);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return place;
    }

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public String getSort() {
        return sort;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_type() {
        return TextUtil.replaceNullString(tag_type, "3");
    }

    /**
     * Either field may carry the place, so sort "1" with rank "5" still counts as first.
     */
    public boolean isFirstPlace() {
        return "1".equals(sort) || "1".equals(rank);
    }

    public boolean isNoPlace() {
        return "未上榜".equals(rank);
    }

    public boolean isSecondPlace() {
        return "2".equals(sort) || "2".equals(rank);
    }

    /**
     * Reads the raw field rather than getTag_type, so the getter's "3" fallback does not apply
     * here.
     */
    public boolean isTagGod() {
        return "3".equals(tag_type);
    }

    public boolean isTagLikes() {
        return "1".equals(tag_type);
    }

    public boolean isTagReply() {
        return "2".equals(tag_type);
    }

    public boolean isThirdPlace() {
        return "3".equals(sort) || "3".equals(rank);
    }

    public void setRank(String rank) {
        this.rank = rank;
    }


    public void setScore(String score) {
        this.score = score;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }
}

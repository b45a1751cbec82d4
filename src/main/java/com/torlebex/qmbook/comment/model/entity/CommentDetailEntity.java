/*
 * Models a second-level comment on top of the base book comment. It holds server string fields for
 * the reply count, top state, god-reply state, tags and a jump address, and reads the flags as
 * booleans by comparing them with "1". Two boolean flags start false, change only through their
 * setters, and record whether the god reply was counted and whether the comment is unfolded.
 */
package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * 二级评论
 */
public class CommentDetailEntity extends BaseBookCommentEntity implements INetEntity {

    private String reply_count;//总回复数
    private String is_top; //  0:未置顶 1:置顶
    private String is_god; // 0:普通评论 1:神回复
    private List<String> tags;
    private String god_jump_url; //神回复的跳转地址

    private boolean isGodCounted = false;

    public final String QUINTESSENCE = "2";

    private boolean isAlreadyUnfolded = false;

    public String getGod_jump_url() {
        return god_jump_url;
    }

    public String getIs_god() {
        return is_god;
    }

    /**
     * Returns a boolean although the field and setter are strings; only the exact string "1"
     * counts as pinned, so null, "0" or any other value give false.
     */
    public boolean getIs_top() {
        return "1".equals(is_top);
    }

    public String getReply_count() {
        return TextUtil.replaceNullString(reply_count);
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

    public void setAlreadyUnfolded(boolean alreadyUnfolded) {
        isAlreadyUnfolded = alreadyUnfolded;
    }

    public void setGodCounted(boolean godCounted) {
        isGodCounted = godCounted;
    }

    public void setGod_jump_url(String god_jump_url) {
        this.god_jump_url = god_jump_url;
    }

    public void setIs_god(String is_god) {
        this.is_god = is_god;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * 加载更多的显示逻辑
     *
     * @return 返回false 则是隐藏
     */
    public boolean lookMoreVisible() {
        // Shows "load more" only above three replies: "4" gives true, "3" gives false, and a count
        // that is not an integer is caught and gives false.
        try {
            return Integer.parseInt(getReply_count()) > 3;
        } catch (NumberFormatException ignored) {

        }
        return false;
    }
}

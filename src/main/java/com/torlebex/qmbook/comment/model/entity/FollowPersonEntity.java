/*
 * Holds one followed user's profile and follow state. It exposes the data both through snake_case
 * getters and through the IUserInfoEntity methods, which delegate to those getters. The getters
 * pass string fields through TextUtil.replaceNullString. The is-checks compare the raw fields with
 * codes such as "1", so a null field makes each check false. The isCheck flag is local state that
 * starts true and changes only through setCheck.
 */
package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * 关注的人的信息（书友）
 */
public class FollowPersonEntity implements INetEntity, IUserInfoEntity {
    private String uid;                 //	书友id
    private String nickname;            //	昵称
    private String avatar;              //	书友头像
    private String role;                //	角色：1、3 为作者，2 为官方
    private String level_icon;         //	书友等级icon
    private String sub_title;           //	副标题
    private String follow_status;        //	关注状态 1已关注 2相互关注
    private String is_vip;
    private String year_vip_show;
    /**
     * Starts true, so a newly built entity counts as checked until setCheck(false) is called.
     */
    private boolean isCheck = true;

    /**
     * Sets only the id and follow status; every other field stays null until a setter runs.
     */
    public FollowPersonEntity(String uid, String follow_status) {
        this.uid = uid;
        this.follow_status = follow_status;
    }

    public String getAvatar() {
        return TextUtil.replaceNullString(avatar, "");
    }

    /**
     * Gives "0" as the replacement for a null status. "0" is neither "1" nor "2", so this getter
     * agrees with what isFollowed reports for a null field.
     */
    public String getFollow_status() {
        return TextUtil.replaceNullString(follow_status, "0");
    }

    public String getLevel_icon() {
        return TextUtil.replaceNullString(level_icon, "");
    }

    public String getNickname() {
        return TextUtil.replaceNullString(nickname, "");
    }

    public String getRole() {
        return TextUtil.replaceNullString(role);
    }

    public String getSub_title() {
        return TextUtil.replaceNullString(sub_title, "");
    }

    public String getUid() {
        return TextUtil.replaceNullString(uid, "");
    }

    /**
     * Role "1" or "3" counts as author, while isQMAuthor accepts only "1" and isOfficial only "2";
     * a null role matches none of them.
     */
    public boolean isAuthor() {
        return "1".equals(role) || "3".equals(role);
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * A mutual follow counts the same as a one-way follow; a null status or any other value gives
     * false.
     */
    public boolean isFollowed() {
        return "1".equals(follow_status) || "2".equals(follow_status);
    }

    public boolean isOfficial() {
        return "2".equals(role);
    }

    public boolean isQMAuthor() {
        return "1".equals(role);
    }

    public boolean isShowYearVip() {
        return "1".equals(year_vip_show);
    }

    public boolean isVip() {
        return "1".equals(is_vip);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public void setLevel_icon(String level_icon) {
        this.level_icon = level_icon;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUserId() {
        return getUid();
    }

    @Override
    public boolean isPublisher() {
        return false;
    }

    @Override
    public String getLevelIcon() {
        return getLevel_icon();
    }

    @Override
    public String getNickName() {
        return getNickname();
    }

    @Override
    public String getUserRole() {
        return getRole();
    }

    /**
     * Stores the flag as "1" or "0", the form isVip reads back.
     */
    public void setVip(boolean isVip) {
        this.is_vip = isVip ? "1" : "0";
    }
}

/*
 * Holds a user's id, display data, role and VIP flags, with checks that turn the string codes into
 * booleans. One check compares the id with the signed-in account. getAvatar, getNickname and
 * getUid return the raw field and can return null, while the level icon and role getters go
 * through TextUtil.replaceNullString.
 */
package com.torlebex.qmbook.comment.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppContextHolder;
import unnamed.UserManager;

public class UserInfoEntity implements INetEntity {

    private String uid;

    private String nickname;

    private String avatar;

    private String role;

    private String is_vip;

    private String level_icon;

    private String year_vip_show;

    public String getAvatar() {
        return avatar;
    }

    public String getLevel_icon() {
        return TextUtil.replaceNullString(level_icon);
    }

    public String getNickname() {
        return nickname;
    }

    public String getRole() {
        return TextUtil.replaceNullString(role);
    }

    public String getUid() {
        return uid;
    }

    /**
     * Role "1" or "3" is an author; isQMAuthor narrows this to "1", and isOfficial checks "2".
     */
    public boolean isAuthor() {
        return "1".equals(role) || "3".equals(role);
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

    /**
     * Reads the current user id from UserManager with the shared app context on each call, then
     * compares it by equals with the raw uid.
     */
    public boolean isYourSelf() {
        return UserManager.getInstance().getUserId(AppContextHolder.getContext()).equals(getUid());
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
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

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Writes the same "1"/"0" codes that isVip reads, whereas setIs_vip stores whatever string it
     * is given.
     */
    public void setVip(boolean isVip) {
        this.is_vip = isVip ? "1" : "0";
    }

    public void setYear_vip_show(String year_vip_show) {
        this.year_vip_show = year_vip_show;
    }
}

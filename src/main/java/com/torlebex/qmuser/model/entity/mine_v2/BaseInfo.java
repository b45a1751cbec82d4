/*
 * Carries the user's basic profile and VIP state from the network, with every String getter passed
 * through TextUtil.replaceNullString. The VIP checks read is_vip through
 * UserSessionUtil.decodeVipFlag and compare the decoded value with "1" or "0". The expired check
 * reads vip_show_type instead. The fields are public as well, so code that reads them directly
 * skips the getter's null replacement.
 */
package com.torlebex.qmuser.model.entity.mine_v2;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.UserSessionUtil;

/**
 * 基础信息
 */
public class BaseInfo implements INetEntity {

    /**
     * These fields are public and hold raw values. Only the String getters below apply
     * TextUtil.replaceNullString; level and user_other_data have no such wrapping.
     */
    public String login;
    public String is_vip;
    public String avatar;
    public String nickname;
    public String type;
    public String tourist_mode;
    public String nickname_review_status;
    public String title;
    /**
     * getLevel returns this reference as it is, so callers must handle a null level themselves.
     */
    public LevelEntity level;
    public String vip_show_type;
    public String year_vip_show;
    public String level_icon;
    public String tourists_name;
    public String avatar_review_status;
    /**
     * getUser_other_data hands out this same list reference with no copy or null replacement, so a
     * null list reaches the caller unchanged.
     */
    public List<GridPanelEntity> user_other_data;

    public String getLogin() {
        return TextUtil.replaceNullString(login);
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getIs_vip() {
        return TextUtil.replaceNullString(is_vip);
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getAvatar() {
        return TextUtil.replaceNullString(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return TextUtil.replaceNullString(nickname);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getType() {
        return TextUtil.replaceNullString(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTourist_mode() {
        return TextUtil.replaceNullString(tourist_mode);
    }

    public void setTourist_mode(String tourist_mode) {
        this.tourist_mode = tourist_mode;
    }

    public String getNickname_review_status() {
        return TextUtil.replaceNullString(nickname_review_status);
    }

    public void setNickname_review_status(String nickname_review_status) {
        this.nickname_review_status = nickname_review_status;
    }

    public String getTitle() {
        return TextUtil.replaceNullString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LevelEntity getLevel() {
        return level;
    }

    public void setLevel(LevelEntity level) {
        this.level = level;
    }

    public String getVip_show_type() {
        return TextUtil.replaceNullString(vip_show_type);
    }

    public void setVip_show_type(String vip_show_type) {
        this.vip_show_type = vip_show_type;
    }

    public String getYear_vip_show() {
        return TextUtil.replaceNullString(year_vip_show);
    }

    public void setYear_vip_show(String year_vip_show) {
        this.year_vip_show = year_vip_show;
    }

    public String getLevel_icon() {
        return TextUtil.replaceNullString(level_icon);
    }

    public void setLevel_icon(String level_icon) {
        this.level_icon = level_icon;
    }

    public String getTourists_name() {
        return TextUtil.replaceNullString(tourists_name);
    }

    public void setTourists_name(String tourists_name) {
        this.tourists_name = tourists_name;
    }

    public String getAvatar_review_status() {
        return TextUtil.replaceNullString(avatar_review_status);
    }

    public void setAvatar_review_status(String avatar_review_status) {
        this.avatar_review_status = avatar_review_status;
    }

    public List<GridPanelEntity> getUser_other_data() {
        return user_other_data;
    }

    public void setUser_other_data(List<GridPanelEntity> userOtherData) {
        this.user_other_data = userOtherData;
    }

    /**
     * 是否显示年度会员入口
     *
     * @return
     */
    public boolean isShowYearVip() {
        // The literal "1" is compared against the getter's result, so a missing year_vip_show
        // gives false.
        return "1".equals(getYear_vip_show());
    }

    /**
     * 是会员且未过期
     *
     * @return
     */
    public boolean isVipState() {

        // The raw is_vip value is decoded before the comparison, so only a decoded "1" counts as
        // an active member. Any other decoded value, including "0", gives false here.
        return "1".equals(UserSessionUtil.decodeVipFlag(getIs_vip()));
    }

    /**
     * 会员已过期
     *
     * @return
     */
    public boolean isVipExpired() {
        // The expired check depends only on vip_show_type, not on is_vip. It can therefore be true
        // or false whatever isVipState or isVipNotOpenState report.
        return "2".equals(getVip_show_type());
    }

    /**
     * 会员未开通过
     *
     * @return
     */
    public boolean isVipNotOpenState() {
        // Only a decoded "0" counts as never opened. A decoded value that is neither "0" nor "1"
        // makes both this method and isVipState return false.
        return "0".equals(UserSessionUtil.decodeVipFlag(getIs_vip()));
    }
}

/*
 * Holds one user row of a reward list as strings and turns some of them into flags for the list.
 * Each flag is a null-safe comparison with a literal, so a missing field reads as false.
 */
package com.torlebex.qmuser.bookreward.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A user on a reward list: rank (sort), name, avatar and reward value.
 */
public class RewardUserInfoEntity implements INetEntity {
    private String uid;
    private String nickname;
    private String avatar;
    private String reward_value;
    private String sort;
    private String is_vip;
    private String year_vip;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReward_value() {
        return reward_value;
    }

    public void setReward_value(String reward_value) {
        this.reward_value = reward_value;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getYear_vip() {
        return year_vip;
    }

    public void setYear_vip(String year_vip) {
        this.year_vip = year_vip;
    }

    /**
     * sort is text, so "1" is first place but "1.0" or null is not; for sort "4", all three place
     * tests return false.
     */
    public boolean isFirstPlace() {
       return "1".equals(sort);
    }

    public boolean isSecondPlace() {
       return "2".equals(sort);
    }

    public boolean isThirdPlace() {
       return "3".equals(sort);
    }

    /**
     * is_vip and year_vip are read separately: a user with is_vip "1" and year_vip "0" gives isVip
     * true and isShowYearVip false.
     */
    public boolean isVip() {
       return "1".equals(is_vip);
    }

    public boolean isShowYearVip() {
       return "1".equals(year_vip);
    }
}

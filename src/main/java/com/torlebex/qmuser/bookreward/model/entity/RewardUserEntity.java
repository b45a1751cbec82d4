/*
 * Holds the signed-in user's row on a reward list and turns its string fields into simple flags.
 * The place tests compare sort with the literals "1", "2" and "3", and isShowYearVip compares
 * year_vip with "1". monthList is state on the page side, set through setMothList and false until
 * then.
 */
package com.torlebex.qmuser.bookreward.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The signed-in user's place on a reward list: rank (sort), reward value and the tip under it.
 */
public class RewardUserEntity implements INetEntity {
    private String avatar;
    private String reward_value;
    private String sort;
    private String tips;
    private String year_vip;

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

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getYear_vip() {
        return year_vip;
    }

    public void setYear_vip(String year_vip) {
        this.year_vip = year_vip;
    }

    private transient boolean monthList;

    /**
     * A null-safe text match: sort "1" gives true, while "01", " 1" or null give false. For a
     * place of 4 or more, all three place tests return false.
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

    public boolean isShowYearVip() {
       return "1".equals(year_vip);
    }

    public boolean isMonthList() {
       return monthList;
    }

    public void setMothList(boolean monthList) {
       this.monthList = monthList;
    }
}

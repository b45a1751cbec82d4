package com.torlebex.qmuser.bookreward.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * One reward list of a book (this month's or all time): its users, the signed-in user's place
 * and the tip at its top.
 */
public class RankEntity implements INetEntity {
    private List<RewardUserInfoEntity> list;
    private RewardUserEntity reward_user;
    private String top_tips;

    public List<RewardUserInfoEntity> getList() {
        return list;
    }

    public void setList(List<RewardUserInfoEntity> list) {
        this.list = list;
    }

    public RewardUserEntity getReward_user() {
        return reward_user;
    }

    public void setReward_user(RewardUserEntity reward_user) {
        this.reward_user = reward_user;
    }

    public String getTop_tips() {
        return top_tips;
    }

    public void setTop_tips(String top_tips) {
        this.top_tips = top_tips;
    }
}

package com.torlebex.qmuser.bookreward.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A book's reward lists: this month's and all time, the time left in the month and how reward
 * value is counted.
 */
public class RewardRankEntity implements INetEntity {
    private RankEntity rank_month;
    private RankEntity rank_total;
    private String month_left;
    private String reward_exchange;

    public RankEntity getRank_month() {
        return rank_month;
    }

    public void setRank_month(RankEntity rank_month) {
        this.rank_month = rank_month;
    }

    public RankEntity getRank_total() {
        return rank_total;
    }

    public void setRank_total(RankEntity rank_total) {
        this.rank_total = rank_total;
    }

    public String getMonth_left() {
        return month_left;
    }

    public void setMonth_left(String month_left) {
        this.month_left = month_left;
    }

    public String getReward_exchange() {
        return reward_exchange;
    }

    public void setReward_exchange(String reward_exchange) {
        this.reward_exchange = reward_exchange;
    }
}

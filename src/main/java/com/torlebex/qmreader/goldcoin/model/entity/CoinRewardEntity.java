package com.torlebex.qmreader.goldcoin.model.entity;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The server's answer to a coin reward report: the coins granted and the settings of the next
 * reward.
 */
public class CoinRewardEntity implements INetEntity {

    /**
     * The server's time of this answer, sent back with the next report.
     */
    @SerializedName("server_time")
    private String serverTime;

    /**
     * "1" while coins can be earned.
     */
    @SerializedName("coin_status")
    private String coinStatus;

    /**
     * The coins of the next rewards, in order.
     */
    @SerializedName("fixed_rewards")
    private List<Integer> fixedRewards;

    /**
     * 下一次奖励的金币数
     */
    private String cn;

    /**
     * Seconds already counted toward the next reward.
     */
    private String rd;

    /**
     * Seconds a whole reward takes.
     */
    private String trd;

    /**
     * The tip shown at the top of the reader when the reward is granted.
     */
    private String tr;

    public String getServerTime() {
        return serverTime;
    }

    public String getCoinStatus() {
        return coinStatus;
    }

    public List<Integer> getFixedRewards() {
        return fixedRewards;
    }

    public String getCn() {
        return cn;
    }

    public String getRd() {
        return rd;
    }

    public String getTrd() {
        return trd;
    }

    public String getTr() {
        return tr;
    }
}

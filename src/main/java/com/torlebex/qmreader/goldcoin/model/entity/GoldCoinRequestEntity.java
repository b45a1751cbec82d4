package com.torlebex.qmreader.goldcoin.model.entity;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A coin reward report: how many 30-second units were read or listened in a book since the server
 * time of the last answer.
 */
public class GoldCoinRequestEntity implements INetEntity {

    @SerializedName("book_id")
    private final String bookId;

    @SerializedName("book_type")
    private final String bookType;

    @SerializedName("reward_times")
    private final String rewardTimes;

    @SerializedName("server_time")
    private final String serverTime;

    public GoldCoinRequestEntity(String bookId, String bookType, String rewardTimes, String serverTime) {
        this.bookId = bookId;
        this.bookType = bookType;
        this.rewardTimes = rewardTimes;
        this.serverTime = serverTime;
    }
}

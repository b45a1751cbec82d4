package com.torlebex.qmreader.goldcoin.model.entity;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * An album's coin reward report: how many 30-second units of the album were listened since the
 * server time of the last answer.
 */
public class GoldCoinAlbumRequestEntity implements INetEntity {

    @SerializedName("album_id")
    private final String albumId;

    @SerializedName("book_type")
    private final String bookType;

    @SerializedName("reward_times")
    private final String rewardTimes;

    @SerializedName("server_time")
    private final String serverTime;

    public GoldCoinAlbumRequestEntity(String albumId, String bookType, String rewardTimes, String serverTime) {
        this.albumId = albumId;
        this.bookType = bookType;
        this.rewardTimes = rewardTimes;
        this.serverTime = serverTime;
    }
}

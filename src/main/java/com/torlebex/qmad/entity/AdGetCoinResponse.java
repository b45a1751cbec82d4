/*
 * Response type whose data payload is a nested ChapterEndRewardEntity. Gson fills it from the keys
 * coin, extra_coin and leave_times. getData returns null when the payload is absent.
 */
package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

public class AdGetCoinResponse extends BaseResponse implements INetEntity{

    public ChapterEndRewardEntity getData() {
        return data;
    }

    private ChapterEndRewardEntity data;
    public static class ChapterEndRewardEntity implements INetEntity {
        private String coin;//金币数
        @SerializedName("extra_coin")
        private String extraCoin;
        @SerializedName("leave_times")
        private int leaveTimes;//剩余次数

        public String getCoin() {
            return null == coin ? "" : coin;
        }

        /**
         * Returns the raw field, so it can be null, unlike getCoin, which substitutes "".
         */
        public String getExtraCoin() {
            return extraCoin;
        }

        /**
         * An absent leave_times key leaves this at 0.
         */
        public int getLeaveTimes() {
            return leaveTimes;
        }
    }
}

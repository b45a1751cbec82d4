package com.torlebex.qmreader.goldcoin.model.response;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The switches of the reading coin reward: for logged-in users, for guests, and how often a failed
 * report is retried.
 */
public class TimingRewardSwitchResponse extends BaseResponse implements INetEntity {

    private DATA data;

    public DATA getData() {
        return data;
    }

    public static class DATA implements INetEntity {

        /**
         * 1 on, 0 off.
         */
        @SerializedName("member_switch")
        private int memberSwitch;

        @SerializedName("guest_switch")
        private int guestSwitch;

        @SerializedName("retry_number")
        private int retryNumber;

        public int getMemberSwitch() {
            return memberSwitch;
        }

        public int getGuestSwitch() {
            return guestSwitch;
        }

        public int getRetryNumber() {
            return retryNumber;
        }
    }
}

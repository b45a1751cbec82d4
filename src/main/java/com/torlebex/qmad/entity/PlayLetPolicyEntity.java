package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The short play's reward policy: episodes free before an ad, episodes one reward video unlocks,
 * and whether the reward plays by itself (1).
 */
public class PlayLetPolicyEntity {

    @SerializedName("free_unlock_num")
    private int freeUnlockNum;

    @SerializedName("unlock_num")
    private int unlockNum;

    @SerializedName("dynamic_switch")
    private int dynamicSwitch;

    public int getFreeUnlockNum() {
        return freeUnlockNum;
    }

    public int getUnlockNum() {
        return unlockNum;
    }

    public int getDynamicSwitch() {
        return dynamicSwitch;
    }
}

package com.torlebex.qmreader.bridge.ad;

import java.util.HashMap;

/**
 * The outcome of a reward video the reader asked the ad side to play.
 */
public interface IRewardVideoListener {

    /**
     * The reward was earned.
     *
     * @param code       the reward amount or result code of the ad
     * @param rewardInfo extra facts of the reward, may be null
     */
    void onSuccess(int code, HashMap<String, String> rewardInfo);

    /**
     * No reward: the video did not play or was left early.
     */
    void onError(int code, String message);
}

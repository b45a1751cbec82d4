package unnamed;

import android.app.Activity;

import com.torlebex.qmad.qmsdk.config.Position;

import java.util.HashMap;

/**
 * The reward videos of the ad module (feedback, free-ad time, coins, web pages, the reader's
 * insert reward card). The ad SDKs are stand-ins that serve no ad: every play asks for a video,
 * finds none and tells the caller so through onError; nothing is rewarded.
 */
public class AdRewardHelper {

    /**
     * The code handed to onError when no reward video could be had.
     */
    public static final int ERROR_NO_AD = -1;

    public static final String NO_AD_MESSAGE = "暂无广告，请稍后再试";

    /**
     * Whether the reader's insert reward card may show (off once the user closed it).
     */
    private static volatile boolean insertRewardEnabled = true;

    /**
     * Whether an insert reward card is on screen now.
     */
    private static volatile boolean insertRewardShowing;

    private static void noAd(RewardCallback callback) {
        if (callback != null) {
            callback.onError(ERROR_NO_AD, NO_AD_MESSAGE);
        }
    }

    public static void playRewardVideo(Activity activity, RewardCallback callback, Position position,
                                       HashMap<String, String> params) {
        noAd(callback);
    }

    public static void playRewardVideo(Activity activity, Position position, HashMap<String, String> params) {
        playRewardVideo(activity, null, position, params);
    }

    public static void playRewardVideoWithCallback(Activity activity, RewardCallback callback, Position position,
                                                   HashMap<String, String> params) {
        playRewardVideo(activity, callback, position, params);
    }

    public static void showRewardVideo(Activity activity, RewardCallback callback, Position position,
                                       HashMap<String, String> params) {
        playRewardVideo(activity, callback, position, params);
    }

    public static void showRewardVideo(Activity activity, Position position, HashMap<String, String> params) {
        playRewardVideo(activity, null, position, params);
    }

    /**
     * The reward video for a reward of rewardType asked from the page from (tagId: the ad slot).
     */
    public static void playRewardVideoNew(Activity activity, int rewardType, RewardCallback callback, String tagId,
                                          String from) {
        noAd(callback);
    }

    /**
     * A web page's reward video; the page's callback and status would come back with the reward.
     */
    public static void playWebRewardVideo(Activity activity, String callback, String status,
                                          RewardCallback rewardCallback) {
        noAd(rewardCallback);
    }

    /**
     * Whether an insert reward video ad may be shown as the reader's reward card.
     */
    public static boolean isRewardValid(AdResponseWrapper2 wrapper) {
        return wrapper != null && insertRewardEnabled;
    }

    public static void setInsertRewardEnabled(boolean enabled) {
        insertRewardEnabled = enabled;
    }

    /**
     * Notes that the reward card of the wrapper was shown (true) or taken away (false).
     */
    public static void updateRewardState(AdResponseWrapper2 wrapper, boolean showing) {
        insertRewardShowing = showing && wrapper != null;
    }

    /**
     * The AdCounter key of the rewards received from the card of that place ("inner",
     * "chapter_end", "middle_page").
     */
    public static String getReceiveCountKey(String type) {
        return "KEY_INSERT_REWARD_RECEIVE_COUNT_" + type;
    }
}

package unnamed;

import java.util.HashMap;

/**
 * The outcome of a reward (video) ad: the reward with its extra values, or an error.
 */
public interface RewardCallback {

    void onSuccess(int code, HashMap<String, String> extras);

    void onError(int code, String message);

    /**
     * The ad of {@code type} was closed.
     */
    default void onAdClose(String type) {
    }

    /**
     * The reward reached {@code status}.
     */
    default void onRewardStatus(int status) {
    }
}

package unnamed;

/**
 * The push token of a maker's channel: the token once it arrives, and the end of registration
 * (with an empty token when none came).
 */
public interface PushTokenCallback {
    void onTokenReceived(String token);

    void onRegisterFinished(String token);
}

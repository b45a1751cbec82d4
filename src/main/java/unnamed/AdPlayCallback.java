package unnamed;

/**
 * The outcome of a reward video played for a screen (voice, album, book download): the ad ran,
 * failed, filled no ad twice in a row, or was closed ("1" when it was watched to the end).
 */
public interface AdPlayCallback {

    void onSuccess();

    void onError();

    /**
     * No ad was filled twice in a row.
     */
    void continuousNoAd();

    /**
     * The video was closed; {@code playCom} is "1" when it played to the end.
     */
    void onADDismissed(String playCom);
}

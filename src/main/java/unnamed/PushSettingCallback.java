package unnamed;

/**
 * The result of turning push on or off.
 */
public interface PushSettingCallback {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}

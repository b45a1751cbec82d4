package unnamed;

/**
 * A second push channel that gets the same alias, tag and on/off changes as the Umeng channel.
 */
public interface PushDelegate {
    void addAlias(String alias, String type, PushCallback callback);

    void setAlias(String alias, String type, PushCallback callback);

    void deleteAlias(String alias, String type, PushCallback callback);

    void updateTags(String tags);

    void enable();

    void disable();
}

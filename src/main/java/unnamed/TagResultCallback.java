package unnamed;

/**
 * The result of a push tag request.
 */
public interface TagResultCallback {
    void onMessage(boolean success, String message);
}

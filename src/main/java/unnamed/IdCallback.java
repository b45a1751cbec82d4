package unnamed;

/**
 * Hears the outcome of a device id request: whether it succeeded, and the id.
 */
public interface IdCallback {

    void onResult(boolean success, String id);
}

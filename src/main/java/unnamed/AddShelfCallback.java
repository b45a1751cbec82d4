package unnamed;

/**
 * Result of adding the book being listened to to the shelf.
 */
public interface AddShelfCallback {

    void onSuccess(Object bookShelfEntity);

    void onFailed(String errorMsg);
}

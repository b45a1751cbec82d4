package unnamed;

/**
 * The end of adding the open story to the bookshelf: the book added, or why not.
 */
public interface BookLoadCallback {

    void onSuccess(Object object);

    void onFailed(String error);
}

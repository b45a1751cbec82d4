package unnamed;

/**
 * Told when the voice player starts or stops playing a book.
 */
public interface BookPlayListener {

    void onPlayStateChanged(String bookId, boolean isPlaying);

    default void onPlayStatusChanged(String bookId, boolean isPlaying) {
        onPlayStateChanged(bookId, isPlaying);
    }
}

package unnamed;

/**
 * Hears how the reader's first initialisation ended: when it is done the book can be opened
 * (onInitFinish); onInitNotComplete when it could not finish.
 */
public interface ReaderInitCallback {

    void onInitFinish();

    default void onInitSuccess() {
        onInitFinish();
    }

    default void onInitNotComplete() {
    }
}

package unnamed;

/**
 * Told when a list item comes into view or leaves it.
 */
public interface ExposeListener {

    void onExposeChanged(boolean visible, int position);

    default void onExpose(boolean visible, int position) {
        onExposeChanged(visible, position);
    }
}

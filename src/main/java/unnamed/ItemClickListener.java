package unnamed;

/**
 * A tap on one item of a list of T (the book pages' tag and flow layouts).
 */
public interface ItemClickListener<T> {
    void onItemClick(T item);
}

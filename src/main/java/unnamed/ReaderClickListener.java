package unnamed;

/**
 * A tap on the ReaderView's pages at (x, y), with the size of the area the pages fill, so the
 * listener can tell which zone was tapped (previous page, menu, next page).
 */
public interface ReaderClickListener {

    void onClick(int x, int y, int width, int height);
}

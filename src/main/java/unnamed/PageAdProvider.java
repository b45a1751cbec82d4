package unnamed;

import com.torlebex.newreader.pageprovider.PageWrapper;

/**
 * One of the page factory's providers (chapter content, author said, chapter end, text link,
 * recommended books, cover, ad page). PageDataBuildHelper runs them in slot order to fill a page
 * next to an already built one.
 */
public interface PageAdProvider {

    /**
     * Fills output, the page at index, next to adjoin (null when output is the first page).
     *
     * @return true when this provider put something on output
     */
    boolean process(int index, PageWrapper adjoin, PageWrapper output);

    void onDestroy();

    /**
     * Height kept below the provider's content, 0 for none.
     */
    default int getExtraHeight() {
        return 0;
    }

    /**
     * Height of the bars under the page that the provider's content must stay above, 0 for none.
     */
    default int getBottomOffset() {
        return 0;
    }

    /**
     * The page view's size changed.
     */
    default void updateSize(int width, int height) {
    }
}

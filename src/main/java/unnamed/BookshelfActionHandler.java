package unnamed;

import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What a shelf row asks its adapter: whether the voice player plays, the books of each group, and
 * to choose (select or open) an entry. Each adapter answers in its own terms; the rows' other
 * names for these hand on to them.
 */
public interface BookshelfActionHandler {

    boolean isPlaying();

    /**
     * An entry was chosen: selected in edit mode, otherwise opened.
     */
    default void onItemChoice(BookshelfEntity entity, int position) {
        onItemClick(entity, position);
    }

    default void onItemClick(BookshelfEntity entity, int position) {
    }

    /**
     * The books of each group, by group id.
     */
    default Map<Long, List<BookshelfEntity>> getGroupBooksMap() {
        return getGroupedBooks();
    }

    default Map<Long, List<BookshelfEntity>> getGroupedBooks() {
        return Collections.emptyMap();
    }

    /**
     * The shelf shows an ad row above the books.
     */
    default boolean hasAdItem() {
        return false;
    }

    default boolean isAlternateStyle() {
        return false;
    }

    default boolean isAudioPlaying() {
        return isPlaying();
    }

    default boolean isPlayerActive() {
        return isPlaying();
    }

    default void onItemSelect(BookshelfEntity entity, int position) {
        onItemChoice(entity, position);
    }

    default void toggleBookChoice(BookshelfEntity entity, int position) {
        onItemChoice(entity, position);
    }
}

package unnamed;

import android.content.Context;

import com.torlebex.qmservice.reader.entity.CommonBook;

/**
 * The reader module's service (key "reader/reader-service", ReaderServiceImpl): the reader-side
 * operations of ReaderBookShelfService.
 */
public interface ReaderInitChecker extends ReaderBookShelfService {

    /**
     * Opens a short-story book; from names the page it was opened from.
     */
    void startStoryBookActivity(Context context, CommonBook book, String from);
}

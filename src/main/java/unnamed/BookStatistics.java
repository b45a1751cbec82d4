package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects the books deleted from the shelf and reports them together on commit.
 */
public class BookStatistics {
    private static final List<String> deleted = new ArrayList<>();

    public static synchronized void sendDeleteStatistics(String bookId, String bookType) {
        deleted.add(bookType + "-" + bookId);
    }

    /**
     * Reports the collected deletes ("shelf_#_delete_use", with the books and their count) and
     * starts a new collection; nothing is reported when none was collected.
     */
    public static synchronized void commit() {
        if (deleted.isEmpty()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(2);
        params.put("books", android.text.TextUtils.join(",", deleted));
        params.put("count", String.valueOf(deleted.size()));
        deleted.clear();
        StatisticsReporter.reportClickWithParams("shelf_#_delete_use", params);
    }
}

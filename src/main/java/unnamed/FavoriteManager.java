package unnamed;

import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite book: the one of the reading records read longest.
 */
public class FavoriteManager {

    private static final FavoriteManager INSTANCE = new FavoriteManager();

    public static FavoriteManager getInstance() {
        return INSTANCE;
    }

    /**
     * The name of the book read longest, "" when no book has been read. Reads the database on the
     * caller's thread.
     */
    public String getFavoriteBook() {
        List<KMBookRecord> records = ReaderDBHelper.getInstance().getKMBookDBProvider()
                .queryAllBookRecords().blockingFirst(new ArrayList<KMBookRecord>());
        KMBookRecord favorite = null;
        for (KMBookRecord record : records) {
            if (record != null && (favorite == null || record.getReadedTime() > favorite.getReadedTime())) {
                favorite = record;
            }
        }
        return favorite == null || favorite.getBookName() == null ? "" : favorite.getBookName();
    }
}

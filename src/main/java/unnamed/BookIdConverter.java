package unnamed;

import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns shelf books into the keys the shelf tells books apart by (book id with its voice flag).
 */
public class BookIdConverter {

    /**
     * The books' keys in order; null books are skipped.
     */
    public static List<String> getBookIdKeys(List<CommonBook> books) {
        List<String> keys = new ArrayList<>();
        if (books == null) {
            return keys;
        }
        for (CommonBook book : books) {
            if (book != null) {
                keys.add(book.getBookIdKey());
            }
        }
        return keys;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Book id keys as the cloud shelf records keep them: "isVoice-bookId".
 */
public class BookIdUtils {

    /**
     * The keys of the books with these ids, all of one kind ("0": text book, "1": audio book).
     */
    public static List<String> toTypedIds(List<String> bookIds, String isVoice) {
        List<String> keys = new ArrayList<>();
        if (bookIds == null) {
            return keys;
        }
        for (String bookId : bookIds) {
            keys.add(isVoice + "-" + bookId);
        }
        return keys;
    }
}

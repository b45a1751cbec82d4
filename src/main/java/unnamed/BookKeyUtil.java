/*
 * Builds shelf keys of the form "type-id", splits them at their first dash, and sorts keys or
 * shelf books into audio books and everything else. Null lists give empty result lists.
 */
package unnamed;

import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Book keys of the shelf: "<type>-<id>", the type being CommonBook.KMBOOK, TTS or AUDIO_BOOK (as
 * CommonBook.getBookIdKey builds them).
 */
public class BookKeyUtil {

    public static String buildBookKey(String bookId, String type) {
        return type + "-" + bookId;
    }

    private static String typeOf(String key) {
        int index = key.indexOf('-');
        // The type is the text before the first dash: "2-123" gives "2". Both "-5" and "123" give
        // "", because the dash must come after at least one character.
        return index > 0 ? key.substring(0, index) : "";
    }

    private static String idOf(String key) {
        int index = key.indexOf('-');
        // The id is everything after the first dash: "2-123" gives "123" and "a-b-c" gives "b-c".
        // A key with no dash is taken whole as the id.
        return index >= 0 ? key.substring(index + 1) : key;
    }

    /**
     * The audio books among the keys: their ids, or the keys themselves when keepKey.
     */
    public static List<String> filterAudioBookIds(List<String> keys, boolean keepKey) {
        List<String> result = new ArrayList<>();
        if (keys != null) {
            for (String key : keys) {
                // Only keys typed as AUDIO_BOOK are kept, and null keys are skipped.
                if (key != null && CommonBook.AUDIO_BOOK.equals(typeOf(key))) {
                    result.add(keepKey ? key : idOf(key));
                }
            }
        }
        return result;
    }

    /**
     * The books (not audio books) among the keys: their ids, or the keys themselves when keepKey.
     */
    public static List<String> filterKmBookIds(List<String> keys, boolean keepKey) {
        List<String> result = new ArrayList<>();
        if (keys != null) {
            for (String key : keys) {
                // Any key that is not an audio book lands here, including one with no type: "123"
                // comes back as "123".
                if (key != null && !CommonBook.AUDIO_BOOK.equals(typeOf(key))) {
                    result.add(keepKey ? key : idOf(key));
                }
            }
        }
        return result;
    }

    public static List<AudioBook> getAudioBooks(List<CommonBook> commonBooks) {
        List<AudioBook> result = new ArrayList<>();
        if (commonBooks != null) {
            for (CommonBook book : commonBooks) {
                // A book flagged as audio whose getAudioBook is null is left out of both this list
                // and getKMBooks.
                if (book != null && book.isAudioBook() && book.getAudioBook() != null) {
                    result.add(book.getAudioBook());
                }
            }
        }
        return result;
    }

    public static List<KMBook> getKMBooks(List<CommonBook> commonBooks) {
        List<KMBook> result = new ArrayList<>();
        if (commonBooks != null) {
            for (CommonBook book : commonBooks) {
                if (book != null && !book.isAudioBook() && book.getKmBook() != null) {
                    result.add(book.getKmBook());
                }
            }
        }
        return result;
    }

    public static List<String> toAudioBookIds(List<AudioBook> audioBooks) {
        List<String> result = new ArrayList<>();
        if (audioBooks != null) {
            for (AudioBook audioBook : audioBooks) {
                // Audio books are identified by their album id.
                result.add(audioBook.getAlbumId());
            }
        }
        return result;
    }
}

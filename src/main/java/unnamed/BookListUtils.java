/*
 * Turns a list of reader book entities into CommonBook wrappers, with one static method for each
 * book kind. Both methods return a new mutable list, which is empty for a null input. Null
 * elements are skipped, so the result can be shorter than the input.
 */
package unnamed;

import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the text books or the audio books of one table into the shelf's CommonBook list, each in
 * the list's order.
 */
public class BookListUtils {

    public static List<CommonBook> convertKMBooks(List<KMBook> books) {
        List<CommonBook> commonBooks = new ArrayList<>();
        if (books == null) {
            return commonBooks;
        }
        for (KMBook book : books) {
            if (book != null) {
                // Text books are tagged with the KMBOOK kind explicitly; audio books below use the
                // one-argument constructor.
                commonBooks.add(new CommonBook(book, CommonBook.KMBOOK));
            }
        }
        return commonBooks;
    }

    public static List<CommonBook> convertAudioBooks(List<AudioBook> books) {
        List<CommonBook> commonBooks = new ArrayList<>();
        if (books == null) {
            return commonBooks;
        }
        for (AudioBook book : books) {
            if (book != null) {
                commonBooks.add(new CommonBook(book));
            }
        }
        return commonBooks;
    }
}

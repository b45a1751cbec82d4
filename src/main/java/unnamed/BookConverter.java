package unnamed;

import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the shelf's mixed CommonBook list into the books each table stores: the text books and
 * the audio books, each in the list's order.
 */
public class BookConverter {

    public static List<KMBook> toKMBooks(List<CommonBook> commonBooks) {
        List<KMBook> books = new ArrayList<>();
        if (commonBooks == null) {
            return books;
        }
        for (CommonBook commonBook : commonBooks) {
            if (commonBook != null && !commonBook.isAudioBook() && commonBook.getKmBook() != null) {
                books.add(commonBook.getKmBook());
            }
        }
        return books;
    }

    public static List<AudioBook> toAudioBooks(List<CommonBook> commonBooks) {
        List<AudioBook> books = new ArrayList<>();
        if (commonBooks == null) {
            return books;
        }
        for (CommonBook commonBook : commonBooks) {
            if (commonBook != null && commonBook.isAudioBook() && commonBook.getAudioBook() != null) {
                books.add(commonBook.getAudioBook());
            }
        }
        return books;
    }
}

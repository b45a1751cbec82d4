package unnamed;

import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * Makes the loading state that fits the book's type.
 */
public class ReaderStateFactory {

    /**
     * Returns null for a null book and for any type other than 0 to 3: type 0 is read from the
     * server, types 1 to 3 are book files on the device.
     */
    public static ReaderState create(KMBook book) {
        if (book == null) {
            return null;
        }
        String bookType = book.getBookType();
        // Comparing the literal first means a null type falls through to null.
        if ("0".equals(bookType)) {
            return new OnlineReaderState(book);
        } else if ("1".equals(bookType) || "2".equals(bookType) || "3".equals(bookType)) {
            return new ReaderState(book);
        }
        return null;
    }
}

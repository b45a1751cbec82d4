/*
 * Chooses a reader loader from the book's type code: "0" gives TxtBookLoader, "1" CropBookLoader,
 * "2" or "3" LocalFileBookLoader. A null book or any other code returns null.
 */
package unnamed;

import com.torlebex.qmservice.reader.entity.KMBook;

public class BookFactory {

    public static ReaderBaseLoader createBook(KMBook baseBook) {
        if (baseBook == null) {
            return null;
        }
        String bookType = baseBook.getBookType();
        ReaderBaseLoader book = null;
        if ("0".equals(bookType)) {
            book = new TxtBookLoader(baseBook);
        } else if ("2".equals(bookType)||"3".equals(bookType)) {
            book = new LocalFileBookLoader(baseBook);
        }else if("1".equals(bookType)){
            book=new CropBookLoader(baseBook);
        }
        return book;
    }
}

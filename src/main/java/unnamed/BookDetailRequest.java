package unnamed;

import com.torlebex.qmbook.detail.model.response.BookDetailLoader;

/**
 * The young mode's book detail, loaded ahead like the detail's (BookDetailLoader); a class of its
 * own so that the young detail page takes back only what its route posted.
 */
public class BookDetailRequest extends BookDetailLoader {

    public BookDetailRequest(String bookId, String teenyMode) {
        super(bookId, teenyMode);
    }
}

package unnamed;

/**
 * The book store list's listener and a book's click handler under the name the pages and most
 * rows use; see {@link BookClickHandler}.
 */
public class BookClickListener extends BookClickHandler {
}

package unnamed;

import com.torlebex.qmbook.store.model.entity.BookStoreResponse;

import io.reactivex.functions.Function;

/**
 * The step that maps a page of a store list (BookStoreResponse) into its rows before a view model
 * takes it.
 */
public interface BookValidator extends Function<BookStoreResponse, BookStoreResponse> {
}

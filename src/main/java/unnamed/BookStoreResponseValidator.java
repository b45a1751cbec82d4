package unnamed;

/**
 * The mapper of a paged store list with a "load more" footer (BookStoreMappedEntityAdder): a
 * first page maps whole, a load-more page only its sections and the footer.
 */
public class BookStoreResponseValidator extends BookStoreMappedEntityAdder implements BookValidator {

    public void setLoadMore(boolean loadMore) {
        setRefresh(!loadMore);
    }
}

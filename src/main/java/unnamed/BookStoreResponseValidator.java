package unnamed;

/**
 * The mapper of a paged store list with a "load more" footer (BookStoreMappedEntityAdder): a
 * first page maps whole, a load-more page only its sections and the footer.
 */
public class BookStoreResponseValidator extends BookStoreMappedEntityAdder implements BookValidator {

    /**
     * Only the original area's lists use this mapper: every page's rows carry its page type.
     */
    public BookStoreResponseValidator() {
        setOriginalArea(true);
        setPageType(OriginalPagerViewModel.PAGE_TYPE);
    }

    public void setLoadMore(boolean loadMore) {
        setRefresh(!loadMore);
    }
}

package unnamed;

import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;

/**
 * All books of a category with the filters chosen on the page (ClassifyAllBooksViewModel): the
 * category book list, asked for by category id, the read preference going with each page.
 */
public class AllBooksRepository extends CategoryBookRepository {

    private final IntentBookCategory bookCategory;

    public AllBooksRepository(IntentBookCategory bookCategory) {
        super(bookCategory, false);
        this.bookCategory = bookCategory;
    }

    public void setReadPreference(String readPreference) {
        if (bookCategory != null) {
            bookCategory.setReadPreference(readPreference);
        }
    }

    @Override
    public AllBooksRepository nextPage() {
        super.nextPage();
        return this;
    }
}

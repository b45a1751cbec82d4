package unnamed;

import androidx.fragment.app.Fragment;

import com.torlebex.qmbook.classify.view.BookStoreClassifyFragment;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmbook.store.view.BookYoungStoreFragment;

/**
 * The book store module's service ("book/bookstore-service"): the home screen's store and
 * category tabs, the young-mode store, and the store's switch to the tab a link asked for.
 */
public class BookstoreServiceImpl implements BookStoreService {

    @Override
    public Fragment getBookstoreFragment() {
        return new BookStoreFragment();
    }

    @Override
    public Fragment getClassifyFragment() {
        return BookStoreClassifyFragment.newInstanceFromSource(BookStoreClassifyFragment.SOURCE_DEFAULT);
    }

    @Override
    public Fragment getBookYoungStoreFragment() {
        return new BookYoungStoreFragment();
    }

    /**
     * The home screen was opened for one of the store's tabs (INTENT_HOME_SECONDARY_PAGE): the
     * store selects it.
     */
    @Override
    public void changedBookStoreTab(Fragment bookstoreFragment) {
        if (bookstoreFragment instanceof BookStoreFragment) {
            ((BookStoreFragment) bookstoreFragment).handleHomeSecondaryPage();
        }
    }
}

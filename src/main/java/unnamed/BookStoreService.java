package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The book store module's pages for the home screen: the store and category tabs (and the young
 * mode store), and the store's own tab change.
 */
public interface BookStoreService {

    Fragment getBookstoreFragment();

    Fragment getClassifyFragment();

    Fragment getBookYoungStoreFragment();

    /**
     * The store's tab set changed: the store fragment rebuilds its tabs.
     */
    void changedBookStoreTab(Fragment bookstoreFragment);
}

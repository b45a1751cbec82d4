/*
 * A router-registered singleton service that creates one bookshelf fragment lazily and forwards
 * shelf commands to it. The cached fragment is shared state. getBookshelfFragment creates it on
 * the first call. Until then, the forwarding methods do nothing, and onKeyDown returns false.
 * recycle drops the fragment, so the next get builds a fresh one. The young-shelf fragment is
 * never cached, and closeAdView acts on the fragment passed in rather than the cached one.
 */
package unnamed;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.torlebex.qmreader.bookshelf.ui.BookYoungShelfFragment;
import com.torlebex.qmreader.bookshelf.ui.BookshelfFragment;
import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = BookshelfService.class, key = "reader/bookshelf-service", singleton = true)
public class BookshelfServiceImpl implements BookshelfService {
    private BookshelfFragment bookshelfFragment;
    @Override
    public Fragment getBookshelfFragment() {
        // Later calls return the same instance until recycle clears it.
        if(bookshelfFragment == null){
            bookshelfFragment = new BookshelfFragment();
        }
        return bookshelfFragment;
    }

    @Override
    public void closeBookShelfAd() {
        if(bookshelfFragment != null) {
            // Closing the shelf ad is done by signalling onPageReady on the fragment.
            bookshelfFragment.onPageReady();
        }
    }

    @Override
    public Fragment getBookYoungShelfFragment() {
        // Builds a new fragment on every call, so callers get no shared instance.
        return new BookYoungShelfFragment();
    }

    @Override
    public void clickToTop() {
        if(bookshelfFragment != null) {
            bookshelfFragment.clickToTop();
        }
    }

    @Override
    public void exitEditModel() {
        if(bookshelfFragment != null) {
            bookshelfFragment.exitEditMode();
        }
    }

    @Override
    public void closeAdView(Fragment fragment) {
        if(fragment instanceof BookshelfFragment) {
            ((BookshelfFragment) fragment).onPageReady();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(bookshelfFragment != null) {
            return bookshelfFragment.onKeyDown(keyCode, event);
        }
        // With no shelf created yet, the key event is reported as not consumed.
        return false;
    }

    @Override
    public void hindRedPoint() {
        if(bookshelfFragment != null) {
            bookshelfFragment.hideTopRedPoint();
        }
    }

    @Override
    public void setTabVisible(boolean visibility) {
        if(bookshelfFragment != null) {
            bookshelfFragment.setTabVisible(visibility);
        }
    }

    @Override
    public void recycle() {
        // Only the reference is dropped here; the fragment itself is not destroyed.
        bookshelfFragment = null;
    }
}

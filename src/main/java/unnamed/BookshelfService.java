package unnamed;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/**
 * 书架服务: the bookshelf tab the home page shows, and what the home page tells it (edit mode, key
 * presses, red point, visibility).
 */
public interface BookshelfService {

    Fragment getBookshelfFragment();

    Fragment getBookYoungShelfFragment();

    void closeBookShelfAd();

    void closeAdView(Fragment fragment);

    void clickToTop();

    void exitEditModel();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void hindRedPoint();

    void setTabVisible(boolean visibility);

    void recycle();
}

package unnamed;

import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;

/**
 * Hears taps on the book store's banners.
 */
public interface BookstoreClickListener {

    void onBannerClick(BookStoreBannerEntity bannerEntity);
}

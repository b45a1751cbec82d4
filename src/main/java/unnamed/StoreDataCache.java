package unnamed;

import com.torlebex.qmbook.store.model.entity.BookStoreResponse;

/**
 * The book store's last response per tab, kept in MMKV under "bookstore_<tab>", with the
 * response's cache version beside it. {@link #prepare} picks the tab that the next read or write
 * is for.
 */
public class StoreDataCache extends MmkvDataCache<BookStoreResponse> {

    private static final String STORE_ID = "km_bookstore_cache";
    private static final String KEY_LAST_TAB = "last_tab";

    private volatile String tabType = "";

    @Override
    public MmkvStore getMMKV() {
        return new AdMmkvCache(STORE_ID);
    }

    @Override
    public String getPrefix() {
        return "bookstore_";
    }

    public void prepare(String tabType) {
        this.tabType = tabType == null ? "" : tabType;
    }

    /**
     * Records the tab the book store last refreshed.
     */
    public void setTabType(String index) {
        mmkvCache.putStringSync(getPrefix() + KEY_LAST_TAB, index == null ? "" : index);
    }

    @Override
    public String getCacheKey() {
        return getPrefix() + tabType;
    }

    @Override
    public String getCacheVer(BookStoreResponse data) {
        if (data == null || data.getData() == null || data.getData().getCache_ver() == null) {
            return "";
        }
        return data.getData().getCache_ver();
    }

    /**
     * Only a response that carries data is worth keeping.
     */
    @Override
    public boolean isValidData(BookStoreResponse data) {
        return data != null && data.getData() != null;
    }
}

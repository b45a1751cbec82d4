package unnamed;

import org.geometerplus.fbreader.book.Book;

/**
 * The shelf sync flags of this install (kept with PreferenceHelper) and the books the reader
 * opens from files.
 * <ul>
 * <li>sync flag "1": the shelf of a fresh install or an upgrade still has to be synced; "0" once
 * the user logged in;</li>
 * <li>SHELF_SYNC_OLD_SHELF_TO_NEW: "1" on an upgrade from the old shelf, "0" on a fresh
 * install;</li>
 * <li>sync state "1": the last push to the cloud shelf failed and is to be retried.</li>
 * </ul>
 */
public class BookFileHelper {
    private static final String KEY_SYNC_FLAG = "SHELF_SYNC_FLAG";
    private static final String KEY_SYNC_STATE = "SHELF_SYNC_STATE";
    private static final String KEY_SYNC_ENABLED = "SHELF_SYNC_ENABLED";

    public static void setSyncFlag(String flag) {
        PreferenceHelper.getInstance().putString(KEY_SYNC_FLAG, flag);
    }

    private static boolean isSyncPending() {
        return "1".equals(PreferenceHelper.getInstance().getString(KEY_SYNC_FLAG, "0"));
    }

    /**
     * An upgrade from the old shelf whose shelf is not synced yet.
     */
    public static boolean isUpgradeFlag() {
        return isSyncPending() && BookUtils.isOldShelfToNew();
    }

    /**
     * A fresh install whose shelf is not synced yet.
     */
    public static boolean isNewUserFlag() {
        return isSyncPending() && !BookUtils.isOldShelfToNew();
    }

    /**
     * Whether the shelf is synced with the cloud shelf ("1" unless switched off).
     */
    public static boolean isShelfSyncEnabled() {
        return "1".equals(PreferenceHelper.getInstance().getString(KEY_SYNC_ENABLED, "1"));
    }

    public static void setShelfSyncEnabled(boolean enabled) {
        PreferenceHelper.getInstance().putString(KEY_SYNC_ENABLED, enabled ? "1" : "0");
    }

    public static void setSyncState(String state) {
        PreferenceHelper.getInstance().putString(KEY_SYNC_STATE, state);
    }

    /**
     * The last push failed, so it is retried.
     */
    public static boolean isRetryEnabled() {
        return "1".equals(PreferenceHelper.getInstance().getString(KEY_SYNC_STATE, "0"));
    }

    public static Book createBook(String filePath) {
        return BookUtils.createBook(filePath);
    }

    /**
     * A local book is read in the encoding its file is in.
     */
    public static void configureBook(Book book) {
        BookUtils.detectEncoding(book);
    }
}

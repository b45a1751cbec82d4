package unnamed;

/**
 * The reader module's side of the home screen's events.
 */
public class ReaderUtils {

    /**
     * The signed-in user changed (login, logout, another account): the reader fetches the
     * single-VIP books again, since which books are VIP depends on the user.
     */
    public static void onUserStateChanged() {
        ReaderInitChecker readerService = AdManager2.getReaderService();
        if (readerService != null) {
            readerService.fetchVipBooks();
        }
    }
}

package unnamed;

/**
 * The services the ad-free page reaches, under the names it uses: the user's (tourist sign-in,
 * the user's info) and the books' (the member books).
 */
public class ServiceProvider {

    public static AccountService getUserService() {
        return AdManager2.getUserService();
    }

    public static ReaderInitChecker getBookService() {
        return AdManager2.getBookService();
    }
}

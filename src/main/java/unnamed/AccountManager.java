package unnamed;

/**
 * The ad and bookshelf modules' name for the user's stored account state: the same
 * {@link UserManager} instance.
 */
public class AccountManager {

    public static UserManager getInstance() {
        return UserManager.getInstance();
    }

    public static UserManager o() {
        return UserManager.getInstance();
    }
}

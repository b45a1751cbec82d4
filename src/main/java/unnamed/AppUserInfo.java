package unnamed;

/**
 * The app user's info handed to the version checks of the update bridge.
 */
public class AppUserInfo {
}

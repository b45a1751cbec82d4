package unnamed;

/**
 * The user's settings that decide how a screen behaves for this user.
 */
public class UserSettings {

    private static final UserSettings INSTANCE = new UserSettings();

    public static UserSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Whether feedback opens at once: for a signed-in user, whom the feedback can be answered to;
     * anyone else is asked first (FeedbackConfirmDialog).
     */
    public boolean isDirectFeedbackEnabled() {
        return UserManager.getInstance().isLogin();
    }
}

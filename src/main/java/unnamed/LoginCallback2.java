package unnamed;

/**
 * Told when the login started for it succeeded.
 */
public interface LoginCallback2 {
    void onLoginSuccess();
}

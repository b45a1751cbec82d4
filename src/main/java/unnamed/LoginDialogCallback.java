package unnamed;

/**
 * The sign-in dialog shown after a reward video: which way the user chose to sign in, whether it
 * worked, and the dialog's closing.
 */
public interface LoginDialogCallback {

    void onOneClickLoginClick();

    void onNormalLoginClick();

    void onLoginSuccess();

    void onDismiss();
}

package unnamed;

/**
 * Listeners of the comment input and its dialogs.
 */
public class CommentDialogListeners {

    /**
     * Told when the user is signed in (and may comment), so the action that asked can go on.
     */
    public interface OnLoginSuccessListener {
        void onLoginSuccess();
    }
}

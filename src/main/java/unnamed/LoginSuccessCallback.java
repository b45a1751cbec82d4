package unnamed;

/**
 * Told when the login started for it succeeded; the user module's name for LoginCallback2, so it
 * can be handed to LoginManager and kept by LoginCallbackManager.
 */
public interface LoginSuccessCallback extends LoginCallback2 {
}

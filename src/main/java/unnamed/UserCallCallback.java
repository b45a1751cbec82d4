package unnamed;

/**
 * The user module's answer to a call for login (or another user step); the same as
 * {@link UserCallListener}.
 */
public interface UserCallCallback extends UserCallListener {
}

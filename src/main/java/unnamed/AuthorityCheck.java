package unnamed;

/**
 * The callbacks a user-service link check reports through: one for the events it sends, one for
 * the permissions it asks for.
 */
public interface AuthorityCheck {

    interface EventCallback {
    }

    interface PermissionCallback {
    }
}

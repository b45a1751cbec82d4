package unnamed;

/**
 * The permission and device-id requests the authority handlers run under.
 */
public class AuthorityManager {

    /**
     * How the handlers of one request are asked (given to the providers of handlers; none of them
     * reads a setting of it yet).
     */
    public static class RequestOptions {
    }
}

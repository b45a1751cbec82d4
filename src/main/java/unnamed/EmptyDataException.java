package unnamed;

/**
 * Raised where a list to store or deliver is null or empty.
 */
public class EmptyDataException extends Exception {
    public EmptyDataException() {
        super("data is empty");
    }

    public EmptyDataException(String message) {
        super(message);
    }
}

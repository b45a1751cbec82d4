package unnamed;

/**
 * Raised by an encoder given input it can't encode.
 */
public class EncodingException extends Exception {
    public EncodingException(String message) {
        super(message);
    }

    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}

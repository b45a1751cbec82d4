package unnamed;

/**
 * Where the formatted lines of the logger go in the end.
 */
public interface jy0 {

    void log(int priority, String tag, String message);
}

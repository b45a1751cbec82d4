package unnamed;

/**
 * Laying out a page gave no page (error code 203002).
 */
public class PageBuildException extends Exception {

    public PageBuildException() {
        super("page build failed");
    }
}

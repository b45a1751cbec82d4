package unnamed;

/**
 * The download manager page, which asks before it deletes the download of a row closed.
 */
public interface AppDeleteListener extends CloseListener {
}

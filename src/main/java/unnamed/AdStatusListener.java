/*
 * Callback reporting whether an ad step finished, and from where.
 */
package unnamed;

public interface AdStatusListener {
    void onResult(boolean finish, String from);
}

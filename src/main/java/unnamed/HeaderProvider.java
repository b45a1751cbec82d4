package unnamed;

import java.util.HashMap;

/**
 * Supplies the common headers of the app's requests, and says which hosts get them.
 */
public interface HeaderProvider {

    boolean checkDomain(String host);

    HashMap<String, String> header();
}

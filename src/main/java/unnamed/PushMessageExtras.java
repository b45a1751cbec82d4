package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The extra fields a push message carries besides its id and content.
 */
public class PushMessageExtras {

    public final Map<String, String> values = new HashMap<>();
}

/*
 * Returns the shared immutable empty map whatever data source is passed; the argument is unused.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.Map;

public final class EmptyMapUtil {

    public static Map getEmptyMap(DataSource dataSource) {
        return Collections.emptyMap();
    }
}

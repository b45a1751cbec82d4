package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Creates a {@link DataSource} from an {@link HttpDataSource.Factory}.
 */
public final class DataSourceUtil {
    public static DataSource createDataSource(HttpDataSource.Factory httpDataSourceFactory) {
        // Delegates straight to the factory; a null factory throws NullPointerException.
        return httpDataSourceFactory.createDataSource();
    }
}

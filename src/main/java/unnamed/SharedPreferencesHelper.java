package unnamed;

import android.content.Context;

/**
 * The SharedPreferences store a {@link CacheManager} keeps under its name: a
 * {@link PreferenceStore} over the private file of that name.
 */
public class SharedPreferencesHelper extends PreferenceStore {

    public SharedPreferencesHelper(Context context, String name) {
        super(context, name);
    }
}

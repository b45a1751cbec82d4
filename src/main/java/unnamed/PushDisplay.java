package unnamed;

import android.content.Context;

/**
 * One SharedPreferences file, named by its name; {@link PrefsRegistry} keeps one per name. The
 * store itself is {@link PreferenceStore}'s.
 */
public class PushDisplay extends PreferenceStore {

    public PushDisplay(Context context, String name) {
        super(context, name);
    }
}

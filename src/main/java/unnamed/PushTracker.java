package unnamed;

import android.content.Context;

/**
 * The settings shared by every {@link PushConfig}: one SharedPreferences file of the app.
 */
public class PushTracker extends PushDisplay {

    public static final String NAME = "storage_settings";

    public PushTracker(Context context) {
        super(context, NAME);
    }
}

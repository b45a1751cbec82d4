package unnamed;

import androidx.annotation.Nullable;

/**
 * Sets the device's push tags from a comma-separated list, as {@link PushTagHandler} does.
 */
public class TagUpdater extends PushTagHandler {

    public void update(@Nullable PushCallback callback, String tags) {
        if (tags == null) {
            return;
        }
        setTags(callback, tags.split(","));
    }
}

/*
 * Maps MenuPopupWindow's hooks to other names: the content, image ids and texts it asks for come
 * from bindMenuItems, getIconResIds and getTitles. The hooks are final, so a subclass can only
 * fill in the new names.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * A drop-down menu whose subclasses name its parts bindMenuItems, getIconResIds and getTitles.
 */
public abstract class BasePopupWindow extends MenuPopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }

    @Override
    public final void onContentReady(@NonNull LinearLayout container) {
        bindMenuItems(container);
    }

    @NonNull
    @Override
    public final int[] getImageResIds() {
        return getIconResIds();
    }

    @NonNull
    @Override
    public final String[] getMenuTexts() {
        return getTitles();
    }

    public abstract void bindMenuItems(@NonNull LinearLayout rootView);

    @NonNull
    public abstract int[] getIconResIds();

    @NonNull
    public abstract String[] getTitles();
}

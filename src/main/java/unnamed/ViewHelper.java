package unnamed;

import android.widget.EditText;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

/**
 * View helpers of the book friend publish page.
 */
public class ViewHelper {

    /**
     * Whether the field's text is taller than the field, so a vertical drag scrolls it.
     */
    public static boolean canScrollVertically(EditText editText) {
        return editText.canScrollVertically(1) || editText.canScrollVertically(-1);
    }

    /**
     * A page with nothing to load shows its content at once (load status 2, success).
     */
    public static void setupActivity(BaseProjectActivity activity) {
        activity.notifyLoadStatus(2);
    }
}

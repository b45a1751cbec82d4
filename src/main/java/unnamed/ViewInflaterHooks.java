package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Hooks that ViewInflater runs on every view an activity inflates from XML.
 */
public class ViewInflaterHooks {

    private ViewInflaterHooks() {
    }

    /**
     * A hook sees every inflated view; onViewInflated runs only for views whose attributes
     * isEnabled accepts.
     */
    public abstract static class ViewInflateHook {

        /**
         * @return whether this hook handles a view with these attributes
         */
        public abstract boolean isEnabled(@NonNull AttributeSet attrs, @NonNull Context context);

        /**
         * Called right after the view was created from the XML tag name.
         */
        public abstract void onViewInflated(@NonNull String name, @NonNull Context context,
                                            @NonNull AttributeSet attrs, @NonNull View view);
    }
}

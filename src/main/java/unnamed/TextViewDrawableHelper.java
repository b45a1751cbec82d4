/*
 * Puts a drawable above a TextView's text at its intrinsic size, and prepares only views that are
 * TextViews.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class TextViewDrawableHelper extends DrawableViewHelper {

    @Override
    public void prepareView(View view) {
        // Other views are passed over, but setDrawable still casts, so it must only receive
        // TextViews.
        if (view instanceof TextView) {
            super.prepareView(view);
        }
    }

    @Override
    public void setDrawable(View view, Drawable drawable) {
        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }
}

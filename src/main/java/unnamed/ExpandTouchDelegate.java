package unnamed;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Lets a small view take the touches of a larger area around it (the bounds, in the parent's
 * coordinates), set on the parent.
 */
public class ExpandTouchDelegate extends TouchDelegate {

    public ExpandTouchDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);
    }
}

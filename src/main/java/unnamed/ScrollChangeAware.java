package unnamed;

import android.view.View;

/**
 * A header view that follows the scrolling of the view that holds it.
 */
public interface ScrollChangeAware {

    void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}

package unnamed;

import androidx.annotation.LayoutRes;

import com.torlebex.qmbook.R;

/**
 * The load-more row of the category book lists. Its layout holds the loading, failed (a tap
 * retries) and end views under the ids the list adapter switches between.
 */
public class ClassifyLoadMoreView {

    @LayoutRes
    public int getLayoutId() {
        return R.layout.km_ui_load_more_view;
    }
}

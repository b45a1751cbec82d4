package unnamed;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

/**
 * For a page that has nothing to fetch before it shows (its form is ready at once): loading its
 * data means showing its content.
 */
public class DataLoader {

    /**
     * Load status 2: the content is shown.
     */
    public static void loadData(BaseProjectActivity activity) {
        if (activity != null) {
            activity.notifyLoadStatus(2);
        }
    }
}

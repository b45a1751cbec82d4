package unnamed;

import android.widget.LinearLayout;

/**
 * The book store's items in the reader's "more" dialog (reward, ticket, single-book VIP,
 * recommendation switch), as ReaderMenuContract hands them out: added to the dialog's item row,
 * refreshed when the dialog shows, and re-themed for landscape and night mode.
 */
public interface RecommendController {

    void addView(LinearLayout parent);

    void updateView();

    void fitLandScapeAndNight(boolean isLandScape, boolean isNight);
}

package unnamed;

import org.geometerplus.android.fbreader.FBReader;

/**
 * Reader screen steps shared by the reader's parts.
 */
public class ReaderViewHelper {

    /**
     * The book cover starts to slide away: a popup opened over the cover (tapping the cover's
     * mask opens the menu) goes with it, so reading goes on with a clear page.
     */
    public static void onCoverClosed(FBReader reader) {
        if (reader != null && reader.isPopupShowing()) {
            reader.hideActivatePopup();
        }
    }
}

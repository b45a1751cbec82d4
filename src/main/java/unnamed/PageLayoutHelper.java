package unnamed;

import android.graphics.Point;

import com.torlebex.newreader.pageprovider.PageWrapper;

import org.geometerplus.android.fbreader.FBReader;

/**
 * Places a filled page on the screen: a text page's free room starts below its last line, moved
 * down by the status bar height while the bar is hidden and the page draws under it.
 */
public class PageLayoutHelper {

    private int statusBarHeight;

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * Records on the page where its text ends, for the views (chapter end, author said, ads) that
     * go under it. Pages not yet laid out, and a missing reader window, leave it unchanged.
     */
    public void layout(PageWrapper page, FBReader reader) {
        if (page == null || reader == null) {
            return;
        }
        ReaderPage data = page.getPageData();
        if (page.isTextPage() && data != null && data.getStatus() == ReaderPage.STATUS_DONE) {
            Point end = data.getEndPoint();
            if (end != null) {
                page.setEndOffset(end.y + statusBarHeight);
            }
        }
    }

    public void release() {
        statusBarHeight = 0;
    }
}

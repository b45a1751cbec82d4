/*
 * Reacts to pager page changes by refreshing the reader's page factory when the current page
 * starts after the next page ends. The refresh is one Runnable built in the constructor and posted
 * to the main handler, so repeated selections leave at most one pending refresh. Every access goes
 * through fbReader's app and its page factory, and each may be null.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.newreader.pageprovider.PageFactory;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

@NBSInstrumented
public class PageSelectionHandler {
    public final FBReader fbReader;

    public PageSelectionHandler(@NonNull FBReader fbReader) {
        this.fbReader = fbReader;
        // Assigns the final refreshTask even though its declaration sits at the end of the class.
        // The task checks app and factory for null again when it runs, because it runs later than
        // the post.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (fbReader.getFBReaderApp() != null && fbReader.getFBReaderApp().getPageFactory() != null) {
                    fbReader.getFBReaderApp().getPageFactory().refresh();
                }
            }
        };
    }

    /**
     * True only when both pages and both positions exist and the current start compares greater
     * than the target end; any missing part gives false, so no refresh happens.
     */
    public final boolean isBeyondPosition(ReaderPage currentPage, ReaderPage targetPage) {
        return currentPage != null && currentPage.getStartPosition() != null
                && targetPage != null && targetPage.getEndPosition() != null
                && ((ZLTextPosition) currentPage.getStartPosition()).compareTo(targetPage.getEndPosition()) > 0;
    }

    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Nothing is scheduled while reader settings report disabled, while the factory is missing
        // or not ready, or when the pages are in order.
        if (fbReader.getFBReaderApp() != null && !ReaderSettings.isDisabled()) {
            PageFactory pageFactory = fbReader.getFBReaderApp().getPageFactory();
            if (pageFactory != null && pageFactory.isReady()
                    && isBeyondPosition(pageFactory.getCurrentPage(), pageFactory.getNextPage())) {
                // Replace any pending refresh with a single one on the main thread
                AppContextHolder.getMainHandler().removeCallbacks(refreshTask);
                AppContextHolder.getMainHandler().post(refreshTask);
            }
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    public final boolean isPageFactoryReady() {
        // 必须做容错，且容错返回的结果为false
        if (fbReader.getFBReaderApp() != null) {
            PageFactory pageFactory = fbReader.getFBReaderApp().getPageFactory();
            if (pageFactory != null) {
                return pageFactory.isReady();
            }
        }
        return false;
    }

    public final Runnable refreshTask;
}

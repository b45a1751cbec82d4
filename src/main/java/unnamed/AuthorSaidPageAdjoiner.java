/*
 * Places a chapter's author-said view at the end of that chapter while pages are laid out. The
 * page factory calls process with an adjoining page and the page being built. Process then does
 * one of three things: it attaches the view to the current page when the text leaves room, it
 * turns the current page into a page of its own for the view, or it marks the page as needing one.
 * The presenter supplies the views and says which chapters have them, and viewHeight from
 * updateSize bounds the room check. When the presenter reports new author-said data, pages are
 * refilled if any affected chapter is already laid out.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.bookstore.IBsReaderPresenterBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;

import org.geometerplus.android.fbreader.FBReader;

public class AuthorSaidPageAdjoiner implements PageAdProvider {

    public FBReader fbReader;
    public IBsReaderPresenterBridge presenter;
    /**
     * Height of the page area last passed to updateSize. It stays 0 until then, so the room check
     * compares against a zero-height page.
     */
    public int viewHeight;


    public AuthorSaidPageAdjoiner(FBReader fbReader, IBsReaderPresenterBridge bsAuthorSaidManager) {
        this.fbReader = fbReader;
        this.presenter = bsAuthorSaidManager;
        // The listener refills pages only if at least one updated chapter already has laid-out
        // pages, and it stops at the first match. It does nothing for an empty list or while no
        // page factory exists.
        bsAuthorSaidManager.setAuthorSaidUpdateListener(new IBsReaderPresenterBridge.AuthorSaidUpdateListener() {
            @Override
            public void onUpdate(ArrayList<String> chapterIdList) {
                if (getPageProvider() == null) {
                    return;
                }
                boolean needRecreatePageInfo = false;
                for (String chapterId : chapterIdList) {
                    if (getPageProvider().hasPageOfChapter(chapterId)) {
                        needRecreatePageInfo = true;
                        break;
                    }
                }
                if (needRecreatePageInfo) {
                    getPageProvider().refillPages();
                }
            }
        });
    }

    public int getAuthorSaidHeight(String id) {
        if (presenter == null) {
            return 0;
        }
        View authorSaidView = presenter.getAuthorSaidView(id);
        if (authorSaidView == null || authorSaidView.getVisibility() != View.VISIBLE) {
            return 0;
        }

        // This is the height from the view's last measure pass, so a view that was never measured
        // counts as 0. Outside scroll mode a fixed dp_65 gap is added; for example, 250 px
        // measured plus a 70 px gap needs 320 px.
        int height = authorSaidView.getMeasuredHeight();
        if (!ReaderSettings.isScrollMode()) {
            height += KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_65);
        }
        return height;
    }


    /**
     * Returns true only when it attached the view or turned currentPage into an author-said page;
     * flagging with setNeedAuthorSaidPage still returns false. currentPage must be non-null. A
     * null addjoinPage skips the first two cases and goes to the last one.
     */
    @Override
    public boolean process(int insertPos, PageWrapper addjoinPage, PageWrapper currentPage) {
        boolean hasAuthorSaid = false;
        // Case one: the adjoining page is in the chapter that currentPage targets, and that
        // chapter is loaded.
        if (addjoinPage != null && addjoinPage.getChapterIndex() == currentPage.getTargetChapterIndex() && addjoinPage.hasChapter(addjoinPage.getChapterIndex())) {
            // The adjoining page ends its chapter and carries no author-said view yet. So
            // currentPage is reset and reused as a dedicated author-said page, taking the
            // adjoining page's chapter and page index. The offset applies only to placeholder
            // pages that the factory asks to offset.
            if (addjoinPage.isChapterEnd() && !addjoinPage.isAuthorSaidPage() && hasAuthorSaidFor(addjoinPage.getPageData().getChapter().getChapterId())) {
                String chapterId = addjoinPage.getPageData().getChapter().getChapterId();
                currentPage.reset();
                currentPage.setAuthorSaidPage(true);
                currentPage.setChapterIndex(addjoinPage.getChapterIndex());
                currentPage.setTargetChapterIndex(addjoinPage.getChapterIndex());
                currentPage.setPageIndex(addjoinPage.getPageIndex());
                PageFactory pageFactory = getPageProvider();
                boolean needOffset = pageFactory != null && addjoinPage.isPlaceholder() && pageFactory.shouldOffsetAuthorSaid(addjoinPage);
                currentPage.attachAuthorSaid(obtainAuthorSaidView(chapterId), chapterId, needOffset);
                return true;
            } else if ((addjoinPage.isAuthorSaidPage() || !addjoinPage.isChapterEnd() && !addjoinPage.isAuthorSaidPage()) && currentPage.getPageType() == 2) {
                if (currentPage.isChapterEnd() && !currentPage.isAuthorSaidPage()) {
                    String chapterId = currentPage.getPageData().getChapter().getChapterId();
                    if (hasAuthorSaidFor(chapterId)) {
                        if (hasRoomForAuthorSaid(chapterId, currentPage.getPageData().getEndPoint())) {
                            currentPage.attachAuthorSaid(obtainAuthorSaidView(chapterId), chapterId, false);
                            return true;
                        } else {
                            currentPage.setNeedAuthorSaidPage(true);
                        }
                    }

                }
            }
        } else if (addjoinPage != null && addjoinPage.getTargetChapterIndex() == currentPage.getChapterIndex() && addjoinPage.hasChapter(addjoinPage.getChapterIndex()) && (addjoinPage.isPageComplete() || (addjoinPage.getChapterIndex() == currentPage.getChapterIndex()))) {
            if (currentPage.getPageType() == 2 && currentPage.isChapterEnd()) {
                // An author-said page for this chapter already follows, so nothing is added and
                // returning false stops a second one.
                if (addjoinPage.getChapterIndex() == currentPage.getChapterIndex() && addjoinPage.isAuthorSaidPage()) {
                    return false;
                }
                String chapterId = currentPage.getPageData().getChapter().getChapterId();
                if (hasAuthorSaidFor(chapterId)) {
                    if (hasRoomForAuthorSaid(chapterId, currentPage.getPageData().getEndPoint())) {
                        currentPage.attachAuthorSaid(obtainAuthorSaidView(chapterId), chapterId, false);
                    } else {
                        // There is no room below the text, so currentPage itself becomes the
                        // author-said page for the adjoining page's target chapter.
                        currentPage.reset();
                        currentPage.setAuthorSaidPage(true);
                        currentPage.setChapterIndex(addjoinPage.getTargetChapterIndex());
                        currentPage.setTargetChapterIndex(addjoinPage.getTargetChapterIndex());
                        if (addjoinPage.isPlaceholder()) {
                            currentPage.setPageIndex(addjoinPage.getPageIndex());
                        } else {
                            currentPage.setPageIndex(addjoinPage.getPageIndex());
                        }
                        currentPage.attachAuthorSaid(obtainAuthorSaidView(chapterId), chapterId, false);
                    }
                    // True whenever the chapter has an author-said view, whether the view was
                    // attached or a page was converted.
                    return true;
                }
            }
        } else if (currentPage.getPageType() == 2) {
            if (currentPage.isChapterEnd()) {
                String chapterId = currentPage.getPageData().getChapter().getChapterId();
                if (hasAuthorSaidFor(chapterId)) {
                    if (hasRoomForAuthorSaid(chapterId, currentPage.getPageData().getEndPoint())) {
                        currentPage.attachAuthorSaid(obtainAuthorSaidView(chapterId), chapterId, false);
                        return true;
                    } else {
                        currentPage.setNeedAuthorSaidPage(true);
                    }
                }

            }
        }
        // Reached when nothing was attached or converted, and the value here is false.
        return hasAuthorSaid;
    }


    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();

        }
    }


    /**
     * Tags the handed-out view with "used". Returns null when there is no presenter or when the
     * presenter has no view for the chapter.
     */
    public View obtainAuthorSaidView(String chapterId) {
        if (this.presenter != null) {
            View view = this.presenter.getAuthorSaidView(chapterId);
            if (view != null) {
                view.setTag("used");
            }
            return view;
        }
        return null;
    }

    /**
     * Null until the FBReader app object exists, which is why callers check the result.
     */
    public PageFactory getPageProvider() {
        if (this.fbReader.getFBReaderApp() != null) {
            return this.fbReader.getFBReaderApp().getPageFactory();
        }
        return null;
    }


    public void registerEventBus() {
        if (presenter != null) {
            presenter.registerEventBus();
        }

    }

    /**
     * Stores the height for the room check and passes the width on to the presenter.
     */
    @Override
    public void updateSize(int width, int height) {
        viewHeight = height;
        if (presenter != null) {
            presenter.setWidth(width);
        }
    }

    public boolean hasAuthorSaidFor(String id) {
        return presenter != null && presenter.hasAuthorSaid(id);
    }


    /**
     * The view fits when the space between the text's end point and the bottom margin is at least
     * the view's height. For example, viewHeight 2000, margin 100 and end y 1500 leave 400, which
     * is enough for a 320 px view. A null end point never fits.
     */
    public boolean hasRoomForAuthorSaid(String id, Point p) {
        return p != null && viewHeight - ReaderSettings.getBottomMargin()
                - p.y >= getAuthorSaidHeight(id);
    }
}

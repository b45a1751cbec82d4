/*
 * Decides whether a chapter-end link ad fits on a reader page and attaches it. process first rules
 * out VIP users, cover and error pages and one AB flag. It then finds a chapter end by comparing
 * the current page with a neighbouring page, or by the current page's own state.
 * getAvailableHeight subtracts the text, the chapter-end view, extra bottom views, padding and the
 * hint bar from pageHeight, and showChapterEndLinkAd fetches the ad view and records the hint-bar
 * state. pageHeight must be set through setPageHeight first: at 0 the available height is negative
 * and no ad is placed.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.bookstore.IBsReaderPresenterBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.geometerplus.android.fbreader.FBReader;

public class ChapterEndAdHelper implements PageAdProvider {

    public final FBReader activity;
    public final IBsReaderPresenterBridge readerPresenter;
    /**
     * Cleared on every call to showChapterEndLinkAd; while it is still true, the first request
     * with adType 0 is turned down once, so that page gets no ad.
     */
    public boolean skipFirstPage = true;
    public final int adHeightPx;
    /**
     * Found lazily by getHintBarHeight; until then showChapterEndLinkAd sees null and reports the
     * hint bar as not shown.
     */
    public View hintBottomView;
    /**
     * Zero until setPageHeight is called, which makes every available-height check fail.
     */
    public int pageHeight;
    public final int hintHeightPx;

    public ChapterEndAdHelper(FBReader activity, IBsReaderPresenterBridge bsChapterEndManger) {
        this.activity = activity;
        this.readerPresenter = bsChapterEndManger;
        this.adHeightPx = KMScreenUtil.getDimensPx(activity, R.dimen.dp_64);
        this.hintHeightPx = KMScreenUtil.getDimensPx(activity, R.dimen.dp_34);
    }

    /**
     * Returns false and attaches nothing when the ad service gives no view.
     */
    public final boolean showChapterEndLinkAd(PageWrapper pageContent, int adType) {
        // Only the very first call can be skipped, because the flag is cleared below whatever
        // adType is.
        if(adType == 0 && skipFirstPage){
            skipFirstPage = false;
            return false;
        }
        skipFirstPage = false;
        View linkAdView = BridgeManager.getADService().getChapterEndLinkAdView(activity);
        if(linkAdView == null){
            return false;
        }

        pageContent.setChapterEndAdView(linkAdView);

        // The flag is true in the same cases where getHintBarHeight counts the bar's height:
        // visible without the VISIBLE_FOR_TEMPORARILY tag, or gone with the GONE_FOR_TEMPORARILY
        // tag.
        boolean needHideBar = false;
        if(hintBottomView != null){
            if(hintBottomView.getVisibility() != View.GONE){
                needHideBar = !("VISIBLE_FOR_TEMPORARILY".equals(hintBottomView.getTag()));
            } else if("GONE_FOR_TEMPORARILY".equals(hintBottomView.getTag())){
                needHideBar = true;
            }
        }

        pageContent.setHintBarShown(needHideBar);
        return true;

    }

    /**
     * pageWrapper may be null, and then only the last two branches apply. Once one of the first
     * two branches matches on chapter indexes, a failed inner check returns false without trying
     * the later branches. Every branch needs the available height to reach hintHeightPx +
     * adHeightPx; with 102 and 192 px, a page needs at least 294 px free.
     */
    @Override
    public boolean process(int adType, PageWrapper pageWrapper, PageWrapper currentPage) {
        if(ReaderUtil.isVipUser() || currentPage.isCoverPage() || currentPage.isErrorPage()){
            return false;
        }
        if(ReaderUtil.isAbFlagOne()){
            return false;
        }

        // Case where the other page begins in the chapter this page ends in and is that chapter's
        // end page.
        if(pageWrapper != null && pageWrapper.getStartChapterIndex() == currentPage.getEndChapterIndex() && pageWrapper.isChapterEndPage(pageWrapper.getStartChapterIndex())){
            if(currentPage.isBlankPage() || (currentPage.hasChapterEndView() && !currentPage.hasAuthorWords())
                    || (currentPage.getPageState() == 2 && currentPage.isChapterLastPage()
                    && !currentPage.isLocked() &&!currentPage.hasAuthorWords())){
                if (getAvailableHeight(currentPage) >= (hintHeightPx + adHeightPx)) {
                    return showChapterEndLinkAd(currentPage, adType);
                }
            }
        } else if(pageWrapper != null && pageWrapper.getEndChapterIndex() == currentPage.getStartChapterIndex() && pageWrapper.isChapterEndPage(pageWrapper.getStartChapterIndex())){
            // Reached when the other page ends in the chapter this page starts in, and the other
            // page's start chapter is at its end.
            if(currentPage.isBlankPage() || (currentPage.hasChapterEndView() && !currentPage.hasAuthorWords())
                    || (pageWrapper.getPageState() == 2 && pageWrapper.isChapterFirstPage()
                    && currentPage.getPageState() == 2&& currentPage.isChapterLastPage())){

                if (getAvailableHeight(currentPage) >= (hintHeightPx + adHeightPx)) {
                    return showChapterEndLinkAd(currentPage, adType);
                }
            }
        } else if(currentPage.isBlankPage() || (currentPage.hasChapterEndView() && !currentPage.hasAuthorWords())) {
            // No neighbour match: a blank page, or a chapter-end view without author words, is
            // enough on its own.
            if (getAvailableHeight(currentPage) >= (hintHeightPx + adHeightPx)) {
                return showChapterEndLinkAd(currentPage, adType);
            }
        } else if(currentPage.hasTextContent() && currentPage.getPageState() == 2
                && currentPage.isChapterLastPage()
                && !currentPage.isLocked() &&!currentPage.hasAuthorWords()){

            // Last text page of a chapter in page state 2, not locked and without author words.
            if (getAvailableHeight(currentPage) >= (hintHeightPx + adHeightPx)) {
                return showChapterEndLinkAd(currentPage, adType);
            }
        }
        return false;
    }

    /**
     * Returns 0 in full screen mode before the view lookup, so in that mode hintBottomView can
     * stay null; otherwise it uses the same dp_64 dimension as adHeightPx.
     */
    public final int getHintBarHeight() {
        if(ReaderSettings.isFullScreenMode()){
            return 0;
        }

        if(hintBottomView == null){
            hintBottomView = ((AppCompatActivity)activity).findViewById(R.id.fl_reader_main_hint_bottom);
        }

        if(hintBottomView != null){
            if(hintBottomView.getVisibility() != View.GONE){
                if("VISIBLE_FOR_TEMPORARILY".equals(hintBottomView.getTag())){
                    return 0;
                }

                return KMScreenUtil.getDimensPx(activity, R.dimen.dp_64);
            } else if("GONE_FOR_TEMPORARILY".equals(hintBottomView.getTag())){
                return KMScreenUtil.getDimensPx(activity, R.dimen.dp_64);
            }
        }
        return 0;
    }

    /**
     * Reserves the dp_52 dimension when the presenter reports a chapter comment or an open reward,
     * and nothing otherwise.
     */
    public int getBottomExtraHeight() {
        return hasChapterComment() || isRewardOpen() ? KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_52) :
                0;
    }
    /**
     * Example: pageHeight 1800, text ending at y 1200, a 150 px chapter-end view, no extra views,
     * 40 px bottom padding and a 0 px hint bar give 1800 - (1200 + 150 + 40) = 410 px.
     */
    public final int getAvailableHeight(PageWrapper currentPage) {
        // Only bottom starts at 0; top is assigned in both branches below.
        int top, bottom = 0;
        if(currentPage.hasChapterEndView()){
            bottom += currentPage.getChapterEndView().getMeasuredHeight();
        }

        Point topSize = null;
        if(currentPage.hasTextContent()){
            topSize = currentPage.getTextPage().getEndPoint();
        }

        bottom += getBottomExtraHeight();

        // Without a text end point, top is the screen's top offset: 0 in full screen, otherwise
        // the value from adjustForScreenBang for the layout mode.
        if(topSize == null){
            LayoutCalculator calculator = LayoutCalculator.getInstance();
            top = ReaderSettings.isFullScreenMode() ? 0 :
                    calculator.adjustForScreenBang(ReaderSettings.getLayoutMode(), false);
        } else {
            top = topSize.y;
        }

        int hintBarHeight = getHintBarHeight();

        return pageHeight - (top + bottom + ReaderSettings.getBottomPadding() + hintBarHeight);
    }

    public void onDestroy() {
    }

    /**
     * Both presenter checks return false when no presenter was passed in.
     */
    public final boolean hasChapterComment() {
        return readerPresenter != null && readerPresenter.isHasChapterComment();
    }

    public final boolean isRewardOpen() {
        return readerPresenter != null && readerPresenter.isRewardOpen();
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }
}

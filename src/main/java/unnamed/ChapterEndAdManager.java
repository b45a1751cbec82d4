/*
 * Decides whether a reader page gets a chapter-end ad view, and inserts it when it does. process
 * returns false at once for ad-free or ad-hidden state and for error or loading pages. It then
 * compares chapter indices with the adjoining page to choose which page conditions allow an ad.
 * Every branch also needs getRemainingHeight to leave at least adHeight + bottomMargin. insertAd
 * attaches the view and records hint-bar state on the page. viewHeight must be supplied through
 * setViewHeight, because the space check subtracts from it. hintView is shared by the height check
 * and the hint-bar flag.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.ChapterVersionParser;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.bookstore.IBsReaderPresenterBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.geometerplus.android.fbreader.FBReader;

/**
 * 章末广告管理器
 */
public class ChapterEndAdManager implements PageAdProvider {

    public final FBReader activity;
    /**
     * Pixel spacing that is added to adHeight for the space check, so a page needs adHeight +
     * bottomMargin of free height.
     */
    public final int bottomMargin;
    public final int adHeight;
    /**
     * Starts at 0. While it is 0, getRemainingHeight subtracts every bar and padding from nothing.
     */
    public int viewHeight;
    public final IBsReaderPresenterBridge presenter;
    /**
     * Lets insertAd skip the first request for index 0 exactly once. Any insertAd call clears it,
     * so later index-0 requests can insert.
     */
    public boolean firstPage = true;
    /**
     * Looked up lazily in getHintBarHeight and reused afterwards. insertAd reads its visibility
     * and tag.
     */
    public View hintView;


    public ChapterEndAdManager(FBReader activity, IBsReaderPresenterBridge bsChapterEndManger) {
        this.activity = activity;
        this.presenter = bsChapterEndManger;
        bottomMargin = KMScreenUtil.getDimensPx(activity, R.dimen.dp_64);
        adHeight = KMScreenUtil.getDimensPx(activity, R.dimen.dp_34);

    }

    /**
     * 是否在章末插入广告
     */
    @Override
    public boolean process(int index, PageWrapper adjoinInput, PageWrapper output) {
        if (ChapterVersionParser.isAdFree() || output.isErrorPage()
                || output.isLoadingPage() || ChapterVersionParser.isAdHidden()) {
            return false;
        }
        // The adjoining page starts in the chapter where this page ends, and that chapter is
        // cached.
        if (adjoinInput != null
                && adjoinInput.getStartChapterIndex() == output.getEndChapterIndex()
                && adjoinInput.isChapterCached(adjoinInput.getStartChapterIndex())) {
            if (output.isLastPage() || (output.hasBottomView() && !output.hasEndAd())
                    || (output.getPageType() == 2 && output.isChapterEnd() && !output.isPayPage() && !output.hasEndAd())) {
                if (getRemainingHeight(output) >= adHeight + bottomMargin) {
                    return insertAd(output, index);
                }
            }
        } else if (adjoinInput != null
                && adjoinInput.getEndChapterIndex() == output.getStartChapterIndex()
                && adjoinInput.isChapterCached(adjoinInput.getStartChapterIndex())) {

            // The reverse order: the adjoining page ends in the chapter where this page starts.
            // Page type 2 is then accepted only when the adjoining page is a chapter start and
            // this page is a chapter end.
            if (output.isLastPage() || (output.hasBottomView() && !output.hasEndAd())
                    || (adjoinInput.getPageType() == 2
                    && adjoinInput.isChapterStart()
                    && output.getPageType() == 2 && output.isChapterEnd())) {
                if (getRemainingHeight(output) >= adHeight + bottomMargin) {
                    return insertAd(output, index);
                }
            }
        } else {
            // There is no adjoining page, or the chapter indices do not line up. A last page or a
            // page with a bottom view qualifies, or a laid-out type-2 chapter-end page that is not
            // a pay page and has no end ad yet.
            if (output.isLastPage() || (output.hasBottomView() && !output.hasEndAd())) {
                if (getRemainingHeight(output) >= adHeight + bottomMargin) {
                    return insertAd(output, index);
                }
            } else if (output.hasLayout() && output.getPageType() == 2
                    && output.isChapterEnd() && !output.isPayPage() && !output.hasEndAd()) {
                if (getRemainingHeight(output) >= adHeight + bottomMargin) {
                    return insertAd(output, index);
                }
            }
        }
        return false;
    }

    public final boolean insertAd(PageWrapper output, int index) {
        // The very first index-0 page is declined and only clears the flag. The next call with
        // index 0 can insert.
        if (index == 0) {
            if (firstPage) {
                firstPage = false;
                return false;
            }
        }
        firstPage = false;
        // A null view from the ad service means no ad is available, so the method returns false
        // and leaves the page unchanged.
        View adView = BridgeManager.getADService().getChapterEndLinkAdView(activity);
        if (adView != null) {
            output.setEndAdView(adView);
            // True when the hint bar is visible without the VISIBLE_FOR_TEMPORARILY tag, or gone
            // with the GONE_FOR_TEMPORARILY tag. Otherwise, including when hintView is null, it is
            // false. This matches the cases in which getHintBarHeight counts the bar's height.
            output.setHintBarShown(hintView != null ? hintView.getVisibility() != View.GONE ? !"VISIBLE_FOR_TEMPORARILY".equals(hintView.getTag()) : "GONE_FOR_TEMPORARILY".equals(hintView.getTag()) : false);
            return true;
        }
        return false;
    }

    /**
     * 获取剩余的可插入广告的高度
     */
    public final int getRemainingHeight(PageWrapper pageWrapper) {
        // Worked example: viewHeight 2000, bottom bar 150, bottom view 200, layout end point y
        // 100, bottom padding 30 and hint bar 180 give 2000 - 450 - 30 - 180 = 1340.
        int top = getBottomBarHeight();
        if (pageWrapper.hasBottomView()) {
            top += pageWrapper.getBottomView().getMeasuredHeight();
        }
        Point headerMarginSetting = null;
        if (pageWrapper.hasLayout()) {
            headerMarginSetting = pageWrapper.getLayout().getEndPoint();
        }
        int headerHeight;
        // With no layout end point, the header is 0 in full screen. Otherwise it is the top
        // padding adjusted by ScreenBangHelper.
        if (headerMarginSetting == null) {
            ScreenBangHelper screenBangHelper = ScreenBangHelper.getInstance();
            headerHeight = AutoReadDefaults.isFullScreen() ? 0 : screenBangHelper.adjustForScreenBang(AutoReadDefaults.getTopPadding(), false);
        } else {
            headerHeight = headerMarginSetting.y;
        }
        top += headerHeight;
        int hintBarHeight = getHintBarHeight();
        return viewHeight - top - AutoReadDefaults.getBottomPadding() - hintBarHeight;
    }

    public final int getHintBarHeight() {
        int height = 0;
        if (!AutoReadDefaults.isFullScreen()) {
            if (hintView == null) {
                hintView = activity.findViewById(R.id.fl_reader_main_hint_bottom);
            }
            if (hintView != null) {
                // The temporary tags reverse the visible state. A bar that is gone but tagged
                // GONE_FOR_TEMPORARILY still reserves its height, and a visible bar tagged
                // VISIBLE_FOR_TEMPORARILY reserves none.
                if (hintView.getVisibility() == View.GONE) {
                    if ("GONE_FOR_TEMPORARILY".equals(hintView.getTag())) {
                        height = KMScreenUtil.getDimensPx(activity, R.dimen.dp_64);
                    } else {
                        height = 0;
                    }
                } else {
                    if ("VISIBLE_FOR_TEMPORARILY".equals(hintView.getTag())) {
                        height = 0;
                    } else {
                        height = KMScreenUtil.getDimensPx(activity, R.dimen.dp_64);
                    }
                }
            }
        }
        return height;
    }

    /**
     * The bar takes space when the presenter reports a chapter comment or an open reward. A null
     * presenter counts as neither.
     */
    public int getBottomBarHeight() {
        if (hasChapterComment() || isRewardOpen()) {
            return KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_52);
        }
        return 0;
    }

    public final boolean hasChapterComment() {
        return presenter != null && presenter.isHasChapterComment();
    }

    public final boolean isRewardOpen() {
        return presenter != null && presenter.isRewardOpen();
    }

    public void setViewHeight(int height) {
        this.viewHeight = height;
    }

    @Override
    public void onDestroy() {

    }
}

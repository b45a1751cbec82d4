/*
 * Decides whether a chapter-end view from the presenter bridge goes on its own page after a
 * chapter's last page, or into the space left on that last page, and then fills it in. process is
 * the PageAdProvider hook: it compares the chapter indexes of the adjoining wrapper and the output
 * wrapper, then calls fillChapterEnd with the height from calculateAvailableHeight. That height
 * starts from the value given to setHeight and subtracts the page margin, the ad and notch height,
 * getExtraHeight and getBottomOffset. When the bridge reports its data ready, the listener set in
 * the constructor asks the page factory to refill its pages once a page has loaded.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.bookstore.IBsReaderPresenterBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.geometerplus.android.fbreader.FBReader;

public class ChapterEndManager implements PageAdProvider {

    public static final String TAG = "ChapterEndManager";
    public static final boolean DEBUG = ReaderApplicationLike.isDebug();
    /**
     * Base height for calculateAvailableHeight; it stays 0 until setHeight runs, so every computed
     * height is negative and the fill paths that need a positive height only mark the page as
     * pending.
     */
    public int height;
    public FBReader activity;
    /**
     * Looked up lazily in getBottomOffset and cached; the lookup repeats only while it is still
     * null.
     */
    public View hintView;

    public IBsReaderPresenterBridge presenterBridge;

    /**
     * Static, so it is shared by all instances; it is the last gate before showReadingEvalIfNeeded
     * asks the bridge to show the evaluation.
     */
    public static boolean evalEnabled = true;

    public ChapterEndManager(FBReader fbReader, IBsReaderPresenterBridge bridge) {
        this.activity = fbReader;
        this.presenterBridge = bridge;
        // The callback checks both the factory and its loaded state, because data can arrive
        // before any page exists.
        this.presenterBridge.setOnChapterEndDataReadyListener(new IBsReaderPresenterBridge.OnChapterEndDataReadyListener() {
            @Override
            public void onChapterEndDataReady() {
                if (getPageProvider() != null && isPageProviderReady()){
                    getPageProvider().refillPages();
                }
            }
        });
    }

    public void reset(){
        if (presenterBridge != null){
            presenterBridge.reset();
        }
    }

    /**
     * Returns true only when the bridge supplies a view for this chapter and height; when the view
     * is null the output wrapper is left untouched.
     */
    public final boolean fillChapterEnd(PageWrapper output, String chapterId, int height, boolean isLastChapterSingleEnd) {
        View chapterEndView = presenterBridge.getChapterEndView(chapterId, height);
        if (chapterEndView != null) {
            output.setChapterEndView(chapterEndView, chapterId, isLastChapterSingleEnd);
            return true;
        }
        return false;
    }

    @Override
    public boolean process(int retLoadedCount, PageWrapper adjoinInput, PageWrapper output) {
        if (presenterBridge != null && presenterBridge.canShowChapterEndView()) {
            // Case one: adjoinInput is the page before output, it ends in output's start chapter,
            // and it is at that chapter's end.
            if (adjoinInput != null && adjoinInput.getEndChapterIndex() == output.getStartChapterIndex() && adjoinInput.isChapterEnd(adjoinInput.getEndChapterIndex())) {
                // The previous page closes a chapter that is not the book's last, so output is
                // turned into a dedicated chapter-end page that takes that chapter's index and end
                // offset.
                if (adjoinInput.isLastPage() && !adjoinInput.isBookEnd()) {
                    //索引不同时重置本页面状态
                    if (adjoinInput.getEndChapterIndex() != output.getEndChapterIndex()) {
                        // Clears whatever output held for a different chapter before it is reused.
                        output.reset();
                    }
                    output.setChapterEnd(true);
                    output.setStartChapterIndex(adjoinInput.getEndChapterIndex());
                    output.setEndChapterIndex(adjoinInput.getEndChapterIndex());
                    output.setEndOffset(adjoinInput.getEndOffset());
                    PageFactory pageFactory = getPageProvider();
                    // True only for a content page that the factory reports as its last page; a
                    // null factory gives false.
                    boolean isLastChapterSingleEnd = pageFactory != null && adjoinInput.isContentPage() && pageFactory.isLastPage(adjoinInput);
                    return fillChapterEnd(output, adjoinInput.getPage().getChapter().getChapterId(), calculateAvailableHeight(output), isLastChapterSingleEnd);
                } else if ((!adjoinInput.isLastPage() || adjoinInput.isBookEnd()) && output.getPageType() == 2 && output.isLastPage() && !output.isBookEnd()) {
                    // The ad height is subtracted from the available space, so while a required ad
                    // is missing the fill is deferred with a pending flag.
                    if (!output.hasAdView() && output.isAdRequired()) {
                        output.setChapterEndPending(true);
                        return false;
                    }
                    String chapterId = output.getPage().getChapter().getChapterId();
                    int availableHeight = calculateAvailableHeight(output);
                    // A zero or negative height means nothing fits, so the page is only marked
                    // pending.
                    if (availableHeight > 0) {
                        return fillChapterEnd(output, chapterId, availableHeight, false);
                    } else {
                        output.setChapterEndPending(true);
                    }
                }
            } else if (adjoinInput != null && adjoinInput.getStartChapterIndex() == output.getEndChapterIndex() && adjoinInput.isChapterEnd(adjoinInput.getEndChapterIndex())) {
                if (adjoinInput.isFirstPage() || adjoinInput.isBookStart()) {
                    if (output.getPageType() == 2 && output.isLastPage()) {
                        String chapterId = output.getPage().getChapter().getChapterId();
                        int availableHeight = calculateAvailableHeight(output);
                        if (availableHeight > 0) {
                            return fillChapterEnd(output, chapterId, availableHeight, false);
                        } else {
                            // No room on output, so it is rebuilt as a chapter-end page for
                            // adjoinInput's start chapter; the height is measured again after the
                            // reset rather than reusing the non-positive value.
                            output.reset();
                            output.setChapterEnd(true);
                            output.setStartChapterIndex(adjoinInput.getStartChapterIndex());
                            output.setEndChapterIndex(adjoinInput.getStartChapterIndex());
                            if (adjoinInput.isContentPage()) {
                                output.setEndOffset(adjoinInput.getEndOffset());
                            } else {
                                output.setEndOffset(adjoinInput.getEndOffset());
                            }
                            return fillChapterEnd(output, chapterId, calculateAvailableHeight(output), false);
                        }
                    } else if (output.hasAdView() && !output.isContentPage()) {
                        // A non-content page that already carries an ad view takes the chapter id
                        // from the wrapper itself.
                        return fillChapterEnd(output, output.getChapterId(), calculateAvailableHeight(output), false);
                    }
                }
            } else if (output.isContentPage() && output.getPageType() == 2 && output.isLastPage()) {
                String chapterId = output.getPage().getChapter().getChapterId();
                if (!output.hasAdView() && output.isAdRequired()) {
                    return false;
                }
                int availableHeight = calculateAvailableHeight(output);
                if (availableHeight > 0) {
                    return fillChapterEnd(output, chapterId, availableHeight, false);
                } else {
                    output.setChapterEndPending(true);
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (presenterBridge != null) {
            presenterBridge.onDestroy();
        }
    }

    @Override
    public int getExtraHeight() {
        // Reserves dp_52 when either a chapter comment or the reward is open; the amount is the
        // same when both are, not added twice.
        if (hasChapterComment() || isRewardOpen()) {
            return KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_52);
        }
        return 0;
    }

    @Override
    public int getBottomOffset() {
        int height = 0;
        // In immersive mode nothing is reserved, so the offset is 0.
        boolean immersiveMode = ReaderSettings.isImmersiveMode();
        if (!immersiveMode) {
            height += KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_65);
            //计算提示栏的高度
            if (hintView == null) {
                // The activity is cast to AppCompatActivity to look up the bottom hint container.
                hintView = ((AppCompatActivity)activity).findViewById(R.id.fl_reader_main_hint_bottom);
            }
            // Adds dp_64 only when the hint view exists and is GONE.
            if (hintView != null && hintView.getVisibility() == View.GONE) {
                height += KMScreenUtil.getDimensPx(activity, R.dimen.dp_64);
            }
        }
        return height;
    }

    /**
     * 计算剩余空间
     */
    public final int calculateAvailableHeight(PageWrapper pageWrapper) {
        // A content page takes its offset point's y as the top inset; other pages use the notch
        // helper instead, or 0 in immersive mode.
        Point point = pageWrapper.isContentPage() ? pageWrapper.getPage().getOffsetPoint() : null;
        //去除广告高度
        int readAdHeight = pageWrapper.hasAdView() ? pageWrapper.getAdView().getMeasuredHeight() : 0;
        //去除刘海高度
        int screenBangHeight;
        if (point != null) {
            screenBangHeight = point.y;
        } else {
            screenBangHeight = 0;
            ScreenBangHelper bangHelper=ScreenBangHelper.getInstance();
            if(!ReaderSettings.isImmersiveMode()){
                screenBangHeight=bangHelper.adjustForScreenBang(ReaderSettings.getBangStyle(),false);
            }
        }
        int adHeight = readAdHeight + screenBangHeight;
        //剩余空间=屏幕高度-阅读边距-广告与刘海高度-额外高度-底部偏移
        int height = this.height - ReaderSettings.getPageMarginHeight() - adHeight - getExtraHeight() - getBottomOffset();
        return height;
    }

    /**
     * A chain of early returns: the evaluation is shown only for a non-local book on a page of
     * type 2 that is not at the end of the text, whose next wrapper is a content page, outside
     * speech, auto-slide and immersive modes, and only while evalEnabled is set.
     */
    public void showReadingEvalIfNeeded() {
        PageFactory pageFactory = getPageProvider();
        if (pageFactory == null) {
            return;
        }
        ReaderPage readerPage = pageFactory.getCurrentPage();
        if (readerPage == null) {
            return;
        }
        if (readerPage.getBook().isLocalBook()) {
            return;
        }
        if (readerPage.getPageType() != 2) {
            return;
        }
        if (null != readerPage.getEndCursor() && readerPage.getEndCursor().isEndOfText()) {
            return;
        }

        PageWrapper nextAdjoining = pageFactory.getNextPageWrapper();
        if (nextAdjoining == null || !nextAdjoining.isContentPage()) {
            return;
        }
        if (activity.isSpeechMode()) {
            return;
        }
        if (activity.isAutoSlideReadMode()) {
            return;
        }
        if (ReaderSettings.isImmersiveMode()) {
            return;
        }

        if (presenterBridge != null && evalEnabled) {
            presenterBridge.showBookReadingEval();
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Goes through activity.getFBReaderApp() on each call, so the result can be null even though
     * the activity is set.
     */
    public PageFactory getPageProvider() {
        return activity.getFBReaderApp().getPageFactory();
    }

    public boolean isPageProviderReady() {
        // Dereferences the factory without a check, so call it only after getPageProvider returned
        // non-null, as the constructor's listener does.
        return getPageProvider().hasLoadedPage();
    }

    public final boolean hasChapterComment() {
        // False when the bridge is null, so getExtraHeight then reserves nothing for comments.
        return presenterBridge != null && presenterBridge.isHasChapterComment();
    }

    public final boolean isRewardOpen() {
        return presenterBridge != null && presenterBridge.isRewardOpen();
    }
}

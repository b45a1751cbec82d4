/*
 * Connects the reader screen to a bound listening (text-to-speech) service and keeps the page in
 * step with the sentence being read. The service is bound only while it plays the same book the
 * reader shows, and dropped otherwise; the sentence it reports is matched against the current page
 * to mark it and arm an automatic page turn. Progress callbacks from the service compare the
 * spoken length with the part of the sentence on this page, then turn the page (or scroll) and
 * record that page end so it is not turned twice. The fields currentSentence, highlightEnd,
 * ttsQueue, pageHighlighted, coverPage and autoTurnPending are shared by the service callbacks,
 * the page-change events and the delayed runnables, all on the main thread. Lifecycle events
 * rebind or release the service, and refreshHighlight must run before progress updates can turn a
 * page.
 */
package com.torlebex.qmreader.voice.tts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.RectF;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.IReaderEvent;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmreader.reader.widget.read.ReaderWidget;
import com.torlebex.qmreader.voice.widget.VoiceFloatBallView;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;
import org.geometerplus.zlibrary.text.view.ZLTextElementAreaVector;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

import unnamed.ClickEventReporter;
import unnamed.DoubleClickGuideDialog;
import unnamed.FastClickChecker;
import unnamed.MmkvEditor;
import unnamed.PageContent;
import unnamed.VoiceParagraphRange;
import unnamed.PreferenceStore2;
import unnamed.ReaderPage;
import unnamed.ReaderSettings;
import unnamed.ReaderStorage;
import unnamed.SdkConfigRegistry;
import unnamed.StringSlice;
import unnamed.TextSliceProvider;
import unnamed.ReaderConfigManager2;
import unnamed.VoiceBinder;
import unnamed.VoicePlayerCallback;
import unnamed.VoiceSentenceWrapper;
import unnamed.VoiceState;
import unnamed.VoiceStatusManager;

/**
 * Registered in its constructor as an observer of the activity lifecycle, and removed from it in
 * onDestory.
 */
public class VoiceViewHelper implements IReaderEvent {
    public static final String TAG = "VoiceViewHelper";
    public FBReader reader;
    /**
     * Gates only the debug logging below; it never changes behaviour.
     */
    public boolean debugMode = ReaderApplicationLike.isDebug();
    /**
     * Values set through setTtsPlayEntity reach observeEntity, which passes them to
     * handleSameBookInBackground without forcing, so they only move the reader while it is paused.
     */
    public final MutableLiveData<VoiceState> entityLiveData;
    /**
     * Set when playback asks for a page turn; onPageChanged reads it to keep turning past
     * non-content pages and clears it once a content page is reached.
     */
    public boolean autoTurnPending;
    /**
     * The sentence last reported by the service; null while unbound, after a book loads, and when
     * a manual book change or a page change in paged mode resets it.
     */
    public StringSlice currentSentence;
    /**
     * True while currentSentence lies on the page shown; while true the start-page view stays
     * hidden.
     */
    public boolean pageHighlighted;
    /**
     * True when the page belongs to the playing book but is a cover chapter or not a content page;
     * it also hides the start-page view.
     */
    public boolean coverPage;
    /**
     * Set by onPause and cleared by onResume; it lets background play-info updates reposition the
     * reader and suppresses the guide dialog.
     */
    public boolean paused;
    public VoiceBinder voiceService;
    /**
     * Holds the page-end cursors already turned for the current sentence, so repeated progress
     * updates turn each page only once.
     */
    public PlaybackQueue ttsQueue = new PlaybackQueue();
    /**
     * Accumulates vertical scroll deltas from onPageScrolled and is reset to 0 each time a new
     * scrollTarget is set.
     */
    public int scrollOffset;
    public int scrollTarget;
    public View startPageView;
    public VoiceFloatBallView floatBallView;
    public boolean handTurnPage;

    /**
     * End cursor of the page on which the sentence was matched. Null means no auto turn is armed,
     * and the progress callback then does nothing.
     */
    public ZLTextWordCursor highlightEnd;

    /**
     * Key for the player callback on the service; the hash code keeps it distinct for each helper
     * instance.
     */
    public String instanceTag;
    public MmkvEditor userPreferences;
    public PreferenceStore2 globalPreferences;

    public VoiceViewHelper(FBReader reader) {
        this.reader = reader;
        this.instanceTag = TAG + hashCode();
        userPreferences = ReaderStorage.getReaderMmkv();
        globalPreferences = SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext());
        entityLiveData = new MutableLiveData<>();
        // The activity layout must contain this view; it is used unchecked below.
        startPageView = ((Activity) reader).findViewById(R.id.voice_start_page);
        startPageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored.
                if (FastClickChecker.isFastClick(v)) {
                    return;
                }
                // playFromPosition returns false when the service plays another book, is not
                // bound, or throws; the reader then opens listening itself with no position.
                if (reader != null && !playFromPosition(true, true)) {
                    reader.setupVoice("OPEN_VOICE", null);
                }
            }
        });
        ((ComponentActivity) reader).getLifecycle().addObserver(this);
        floatBallView = new VoiceFloatBallView(reader.getContext());
        floatBallView.setTAG("VoiceFloatBall->FBReader");
        VoiceStatusManager voiceStatusManager = VoiceStatusManager.getInstance();
        // When listening is active but its floating ball is not shown, the ball gets the book
        // stored under the "VOICE_ERROR_EXIT_BOOK" key.
        if (voiceStatusManager.hasActiveVoice() && !voiceStatusManager.isFloatBallShown()) {
            floatBallView.setCurrentBook(ReaderStorage.getReaderMmkv().getObject("VOICE_ERROR_EXIT_BOOK", CommonBook.class));
        }
        ((ComponentActivity) reader).getLifecycle().addObserver(floatBallView);
        // Called last, once entityLiveData exists.
        observeEntity();
    }

    /**
     * Binding result arrives here asynchronously after bindVoiceService; every path that drops the
     * service also clears the binder published to ReaderConfigManager2.
     */
    public ServiceConnection voiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (debugMode) {
                Log.d(TAG, " onServiceConnected .... ");
            }
            voiceService = (VoiceBinder) iBinder;
            ReaderConfigManager2.getInstance().setVoiceBinder(voiceService);
            if (voiceService.getVoiceInfo() != null) {
                // Takes over the sentence the service is already reading, so a late bind still
                // marks the right text.
                currentSentence = voiceService.getVoiceInfo().getStringSlice();
            }
            // The queue is reset even when the sentence is null, so no page end from an earlier
            // binding can block a turn.
            ttsQueue.resetQueue(currentSentence);
            KMBook currentBook = null;
            if (reader != null && reader.getViewWidget() != null) {
                // The layout is invalidated before refreshHighlight so the page is laid out again
                // with the new sentence.
                reader.getViewWidget().onLayoutInvalidated();
                currentBook = reader.getBaseBook();
            }
            refreshHighlight();
            if (currentBook != null) {
                updateVisibilityForBook(currentBook.getBookId());
            }
            // onResume asked before the binding: the reader now goes to the page being read.
            if (!paused && VoiceStatusManager.getInstance().isKMBookPlaying()) {
                resumeReadingPosition();
            }
            // Registered under instanceTag; resetVoiceState and releaseService remove it again
            // through bindTag with the same tag.
            voiceService.addPlayerCallback(instanceTag, new VoicePlayerCallback() {

                @Override
                public void onChapterLoaded(VoiceSentenceWrapper voiceSentenceWrapper) {
                    // A new chapter brings a new sentence; resetting the queue with it lets pages
                    // already turned for the old sentence be turned again.
                    currentSentence = voiceSentenceWrapper.getStringSlice();
                    ttsQueue.resetQueue(currentSentence);
                    refreshHighlight();
                    if (ReaderSettings.isScrollMode()) {
                        // In scroll mode the view is moved so the highlighted text comes into
                        // sight.
                        scrollToElement();
                    }
                }

                @Override
                public boolean isChapterLoaded(CommonChapter commonChapter) {
                    // The queue is cleared before the bind check, so recorded page ends never
                    // carry over a chapter change. The result is true only when the service was
                    // unbound because another book is playing.
                    ttsQueue.clearQueue();
                    return checkBindService("onChapterChange");
                }

                @Override
                public boolean isReady() {
                    // Unbinding a connection that is no longer bound throws, so the error is
                    // caught and the rest of the reset still runs.
                    try {
                        ((Activity) reader).unbindService(voiceConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    voiceService = null;
                    ReaderConfigManager2.getInstance().setVoiceBinder(null);
                    currentSentence = null;
                    ttsQueue.clearQueue();
                    startPageView.setVisibility(View.GONE);
                    floatBallView.setVisibility(View.GONE);
                    // Removes the highlight rectangles from every page on screen.
                    clearPageWrappers();
                    if (debugMode) {
                        Log.d(TAG, " onStopService ...");
                    }
                    return true;
                }

                @Override
                public void onPageChanged(int progress) {
                    /**时刻不停的检测是否需要翻页**/
                    if (currentSentence == null || highlightEnd == null) {
                        return;
                    }
                    ZLTextWordCursor cursorStart = currentSentence.getStartCursor();
                    ZLTextWordCursor cursorEnd = currentSentence.getEndCursor();
                    // This only applies to a sentence that starts on this page and ends on or past
                    // the page end, so it straddles the page break. progress is then compared with
                    // the trimmed length of the part that is on this page. For example, if the
                    // text from the sentence start to the page end trims to 12 characters, the
                    // page turns once progress reaches 12. A sentence that ends its paragraph
                    // ends a page that ends where the next paragraph starts: no text is between.
                    if (cursorStart.compareTo(highlightEnd) < 0 && (cursorEnd.compareTo(highlightEnd) >= 0
                            || TextSliceProvider.getTextBetween(cursorEnd, highlightEnd).trim().isEmpty())) {
                        // Text from the sentence start to the end of this page; its trimmed length
                        // is the threshold the spoken progress must reach.
                        String sentenceCutStr = TextSliceProvider.getTextBetween(cursorStart, highlightEnd);
                        if (sentenceCutStr != null && progress >= sentenceCutStr.trim().length()) {
                            if (reader != null) {
                                // If this page end was already recorded for the same sentence
                                // object, the turn has been made; the method returns and keeps
                                // highlightEnd as it is.
                                if (ttsQueue.containsCursor(highlightEnd) && ttsQueue.getSentence() == currentSentence) {
                                    if (debugMode) {
                                        Log.e(TAG, " updateTTSPlayProgress -- 自动翻页，拦截.... : " + progress);
                                    }
                                    return;
                                }
                                // Recorded before the turn so the next progress update for this
                                // sentence hits the check above.
                                ttsQueue.addCursor(highlightEnd);
                                if (debugMode) {
                                    Log.d(TAG, " updateTTSPlayProgress -- 自动翻页.... : " + progress);
                                }
                                if (reader.getViewWidget() != null) {
                                    // Any text selection is cleared so it does not carry over to
                                    // the next page.
                                    reader.getViewWidget().getSelectionHelper().reset();
                                }
                                // Tells onPageChanged that this turn came from playback and not
                                // from the user.
                                autoTurnPending = true;
                                if (ReaderSettings.isScrollMode()) {
                                    scrollToReadingTop();
                                } else {
                                    reader.runAction("nextPage", new Object[0]);
                                }
                            }
                            // Disarms the check until refreshHighlight matches the sentence on the
                            // new page and sets highlightEnd again.
                            highlightEnd = null;
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the binding state is reset here; the views and page highlights are left as they
            // are.
            voiceService = null;
            ReaderConfigManager2.getInstance().setVoiceBinder(null);
            currentSentence = null;
            ttsQueue.clearQueue();
            if (debugMode) {
                Log.d(TAG, " onServiceDisconnected .... ");
            }
        }
    };

    /**
     * Pairs the sentence being read with the page-end cursors turned for it. Callers compare the
     * sentence by identity (==), and containsCursor relies on the cursor's equals.
     */
    public static class PlaybackQueue {
        public StringSlice sentence;
        public List<ZLTextWordCursor> cursors = new ArrayList<>();

        /**
         * Drops both the cursors and the sentence; resetQueue below keeps a new sentence instead.
         */
        public void clearQueue() {
            cursors.clear();
            sentence = null;
        }

        public void resetQueue(StringSlice sentence) {
            cursors.clear();
            this.sentence = sentence;
        }

        public void addCursor(ZLTextWordCursor zlTextPosition) {
            cursors.add(zlTextPosition);
        }

        public StringSlice getSentence() {
            return sentence;
        }

        public boolean containsCursor(ZLTextWordCursor zlTextPosition) {
            return cursors.contains(zlTextPosition);
        }
    }

    /**
     * Scrolls by the widget's top plus its height. For example, with top 0 and height 1800 the
     * target is -1800; scrollOffset restarts at 0 so onPageScrolled can count toward that target.
     */
    public final void scrollToReadingTop() {
        ReaderWidget readerWidget = getCurrentWidget();
        if (readerWidget != null) {
            int contentHeight = readerWidget.getHeight();
            int offset = readerWidget.getTop();
            scrollTarget = -(offset + contentHeight);
            scrollOffset = 0;
            reader.getViewWidget().smoothScrollByIntercept(0, scrollTarget, false);
        }
    }

    /**
     * Each child view is cast to ReaderWidget. Only pages that still hold highlight rectangles are
     * cleared and redrawn.
     */
    public final void clearPageWrappers() {
        ReaderView readerView = reader.getViewWidget();
        if (readerView == null) {
            return;
        }
        int count = readerView.getChildCount();
        for (int i = 0; i < count; i++) {
            ReaderWidget widget = (ReaderWidget) readerView.getChildAt(i);
            if (widget != null && widget.getPageWrapper() != null && widget.getPageWrapper().getHighlightRects() != null) {
                widget.getPageWrapper().setHighlightRects(null);
                widget.getPageWrapper().refreshPage();
            }
        }
    }

    /**
     * Overlap test: true when the page starts before the sentence end and ends after the sentence
     * start. A sentence that ends exactly where the page starts does not count. A page with no
     * start or end cursor gives false.
     */
    public final boolean isPageInRange(PageContent pageContent, ZLTextPosition startCursor, ZLTextPosition endCursor) {
        ZLTextPosition pageStart = pageContent.getStartCursor();
        ZLTextPosition pageEnd = pageContent.getEndCursor();
        if (pageStart == null || pageEnd == null) {
            return false;
        }

        return !(pageStart.compareTo(endCursor) >= 0 || pageEnd.compareTo(startCursor) <= 0);
    }

    /**
     * Builds a bookmark from the play position, holding the chapter index plus the paragraph,
     * element and character indexes. Any exception, such as a missing book or position, leaves the
     * result null, and callers check for that.
     */
    public final Bookmark toBookmark(VoiceState playInfo) {
        Bookmark bookmark = null;
        try {
            KMBook kmBook = playInfo.getBook().getKmBook();
            ZLTextPosition position = playInfo.getTextPosition();
            int chapterIndex = indexOfChapter(playInfo, kmBook.getBookChapterId());
            bookmark = new Bookmark(-1L, kmBook.getId(), "", "", 0, chapterIndex,
                    position.getParagraphIndex(),
                    position.getElementIndex(),
                    position.getCharIndex(),
                    0, 0,
                    0, kmBook.getBookChapterId(), 0, kmBook.getBookType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookmark;
    }

    /**
     * Linear search for the first chapter whose id equals chapterId; null entries and null ids are
     * skipped. For example, ids [a, b, c] with "b" give 1. A missing list, an empty list or no
     * match gives -1.
     */
    public int indexOfChapter(VoiceState playInfo, String chapterId) {
        if (playInfo == null || playInfo.getChapterList() == null) {
            return -1;
        }
        List<CommonChapter> chapters = playInfo.getChapterList();
        int schedule = -1;
        int size = chapters.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (chapters.get(i) != null && chapters.get(i).getChapterId() != null
                        && chapters.get(i).getChapterId().equals(chapterId)) {
                    schedule = i;
                    break;
                }
            }
        }
        return schedule;
    }

    /**
     * Returns the wrapper only for a content page whose reader page has type 2; otherwise null.
     */
    public final PageWrapper getVoicePageWrapper() {
        ReaderWidget rw = getCurrentWidget();
        if (rw != null) {
            PageWrapper wrapper = rw.getPageWrapper();
            if (wrapper != null && wrapper.isContentPage()) {
                if (wrapper.getReaderPage().getPageType() == 2) {
                    return wrapper;
                }
            }
        }
        return null;
    }

    public final PageWrapper getCurrentPageWrapper() {
        ReaderWidget rw = getCurrentWidget();
        if (rw != null) {
            return rw.getPageWrapper();
        }
        return null;
    }

    /**
     * The current child of the reader view is cast to ReaderWidget; with no reader view the result
     * is null.
     */
    public final ReaderWidget getCurrentWidget() {
        ReaderView readerView = reader.getViewWidget();
        if (readerView != null) {
            return (ReaderWidget) readerView.getCurrentView();
        }
        return null;
    }

    /**
     * Acts only while paused or when forced. If the play info's book is the book shown, the reader
     * reopens at the play position. The start-page view is hidden whenever the outer check passes,
     * even when the books differ.
     */
    public void handleSameBookInBackground(VoiceState playInfo, boolean forceUpdate) {
        if (reader != null) {
            KMBook currentBook = reader.getBaseBook();
            if (playInfo != null && playInfo.getBook() != null
                    && currentBook != null
                    && (paused || forceUpdate)) {
                if (playInfo.getBook().getBookId().equals(currentBook.getBookId())) {
                    if (debugMode) {
                        Log.d(TAG, "handleSameBookInBackGround: " + playInfo.getBook().getBookChapterName());
                    }
                    Bookmark bookmark = toBookmark(playInfo);
                    if (bookmark != null) {
                        if (reader.getViewWidget() != null) {
                            // Invalidated before the reopen so the old pages are not reused for
                            // the new position.
                            reader.getViewWidget().onLayoutInvalidated();
                        }
                        reader.openBookStart(bookmark, false);
                        // The pages shown are built again from the new position (as a catalog jump does).
                        if (reader.getViewWidget() != null) {
                            reader.getViewWidget().requestRefreshLayout();
                        }
                    }
                }
                if (startPageView != null) {
                    startPageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread; the observer then runs right away if
     * the activity is at least started.
     */
    public void setTtsPlayEntity(VoiceState voiceState) {
        if (entityLiveData != null) {
            entityLiveData.setValue(voiceState);
        }
    }

    /**
     * Scrolls so the first highlight rectangle lines up with the first text area of the page. For
     * example, a rectangle top of 900 and an element top of 100 give scrollTop -800; with a widget
     * top of 50 the target becomes -850.
     */
    public final void scrollToElement() {
        PageWrapper pageWrapper = getVoicePageWrapper();
        if (currentSentence == null || highlightEnd == null || pageWrapper == null) {
            return;
        }
        ReaderWidget readerWidget = getCurrentWidget();
        List rectFList = pageWrapper.getHighlightRects();
        if (rectFList == null || rectFList.size() <= 0 || readerWidget == null) {
            return;
        }
        // Only the first rectangle, the start of the sentence, is used.
        RectF rectF = (RectF) rectFList.get(0);
        int top = (int) rectF.top;
        if (pageWrapper.getReaderPage().getPageContent() == null) {
            return;
        }
        ZLTextElementAreaVector areaVector = pageWrapper.getReaderPage().getPageContent().getAreaVector();
        if (areaVector == null || areaVector.size() <= 0) {
            return;
        }
        ZLTextElementArea elementArea = areaVector.getFirstArea();
        int elementTop = elementArea.getYStart();
        int scrollTop = -(top - elementTop);

        int contentTop = readerWidget.getTop();
        int contentHeight = readerWidget.getHeight();
        scrollTarget = scrollTop - contentTop;
        scrollOffset = 0;
        if (debugMode) {
            Log.d(TAG, " elementTop: " + elementTop + " top: "
                    + top + ", targetTop: " + scrollTop
                    + ", viewTop: " + contentTop + ", diffY: "
                    + scrollTarget + ", height: " + contentHeight);
        }
        reader.getViewWidget().smoothScrollByIntercept(0, scrollTarget, false);
    }

    /**
     * The guide is skipped on the app's first start and once it has been shown; the flag written
     * after showing stops later calls.
     */
    public void showParagraphGuide() {
        boolean isFirstStart = globalPreferences.getBoolean("is_first_start", true);
        boolean isTapGuideShow = userPreferences.getBoolean("KEY_DOUBLE_CLICK_VOICE_PARA_GUIDE_USED", false);
        if (isFirstStart || isTapGuideShow) {
            return;
        }
        if (reader != null && reader.getDialogHelper() != null) {
            DoubleClickGuideDialog guideDialog = reader.getDialogHelper().getDialog(DoubleClickGuideDialog.class);
            if (guideDialog == null) {
                reader.getDialogHelper().addDialog(DoubleClickGuideDialog.class);
            } else if (guideDialog.isShow()) {
                return;
            }
            reader.getDialogHelper().showDialog(DoubleClickGuideDialog.class);
            userPreferences.putBoolean("KEY_DOUBLE_CLICK_VOICE_PARA_GUIDE_USED", true);
        }
    }

    /**
     * With a bound service playing the same book in text mode, the stale queue is dropped and the
     * highlight and start view are refreshed. A user-made change in paged mode clears the sentence
     * and highlights, then restarts playback from the new page after 600 ms.
     */
    public void handleBookChange(String bookId, boolean initiative) {
        VoiceStatusManager voiceStatusManager = VoiceStatusManager.getInstance();
        if (bookId != null && voiceService != null
                && voiceStatusManager.isReadingSameBook() && voiceStatusManager.isFloatBallForText()) {
            ttsQueue.clearQueue();
            refreshHighlight();
            updateVisibilityForBook(bookId);
        }
        if (initiative && !ReaderSettings.isScrollMode()) {
            currentSentence = null;
            clearPageWrappers();
            // Any pending restart is removed first, so quick successive changes give a single
            // restart.
            ReaderApplicationLike.getMainThreadHandler().removeCallbacks(resumeRunnable);
            ReaderApplicationLike.getMainThreadHandler().postDelayed(resumeRunnable, 600);
        }
    }

    /**
     * The floating ball binds its own service only when this reader is the top activity; the
     * helper binds or drops its connection through resetVoiceState.
     */
    public void notifyVoiceStart() {
        if (AppManager.getInstance().getTopActivity() instanceof FBReader) {
            floatBallView.bindVoiceService();
        }
        resetVoiceState("notifyVoiceStart");
        if (!paused) {
            showParagraphGuide();
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {
        paused = true;
    }

    /**
     * Reaching the target only logs; it changes no state.
     */
    public void onPageScrolled(ReaderView readerView, int deltaX, int deltaY) {
        scrollOffset += deltaY;
        if (scrollOffset == scrollTarget) {
            if (debugMode) {
                Log.d(TAG, " onPageScrolled : " + scrollOffset);
            }
        }
    }

    /**
     * Posted with a delay, so it first checks that the activity is still alive.
     */
    public Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (reader == null ||
                    reader.isDestroyed() || reader.isFinishing()) {
                return;
            }
            VoiceStatusManager voiceStatusManager = VoiceStatusManager.getInstance();
            playFromPosition(voiceStatusManager.isKMBookPlaying(), false);
        }
    };

    /**
     * Asks the service to play the current chapter from the page factory's progress position. The
     * result is true only when the same book is playing, the service is bound and playChapterAt
     * does not throw. isStatic only adds the click report. In scroll mode the start view stays
     * visible when playChapterAt returns false.
     */
    public final boolean playFromPosition(boolean isBookPage, boolean isStatic) {
        boolean isSameBook = VoiceStatusManager.getInstance().isReadingSameBook();
        if (reader != null && isSameBook) {
            if (isStatic) {
                ClickEventReporter.reportClick("reader_listen_fromthispage_click");
            }
            if (reader.getViewWidget() != null) {
                reader.getViewWidget().onLayoutInvalidated();
            }
            if (voiceService != null) {
                try {
                    KMBook currentBook = reader.getBaseBook();
                    ZLTextFixedPosition pagePositionTitle = reader.getFBReaderApp().getPageFactory().getProgress();
                    boolean isOpenVoice = voiceService.playChapterAt(currentBook.getBookChapterId(), pagePositionTitle, isBookPage);
                    if (ReaderSettings.isScrollMode()) {
                        startPageView.setVisibility(isOpenVoice ? View.GONE : View.VISIBLE);
                    } else {
                        startPageView.setVisibility(View.GONE);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * paused is cleared first so that later jumps through handleSameBookInBackground are made only
     * when forced.
     */
    @Override
    public void onResume() {
        paused = false;
        resetVoiceState("onResume");
        if (VoiceStatusManager.getInstance().isFloatBallForText()) {
            showParagraphGuide();
            if (VoiceStatusManager.getInstance().isKMBookPlaying()) {
                resumeReadingPosition();
            }
        }
    }

    /**
     * The sentence, highlight flag and queue are cleared before the bind check, since they
     * belonged to the previous book.
     */
    @Override
    public void onBookLoaded(KMBook book) {
        currentSentence = null;
        pageHighlighted = false;
        ttsQueue.clearQueue();
        // The book the reader shows, which the listening service's book is matched against.
        VoiceStatusManager.getInstance().setReadBook(book);
        // Runs after setReadBook so the bind check matches against the newly loaded book.
        resetVoiceState("onOpenSuccess");
    }

    @Override
    public void onBookClosed(KMBook book) {

    }

    /**
     * On a non-content page reached by an automatic turn, another turn is posted after 1000 ms
     * (paged, loading), 500 ms (scroll, loading) or 500 ms (other). A cover chapter returns early
     * and skips the highlight refresh. A manual turn restarts playback from the page shown.
     */
    @Override
    public void onPageChanged(ZLViewEnums.PageIndex pageIndex, KMBook book) {
        if (debugMode) {
            Log.d(TAG, " pageChange: " + pageIndex);
        }
        PageWrapper pageWrapper = getCurrentPageWrapper();
        if (pageWrapper != null) {
            if (!pageWrapper.isContentPage()) {
                if (pageWrapper.isLoading()) {
                    if (autoTurnPending) {
                        ReaderApplicationLike.getMainThreadHandler().
                                postDelayed(nextPageRunnable, !ReaderSettings.isScrollMode() ? 1000 : 500);
                    }
                } else {
                    if (autoTurnPending) {
                        ReaderApplicationLike.getMainThreadHandler().postDelayed(nextPageRunnable, 500);
                    }
                }
            } else {
                String stopTag = pageWrapper.getChapterId();
                if ("COVER".equals(stopTag)) {
                    return;
                }
                /*如果是自动翻页*/
                ZLTextWordCursor bookmark = pageWrapper.getReaderPage().getEndCursor();
                // The chapter's last page, shown while the sentence is in another chapter during
                // an automatic turn, is passed after 10 ms; any other content page ends the
                // automatic turning.
                if (bookmark != null && bookmark.isEndOfText()
                        && currentSentence != null && !currentSentence.getChapterId().equals(stopTag) && autoTurnPending) {
                    ReaderApplicationLike.getMainThreadHandler().postDelayed(nextPageRunnable, 10);
                } else {
                    autoTurnPending = false;
                }
                // A manual turn flag is used once: it is cleared, then playback starts from this
                // page.
                if (isHandTurnPage()) {
                    setHandTurnPage(false);
                    playFromPosition(true, false);
                } else {
                    // In paged mode, when the book is not playing, the old sentence is dropped and
                    // playback is offered from this page without the book-page flag.
                    if (!ReaderSettings.isScrollMode() && !VoiceStatusManager.getInstance().isKMBookPlaying()) {
                        currentSentence = null;
                        playFromPosition(false, false);
                    }
                }
            }
        }
        // Runs for every page change except cover chapters, so the highlight and highlightEnd
        // follow the new page.
        refreshHighlight();
        if (book != null) {
            updateVisibilityForBook(book.getBookId());
        }
    }

    /**
     * Performs the same turn as the progress callback; any exception, such as from a closing
     * activity, is swallowed.
     */
    public Runnable nextPageRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                autoTurnPending = true;
                if (ReaderSettings.isScrollMode()) {
                    scrollToReadingTop();
                } else {
                    reader.runAction("nextPage", new Object[0]);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Both lifecycle observers are removed before the service and LiveData observers are released.
     */
    @Override
    public void onDestory(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().removeObserver(this);
        lifecycleOwner.getLifecycle().removeObserver(floatBallView);
        releaseService();
        removeLiveDataObserver();
    }

    /**
     * The observer is tied to the activity's lifecycle, so it receives values only while the
     * activity is at least started.
     */
    public final void observeEntity() {
        if (reader != null && entityLiveData != null) {
            entityLiveData.observe(reader, new Observer<VoiceState>() {
                @Override
                public void onChanged(VoiceState playInfo) {
                    if (debugMode) {
                        Log.d(TAG, " ttsPlayLiveData --- > handleSameBookPosition ...");
                    }
                    handleSameBookInBackground(playInfo, false);
                }
            });
        }
    }

    /**
     * The explicit intent is limited to this app's package; BIND_AUTO_CREATE starts the service if
     * needed, and the result comes later in voiceConnection.
     */
    public final void bindVoiceService() {
        try {
            Intent intent = new Intent("com.km.VoiceService").setPackage(((Activity) reader).getPackageName());
            ((Activity) reader).bindService(intent, voiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the binding only while the floating ball is for text and the same book is read,
     * binding if needed and returning false. Otherwise a bound service is dropped, and true is
     * returned only if one was bound. The start view is hidden in that case.
     */
    public final boolean checkBindService(String name) {
        VoiceStatusManager voiceStatusManager = VoiceStatusManager.getInstance();
        boolean resumeReadingPosition = voiceStatusManager.isFloatBallForText() && voiceStatusManager.isReadingSameBook();
        if (resumeReadingPosition) {
            if (voiceService == null) {
                if (debugMode) {
                    Log.d(TAG, " checkBindVoiceService() 书籍同， bindService -- > " + name);
                }
                bindVoiceService();
            }
            return false;
        } else {
            boolean voiceServiceExist = false;
            if (voiceService != null) {
                voiceServiceExist = true;
                if (debugMode) {
                    Log.d(TAG, " checkBindVoiceService() 书籍不同，" + " unbindService -- > " + name);
                }
                try {
                    ((Activity) reader).unbindService(voiceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                voiceService = null;
                ReaderConfigManager2.getInstance().setVoiceBinder(null);
                currentSentence = null;
                ttsQueue.clearQueue();
            }
            startPageView.setVisibility(View.GONE);
            return voiceServiceExist;
        }
    }

    public final void resetVoiceState(String tag) {
        // Captured first because checkBindService sets voiceService to null when it unbinds.
        VoiceBinder boundService = voiceService;
        boolean voiceServiceExist = checkBindService(tag);
        // This runs only after checkBindService dropped the service for a different book. bindTag
        // removes the callback registered under this instance's tag. The chapter-change callback
        // does not come here: the service removes that callback itself when it returns true.
        if (voiceServiceExist && boundService != null) {
            boundService.bindTag(instanceTag);
        }
    }

    /**
     * The callback is removed before unbinding; unbinding when not bound throws and is caught, and
     * the fields are cleared either way.
     */
    public final void releaseService() {
        if (voiceService != null) {
            voiceService.bindTag(instanceTag);
        }
        try {
            ((Activity) reader).unbindService(voiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        voiceService = null;
        ReaderConfigManager2.getInstance().setVoiceBinder(null);
    }

    public final void removeLiveDataObserver() {
        if (entityLiveData != null && reader != null) {
            entityLiveData.removeObservers(reader);
        }
    }

    /**
     * Acts only on a type-2 page of the book the service plays. The reader stays put when the page
     * is in the playing chapter and overlaps the current sentence; otherwise it is forced to the
     * play position. Any exception leaves the reader where it is.
     */
    public final void resumeReadingPosition() {
        try {
            boolean samePage = false;
            ReaderPage readerPage = reader.getFBReaderApp().getPageFactory().getCurrentPage();
            if (readerPage.getPageType() == 2
                    && readerPage.getChapter() != null
                    && voiceService != null
                    && readerPage.getBook().getBookId().equals(voiceService.getCurrentBookId())) {

                String bookViewChapterId = readerPage.getChapter().getChapterId();
                String playChapterId = voiceService.getCurrentChapterId();
                if (!TextUtils.isEmpty(bookViewChapterId) && bookViewChapterId.equals(playChapterId)) {
                    ZLTextWordCursor startCursor = currentSentence.getStartCursor();
                    ZLTextWordCursor endCursor = currentSentence.getEndCursor();
                    if (startCursor != null && endCursor != null && isPageInRange(readerPage.getPageContent(), startCursor, endCursor)) {
                        samePage = true;
                    }
                }
                if (debugMode) {
                    Log.d(TAG, " resumeReadingPos samePage： " + samePage);
                }
                if (!samePage) {
                    handleSameBookInBackground(voiceService.getPlayInfo(), true);
                }
            }
        } catch (Exception e) {
        }
    }

    public StringSlice getCurrentSentence() {
        return currentSentence;
    }

    /**
     * Hiding the start view also asks the service to play from the page shown.
     */
    public void setVisible(boolean isVisible) {
        if (startPageView != null) {
            startPageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (!isVisible) {
            VoiceStatusManager voiceStatusManager = VoiceStatusManager.getInstance();
            playFromPosition(voiceStatusManager.isKMBookPlaying(), false);
        }
    }

    public VoiceFloatBallView getFloatBallView() {
        return floatBallView;
    }

    /**
     * Clears the highlight state for a new page. For a page of the playing book, old rectangles
     * are removed and coverPage is set when the chapter is "COVER" or the page is not a content
     * page.
     */
    public final void onPageWrapperChanged(PageWrapper pageWrapper) {
        highlightEnd = null;
        pageHighlighted = false;
        coverPage = false;
        if (voiceService != null && voiceService.getCurrentBook() != null && pageWrapper != null) {
            String bookIdPlaying = voiceService.getCurrentBook().getBookId();
            if (!TextUtils.isEmpty(bookIdPlaying) && bookIdPlaying.equals(pageWrapper.getBookId())) {
                clearPageWrappers();
                coverPage = true == "COVER".equals(pageWrapper.getChapterId())
                        || true != pageWrapper.isContentPage();
            }
        }
    }

    /**
     * With no service or no playing book the start view is hidden; for another book it is left
     * unchanged.
     */
    public final void updateVisibilityForBook(String voiceBookId) {
        if (voiceService == null || voiceService.getCurrentBook() == null) {
            startPageView.setVisibility(View.GONE);
        } else {
            String bookId = voiceService.getCurrentBook().getBookId();
            if (TextUtils.isEmpty(bookId) || !bookId.equals(voiceBookId)) {
                return;
            }
            updateStartPageVisibility();
        }
    }

    /**
     * The start view is shown only in scroll mode, on a non-cover page that shows no part of the
     * sentence.
     */
    public final void updateStartPageVisibility() {
        if (coverPage || pageHighlighted || !ReaderSettings.isScrollMode()) {
            startPageView.setVisibility(View.GONE);
        } else {
            startPageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the sentence when it overlaps the current type-2 content page of the playing chapter,
     * and arms highlightEnd with that page's end. A page whose end was already turned for this
     * sentence is treated as not matching, so no second turn is armed. Every other case clears the
     * page state.
     */
    public final void refreshHighlight() {
        if (currentSentence != null && voiceService != null) {
            String currentChapterId = voiceService.getCurrentChapterId();
            // The sentence takes the service's chapter id, which onPageChanged and getPlayingRange
            // later read.
            currentSentence.setChapterId(currentChapterId);
            PageWrapper wrapper = getCurrentPageWrapper();
            if (wrapper != null && wrapper.isContentPage()) {
                if (wrapper.getReaderPage().getPageType() == 2) {
                    ReaderPage readerPage = wrapper.getReaderPage();
                    if (readerPage != null && readerPage.getChapter() != null && voiceService != null) {
                        String bookViewChapterId = readerPage.getChapter().getChapterId();
                        if (!TextUtils.isEmpty(bookViewChapterId) && bookViewChapterId.equals(currentChapterId)) {
                            ZLTextWordCursor startCursor = currentSentence.getStartCursor();
                            ZLTextWordCursor endCursor = currentSentence.getEndCursor();
                            PageContent pageContent = readerPage.getPageContent();
                            if (pageContent != null && startCursor != null && endCursor != null && isPageInRange(pageContent, startCursor, endCursor)) {
                                boolean refreshed = ttsQueue.containsCursor(readerPage.getPageContent().getEndCursor())
                                        && ttsQueue.getSentence() == currentSentence;
                                if (refreshed) {
                                    if (debugMode) {
                                        Log.d(TAG, " refreshHighLightIfPossible 匹配已翻页： " + currentSentence.getText());
                                    }
                                    onPageWrapperChanged(wrapper);
                                    updateStartPageVisibility();
                                    return;
                                }
                                if (debugMode) {
                                    Log.d(TAG, " refreshHighLightIfPossible 匹配本页： " + currentSentence.getText());
                                }
                                pageHighlighted = true;
                                coverPage = false;
                                highlightEnd = readerPage.getPageContent().getEndCursor();
                                wrapper.refreshPage();
                                startPageView.setVisibility(View.GONE);
                                return;
                            }
                        }
                    }
                }
            }
            if (debugMode) {
                Log.d(TAG, " refreshHighLightIfPossible 不是本页： " + currentSentence.getText());
            }
            onPageWrapperChanged(wrapper);
        } else {
            // Without a sentence or service only the flag is cleared; highlightEnd and coverPage
            // keep their values.
            pageHighlighted = false;
        }
    }

    /**
     * Plays directly when the bound service plays this book in text mode; otherwise the reader
     * sets up listening at the given position.
     */
    public void openVoiceAt(KMChapter chapterInfo, ZLTextFixedPosition position) {
        VoiceStatusManager voiceStatusManager = VoiceStatusManager.getInstance();
        if (voiceStatusManager.isFloatBallForText() && voiceStatusManager.isReadingSameBook()) {
            if (voiceService != null) {
                voiceService.playChapterAt(chapterInfo.getChapterId(), position, true);
                return;
            }
        }
        reader.setupVoice("OPEN_VOICE", position);
    }

    /**
     * True while the bound listening service plays (the reader marks the sentence being read).
     */
    public boolean isPlaying() {
        return voiceService != null && voiceService.isPreparing();
    }

    /**
     * True while the bound listening service holds a book but does not play it.
     */
    public boolean isPaused() {
        return voiceService != null && voiceService.getCurrentBook() != null && !voiceService.isPreparing();
    }

    /**
     * The sentence being read, with its chapter; null before the first sentence.
     */
    public VoiceParagraphRange getPlayingRange() {
        if (currentSentence == null) {
            return null;
        }
        return new VoiceParagraphRange(currentSentence.getChapterId(), currentSentence.getStartCursor(), currentSentence.getEndCursor());
    }

    /**
     * These three return the current sentence's bounds whether or not playback is paused; all are
     * null before the first sentence.
     */
    public ZLTextPosition getPausedStart() {
        return currentSentence != null ? currentSentence.getStartCursor() : null;
    }

    public ZLTextPosition getPausedEnd() {
        return currentSentence != null ? currentSentence.getEndCursor() : null;
    }

    public String getPausedChapterId() {
        return currentSentence != null ? currentSentence.getChapterId() : null;
    }

    public boolean isPageHighlighted() {
        return pageHighlighted;
    }

    /**
     * Set from outside before a user turn; onPageChanged reads it once and clears it.
     */
    public final boolean isHandTurnPage() {
        return handTurnPage;
    }

    public void setHandTurnPage(boolean voiceHandPage) {
        this.handTurnPage = voiceHandPage;
    }
}

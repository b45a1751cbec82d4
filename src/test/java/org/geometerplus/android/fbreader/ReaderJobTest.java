package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torlebex.newreader.test.TestReaderActivity;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ui.UpdownBottmView;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.android.fbreader.popup.MenuPopup;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ReaderConfigManager;
import unnamed.ReaderPage;
import unnamed.ReaderSettings;
import unnamed.ReaderTextRenderer;

/**
 * Opening a book through the reader's route: the reader loads the chapter list and the first
 * chapter from the backend and shows its pages; pages turn into the next chapter and back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        // The option store outlives the test.
        ReaderSettings.getInstance().pageTurningOptions.CustomAnimation_2.setValue(ZLViewEnums.CustomAnimation.slide);
        System.clearProperty("qreader.server");
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void opensABookAndShowsTheFirstChapterPages() {
        FBReader reader = ReaderScreens.open("100001");

        // The chapter list of the sample book came from the backend; the first chapter after the
        // cover opens.
        assertTrue(reader.getChapters().size() > 2);
        assertEquals(1, reader.getCurrentChapterIndex());
        // Its content was fetched, parsed and laid out: the page has text and the view shows it.
        ReaderPage page = reader.getPresenter().getCurrentPage();
        assertNotNull("a page shown", page);
        assertEquals(ReaderPage.STATUS_DONE, page.getStatus());
        assertNotNull(page.getEndPosition());
        assertTrue(page.getEndPosition().getParagraphIndex() > 0);
        assertTrue(reader.getViewWidget().getChildCount() > 0);
    }

    /**
     * With real text widths, each word of the first page measured in the paint the page draws it
     * with stays inside the page's margins and clear of the word before it on its line.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void drawsThePageLinesInsideTheMargins() {
        FBReader reader = ReaderScreens.open("100001");
        int left = ReaderSettings.getPageMarginLeft();
        int right = reader.getViewWidget().getWidth() - ReaderSettings.getPageMarginRight();
        ReaderTextRenderer drawer = new ReaderTextRenderer();
        ZLTextElementArea previous = null;
        float previousEnd = 0;
        int lines = 0;
        for (ZLTextElementArea area : reader.getPresenter().getCurrentPage().getTextPage().getElementMap().areas()) {
            if (!(area.Element instanceof ZLTextWord)) {
                continue;
            }
            ZLTextWord word = (ZLTextWord) area.Element;
            drawer.applyStyle(area.Style);
            float end = area.XStart + drawer.textPaint.measureText(word.Data, word.Offset + area.CharIndex, area.Length);
            String where = "\"" + word + "\" at " + area.XStart + "," + area.YStart;
            assertTrue(where, area.XStart >= left && end <= right + 1 && area.YStart >= ReaderSettings.getTopInset());
            if (previous != null && previous.YStart == area.YStart) {
                assertTrue(where + " overlaps the word before", area.XStart >= previousEnd - 1);
            } else {
                lines++;
            }
            previous = area;
            previousEnd = end;
        }
        assertTrue("lines on the page: " + lines, lines > 5);
    }

    /** Turns a page as the reader's tap zones do, and lets the turn's animation run out. */
    private static void turn(FBReader reader, String action) {
        reader.runAction(action);
        ReaderScreens.run(20);
    }

    @Test
    public void turnsPagesIntoTheNextChapterAndBack() {
        FBReader reader = ReaderScreens.open("100001");
        String first = reader.getCurrentChapter().getChapterId();

        // The sample chapters are a page each; pages of their own (the author's words, the book
        // store's recommendations) may stand between them.
        for (int i = 0; i < 4 && reader.getCurrentChapterIndex() < 2; i++) {
            turn(reader, "nextPage");
        }
        assertEquals(2, reader.getCurrentChapterIndex());
        ReaderPage page = reader.getPresenter().getCurrentPage();
        assertEquals(ReaderPage.STATUS_DONE, page.getStatus());
        assertEquals(2, page.getChapterIndex());

        for (int i = 0; i < 4 && reader.getCurrentChapterIndex() > 1; i++) {
            turn(reader, "previousPage");
        }
        assertEquals(1, reader.getCurrentChapterIndex());
        assertEquals(first, reader.getCurrentChapter().getChapterId());
    }

    /** The reader's test screen keeps the page turned to when its page view changes size. */
    @Test
    public void theTestScreenKeepsTheTurnedPageOnASizeChange() throws InterruptedException {
        KMBook book = new KMBook();
        book.setBookId("100001");
        book.setBookType("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestReaderActivity.class)
                .putExtra("INTENT_FROM_ACTION", "action.fromShelf").putExtra("INTENT_BOOK_DATA", book);
        TestReaderActivity screen = Robolectric.buildActivity(TestReaderActivity.class, intent).setup().get();
        awaitTestPage(screen);
        screen.contentView.turnPage(true);
        awaitTestPage(screen);
        // The second page of the first chapter, which begins past its first paragraph.
        ReaderPage turned = screen.pageController.pageFactory.getCurrentPage();
        int chapter = turned.getChapterIndex();
        int paragraph = turned.getStartPosition().getParagraphIndex();
        assertTrue(paragraph > 0);

        // The page view gets shorter: the pages are laid out anew where the reader is.
        screen.contentView.layout(0, 0, screen.contentView.getWidth(), screen.contentView.getHeight() - 40);
        awaitTestPage(screen);
        ReaderPage shown = screen.pageController.pageFactory.getCurrentPage();
        assertEquals(chapter, shown.getChapterIndex());
        assertEquals(paragraph, shown.getStartPosition().getParagraphIndex());
    }

    /** Waits until the test screen's page is laid out, as ReaderScreens.awaitPage does. */
    private static void awaitTestPage(TestReaderActivity screen) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ReaderScreens.idle();
            ReaderPage page = screen.pageController == null ? null : screen.pageController.pageFactory.getCurrentPage();
            if (page != null && page.getStatus() == ReaderPage.STATUS_DONE) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** The reading progress the footer draws, as "12.34%". */
    private static String footerFigure(FBReader reader) {
        UpdownBottmView footer = reader.findViewById(R.id.other_bottom_desc);
        footer.draw(new Canvas(Bitmap.createBitmap(footer.getWidth(), footer.getHeight(), Bitmap.Config.ARGB_8888)));
        return footer.percentText;
    }

    @Test
    public void theFooterFigureGoesFromTheFirstPageToTheLast() {
        FBReader reader = ReaderScreens.open("100001");
        // The first page of the first of four chapters; the cover before it is no chapter read.
        float first = Float.parseFloat(footerFigure(reader).replace("%", ""));
        assertTrue("first page: " + first, first > 0 && first < 25);

        reader.openChapter(reader.getChapters().size() - 1 - reader.getCurrentChapterIndex());
        ReaderScreens.awaitPage(reader);
        for (int i = 0; i < 6 && !reader.getPresenter().getCurrentPage().getEndCursor().isEndOfText(); i++) {
            turn(reader, "nextPage");
        }
        assertEquals("100.00%", footerFigure(reader));
    }

    /**
     * A finger from fromX to toX near the page's top, clear of the chapter's end, through the
     * activity's window as Android delivers it.
     */
    private static void touch(FBReader reader, int fromX, int toX) {
        ReaderScreens.run(10);
        int y = reader.getViewWidget().getHeight() / 8;
        long down = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; fromX != toX && i <= 10; i++) {
            reader.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 180, MotionEvent.ACTION_UP, toX, y, 0));
        ReaderScreens.run(20);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void turnsBackAcrossTheRecommendationPageInEveryMode() {
        ReaderConfigManager.getInstance().getKeyBindings().bindKey(KeyEvent.KEYCODE_VOLUME_UP, false, "volumeKeyScrollBackward");
        for (ZLViewEnums.CustomAnimation mode : new ZLViewEnums.CustomAnimation[]{
                ZLViewEnums.CustomAnimation.none, ZLViewEnums.CustomAnimation.shift, ZLViewEnums.CustomAnimation.curl, ZLViewEnums.CustomAnimation.slide}) {
            ReaderSettings.getInstance().pageTurningOptions.CustomAnimation_2.setValue(mode);
            FBReader reader = ReaderScreens.open("100001");
            int width = reader.getViewWidget().getWidth();
            boolean recommendation = false;
            for (int i = 0; i < 8 && reader.getCurrentChapterIndex() < 2; i++) {
                touch(reader, width - 40, width - 40);
                recommendation |= reader.getFBReaderApp().getPageFactory().getCurrentWrapper().isRecommendPage();
            }
            assertTrue("mode " + mode, recommendation && reader.getCurrentChapterIndex() == 2);
            // Straight back: the recommendation page, then chapter 1; forward again.
            touch(reader, 40, 40);
            assertTrue("mode " + mode, reader.getFBReaderApp().getPageFactory().getCurrentWrapper().isRecommendPage());
            touch(reader, 40, 40);
            assertEquals("mode " + mode, 1, reader.getCurrentChapterIndex());
            touch(reader, width - 40, width - 40);
            touch(reader, width - 40, width - 40);
            // On to the chapter's second page; back by the volume key, then by taps on the left.
            touch(reader, width - 40, width - 40);
            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            ReaderScreens.run(20);
            assertTrue("mode " + mode, reader.getPresenter().getCurrentPage().getStartCursor().isStartOfText());
            touch(reader, 40, 40);
            assertEquals("mode " + mode, 1, reader.getCurrentChapterIndex());
            ZLTextPosition last = reader.getPresenter().getCurrentPage().getStartPosition();
            touch(reader, 40, 40);
            assertTrue("mode " + mode, reader.getPresenter().getCurrentPage().getStartPosition().compareTo(last) < 0);
            // At rest no shadow stays on the page: its left edge shows the background its right edge shows.
            Bitmap shown = Bitmap.createBitmap(width, reader.getViewWidget().getHeight(), Bitmap.Config.ARGB_8888);
            reader.getViewWidget().draw(new Canvas(shown));
            assertEquals("mode " + mode, shown.getPixel(width - 2, shown.getHeight() / 2), shown.getPixel(2, shown.getHeight() / 2));
        }
    }

    /** A tap on the page's middle, then on its right side, each with the menu open: each only closes it. */
    @Test
    public void aTapOnThePageClosesTheOpenMenuWithoutTurning() {
        FBReader reader = ReaderScreens.open("100001");
        ZLTextPosition start = reader.getPresenter().getCurrentPage().getStartPosition();
        int width = reader.getViewWidget().getWidth();
        int y = reader.getViewWidget().getHeight() / 2;
        for (int x : new int[]{width / 2, width - 40}) {
            reader.showMenuPopup();
            ReaderScreens.run(10);
            long down = SystemClock.uptimeMillis();
            reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0));
            ReaderScreens.run(20);
            assertFalse("tap at " + x, reader.isPopupShowing(MenuPopup.ID));
            assertEquals("tap at " + x, 0, start.compareTo(reader.getPresenter().getCurrentPage().getStartPosition()));
        }
    }

    @Test
    public void aSwipeTurnsThePageInEveryMode() {
        FBReader reader = ReaderScreens.open("100001");
        int width = reader.getViewWidget().getWidth();
        for (int mode = 0; mode < 4; mode++) {
            reader.onAnimationChanged(mode);
            ReaderScreens.awaitPage(reader);
            ZLTextPosition start = reader.getPresenter().getCurrentPage().getStartPosition();
            touch(reader, width * 3 / 4, width / 4);
            ZLTextPosition next = reader.getPresenter().getCurrentPage().getStartPosition();
            assertTrue("mode " + mode + " forward", next.compareTo(start) > 0);
            touch(reader, width / 4, width * 3 / 4);
            assertTrue("mode " + mode + " back", reader.getPresenter().getCurrentPage().getStartPosition().compareTo(next) < 0);
        }
    }
}

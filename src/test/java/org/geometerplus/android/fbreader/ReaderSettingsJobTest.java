/*
 * Drives the reader's settings panel against a local BackendServer, with RxJava's io and
 * computation work run on the calling thread so the looper loops in ReaderScreens finish it. Each
 * test opens book "100001" through ReaderScreens, opens the menu and the settings panel, taps one
 * or more controls, and then checks the stored option, the page's layout, the pixels the page
 * draws or the activity it starts. The server must be up and its URL set before a test opens the
 * reader, so setUp comes first. Font size and animation mode sit in option stores that outlive the
 * test, so tearDown puts both back.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsavel.reader.download.DownloadServiceJobTest;
import com.torlebex.qmreader.reader.model.CustomFontManager;
import com.torlebex.qmreader.reader.ui.ReadSettingActivity;
import com.torlebex.qmreader.reader.ui.VipWallPaperView;
import com.torlebex.qmreader.reader.widget.read.ReaderWidget;
import com.torlebex.qmres.button.SwitchButton;
import com.torlebex.qmreader2.R;

import org.geometerplus.zlibrary.core.options.Config;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ReaderConfigManager;
import unnamed.ReaderPage;
import unnamed.ReaderSettings;

/**
 * Reader settings from the reader's menu: the settings panel's larger-font button lays the page
 * out again at once with fewer lines, and the size is kept in the reader's option store.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsJobTest {

    /**
     * Started fresh for each test in setUp and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * The base style's size option; the first test changes it and tearDown restores it.
     */
    private ZLIntegerRangeOption fontSize;
    /**
     * Read in setUp, before any test has tapped a size button, so it is the size the test starts
     * from.
     */
    private int defaultSize;

    @Before
    public void setUp() throws Exception {
        // With trampoline, io and computation tasks run on the thread that subscribes rather than
        // on pool threads, so their results are in place when the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Port 0 lets the server take any free port; its real URL is published through the system
        // property.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        // Held as a field so tearDown writes back the same option the test changed.
        fontSize = ReaderConfigManager.getInstance().getStyleManager().getBaseStyle().FontSizeOption;
        defaultSize = fontSize.getValue();
    }

    @After
    public void tearDown() {
        // The option store outlives the test.
        fontSize.setValue(defaultSize);
        // The up-down test leaves the mode at updown, and the reopened reader shows the mode is
        // kept, so it is set back to slide for the next test.
        ReaderSettings.getInstance().pageTurningOptions.CustomAnimation_2.setValue(ZLViewEnums.CustomAnimation.slide);
        System.clearProperty("qreader.server");
        server.stop();
        // Both plugin resets drop the scheduler handlers, so later test classes get the normal
        // schedulers again.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "+land")
    public void largerFontRelaysThePageAndIsKept() {
        FBReader reader = ReaderScreens.open("100001");
        // The last paragraph on the landscape page at the starting size, for comparison once the
        // font is larger.
        int lastParagraph = reader.getPresenter().getCurrentPage().getEndPosition().getParagraphIndex();

        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.book_reading_option));
        // Four taps are expected to add 8 in all, 2 per tap, e.g. 16 becomes 24; each tap waits a
        // second first so the click throttle does not drop it.
        for (int i = 0; i < 4; i++) {
            ReaderScreens.tap(reader.findViewById(R.id.btn_font_large));
        }
        // The larger size lays the page out again; the checks below need that layout to be done.
        ReaderScreens.awaitPage(reader);

        assertEquals(defaultSize + 8, fontSize.getValue());
        assertEquals(String.valueOf(defaultSize + 8), ((TextView) reader.findViewById(R.id.tv_size)).getText().toString());
        ReaderPage page = reader.getPresenter().getCurrentPage();
        assertEquals(ReaderPage.STATUS_DONE, page.getStatus());
        // With larger glyphs the same page holds less text, so its end falls in an earlier
        // paragraph.
        assertTrue("fewer paragraphs fit", page.getEndPosition().getParagraphIndex() < lastParagraph);
        // Reads the raw string from the option store, proving the size was written there and not
        // only held in the option object.
        assertEquals(String.valueOf(defaultSize + 8), Config.Instance().getValue(fontSize.Group, fontSize.Name, ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void upDownModeFromThePanelIsKeptAndTheReaderReopensInIt() {
        FBReader reader = ReaderScreens.open("100001");
        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.book_reading_option));
        ReaderScreens.tap(reader.findViewById(R.id.tv_animation_mode_updown));
        ReaderScreens.awaitPage(reader);
        assertEquals(ZLViewEnums.CustomAnimation.updown, ReaderSettings.getCustomAnimation());
        assertEquals(ReaderPage.STATUS_DONE, reader.getPresenter().getCurrentPage().getStatus());

        // The reader is closed and opened again, so the up-down check below reads the mode from
        // the store.
        reader.finish();
        FBReader again = ReaderScreens.open("100001");
        assertTrue(ReaderSettings.isUpDownMode());
        assertEquals(ReaderPage.STATUS_DONE, again.getPresenter().getCurrentPage().getStatus());
        // Drawn as on a phone, with the up-down bars and their background.
        View decor = again.getWindow().getDecorView();
        // No assertion on this drawing: the test only needs the up-down bars and their background
        // to draw without an exception.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));

        // A tap on the page's right side scrolls on to the next page, once.
        ZLTextPosition end = again.getPresenter().getCurrentPage().getEndPosition();
        View page = again.getViewWidget();
        long now = SystemClock.uptimeMillis();
        // A tap 40 px in from the right edge at mid height, with the finger lifted 50 ms after it
        // touched down.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() - 40, page.getHeight() / 2, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, page.getWidth() - 40, page.getHeight() / 2, 0));
        ReaderScreens.run(20);
        // A result of 0 means the new page starts exactly where the old page ended, so the text
        // moved on by one page and no more.
        assertEquals(0, end.compareTo(again.getPresenter().getCurrentPage().getStartPosition()));
        // The text runs on across the seam as in one column: the next page's first line lies
        // below this page's last one as a line lies below another on the page.
        ViewGroup pages = (ViewGroup) page;
        // Child 0 is taken as the page above the seam and child 1 as the page below it.
        List<Integer> above = lineBottoms(pages.getChildAt(0)), below = lineBottoms(pages.getChildAt(1));
        int widest = 0;
        for (int i = 1; i < above.size(); i++) {
            widest = Math.max(widest, above.get(i) - above.get(i - 1));
        }
        // Example: bottoms 100, 140, 180 above give a widest gap of 40; a first bottom of 215
        // below is 35 past 180 and passes, while 230 would fail.
        assertTrue(below.get(0) - above.get(above.size() - 1) <= widest);

        // A finger drags the text up: it goes under the top bar and the footer, which show only themselves.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_DOWN, 300, 900, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000 + 16 * i, MotionEvent.ACTION_MOVE, 300, 900 - 25 * i, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 2200, MotionEvent.ACTION_UP, 300, 650, 0));
        // Three tenths of a second let the scroll settle before the window is drawn.
        ReaderScreens.run(3);
        Bitmap shown = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shown));
        // If any text scrolled under the bar showed through it, the window would differ from the
        // bar drawn alone.
        assertShowsOnlyItself(shown, again.findViewById(R.id.updown_top_desc));
        assertShowsOnlyItself(shown, again.findViewById(R.id.other_bottom_desc));
    }

    /** Where the lines of a page in 上下 end, in the page container's coordinates. */
    private static List<Integer> lineBottoms(View widget) {
        // A sorted set: areas on the same line share a bottom, so each line appears once and in
        // order from top to bottom.
        TreeSet<Integer> bottoms = new TreeSet<>();
        for (ZLTextElementArea area : ((ReaderWidget) widget).getPageWrapper().getPage().getTextPage().getElementMap().areas()) {
            // YEnd is inside the widget; adding the widget's top places it in the container, so
            // the bottoms of two stacked pages can be compared.
            bottoms.add(widget.getTop() + area.YEnd);
        }
        return new ArrayList<>(bottoms);
    }

    /** The window shows the bar as the bar draws alone over the page's background. */
    private static void assertShowsOnlyItself(Bitmap shown, View bar) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        Bitmap alone = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        // The fill is taken from the window's rightmost pixel on the bar's top row and stands in
        // for the background behind the bar.
        alone.eraseColor(shown.getPixel(shown.getWidth() - 1, at[1]));
        bar.draw(new Canvas(alone));
        // sameAs needs equal size, config and every pixel, so a single stray pixel of text fails
        // the check.
        assertTrue(alone.sameAs(Bitmap.createBitmap(shown, at[0], at[1], bar.getWidth(), bar.getHeight())));
    }

    /** The colour the page view draws at its left edge, clear of the text. */
    private static int pageColour(FBReader reader) {
        View page = reader.getViewWidget();
        Bitmap drawn = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(drawn));
        // Sampled 2 px in from the left edge at mid height, where the margin keeps text away.
        return drawn.getPixel(2, page.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachBackgroundChosenShowsOnThePage() throws Exception {
        DownloadServiceJobTest.bindDownloadEngine();
        FBReader reader = ReaderScreens.open("100001");
        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.book_reading_option));
        ReaderScreens.awaitPage(reader);
        ReaderScreens.tap(reader.findViewById(R.id.btn_bg_default));
        // The default button gives a plain white page.
        assertEquals(0xFFFFFFFF, pageColour(reader));
        // A member background (tried): 羊皮纸's paper once its file is down.
        ReaderScreens.tap(reader.findViewById(R.id.wallpaper_vip_1));
        // Polls for up to 400 rounds of 50 ms real sleep plus 100 ms of looper time, since the
        // paper file arrives on another thread.
        for (int i = 0; i < 400 && pageColour(reader) != 0xFFEBDDBC; i++) {
            Thread.sleep(50);
            ReaderScreens.run(1);
        }
        assertEquals(0xFFEBDDBC, pageColour(reader));
        ReaderScreens.tap(reader.findViewById(R.id.btn_bg_eye));
        assertEquals(0xFFCCE8CF, pageColour(reader));
        // The brightness button here turns the page to the dark colour asserted.
        ReaderScreens.tap(reader.findViewById(R.id.book_brightness));
        assertEquals(0xFF1A1A1A, pageColour(reader));
    }

    @Test
    public void theServersBackgroundsAndFontsAreOffered() throws Exception {
        DownloadServiceJobTest.bindDownloadEngine();
        FBReader reader = ReaderScreens.open("100001");
        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.book_reading_option));
        ReaderScreens.awaitPage(reader);
        // Names read from the server's wallpaper list, in the order the server gives them.
        assertEquals("羊皮纸", ((VipWallPaperView) reader.findViewById(R.id.wallpaper_vip_1)).getWallPaper().getName());
        assertEquals("青瓷", ((VipWallPaperView) reader.findViewById(R.id.wallpaper_vip_2)).getWallPaper().getName());

        // The font list: the system font, then the server's; a tap downloads it and reads in it.
        ReaderScreens.tap(reader.findViewById(R.id.tv_change_type_face));
        RecyclerView list = reader.findViewById(R.id.rv_item);
        // The list has not been laid out on screen, and RecyclerView only creates its rows during
        // layout; without this getChildAt would find no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row 0 is the system font, so row 1 is the first font from the server.
        View row = list.getChildAt(1);
        assertEquals("DejaVu 衬线体", ((TextView) row.findViewById(R.id.title)).getText().toString());
        ReaderScreens.tap(row.findViewById(R.id.bg_select));
        // Polls until the current font path points at the downloaded file.
        for (int i = 0; i < 400 && !CustomFontManager.getInstance().getCurrentFontPath().endsWith("dejavu_serif.ttf"); i++) {
            Thread.sleep(50);
            // A collection while the font downloads: its end must still reach the list.
            System.gc();
            ReaderScreens.run(1);
        }
        File font = new File(CustomFontManager.getInstance().getCurrentFontPath());
        // The size check passes only for the whole file, not an empty or partly written one; the
        // path is used as the failure message.
        assertTrue(font.getPath(), font.getName().equals("dejavu_serif.ttf") && font.length() > 100_000);
    }

    @Test
    public void aTapOnARowOfTheMoreSettingsPageTurnsItsSwitch() {
        FBReader reader = ReaderScreens.open("100001");
        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.book_reading_option));
        ReaderScreens.tap(reader.findViewById(R.id.tv_more_setting));
        // Robolectric records the start and does not launch it, so the activity is built from the
        // intent by hand.
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(ReadSettingActivity.class.getName(), intent.getComponent().getClassName());
        ReadSettingActivity settings = Robolectric.buildActivity(ReadSettingActivity.class, intent).setup().get();
        SwitchButton hint = settings.findViewById(R.id.sb_other_setting_display_bottom_hint);
        // The starting state is recorded so the test holds whichever default the switch has.
        boolean shown = hint.isChecked();

        // A tap on the row, not on the switch, turns the setting and the switch once; a second
        // tap turns them back.
        View row = settings.findViewById(R.id.show_bottom_hint);
        ReaderScreens.tap(row);
        assertEquals(!shown, hint.isChecked());
        // The view model's value must follow the switch, not only the switch's look.
        assertEquals(!shown, settings.mViewModel.isShowBottomHint());
        ReaderScreens.tap(row);
        assertEquals(shown, hint.isChecked());
        assertEquals(shown, settings.mViewModel.isShowBottomHint());
    }
}

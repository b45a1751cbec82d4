package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.bs_reader.view.BaseReaderMoreView;
import com.torlebex.qmbook.bs_reader.view.ReaderMoreRewardView;
import com.torlebex.qmbook.bs_reader.view.ReaderMoreSingleVipView;
import com.torlebex.qmbook.bs_reader.view.ReaderMoreTicketView;
import com.torlebex.qmbook.bs_reader.view.ReaderRecommendBookView;
import com.torlebex.qmbook.bs_reader.view.ReaderRecommendSwitchView;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.db.KMBookDBProvider;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.manager.RecommendBookManager;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmreader.reader.widget.read.ReaderWidget;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.closead.view.CloseSinglePageActivity;

import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ReaderEngine;
import unnamed.ReaderSettings;
import unnamed.SingleBookVipDialog;

/**
 * The book store's part of the reader: the "more" menu shows the store's items as the book's
 * config from the backend allows, and its recommendation switch closes and opens the chapter-end
 * same-kind books; those books come from the backend for the first chapters, and one is put on
 * the shelf from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderMoreItemsJobTest {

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
        System.clearProperty("qreader.server");
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The book opened, with its config and recommendations loaded from the backend. */
    private static FBReader openBook() throws Exception {
        FBReader reader = ReaderScreens.open("100001");
        UserSignIn.settleUntil(() -> recommendView(reader, 1) != null);
        return reader;
    }

    /** The chapter-end recommendation as the reader's recommend page asks for it. */
    private static View recommendView(FBReader reader, int chapterIndex) {
        return reader.getRecommendBookManager().findRecommendView(null, chapterIndex);
    }

    private static KMBookDBProvider shelf() {
        return ReaderDBHelper.getInstance().getKMBookDBProvider();
    }

    private static <T extends View> T item(FBReader reader, Class<T> type) {
        return type.cast(UserSignIn.find(reader.getWindow().getDecorView(), type::isInstance));
    }

    @Test
    public void theMoreMenuShowsTheBooksItemsAndItsSwitchClosesTheRecommendations() throws Exception {
        FBReader reader = openBook();
        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.read_title_more));

        // The sample book takes tickets, gives no reward and offers its ad-free reading; it has
        // recommendations.
        assertEquals(View.VISIBLE, item(reader, ReaderMoreTicketView.class).getVisibility());
        assertEquals(View.GONE, item(reader, ReaderMoreRewardView.class).getVisibility());
        assertEquals(View.VISIBLE, item(reader, ReaderMoreSingleVipView.class).getVisibility());
        BaseReaderMoreView recommendSwitch = item(reader, ReaderRecommendSwitchView.class);
        assertEquals(View.VISIBLE, recommendSwitch.getVisibility());

        ReaderScreens.tap(recommendSwitch);
        assertTrue(ReaderEngine.getInstance().getReaderConfig().isRecommendDisabled());
        assertNull(recommendView(reader, 1));

        ReaderScreens.tap(recommendSwitch);
        assertFalse(ReaderEngine.getInstance().getReaderConfig().isRecommendDisabled());
        assertNotNull(recommendView(reader, 1));

        // The ad-free item opens the book's ad-free page.
        ReaderScreens.tap(item(reader, ReaderMoreSingleVipView.class));
        Intent page = shadowOf(reader).getNextStartedActivity();
        assertEquals(CloseSinglePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("100001", page.getStringExtra("INTENT_CLOSE_AD_BOOK_ID"));
    }

    @Test
    public void theBooksAdFreeOfferPopsUpAtTheLastChaptersEnd() throws Exception {
        FBReader reader = openBook();
        reader.openChapter(reader.getChapters().size() - 1 - reader.getCurrentChapterIndex());
        ReaderScreens.awaitPage(reader);
        for (int i = 0; i < 6 && !reader.getPresenter().getCurrentPage().getEndCursor().isEndOfText(); i++) {
            reader.runAction("nextPage");
            ReaderScreens.run(20);
        }
        assertTrue(reader.getDialogHelper().isDialogShow(SingleBookVipDialog.class));
    }

    /** The more menu's bookmark item as it reads on the page shown, after a tap on it. */
    private static String bookmarkItemAfterTap(FBReader reader) {
        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.read_title_more));
        String before = ((TextView) reader.findViewById(R.id.tv_book_mark)).getText().toString();
        ReaderScreens.tap(reader.findViewById(R.id.add_bookmark));
        return before;
    }

    @Test
    public void aBookmarkIsAddedAndRemovedFromTheMoreMenu() throws Exception {
        FBReader reader = openBook();
        assertEquals("添加书签", bookmarkItemAfterTap(reader));
        assertTrue(reader.getFBReaderApp().getPageFactory().getCurrentWrapper().hasBookmark());
        assertEquals("删除书签", bookmarkItemAfterTap(reader));
        assertFalse(reader.getFBReaderApp().getPageFactory().getCurrentWrapper().hasBookmark());
        assertEquals("添加书签", bookmarkItemAfterTap(reader));
    }

    @Test
    public void theFirstChaptersRecommendTheBackendsBooksAndOneGoesOnTheShelf() throws Exception {
        FBReader reader = openBook();
        ReaderRecommendBookView view = (ReaderRecommendBookView) recommendView(reader, 1);
        // Books not read and not on the shelf, the reader's channel (boys) first.
        assertEquals("星河拾荒者", view.firstBookView.titleView.getText().toString());
        assertEquals(View.VISIBLE, view.thirdBookView.getVisibility());
        // Past the first chapters there is none.
        assertNull(recommendView(reader, 5));

        ReaderScreens.tap(view.firstBookView.addShelfButton);
        UserSignIn.settleUntil(() -> shelf().queryBookSync("100002") != null);
        assertNotNull("the book is on the shelf", shelf().queryBookSync("100002"));
    }

    /**
     * Past the first chapter comes its recommend page, then the second chapter. On a phone's
     * height the author's words fit under the first chapter, so no page of theirs comes between.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void turningPastTheFirstChapterShowsTheRecommendPage() throws Exception {
        FBReader reader = openBook();
        reader.runAction("nextPage");
        ReaderScreens.run(20);

        PageWrapper page = reader.getFBReaderApp().getPageFactory().getCurrentWrapper();
        assertTrue("a recommend page follows the first chapter", page.isRecommendPage());
        View shown = ((RecommendBookManager.RecommendBookViewContainer) page.getAttachedView()).getRecommendView();
        assertTrue(shown instanceof ReaderRecommendBookView);
        assertFalse(((ReaderRecommendBookView) shown).firstBookView.titleView.getText().toString().isEmpty());
        // The page's widget holds the recommendation and lays it out, so it is drawn.
        assertTrue("the recommendation is in the page's view tree", shown.isShown());
        assertTrue("the recommendation is laid out on the page", shown.getHeight() > 0);

        // The next page is the second chapter the recommend page stood before.
        reader.runAction("nextPage");
        ReaderScreens.run(20);
        assertEquals(2, reader.getCurrentChapterIndex());
    }

    /** In 上下 mode the recommend page is as tall as its recommendation; the next chapter follows it. */
    @Test
    public void inUpDownModeTheRecommendPageHoldsItsRecommendation() throws Exception {
        ReaderSettings.getInstance().pageTurningOptions.CustomAnimation_2.setValue(ZLViewEnums.CustomAnimation.updown);
        FBReader reader = openBook();
        ReaderView pages = reader.getViewWidget();
        long now = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pages.getWidth() - 40, pages.getHeight() / 2, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pages.getWidth() - 40, pages.getHeight() / 2, 0));
        ReaderScreens.run(20);

        ReaderWidget recommend = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            ReaderWidget page = (ReaderWidget) pages.getChildAt(i);
            recommend = page.getPageWrapper() != null && page.getPageWrapper().isRecommendPage() ? page : recommend;
        }
        assertNotNull("a recommend page follows the first chapter", recommend);
        View shown = recommend.getPageWrapper().getAttachedView();
        assertTrue(shown.getHeight() > 0 && shown.getBottom() <= recommend.getHeight());
        ReaderSettings.getInstance().pageTurningOptions.CustomAnimation_2.setValue(ZLViewEnums.CustomAnimation.slide);
    }
}

/*
 * Opens three ranking screens through RouteBuilder routes against a local BackendServer and reads
 * the activities they start from the application's shadow. Each test polls with a real sleep plus
 * looper idling until its list adapter holds books, then checks the order. The score ranking also
 * clicks the top book through to its detail. The original ranking first meets the login screen,
 * then signs in and routes again. shownRanking and storyList search the fragment and view trees
 * for the list that is currently shown.
 */
package com.torlebex.qmbook.ranking.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmbook.detail.view.BookDetailActivity;
import com.torlebex.qmbook.originalarea.view.OriginalRankingActivity;
import com.torlebex.qmbook.originalarea.view.OriginalRankingFragment;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.qmuser.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import unnamed.RouteBuilder;

/**
 * The store's rankings as their link opens them: the boys' score ranking lists the boys' books
 * best rated first, and a tap on one opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // No Rx scheduler hooks are set in this class, so the loops below sleep in real time
        // between looper idles.
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * It looks two levels down, from each of the activity's fragments to their child fragments,
     * and returns the first RankingFragment that is user-visible and has a view; it returns null
     * while none qualifies.
     */
    static RankingFragment shownRanking(androidx.fragment.app.FragmentActivity activity) {
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                if (page instanceof RankingFragment && page.getUserVisibleHint() && page.getView() != null) {
                    return (RankingFragment) page;
                }
            }
        }
        return null;
    }

    @Test
    public void scoreRankingListsBestRatedFirstAndOpensABook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The route is started from the application, so the resulting intent is read from the
        // application's shadow.
        new RouteBuilder(app, "qmread://book/ranking").putString("INTENT_TAB_TYPE", "1").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookStoreRankingActivity.class.getName(), intent.getComponent().getClassName());
        BookStoreRankingActivity activity = Robolectric.buildActivity(BookStoreRankingActivity.class, intent).setup().get();

        List<CatalogEntity> books = null;
        // Up to 100 passes, each with 50 ms of real sleep and 100 ms of looper idling, ending once
        // a shown ranking's adapter has catalogs.
        for (int i = 0; i < 100 && books == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RankingFragment ranking = shownRanking(activity);
            // The shown fragment is looked up on every pass, because it can change as the pager
            // settles.
            if (ranking != null && ranking.getOrCreateRightView() != null) {
                books = ranking.getOrCreateRightView().adapter.catalogs;
            }
        }
        assertNotNull("ranking loaded", books);
        assertEquals(2, books.size());
        assertEquals("100002", books.get(0).getId());
        // Two books, best rated first: 100002 ahead of 100001.
        assertEquals("100001", books.get(1).getId());

        RankingRightView list = shownRanking(activity).getOrCreateRightView();
        // An exact 800 by 2000 layout creates the row views, and child 0 is the top book.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        list.getChildAt(0).performClick();
        // The detail start is read from the application's shadow, as the route was.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100002", detail.getStringExtra("INTENT_BOOK_ID"));
    }

    @Test
    public void originalRankingListsTheChannelsOriginalRanking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The original area's ranking asks for a login first.
        new RouteBuilder(app, "qmread://book/original-ranking").putString("INTENT_TAB_TYPE", "1").start();
        // While signed out, the route lands on LoginActivity rather than the ranking.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        UserSignIn.signIn("13800000000");
        // After sign-in, the same route reaches OriginalRankingActivity.
        new RouteBuilder(app, "qmread://book/original-ranking").putString("INTENT_TAB_TYPE", "1").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(OriginalRankingActivity.class.getName(), intent.getComponent().getClassName());
        OriginalRankingActivity activity = Robolectric.buildActivity(OriginalRankingActivity.class, intent).setup().get();

        RankingFragment ranking = null;
        List<CatalogEntity> books = null;
        for (int i = 0; i < 100 && books == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ranking = shownRanking(activity);
            if (ranking != null && ranking.getOrCreateRightView() != null) {
                books = ranking.getOrCreateRightView().adapter.catalogs;
            }
        }
        assertNotNull("original ranking loaded", books);
        // shownRanking matches any RankingFragment, so this check confirms the original-area
        // subtype.
        assertTrue(ranking instanceof OriginalRankingFragment);
        assertEquals("100002", books.get(0).getId());
    }

    /**
     * It searches the view tree depth-first from the given view and returns the first
     * BookStoryRankingListview, or null if there is none.
     */
    static BookStoryRankingListview storyList(View view) {
        if (view instanceof BookStoryRankingListview) {
            return (BookStoryRankingListview) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                BookStoryRankingListview found = storyList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storyRankingListsItsCategorysBooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This route carries no extras.
        new RouteBuilder(app, "qmread://book/storystore_ranking").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BookStoreStoryRankingActivity.class.getName(), intent.getComponent().getClassName());
        BookStoreStoryRankingActivity activity = Robolectric.buildActivity(BookStoreStoryRankingActivity.class, intent).setup().get();
        List<CatalogEntity> books = null;
        for (int i = 0; i < 100 && books == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The search starts from the decor view on every pass, because the list can appear
            // after the first idles.
            BookStoryRankingListview list = storyList(activity.getWindow().getDecorView());
            if (list != null && list.adapter != null && list.adapter.books != null) {
                books = list.adapter.books;
            }
        }
        assertNotNull("story ranking loaded", books);
        // Every sample book, best rated first: 青瓷记 (9.1).
        assertEquals(5, books.size());
        // The list holds five books, and 100003 comes first.
        assertEquals("100003", books.get(0).getId());
    }
}

/*
 * Covers the must-read ranking from three entries: a must_read_ranking link, an intent built
 * directly with INTENT_TAB_TYPE, and a server that cannot be reached. Each test builds the
 * activity, awaits the tab fragment and its right-hand list, then checks the books, opens a
 * detail, or reads the posted error. The history test goes on from the ranking to
 * MustReadHistoryRankingActivity and switches issue in its date bar. The helpers await and layOut
 * poll the main looper and size views, as in the original-area tests.
 */
package com.torlebex.qmbook.ranking.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmbook.detail.view.BookDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.LinkNavigator;

/**
 * The must-read ranking as the store's link opens it: the boys' ranked books, and a book opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MustReadRankingJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Each test starts a new server; the error test stops it before building its screen.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Polls the supplier up to 100 times, about 10 s of looper time, and returns the last value,
     * which can be null, for the caller to assert.
     */
    static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T value = found.get();
            if (value != null) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return found.get();
    }

    /**
     * Fixed 1080 by 2000 layout, so the child views exist before they are clicked.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2000);
    }

    @Test
    public void listsTheRankedBooksAndOpensOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gender 1 selects the boys' tab.
        assertTrue(LinkNavigator.create(host, false, false)
                .handle("freereader://must_read_ranking?param={\"gender\":\"1\"}"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MustReadRankingActivity.class.getName(), intent.getComponent().getClassName());
        MustReadRankingActivity page = Robolectric.buildActivity(MustReadRankingActivity.class, intent).setup().get();

        // The boys' tab is shown, and its list holds the boys' books, the best scored first.
        MustReadRankingFragment boys = await(() -> page.rankingFragment.getRankingFragment(0));
        // Fragment 0 carries tab type 1, which matches the link's gender.
        assertEquals("1", boys.tabType);
        // The null check on rightContentView keeps polling until the view exists, instead of
        // throwing.
        List<CatalogEntity> books = await(() -> boys.rightContentView == null ? null
                : boys.rightContentView.adapter.books);
        assertNotNull("ranking loaded", books);
        assertEquals(2, books.size());
        assertEquals("100002", books.get(0).getId());
        // The page-level loading view is hidden once the ranking has loaded.
        assertEquals(View.GONE, page.loadingView.getVisibility());

        layOut(boys.rightContentView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Child 0 is the top book, which is the best-scored id checked above.
        boys.rightContentView.getChildAt(0).performClick();
        Intent detail = await(() -> shadowOf(page).getNextStartedActivity());
        assertNotNull("detail opened", detail);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100002", detail.getStringExtra("INTENT_BOOK_ID"));
    }

    @Test
    public void theHistoryLinkOpensAPastIssueAndOneOfItsBooks() throws Exception {
        // The link is skipped here; the intent carries the tab type the link would have set.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MustReadRankingActivity.class)
                .putExtra("INTENT_TAB_TYPE", "1");
        MustReadRankingActivity ranking = Robolectric.buildActivity(MustReadRankingActivity.class, intent).setup().get();
        MustReadRankingFragment boys = await(() -> ranking.rankingFragment.getRankingFragment(0));
        // The ranking must have data in the real live data before the history entry is tapped, so
        // the test waits for it first.
        assertNotNull("ranking loaded", await(() -> boys.viewModel.getRealLiveData().getValue()));
        ranking.rankingFragment.topView.getHistoryRankingTv().performClick();
        Intent history = await(() -> shadowOf(ranking).getNextStartedActivity());
        assertNotNull("history opened", history);
        assertEquals(MustReadHistoryRankingActivity.class.getName(), history.getComponent().getClassName());
        MustReadHistoryRankingActivity page = Robolectric.buildActivity(MustReadHistoryRankingActivity.class, history).setup().get();

        // The latest issue lists both boys' books; the first issue (Jan 2024) only the one updated by then.
        HistoryMustReadRankFragment issues = await(() -> page.rankingFragment.pagerAdapter == null ? null
                : page.rankingFragment.pagerAdapter.getFragmentCache().get("1"));
        // The history fragment is looked up in the pager's cache under key 1, the tab type; the
        // supplier returns null until the pager adapter exists.
        assertNotNull(await(() -> issues.rightContentView.adapter.books));
        assertEquals(2, issues.rightContentView.adapter.books.size());
        layOut(issues.scrollView);
        // Child 0 of the scroll view is the first issue, and the list then shrinks from two books
        // to one.
        issues.scrollView.getChildAt(0).performClick();
        List<CatalogEntity> first = await(() -> issues.rightContentView.adapter.books.size() == 1
                ? issues.rightContentView.adapter.books : null);
        assertNotNull("issue switched", first);
        assertEquals("100001", first.get(0).getId());

        layOut(issues.rightContentView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After layout and two seconds of idling, child 0 is the issue's only book.
        issues.rightContentView.getChildAt(0).performClick();
        Intent detail = await(() -> shadowOf(page).getNextStartedActivity());
        assertNotNull("detail opened", detail);
        assertEquals("100001", detail.getStringExtra("INTENT_BOOK_ID"));
    }

    @Test
    public void anUnreachableServerShowsTheErrorOverTheList() throws Exception {
        // The server is stopped before the screen is built, so its load fails.
        server.stop();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MustReadRankingActivity.class)
                .putExtra("INTENT_TAB_TYPE", "2");
        MustReadRankingActivity page = Robolectric.buildActivity(MustReadRankingActivity.class, intent).setup().get();
        // Tab type 2 selects the fragment at index 1.
        MustReadRankingFragment girls = await(() -> page.rankingFragment.getRankingFragment(1));
        assertEquals("2", girls.tabType);
        com.torlebex.qmbook.ranking.model.entity.RankingErrorEntity error =
                await(() -> girls.viewModel.getErrorDataLiveData().getValue());
        assertNotNull("error posted", error);
        // The error entity's load status is checked as the value 4.
        assertEquals(4, error.getLoadStatus());
        // The fragment's own loading view is shown to carry the error, while the page-wide loading
        // view stays hidden.
        assertEquals(View.VISIBLE, girls.loadingView.getVisibility());
        assertEquals(View.GONE, page.loadingView.getVisibility());
    }
}

/*
 * Opens the original area's history screen from an origin_history_ranking link against a local
 * BackendServer and checks the issue shown first. It then taps the first date in the scroll bar,
 * waits for the list to switch to that issue, and clicks a book to reach its detail. The await
 * helper polls a supplier while idling the main looper, and layOut gives views a fixed size so
 * that their children exist before they are clicked.
 */
package com.torlebex.qmbook.originalarea.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
 * The original area's history as the store's link opens it: the latest issue's books, another
 * issue picked in the date bar, and a book opened.
 */
@RunWith(RobolectricTestRunner.class)
public class OriginalHistoryJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        // Io work runs in place, so each history request completes inside an idle of the main
        // looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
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
     * Tries the supplier up to 100 times with 100 ms of looper idling between tries; the last
     * call's value, which can still be null, is returned so the caller's assertNotNull reports the
     * failure.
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
     * Exact 1080 by 2000 specs followed by layout create the child views that the tests click.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2000);
    }

    @Test
    public void showsAnIssuePicksAnotherAndOpensABook() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gender 1 is sent in the link along with a title.
        assertTrue(LinkNavigator.create(host, false, false)
                .handle("freereader://origin_history_ranking?param={\"gender\":\"1\",\"title\":\"历史精选\"}"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(OriginalHistoryActivity.class.getName(), intent.getComponent().getClassName());
        OriginalHistoryActivity page = Robolectric.buildActivity(OriginalHistoryActivity.class, intent).setup().get();

        // The latest issue (Feb 2024) holds both boys' books, the best scored first.
        List<CatalogEntity> books = await(() -> page.recyclerView.adapter.catalogs);
        assertNotNull("history loaded", books);
        assertEquals(2, books.size());
        assertEquals("100002", books.get(0).getId());
        // The date bar becomes visible once the history has loaded.
        assertEquals(View.VISIBLE, page.scrollView.getVisibility());

        // The first issue (Jan 2024) holds only the book updated by then.
        layOut(page.scrollView);
        // Child 0 of the scroll view is the first issue in the date bar.
        page.scrollView.getChildAt(0).performClick();
        // The supplier gives null until the list has shrunk to one book, so await keeps idling; a
        // list that still holds two books counts as not switched yet.
        List<CatalogEntity> first = await(() -> page.recyclerView.adapter.catalogs.size() == 1
                ? page.recyclerView.adapter.catalogs : null);
        assertNotNull("issue switched", first);
        assertEquals("100001", first.get(0).getId());
        // rankingId records the issue that was picked in the bar.
        assertEquals("2024-01", page.rankingId);

        RecyclerView list = page.recyclerView;
        layOut(list);
        // After layout, two seconds of idling let the rows bind before child 0 is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.getChildAt(0).performClick();
        // getNextStartedActivity is null until the start is recorded, so it is polled through
        // await.
        Intent detail = await(() -> shadowOf(page).getNextStartedActivity());
        assertNotNull("detail opened", detail);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100001", detail.getStringExtra("INTENT_BOOK_ID"));
    }
}

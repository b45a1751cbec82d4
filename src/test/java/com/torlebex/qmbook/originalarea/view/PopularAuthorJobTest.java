/*
 * Opens the original area on the girls' tab from a link against a local BackendServer. It waits
 * until the tab's list has data, lays the list out, and finds the popular-authors strip among the
 * rows. The test checks the authors' order from the strip's adapter and clicks the first card to
 * reach a book's detail. The setUp and tearDown run Rx work in place and restore it afterwards,
 * like the other job tests.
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

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.view.BookDetailActivity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.LinkNavigator;

/**
 * The original area's popular-authors row (row type 125): the tab's authors, best scored first;
 * a card opens the book it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PopularAuthorJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        // Io and computation work run on the calling thread, so loads finish during the looper
        // idles.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        // The server address is set before the area is built.
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theAreaShowsTheTabsPopularAuthorsAndOpensTheirBooks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false)
                .handle("freereader://bookstore_original_area?param={\"gender\":\"2\"}"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        OriginalBookListActivity area = Robolectric.buildActivity(OriginalBookListActivity.class, intent).setup().get();
        // The loop waits for the pager to hold two fragments and for the second one's adapter to
        // hold data; each guard comes before the field it protects, so a pager still loading ends
        // the pass without an exception.
        for (int i = 0; i < 100 && (area.pagerAdapter == null || area.pagerAdapter.fragments.size() < 2
                || area.pagerAdapter.fragments.get(1).adapter == null
                || area.pagerAdapter.fragments.get(1).adapter.getDatas().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each pass also waits 20 ms of real time, which lets any work off the main looper
            // advance.
            Thread.sleep(20);
        }
        RecyclerView list = area.pagerAdapter.fragments.get(1).recyclerView;
        // Laying the list out at 1080 by 4000 creates the row views that are searched below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        PopularAuthorRecyclerView strip = null;
        for (int i = 0; i < list.getChildCount() && strip == null; i++) {
            // Several rows can hold a view with this id, so only a PopularAuthorRecyclerView is
            // taken, and the search stops at the first match.
            View child = list.getChildAt(i).findViewById(R.id.recycler_view);
            if (child instanceof PopularAuthorRecyclerView) {
                strip = (PopularAuthorRecyclerView) child;
            }
        }
        assertNotNull("the popular authors shown", strip);
        List<String> authors = new ArrayList<>();
        // The authors are read in adapter order, and the expected order is best scored first.
        for (BookStoreBookEntity author : strip.adapter.authors) {
            authors.add(author.getAuthor());
        }
        assertEquals(Arrays.asList("苏念安", "何小满"), authors);

        // Card 0 is the first author, and its book is the one whose id is checked in the detail
        // intent.
        strip.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(area).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100003", detail.getStringExtra("INTENT_BOOK_ID"));
    }
}

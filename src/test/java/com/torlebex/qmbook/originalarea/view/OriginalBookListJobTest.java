/*
 * Drives the original-book area end to end under Robolectric against a local BackendServer. A
 * LinkNavigator link yields an intent, the test builds OriginalBookListActivity from that intent,
 * and it idles the main looper until the pager's fragment holds book rows. It then lays the list
 * out and clicks a row. Both tests share a setUp that runs Rx io and computation work in place.
 * The helpers read the pager's fragments and adapter fields directly, and they return an empty
 * list or null while the pager is still loading, so they can sit inside polling loops.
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

import com.torlebex.qmbook.detail.view.BookDetailActivity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;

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
 * The original area as the store's link opens it: a tab a channel, the page opening on the link's
 * channel with its books from the backend, and a tap opening a book's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OriginalBookListJobTest {

    /**
     * A new server is started for each test in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Static state shared by the test classes, so it is reset before each test builds any
        // screen.
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        // Trampoline runs io and computation work on the calling thread, so a load started by a
        // screen finishes during the looper idles rather than on a pool thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The server's baseUrl is read back after the start and set as a property before any
        // activity is built.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the scheduler hooks keeps the in-place scheduling from leaking into other test
        // classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Collects the book ids in adapter order and keeps only entities of item type 3 that carry a
     * book, so header and other rows are skipped; a null page or adapter gives an empty list,
     * which keeps the polling loop running.
     */
    static List<String> bookRows(OriginalBookFragment page) {
        List<String> ids = new ArrayList<>();
        if (page != null && page.adapter != null) {
            for (BookStoreMapEntity entity : page.adapter.getDatas()) {
                if (entity != null && entity.getItemType() == 3 && entity.getBook() != null) {
                    ids.add(entity.getBook().getId());
                }
            }
        }
        return ids;
    }

    /**
     * Returns null until the pager adapter exists and holds a fragment at the index; with one
     * fragment built, index 1 gives null because 1 <= size 1 is not true of size 2 and up.
     */
    static OriginalBookFragment page(OriginalBookListActivity area, int index) {
        return area.pagerAdapter == null || area.pagerAdapter.fragments.size() <= index
                ? null : area.pagerAdapter.fragments.get(index);
    }

    @Test
    public void opensOnTheLinksChannelListsItsBooksAndOpensOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false)
                .handle("freereader://bookstore_original_area?param={\"gender\":\"2\"}"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(OriginalBookListActivity.class.getName(), intent.getComponent().getClassName());
        OriginalBookListActivity area = Robolectric.buildActivity(OriginalBookListActivity.class, intent).setup().get();
        // Up to 100 passes of 100 ms, about 10 s of looper time, ending as soon as the page at
        // index 1 has a book row.
        for (int i = 0; i < 100 && bookRows(page(area, 1)).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The boys' and girls' tabs; the girls' one is shown, its books the latest updated first.
        assertEquals(2, area.pagerAdapter.getCount());
        // The link carries gender 2, and the pager shows index 1.
        assertEquals(1, area.viewPager.getCurrentItem());
        OriginalBookFragment girls = page(area, 1);
        assertEquals(Arrays.asList("100004", "100003"), bookRows(girls));

        RecyclerView list = girls.recyclerView;
        // Robolectric does not lay out this list by itself; an exact 1080 by 4000 size makes it
        // create child views that can be searched and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            // Child order and data order can differ, so each child is mapped back through
            // getChildAdapterPosition before its entity is checked.
            BookStoreMapEntity entity = girls.adapter.getDatas().get(list.getChildAdapterPosition(list.getChildAt(i)));
            if (entity.getItemType() == 3 && entity.getBook() != null && "100003".equals(entity.getBook().getId())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("the book's row shown", row);
        row.performClick();
        // The click's work is posted, so the looper is idled before the started intent is read
        // from the area's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(area).getNextStartedActivity();
        assertNotNull("detail opened", detail);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100003", detail.getStringExtra("INTENT_BOOK_ID"));
    }

    @Test
    public void aSecondAreaOnAnotherChannelLeavesTheFirstOnItsOwn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Here the handle result is not asserted; the started intent is used directly.
        LinkNavigator.create(host, false, false).handle("freereader://bookstore_original_area?param={\"gender\":\"2\"}");
        OriginalBookListActivity girls = Robolectric.buildActivity(OriginalBookListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, girls.viewPager.getCurrentItem());
        // A second area is opened from the same host, and the first one is checked again
        // afterwards, which shows that the current tab belongs to each instance and is not shared.
        LinkNavigator.create(host, false, false).handle("freereader://bookstore_original_area?param={\"gender\":\"1\"}");
        OriginalBookListActivity boys = Robolectric.buildActivity(OriginalBookListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each screen stays on the tab of its own link.
        assertEquals(0, boys.viewPager.getCurrentItem());
        assertEquals(1, girls.viewPager.getCurrentItem());
    }
}

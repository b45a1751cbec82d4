/*
 * Follows the store's book explorer link with gender 1 and builds the explorer list activity it
 * starts. It then waits for the backend's books and checks their order and the trailing load-more
 * item. Finally it taps the first row and checks the detail intent that starts. await polls a
 * supplier while advancing the main looper and hands back the first non-null value.
 */
package com.torlebex.qmbook.store.view;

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
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;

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
import unnamed.LinkNavigator;

/**
 * The book explorer as the store's link opens it: the boys' books, the latest updated first, each
 * under the date it is recommended on; a tap on one opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class BookExplorerJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 100 rounds of 50 ms sleep and 100 ms of looper time. The last value is returned even
     * when null, so callers check it with assertNotNull.
     */
    static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return found.get();
    }

    @Test
    public void listsTheChannelsBooksByDateAndOpensOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The link's param is JSON text; assertTrue requires the navigator to accept the link
        // before the started intent is read.
        assertTrue(LinkNavigator.create(host, false, false)
                .handle("freereader://bookstore_book_explorer?param={\"gender\":\"1\"}"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookExplorerListActivity.class.getName(), intent.getComponent().getClassName());
        BookExplorerListActivity page = Robolectric.buildActivity(BookExplorerListActivity.class, intent).setup().get();

        // A null or empty adapter list maps to null, so await keeps polling until rows arrive.
        List<BookStoreBookEntity> books = await(() -> page.mAdapter.getData() == null || page.mAdapter.getData().isEmpty()
                ? null : page.mAdapter.getData());
        assertNotNull("explorer loaded", books);
        // Two boys' books, the latest updated first, and the footer saying there are no more.
        assertEquals(3, books.size());
        assertEquals("100002", books.get(0).getId());
        assertEquals("100001", books.get(1).getId());
        assertNotNull(books.get(0).getPublish_date());
        assertTrue(books.get(2).isLoadMoreItem());

        // The RecyclerView is reached through the layout manager's first child, so at least one
        // row must already be attached.
        RecyclerView list = (RecyclerView) page.mLayoutManager.getChildAt(0).getParent();
        // Measuring and laying out at 1080 by 4000 gives the list real children to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Row 0 is the first book, so the detail intent must carry 100002.
        list.getChildAt(0).performClick();
        // getNextStartedActivity returns null until the click's start has been recorded, so it is
        // polled.
        Intent detail = await(() -> shadowOf(page).getNextStartedActivity());
        assertNotNull("detail opened", detail);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100002", detail.getStringExtra("INTENT_BOOK_ID"));
    }
}

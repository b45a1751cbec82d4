/*
 * Drives the app from its launcher to the shelf in one test, with a local BackendServer answering
 * the app's requests. Each stage builds the next activity from the intent the previous one started
 * and checks what that screen loaded. The private await helper polls a supplier while it advances
 * both real time and the main looper, because loads finish on background threads and post back to
 * the main thread. The private layout helper gives lists a fixed size so that they bind rows the
 * test can click. At the end the test asserts that no request went unanswered.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.km.app.home.view.LoadingActivity;
import com.torlebex.qmbook.detail.view.BookDetailActivity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmreader.bookshelf.ui.BookshelfFragment;
import com.torlebex.qmreader.bookshelf.ui.ShelfScreens;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.ReaderScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * One journey from the program's start, with every request answered by the backend's
 * replacement: the launcher's privacy dialog is agreed, home's store tab lists a sample book, its
 * detail opens, the detail's "next chapter" opens the reader, the reader turns into the next
 * chapter, and leaving it keeps the book on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJourneyTest {

    /**
     * Started fresh for each test and stopped in tearDown; the journey's final assertion reads its
     * record of unanswered requests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts and before any screen is built, so every run begins from
        // the same shelf state.
        ShelfScreens.freshDatabase();
        // Port 0 is passed instead of a fixed port, and baseUrl() reports the address the server
        // actually bound.
        server = BackendServer.start(0);
        // The server's address is set before any activity is built. tearDown clears it so later
        // tests in the same JVM do not see a stopped server.
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        server.stop();
    }

    /**
     * Polls up to 100 times and returns the first value that is neither null nor Boolean.FALSE.
     * Boolean suppliers can therefore wait for true. Each miss sleeps 50 ms of real time so
     * background threads can finish, then advances the main looper by 100 ms to run what they
     * posted. After all tries it returns one last read, which may still be null, so the caller's
     * assertion reports the failure. The worst case is about 5 s of real time and 10 s of looper
     * time.
     */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T value = found.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return found.get();
    }

    /**
     * Measures and lays out the view at exactly 1080 by height pixels. Under Robolectric an
     * unlaid-out list has no size and therefore no child rows. A taller height binds more rows, so
     * the detail list gets 20000.
     */
    private static View layout(View list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    @Test
    public void findsReadsAndShelvesASampleBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start: the launcher shows the privacy dialog; agreeing opens home.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View agree = await(() -> loading.findViewById(com.xk.qreader.R.id.submit));
        assertNotNull("privacy dialog shown", agree);
        agree.performClick();
        Intent homeIntent = await(() -> shadowOf(loading).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        ShelfScreens.resetTapClock();
        shadowOf(Looper.getMainLooper()).idle();

        // The store tab lists the modules built from the sample books; a tap opens a book.
        KMNavigationBarTwo bar = home.findViewById(com.xk.qreader.R.id.home_activity_navigation_bar);
        // The store is the bar's second child; index 0 is the shelf tab used at the end.
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookStoreFragment store = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookStoreFragment) {
                store = (BookStoreFragment) fragment;
            }
        }
        assertNotNull(store);
        // The loop above reassigns store, so the lambda needs this final copy.
        final BookStoreFragment storeFragment = store;
        // Waits for the pager of the store's current tab, accepting it only once its adapter holds
        // more than one entry, that is, once the modules have come back from the server.
        BaseBookStoreTabPager<?> pager = await(() -> {
            if (storeFragment.pagerAdapter == null || storeFragment.pagerAdapter.pagers == null) {
                return null;
            }
            BaseBookStoreTabPager<?> p = storeFragment.pagerAdapter.pagers.get(
                    storeFragment.pagerAdapter.getType(storeFragment.pagerAdapter.currentPosition));
            return p != null && p.adapter != null && p.adapter.getDatas().size() > 1 ? p : null;
        });
        assertNotNull("store modules loaded", pager);
        layout(pager.recyclerView, 6000);
        String bookId = null;
        String title = null;
        // Visits rows until the first book row is clicked. getChildAdapterPosition maps a row to
        // its index in the data, because child index and data index need not match.
        for (int i = 0; i < pager.recyclerView.getChildCount() && bookId == null; i++) {
            View row = pager.recyclerView.getChildAt(i);
            BookStoreMapEntity entity = pager.adapter.getDatas().get(pager.recyclerView.getChildAdapterPosition(row));
            // Only entries of item type 3 that carry a book are clicked; other module rows are
            // skipped.
            if (entity.getItemType() == 3 && entity.getBook() != null) {
                bookId = entity.getBook().getId();
                title = entity.getBook().getTitle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                row.performClick();
            }
        }
        assertNotNull("a sample book listed", bookId);
        // The detail intent is read from home, the activity that started it.
        Intent detailIntent = await(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(BookDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // Its detail loads from the backend; the first chapter's "next chapter" opens the reader.
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, detailIntent).setup().get();
        assertNotNull("detail loaded", await(() -> detail.viewModel.getMapEntitiesLiveData().getValue()));
        assertEquals(title, detail.viewModel.getBookLiveData().getValue().getTitle());
        Intent readerIntent = null;
        // Tries up to three times: each try lays the detail list out again, finds the next-chapter
        // view, taps it and waits for an activity start.
        for (int i = 0; i < 3 && readerIntent == null; i++) {
            View next = layout(detail.recyclerView, 20000).findViewById(com.torlebex.qmbook.R.id.book_detail_chapter_next_ll);
            assertNotNull("next chapter shown", next);
            ReaderScreens.tap(next);
            // The reader is started through the application, not the detail activity, so the
            // application's started-activity queue is read.
            readerIntent = await(() -> shadowOf(app).getNextStartedActivity());
        }
        assertNotNull("reader opened", readerIntent);
        assertEquals(FBReader.class.getName(), readerIntent.getComponent().getClassName());

        // The reader shows the chapter and reads on chapter by chapter.
        FBReader reader = Robolectric.buildActivity(FBReader.class, readerIntent).setup().get();
        ReaderScreens.awaitPage(reader);
        assertEquals(bookId, reader.getBaseBook().getBookId());
        int chapter = reader.getCurrentChapterIndex();
        // Two turns, each expected to advance the chapter index by exactly one from where the
        // reader opened.
        for (int turn = 1; turn <= 2; turn++) {
            // Pages of their own (the author's words, recommendations) may stand between chapters.
            for (int i = 0; i < 3 && reader.getCurrentChapterIndex() < chapter + turn; i++) {
                reader.runAction("nextPage");
                ReaderScreens.run(20);
                ReaderScreens.awaitPage(reader);
            }
            assertEquals(chapter + turn, reader.getCurrentChapterIndex());
        }

        // Leaving asks to keep the book; yes puts it on the shelf.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ReaderScreens.run(10);
        assertTrue("add-to-shelf asked", reader.isPopupShowing("control_show_read_exit_popup"));
        ReaderScreens.tap(reader.findViewById(com.torlebex.qmreader.R.id.join_ok));
        // bookId and title are reassigned in the loop above, so the lambdas need final copies.
        final String shelved = bookId;
        assertNotNull("book stored on the shelf",
                await(() -> DatabaseRoom.getInstance(app).bookDao().queryBookById(shelved)));

        // Home's shelf tab lists it.
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookshelfFragment shelf = ShelfScreens.shelf(home);
        assertNotNull(shelf);
        final String shelvedTitle = title;
        assertNotNull("shown on the shelf", await(() -> ShelfScreens.row(shelf.recyclerView, shelvedTitle)));
        // Comparing the list's text with "[]" puts any unanswered requests into the failure
        // message.
        assertEquals("requests the server could not answer", "[]", server.unanswered().toString());
    }
}

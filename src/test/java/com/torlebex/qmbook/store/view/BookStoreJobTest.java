/*
 * Exercises the store pages against a local BackendServer. It covers the home screen's store tab,
 * the hot books route, a sub page, and the module list pages opened from the girls' tab entries.
 * Each page is started through a route or a tap; the recorded intent is checked for its target
 * class and then built with Robolectric. await polls a condition while advancing the main looper.
 * currentPager, hasBooks and bookRows read the adapters' rows, counting only those whose item type
 * is 3 and which carry a book. The girls' tab tests use StoreRowsJobTest helpers to open the tab
 * and to find rows by a number.
 */
package com.torlebex.qmbook.store.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.torlebex.qmbook.recommend.view.HotBooksActivity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import java.util.List;
import unnamed.AppConfigManager;
import unnamed.PageRouter;
import unnamed.RouteBuilder;

/**
 * The book store, home's second tab: its first tab loads the backend's modules built from the
 * sample books, and a tap on a book opens the book's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class BookStoreJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        AppConfigManager.getInstance().device().setYoungModel(RuntimeEnvironment.getApplication(), 0);
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 100 rounds of 50 ms sleep and 100 ms of looper time. It returns quietly on timeout, so
     * callers check the outcome themselves.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Returns null until the pager adapter and its pager map exist; otherwise it looks up the
     * pager keyed by the type of the current position.
     */
    static BaseBookStoreTabPager<?> currentPager(BookStoreFragment store) {
        if (store.pagerAdapter == null || store.pagerAdapter.pagers == null) {
            return null;
        }
        return store.pagerAdapter.pagers.get(store.pagerAdapter.getType(store.pagerAdapter.currentPosition));
    }

    /**
     * Returns false for a missing pager or adapter, so it can be polled before anything has
     * loaded.
     */
    static boolean hasBooks(BaseBookStoreTabPager<?> pager) {
        if (pager == null || pager.adapter == null) {
            return false;
        }
        for (BookStoreMapEntity entity : pager.adapter.getDatas()) {
            if (entity != null && entity.getItemType() == 3 && entity.getBook() != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void storeTabLoadsModulesAndOpensABook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // startHomeActivity only records an intent; the activity is then built from it.
        PageRouter.startHomeActivity(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        KMNavigationBarTwo bar = home.findViewById(com.xk.qreader.R.id.home_activity_navigation_bar);
        // Child 1 of the navigation bar is the store tab, home's second.
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BookStoreFragment store = null;
        // If several BookStoreFragments were attached, the last one listed is kept.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookStoreFragment) {
                store = (BookStoreFragment) fragment;
            }
        }
        assertNotNull(store);
        // A final copy is needed because store is reassigned in the loop and so cannot be captured
        // by the lambda.
        final BookStoreFragment storeFragment = store;
        await(() -> hasBooks(currentPager(storeFragment)));
        BaseBookStoreTabPager<?> pager = currentPager(store);
        assertTrue("modules loaded", hasBooks(pager));

        RecyclerView list = pager.recyclerView;
        // Measuring and laying out at 1080 by 6000 creates enough child rows to find a book among
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        String bookId = null;
        // Walks the laid-out rows and maps each view back to its adapter position. It clicks the
        // first row of type 3 that has a book, and the loop stops once bookId is set.
        for (int i = 0; i < list.getChildCount() && bookId == null; i++) {
            View row = list.getChildAt(i);
            int position = list.getChildAdapterPosition(row);
            BookStoreMapEntity entity = pager.adapter.getDatas().get(position);
            if (entity.getItemType() == 3 && entity.getBook() != null) {
                bookId = entity.getBook().getId();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                row.performClick();
            }
        }
        assertNotNull("a book row shown", bookId);
        shadowOf(Looper.getMainLooper()).idle();
        // The detail intent must carry the id of the very row that was tapped.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("com.torlebex.qmbook.detail.view.BookDetailActivity", detail.getComponent().getClassName());
        assertEquals(bookId, detail.getStringExtra("INTENT_BOOK_ID"));
    }

    @Test
    public void hotBooksListTheBestRatedFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The route alone starts HotBooksActivity; its intent is read back and built.
        new RouteBuilder(app, "qmread://book/hot-books").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(HotBooksActivity.class.getName(), intent.getComponent().getClassName());
        HotBooksActivity hot = Robolectric.buildActivity(HotBooksActivity.class, intent).setup().get();
        await(() -> hot.adapter != null && hot.adapter.getData() != null && !hot.adapter.getData().isEmpty());
        List<BookStoreBookEntity> books = new java.util.ArrayList<>();
        for (BookStoreBookEntity book : hot.adapter.getData()) {
            // Entries with a null or empty id are left out before the order is checked.
            if (book != null && book.getId() != null && !book.getId().isEmpty()) {
                books.add(book);
            }
        }
        // At least two books are needed for the pairwise check below to compare anything.
        assertTrue("hot books listed", books.size() > 1);
        for (int i = 1; i < books.size(); i++) {
            // Scores arrive as strings and are parsed as doubles before comparing. For example,
            // 9.1 before 8.7 passes, and equal neighbours pass too.
            assertTrue(Double.parseDouble(books.get(i - 1).getScore()) >= Double.parseDouble(books.get(i).getScore()));
        }
        // Each row's pictures: the book's cover.
        assertEquals(java.util.Arrays.asList(books.get(0).getImage_link()), books.get(0).getImage_link_list());
    }

    @Test
    public void subPageListsItsTabsBooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The tab type, sub type and title travel together as the INTENT_BOOK_MODULE_DATA extra
        // object.
        com.torlebex.qmservice.bookstore.entity.IntentSubPage page = new com.torlebex.qmservice.bookstore.entity.IntentSubPage();
        page.tabType = "2";
        page.subType = "1";
        page.title = "女生精选";
        new RouteBuilder(app, "qmread://book/sub-page").putObject("INTENT_BOOK_MODULE_DATA", page).start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BookStoreSubPageActivity.class.getName(), intent.getComponent().getClassName());
        BookStoreSubPageActivity sub = Robolectric.buildActivity(BookStoreSubPageActivity.class, intent).setup().get();
        await(() -> sub.adapter.getItemCount() > 0);
        // The girls' books by score, then the list's closing row.
        assertEquals(3, sub.adapter.getItemCount());
        assertEquals("100003", sub.adapter.entities.get(0).getId());
        assertEquals("100004", sub.adapter.entities.get(1).getId());
    }

    /**
     * Returns the ids of book rows in adapter order. The list is empty while the page or its
     * adapter is missing, so await can call it early.
     */
    static List<String> bookRows(BookModuleListFragment page) {
        List<String> ids = new java.util.ArrayList<>();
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
     * Finds the tab's row through StoreRowsJobTest.row with 101, clicks the entry view inside it
     * and builds the started BookModuleListActivity. It then waits until the first fragment shows
     * book rows. The wait ends silently at its limit, so callers assert on the rows.
     */
    static BookModuleListActivity openModule(HomeActivity home, BaseBookStoreTabPager<?> tab, int entry) throws Exception {
        StoreRowsJobTest.row(tab.recyclerView, tab.adapter, 101).findViewById(entry).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BookModuleListActivity.class.getName(), intent.getComponent().getClassName());
        BookModuleListActivity module = Robolectric.buildActivity(BookModuleListActivity.class, intent).setup().get();
        await(() -> module.pagerAdapter != null && !module.pagerAdapter.fragments.isEmpty()
                && !bookRows(module.pagerAdapter.fragments.get(0)).isEmpty());
        return module;
    }

    @Test
    public void newBooksOpenedFromTheGirlsTabListTheGirlsLatestBooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets storeTab hand back the home activity along with the girls' tab
        // it returns.
        HomeActivity[] home = new HomeActivity[1];
        BaseBookStoreTabPager<?> girls = StoreRowsJobTest.storeTab(app, home, "girl");
        // 完结 first, closed, then 新书: each page lists its own books.
        BookModuleListActivity finished = openModule(home[0], girls, com.torlebex.qmbook.R.id.nav_layout_4);
        assertEquals(java.util.Arrays.asList("100003"), bookRows(finished.pagerAdapter.fragments.get(0)));
        // The first module page is finished before the second one is opened from the same home.
        finished.finish();
        // The channel's entry row: 新书 (its link carries the channel, the page asks its tabs for it).
        BookModuleListActivity module = openModule(home[0], girls, com.torlebex.qmbook.R.id.nav_layout_3);
        // It opens on the girls' tab, its books the latest updated first.
        assertEquals("女生", module.pagerAdapter.getPageTitle(0).toString());
        // 100004 comes before 100003, the latest updated first.
        assertEquals(java.util.Arrays.asList("100004", "100003"), bookRows(module.pagerAdapter.fragments.get(0)));
        // Its two floor entries: the channel's ranking, then the finished books.
        BookModuleListFragment page = module.pagerAdapter.fragments.get(0);
        // Row 103 of the page holds the two floor entries' titles.
        View floors = StoreRowsJobTest.row(page.recyclerView, page.adapter, 103);
        assertEquals("新书榜", ((android.widget.TextView) floors.findViewById(com.torlebex.qmbook.R.id.tv_navi_1_title)).getText().toString());
        assertEquals("完结好书", ((android.widget.TextView) floors.findViewById(com.torlebex.qmbook.R.id.tv_navi_2_title)).getText().toString());
    }

    @Test
    public void modulePageCountsEveryModuleOnScreenAsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity[] home = new HomeActivity[1];
        BaseBookStoreTabPager<?> girls = StoreRowsJobTest.storeTab(app, home, "girl");
        BookModuleListActivity module = openModule(home[0], girls, com.torlebex.qmbook.R.id.nav_layout_3);
        BookModuleListFragment page = module.pagerAdapter.fragments.get(0);
        // The row lookup runs before the exposure report.
        StoreRowsJobTest.row(page.recyclerView, page.adapter, 103);
        page.reportVisibleExposure();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Blocks until an empty task submitted after the report has run on the background
        // executor.
        unnamed.BackgroundExecutor.executor.submit(() -> { }).get();
        // Every module on screen is reported, the last one too.
        int last = page.layoutManager.findLastVisibleItemPosition();
        // At least one visible row is required, so the loop below checks something.
        assertTrue(last >= 0);
        for (int i = page.layoutManager.findFirstVisibleItemPosition(); i <= last; i++) {
            assertTrue("module " + i + " reported", page.adapter.getDatas().get(i).isCounted());
        }
    }

    @Test
    public void moreNewBooksJoinTheListOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity[] home = new HomeActivity[1];
        BaseBookStoreTabPager<?> girls = StoreRowsJobTest.storeTab(app, home, "girl");
        BookModuleListFragment page = openModule(home[0], girls, com.torlebex.qmbook.R.id.nav_layout_3).pagerAdapter.fragments.get(0);
        Thread[] appendedOn = new Thread[1];
        com.torlebex.qmbook.store.model.entity.BookStoreResponse shown = page.viewModel.getBookStoreLiveData().getValue();
        // Swaps in a copy of the mapped rows whose addAll(int, Collection) records the calling
        // thread. This lets the test check which thread appends the next page.
        shown.setMappedEntities(new java.util.ArrayList<BookStoreMapEntity>(shown.getMappedEntities()) {
            @Override
            public boolean addAll(int index, java.util.Collection<? extends BookStoreMapEntity> rows) {
                appendedOn[0] = Thread.currentThread();
                return super.addAll(index, rows);
            }
        });
        // pageNo is set to "1" before loadHighScore asks for more rows.
        page.viewModel.pageNo = "1";
        page.viewModel.loadHighScore(page.category);
        // Waits until loadingMore clears. If addAll never ran, appendedOn[0] stays null and the
        // assertion fails.
        await(() -> !page.viewModel.loadingMore);
        assertEquals(Looper.getMainLooper().getThread(), appendedOn[0]);
    }
}

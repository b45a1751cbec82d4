/*
 * Robolectric tests that open book-store screens against a local BackendServer and check the rows
 * they draw, found by item type, and the activities those rows start when tapped. Each test
 * reaches a screen in one of two ways: through a deep link handled by LinkNavigator, or through
 * storeTab, which opens home and then the store tab. Loading runs on other threads, so the code
 * polls: it idles the main looper, sleeps briefly, and checks again until data shows up. The row
 * helper lays the list out and returns the first shown child of a type. The five-precious-books
 * test maps a parsed section directly, with no UI.
 */
package com.torlebex.qmbook.store.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.dalsavel.reader.widget.navigation.KMNavigationBarTwo;
import com.google.gson.Gson;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.view.activity.BookFriendDetailActivity;
import com.torlebex.qmbook.detail.view.BookDetailActivity;
import com.torlebex.qmbook.originalarea.view.OriginalBookListActivity;
import com.torlebex.qmbook.recommend.view.HotBooksActivity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionEntity;
import com.torlebex.qmbook.store.view.adapter.BookStoreTabAdapter;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmbook.widget.KMBookStoreBanner;
import com.torlebex.qmuser.UserSignIn;

import org.geometerplus.android.fbreader.FBReader;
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
import unnamed.AppConfigManager;
import unnamed.BookStoreMapper;
import unnamed.LinkNavigator;
import unnamed.PageRouter;

/**
 * Store rows drawn by BookStoreAdapterFactory's providers for the section titles outside the
 * store (129), the editor's comment (122), a ranking two books a row (9) with its switch (8) or
 * its top-leap tabs (123), the hot tags (133), today's hot book (131, whose 更多 opens 今日热门,
 * whose rows open the reader), a channel's navigation (101), banners (135), precious books (140,
 * 141) and book friends' topics (112).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRowsJobTest {

    /**
     * Started fresh in setUp on a free port and stopped in tearDown, so each test gets its own
     * server.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Sets the device's young-model flag to 0 for the application before any screen is built.
        AppConfigManager.getInstance().device().setYoungModel(RuntimeEnvironment.getApplication(), 0);
        // The tests call this again right before several later taps, so each tap begins from a
        // reset clock.
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        // Port 0 lets the server pick any free port, and baseUrl reports the port it chose.
        server = BackendServer.start(0);
        // The qreader.server system property is pointed at the running server's base URL.
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shown row of the given type, laid out on a tall screen. */
    static View row(RecyclerView list, BookStoreTabAdapter adapter, int type) {
        // Exact specs of 1080 by 8000 pixels make the list lay out a tall stack of rows at once.
        // Only rows actually laid out as children are searched, so a row that falls below 8000
        // pixels is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // One second of looper time runs whatever was posted during layout before the children are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Each child's adapter position is mapped back to its entity, and the entity's item
            // type decides the match. The first match in child order wins.
            if (adapter.getDatas().get(list.getChildAdapterPosition(child)).getItemType() == type) {
                return child;
            }
        }
        // Null means no laid-out row has this type; the callers assert on it.
        return null;
    }

    @Test
    public void originalAreaShowsItsTitlesAndTheEditorsComment() throws Exception {
        // A bare Activity serves only as the context the link is started from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // handle returns true when the link is accepted. The param JSON carries the gender value
        // "2".
        assertTrue(LinkNavigator.create(host, false, false)
                .handle("freereader://bookstore_original_area?param={\"gender\":\"2\"}"));
        // The area is built from the intent that the link just started on the host.
        OriginalBookListActivity area = Robolectric.buildActivity(OriginalBookListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Polls at most 100 times, each time idling 100 ms of looper time and sleeping 20 ms of
        // real time, so background loads can finish. It stops once the second fragment's adapter
        // holds rows.
        for (int i = 0; i < 100 && (area.pagerAdapter == null || area.pagerAdapter.fragments.size() < 2
                || area.pagerAdapter.fragments.get(1).adapter == null
                || area.pagerAdapter.fragments.get(1).adapter.getDatas().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The fragment at index 1 is the one whose rows the loop above waited for.
        RecyclerView list = area.pagerAdapter.fragments.get(1).recyclerView;
        BookStoreTabAdapter adapter = area.pagerAdapter.fragments.get(1).adapter;

        View title = row(list, adapter, 129);
        assertNotNull("the section title shown", title);
        assertEquals("原创新作", ((TextView) title.findViewById(R.id.tv_book_left_title)).getText().toString());

        View comment = row(list, adapter, 122);
        assertNotNull("the editor's comment shown", comment);
        // The row's entity is read from the adapter at the view's position, so the expected texts
        // come from the loaded data.
        BookStoreMapEntity entity = adapter.getDatas().get(list.getChildAdapterPosition(comment));
        assertEquals(entity.getBook().getTitle(), ((TextView) comment.findViewById(R.id.tv_title)).getText().toString());
        // Only containment is checked, so the description may carry more text around the intro.
        assertTrue(((TextView) comment.findViewById(R.id.tv_desc)).getText().toString().contains(entity.getBook().getIntro()));
        comment.performClick();
        // Idling lets the click's start request run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(area).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id comes from the data the backend serves for this area.
        assertEquals("100003", detail.getStringExtra("INTENT_BOOK_ID"));

        // The top-leap ranking's two tabs.
        View topLeap = row(list, adapter, 123);
        assertNotNull("the top-leap ranking shown", topLeap);
        assertEquals("更新榜", ((TextView) topLeap.findViewById(R.id.tv_right_title)).getText().toString());
    }

    /** Home's store tab, showing the tab of the given type once its rows have loaded. */
    static BaseBookStoreTabPager<?> storeTab(Application app, HomeActivity[] home, String type) throws Exception {
        // The home activity is built from the intent that PageRouter started. It is handed back
        // through the one-element array, so callers can also use home itself.
        PageRouter.startHomeActivity(app);
        home[0] = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the navigation bar's child at index 1, which this helper treats as the store entry.
        KMNavigationBarTwo bar = home[0].findViewById(com.xk.qreader.R.id.home_activity_navigation_bar);
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the last BookStoreFragment in the manager's list. If there is none, store stays
        // null and selectTab throws a NullPointerException.
        BookStoreFragment store = null;
        for (Fragment fragment : home[0].getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookStoreFragment) {
                store = (BookStoreFragment) fragment;
            }
        }
        store.selectTab(type);
        BaseBookStoreTabPager<?> pager = null;
        // Polls up to 100 times until the tab's pager has an adapter with at least 3 rows. Each
        // pass sleeps 50 ms, idles 100 ms and sleeps 20 ms. The pager is looked up again on each
        // pass because store.pagerAdapter and its pagers map may not exist yet.
        for (int i = 0; i < 100 && (pager == null || pager.adapter == null || pager.adapter.getDatas().size() < 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            pager = store.pagerAdapter == null || store.pagerAdapter.pagers == null ? null
                    : store.pagerAdapter.pagers.get(type);
        }
        // If polling runs out, this can be null or hold fewer than 3 rows; callers use it without
        // a check.
        return pager;
    }

    @Test
    public void recommendTabShowsHotTagsAndTodaysHotBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The array is discarded, since this test only needs the application.
        BaseBookStoreTabPager<?> pager = storeTab(app, new HomeActivity[1], "pick");

        // The books' tags, the first book's first: a tag opens the books of the tag.
        View tags = row(pager.recyclerView, pager.adapter, 133);
        assertNotNull("the hot tags shown", tags);
        // The container's first child is the first row of tags.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) tags.findViewById(R.id.ll_hot_tags_container)).getChildAt(0);
        assertEquals(6, firstRow.getChildCount());
        View tag = firstRow.getChildAt(0);
        assertEquals("海岛", ((TextView) tag.findViewById(R.id.tv_hot_tag)).getText().toString());
        tag.findViewById(R.id.cl_tag_item_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tagList = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torlebex.qmbook.search.view.TagBookListActivity", tagList.getComponent().getClassName());
        // Reset again so the next tap, on today's hot book, starts from a fresh clock.
        com.torlebex.qmbook.BookTestClock.resetTapClock();

        View hot = row(pager.recyclerView, pager.adapter, 131);
        assertNotNull("today's hot book shown", hot);
        BookStoreMapEntity entity = pager.adapter.getDatas().get(pager.recyclerView.getChildAdapterPosition(hot));
        // The title view wraps the book's title in 《 and 》.
        assertEquals("《" + entity.getBook().getTitle() + "》",
                ((TextView) hot.findViewById(R.id.title_tv)).getText().toString());
        // Its right title leads to the 今日热门 page.
        hot.findViewById(R.id.tv_book_right_title_click_view).performClick();
        // Read without idling, so the start has already been recorded when the click returns.
        Intent hotPage = shadowOf(app).getNextStartedActivity();
        assertEquals(HotBooksActivity.class.getName(), hotPage.getComponent().getClassName());
        hot.findViewById(R.id.click_area_bg).performClick();
        // startedReader polls, so a reader requested asynchronously is still caught.
        assertEquals(FBReader.class.getName(), startedReader(app).getComponent().getClassName());

        // No section title without its books: each title is followed by its section's rows.
        java.util.List<BookStoreMapEntity> rows = pager.adapter.getDatas();
        // Every type-104 title must be followed by a row holding the same header object; identity
        // is compared, not equality. A title in the last position fails, because i + 1 < size is
        // false.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getItemType() == 104) {
                assertTrue(rows.get(i).getSectionHeader().getSection_title(),
                        i + 1 < rows.size() && rows.get(i + 1).getSectionHeader() == rows.get(i).getSectionHeader());
            }
        }

        // On the 今日热门 page a tap on a book opens the reader on that book.
        HotBooksActivity page = Robolectric.buildActivity(HotBooksActivity.class, hotPage).setup().get();
        // Waits up to 100 passes, each sleeping 50 ms and idling 100 ms, for the page's adapter to
        // have data.
        for (int i = 0; i < 100 && (page.adapter.getData() == null || page.adapter.getData().isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.recyclerView.layout(0, 0, 1080, 4000);
        // Reset before the tap on the first book.
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        // The first child is taken as the adapter's item 0.
        page.recyclerView.getChildAt(0).performClick();
        // The reader's INTENT_BOOK_DATA extra is a serialized KMBook, and its book id must match
        // the first item's id.
        assertEquals(page.adapter.getData().get(0).getId(),
                ((com.torlebex.qmservice.reader.entity.KMBook) startedReader(app).getSerializableExtra("INTENT_BOOK_DATA")).getBookId());
    }

    /** The reader started next, once the app has asked for it. */
    static Intent startedReader(Application app) throws InterruptedException {
        // Polls at most 50 times, each idling 100 ms and sleeping 20 ms. It returns the next
        // started activity of any kind, so callers check its class themselves.
        Intent reader = null;
        for (int i = 0; i < 50 && reader == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            reader = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the reader opened", reader);
        return reader;
    }

    @Test
    public void boysTabShowsItsNavigationRankingSwitchBannersPreciousBooksAndBookFriends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity[] home = new HomeActivity[1];
        BaseBookStoreTabPager<?> pager = storeTab(app, home, "boy");
        RecyclerView list = pager.recyclerView;
        // Each of the navigation, banner and two precious-book row types must be among the
        // laid-out rows.
        for (int type : new int[]{101, 135, 140, 141}) {
            assertNotNull("row " + type + " shown", row(list, pager.adapter, type));
        }
        View navigation = row(list, pager.adapter, 101);
        assertEquals("排行", ((TextView) navigation.findViewById(R.id.tv_navi_2_title)).getText().toString());

        // The switch's second ranking, by score, puts its books in place of the words ranking's.
        row(list, pager.adapter, 8).findViewById(R.id.tv_rank_btn2).performClick();
        View ranking = null;
        // Retries up to 50 times until the type-9 row's left title changes. Each call to row also
        // idles one second of looper time, so the new ranking's load and rebind can land.
        for (int i = 0; i < 50 && (ranking == null || !"星河拾荒者".contentEquals(
                ((TextView) ranking.findViewById(R.id.tv_book_two_left_title)).getText())); i++) {
            Thread.sleep(20);
            ranking = row(list, pager.adapter, 9);
        }
        // Repeated outside the loop so a timeout fails with the text actually shown.
        assertEquals("星河拾荒者", ((TextView) ranking.findViewById(R.id.tv_book_two_left_title)).getText().toString());

        // A book friends' topic opens its page.
        View topic = row(list, pager.adapter, 112);
        assertEquals("求一本悬疑味足的海岛小说", ((TextView) topic.findViewById(R.id.tv_book_friend_title)).getText().toString());
        // Reset before the tap on the topic.
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        topic.performClick();
        Intent friends = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(BookFriendDetailActivity.class.getName(), friends.getComponent().getClassName());
        // The topic id comes from the backend's data.
        assertEquals("501", friends.getStringExtra("INTENT_BOOK_FRIEND_ID"));
    }

    @Test
    public void fivePreciousBooksShowEachBookOnce() {
        // A section of type "33" with five books, ids 1 to 5, parsed by Gson and then mapped
        // without any UI.
        BookStoreSectionEntity section = new Gson().fromJson(
                "{\"section_header\":{\"section_type\":\"33\"},\"books\":[{\"id\":\"1\"},{\"id\":\"2\"},"
                        + "{\"id\":\"3\"},{\"id\":\"4\"},{\"id\":\"5\"}]}",
                BookStoreSectionEntity.class);
        StringBuilder rows = new StringBuilder();
        // Each type-141 row adds its book ids followed by "|". For five books, book 1 lands in no
        // 141 row, and 2 to 5 pair up as "23|" and "45|".
        for (BookStoreMapEntity entity : new BookStoreMapper().mapSections(List.of(section))) {
            if (entity.getItemType() == 141) {
                for (BookStoreBookEntity book : entity.getBooks()) {
                    rows.append(book.getId());
                }
                rows.append("|");
            }
        }
        // The first book has a row of its own; the others come two a row.
        assertEquals("23|45|", rows.toString());
    }

    @Test
    public void theStoresBannerKeepsTurningWhenItsWindowGetsFocus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity[] home = new HomeActivity[1];
        BaseBookStoreTabPager<?> pager = storeTab(app, home, "boy");
        // Called only to lay out the list and idle the looper; the returned row is not used.
        row(pager.recyclerView, pager.adapter, 101);
        // UserSignIn.find is given the list and an instanceof test for KMBookStoreBanner.
        KMBookStoreBanner banner = (KMBookStoreBanner) UserSignIn.find(pager.recyclerView, v -> v instanceof KMBookStoreBanner);
        assertNotNull("a banner shown", banner);
        assertTrue(banner.autoPlayStarted);

        // The home window gets focus: the banner goes on turning.
        home[0].getWindow().getDecorView().dispatchWindowFocusChanged(true);
        assertTrue(banner.autoPlayStarted);
    }

    @Test
    public void boysTabRanksItsBooksTwoARow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity[] home = new HomeActivity[1];
        BaseBookStoreTabPager<?> pager = storeTab(app, home, "boy");

        // The scores' and updates' rankings three a row, which the recommend tab leaves out.
        assertNotNull("the rankings three a row shown", row(pager.recyclerView, pager.adapter, 4));
        View ranking = row(pager.recyclerView, pager.adapter, 9);
        assertNotNull("the ranking shown", ranking);
        // The boys' two books, ranked by words.
        BookStoreMapEntity entity = pager.adapter.getDatas().get(pager.recyclerView.getChildAdapterPosition(ranking));
        // The row's entity holds exactly the two books it shows.
        assertEquals(2, entity.getBooks().size());
        assertEquals("1", ((TextView) ranking.findViewById(R.id.tv_rank_num_left)).getText().toString());
        assertEquals(entity.getBooks().get(0).getTitle(),
                ((TextView) ranking.findViewById(R.id.tv_book_two_left_title)).getText().toString());
        assertEquals("2", ((TextView) ranking.findViewById(R.id.tv_rank_num_right)).getText().toString());
        // The left book's click area opens the detail page of the entity's first book.
        ranking.findViewById(R.id.bg_left_book_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(entity.getBooks().get(0).getId(), detail.getStringExtra("INTENT_BOOK_ID"));
    }

    @Test
    public void rankingRowReboundWithoutOrdersShowsNoOldRank() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseBookStoreTabPager<?> pager = storeTab(app, new HomeActivity[1], "boy");
        View ranking = row(pager.recyclerView, pager.adapter, 9);
        assertEquals("1", ((TextView) ranking.findViewById(R.id.tv_rank_num_left)).getText().toString());
        // The row's books come again without their rank orders: the left badge drops the old rank.
        int position = pager.recyclerView.getChildAdapterPosition(ranking);
        for (com.torlebex.qmbook.store.model.entity.BookStoreBookEntity book : pager.adapter.getDatas().get(position).getBooks()) {
            book.setOrder("");
        }
        // Binds the existing holder again at the same position, so the same row view shows the
        // changed books without another layout pass.
        pager.adapter.bindViewHolder((com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder)
                pager.recyclerView.getChildViewHolder(ranking), position);
        assertEquals("", ((TextView) ranking.findViewById(R.id.tv_rank_num_left)).getText().toString());
    }
}

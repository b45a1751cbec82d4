package com.torlebex.qmbook.recommend.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.torlebex.qmbook.BookTestClock;
import com.torlebex.qmbook.R;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmreader.bookshelf.ui.ShelfScreens;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.LinkNavigator;

/**
 * The recommended books' page (route book/recommend-books): opened by the store's daily choice
 * link, it lists the backend's books under the link's title, the book the link names first, and a
 * tap on a book opens its detail; opened by the shelf's recommendation, it lists the books
 * recommended there.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendBooksJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        BookTestClock.resetTapClock();
        // The shelf's database worker is started once per process; each test gets a running one.
        java.lang.reflect.Field worker = unnamed.WorkerScheduler.class.getDeclaredField("workerThread");
        worker.setAccessible(true);
        android.os.HandlerThread thread = new android.os.HandlerThread("db-worker");
        thread.start();
        worker.set(unnamed.WorkerScheduler.getInstance(), thread);
        ShelfScreens.freshDatabase();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        server.stop();
    }

    static RecommendTopBooksDetailActivity open(Intent intent) throws InterruptedException {
        assertEquals(RecommendTopBooksDetailActivity.class.getName(), intent.getComponent().getClassName());
        RecommendTopBooksDetailActivity page = Robolectric.buildActivity(RecommendTopBooksDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && page.adapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        page.recyclerView.layout(0, 0, 1080, 6000);
        return page;
    }

    /** The titles of the rows shown, the list's footer left out. */
    static List<String> titles(RecommendTopBooksDetailActivity page) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.recyclerView.getChildCount(); i++) {
            TextView title = page.recyclerView.getChildAt(i).findViewById(R.id.tv_book_one_book_title);
            if (title.isShown()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void dailyChoiceLinkListsTheBooksAndOpensADetail() throws Exception {
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(store, false, false)
                .handle("freereader://day_choiceness?param={\"id\":\"100003\",\"title\":\"今日精选\"}"));
        RecommendTopBooksDetailActivity page = open(shadowOf(store).getNextStartedActivity());

        assertEquals("今日精选", page.getTitleBarView().getCenterNameView().getText().toString());
        // The named book first, then every other book, the best scored first.
        assertEquals(List.of("青瓷记", "星河拾荒者", "雾港灯塔", "山城小面馆", "The Clockmaker's Apprentice"), titles(page));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.recyclerView.getChildAt(1).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("com.torlebex.qmbook.detail.view.BookDetailActivity", detail.getComponent().getClassName());
        assertEquals("100002", detail.getStringExtra("INTENT_BOOK_ID"));
    }

    @Test
    public void shelfRecommendationListsTheBooksRecommendedThere() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        KMBook onShelf = new KMBook("100003", "0", "青瓷记", "Author", "", 1, "", "");
        onShelf.setBookTimestamp(System.currentTimeMillis());
        DatabaseRoom.getInstance(app).bookDao().insertBook(onShelf);

        HomeActivity home = ShelfScreens.startHome(app);
        BookshelfRecommendView recommend = home.findViewById(R.id.ll_recommend_book);
        // Home comes up on the store's tab; the shelf loads its recommendation once its tab shows.
        ShelfScreens.tap(((android.view.ViewGroup) home.findViewById(com.xk.qreader.R.id.home_activity_navigation_bar)).getChildAt(0));
        ShelfScreens.await(() -> recommend.hasOnClickListeners());
        ShelfScreens.tap(recommend);
        RecommendTopBooksDetailActivity page = open(shadowOf(home).getNextStartedActivity());

        assertEquals("猜你喜欢", page.getTitleBarView().getCenterNameView().getText().toString());
        // The books the backend recommends for this shelf, in its order: not the one on it.
        assertEquals(List.of("雾港灯塔", "星河拾荒者", "山城小面馆", "The Clockmaker's Apprentice"), titles(page));
    }
}

package com.torlebex.qmbook.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torlebex.qmbook.detail.model.response.BookDetailResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Supplier;

import backend.BackendServer;
import unnamed.AppConfigManager;
import unnamed.BookNavigator;

/**
 * A book's detail as the store opens it: the backend's facts and chapter count show, the first
 * chapter's preview shows and its "next chapter" opens the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        AppConfigManager.getInstance().device().setYoungModel(RuntimeEnvironment.getApplication(), 0);
        server.stop();
    }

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

    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheBookAndOpensTheReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookNavigator.openBookDetail(app, "100001");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();

        BookDetailResponse.DataBean.BookBean book = await(() -> detail.viewModel.getBookLiveData().getValue());
        assertNotNull("detail loaded", book);
        assertEquals("雾港灯塔", book.getTitle());
        assertTrue(book.getChapter_list_desc(), book.getChapter_list_desc().startsWith("共"));
        assertNotNull(await(() -> detail.viewModel.getMapEntitiesLiveData().getValue()));

        // The first chapter's preview ends in "next chapter", which opens the reader there (the
        // first tap unfolds a preview that is folded).
        Intent reader = null;
        for (int i = 0; i < 3 && reader == null; i++) {
            detail.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            detail.recyclerView.layout(0, 0, 1080, 20000);
            View next = detail.recyclerView.findViewById(com.torlebex.qmbook.R.id.book_detail_chapter_next_ll);
            assertNotNull("next chapter shown", next);
            tap(next);
            reader = await(() -> shadowOf(app).getNextStartedActivity());
        }
        assertNotNull("reader opened", reader);
        assertTrue(reader.getComponent().getClassName(), reader.getComponent().getClassName().endsWith("FBReader"));
    }

    @Test
    public void youngModeOpensTheYoungDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfigManager.getInstance().device().setYoungModel(app, 1);
        BookNavigator.openBookDetail(app, "100002");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookDetailYoungActivity.class.getName(), intent.getComponent().getClassName());
        BookDetailYoungActivity young = Robolectric.buildActivity(BookDetailYoungActivity.class, intent).setup().get();
        BookDetailResponse.DataBean.BookBean book = await(() -> young.viewModel.getBookLiveData().getValue());
        assertNotNull("detail loaded", book);
        assertEquals("星河拾荒者", book.getTitle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(book.getChapter_list_desc(), young.infoView.catalogView.statusTv.getText().toString());
    }

    @Test
    public void aBookNoLongerInTheStoreShowsTheRemovedPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookNavigator.openBookDetail(app, "999999");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Integer state = await(() -> detail.viewModel.getStateLiveData().getValue());
        assertEquals(Integer.valueOf(261), state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(com.torlebex.qmbook.R.string.book_detail_obtained),
                detail.getLoadStatusLayout().getEmptyDataView().getEmptyDataTextView().getText().toString());
    }
}

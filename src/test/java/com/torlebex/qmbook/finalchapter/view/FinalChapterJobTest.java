package com.torlebex.qmbook.finalchapter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torlebex.qmbook.finalchapter.model.response.FinalChapterResponse;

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
import unnamed.RouteBuilder;

/**
 * The page after a book's last chapter, as the reader's link opens it: it recommends another
 * book with its first chapter, and "read on" opens the reader on it.
 */
@RunWith(RobolectricTestRunner.class)
public class FinalChapterJobTest {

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
    public void recommendsAnotherBookAndReadsOnInIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new RouteBuilder(app, "qmread://book/end").putString("INTENT_BOOK_ID", "100001")
                .putString("INTENT_BOOK_TITLE", "雾港灯塔").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(FinalChapterActivity.class.getName(), intent.getComponent().getClassName());
        FinalChapterActivity page = Robolectric.buildActivity(FinalChapterActivity.class, intent).setup().get();

        FinalChapterResponse response = await(() -> page.viewModel.getResponseLiveData().getValue());
        assertNotNull("book end loaded", response);
        assertEquals("100002", response.getData().getBook().getId());
        assertEquals("星河拾荒者", page.titleBar.centerNameView.getText().toString());
        // The recommended book's first chapter is shown, a paragraph a row.
        assertNotNull(await(() -> page.itemCount > 0 ? page.itemCount : null));
        assertTrue(page.chapterAdapter.getScopeStartPosition() >= 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.bottomButton.performClick();
        Intent reader = await(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("reader opened", reader);
        assertTrue(reader.getComponent().getClassName(), reader.getComponent().getClassName().endsWith("FBReader"));
    }
}

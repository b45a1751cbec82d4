/*
 * Opens the book-end page by its route for book 100001 and checks four things: the recommended
 * book, its first chapter shown as paragraph rows, the read-on button opening the reader, and a
 * row height for a paragraph over 1024 characters. setUp resets the shared tap clock and starts a
 * local backend whose URL goes into qreader.server, and tearDown stops it. await works as in the
 * detail tests: up to 100 tries, each with 50 ms of sleep and 100 ms of main-looper time, then a
 * last get() that may be null.
 */
package com.torlebex.qmbook.finalchapter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torlebex.qmbook.finalchapter.model.response.FinalChapterResponse;
import com.torlebex.qmbook.widget.TextAlignView;
import com.torlebex.qmuser.UserSignIn;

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
        // The route carries the finished book's id and title, and the page loads which book to
        // recommend.
        new RouteBuilder(app, "qmread://book/end").putString("INTENT_BOOK_ID", "100001")
                .putString("INTENT_BOOK_TITLE", "雾港灯塔").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(FinalChapterActivity.class.getName(), intent.getComponent().getClassName());
        FinalChapterActivity page = Robolectric.buildActivity(FinalChapterActivity.class, intent).setup().get();

        FinalChapterResponse response = await(() -> page.viewModel.getResponseLiveData().getValue());
        assertNotNull("book end loaded", response);
        // The backend recommends 100002 after 100001, and that book's title goes into the title
        // bar.
        assertEquals("100002", response.getData().getBook().getId());
        assertEquals("星河拾荒者", page.titleBar.centerNameView.getText().toString());
        // The recommended book's first chapter is shown, a paragraph a row.
        assertNotNull(await(() -> page.itemCount > 0 ? page.itemCount : null));
        // Once rows exist, the adapter's scope start position must not be negative.
        assertTrue(page.chapterAdapter.getScopeStartPosition() >= 0);

        // Two seconds of looper time before the click space the press from earlier taps, as tap
        // does in the detail tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.bottomButton.performClick();
        Intent reader = await(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("reader opened", reader);
        assertTrue(reader.getComponent().getClassName(), reader.getComponent().getClassName().endsWith("FBReader"));
    }

    @Test
    public void aLongParagraphOfTheChapterStillShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new RouteBuilder(app, "qmread://book/end").putString("INTENT_BOOK_ID", "100001")
                .putString("INTENT_BOOK_TITLE", "雾港灯塔").start();
        FinalChapterActivity page = Robolectric.buildActivity(FinalChapterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for rows before laying out; without them find would get no TextAlignView.
        assertNotNull(await(() -> page.itemCount > 0 ? page.itemCount : null));
        // A 1080 by 20000 layout binds the rows so a paragraph row can be found.
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        page.recyclerView.layout(0, 0, 1080, 20000);
        // Takes the first view in the list's tree that the predicate accepts.
        TextAlignView row = (TextAlignView) UserSignIn.find(page.recyclerView, v -> v instanceof TextAlignView);
        assertNotNull("a paragraph row", row);

        // A paragraph of 1100 characters, more than 1024.
        StringBuilder paragraph = new StringBuilder();
        // 50 copies of a 22-character sentence give 1100 characters.
        for (int i = 0; i < 50; i++) {
            paragraph.append("老周提着灯走过码头，雾气沿着栏杆慢慢爬上来。");
        }
        // Calls setContent on the bound row directly, replacing its text.
        row.setContent(paragraph.toString());
        // A positive height shows that the long text was still measured and placed.
        assertTrue(row.getLayoutParams().height > 0);
    }
}

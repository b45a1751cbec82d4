package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;


import com.torlebex.qmservice.reader.entity.KMBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppRouter;
import unnamed.ReaderPage;

/**
 * Opening a book through the reader's route: the reader loads the chapter list and the first
 * chapter from the backend and shows its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean pageDone(FBReader reader) {
        ReaderPage page = reader.getPresenter().getCurrentPage();
        return page != null && page.getStatus() == ReaderPage.STATUS_DONE;
    }

    private FBReader open(String bookId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KMBook book = new KMBook();
        book.setBookId(bookId);
        book.setBookType("0");
        AppRouter.startReader(caller, book, "test");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
        FBReader reader = Robolectric.buildActivity(FBReader.class, intent).setup().get();
        // The chapter is fetched and parsed off the main thread; its pages arrive on the looper.
        for (int i = 0; i < 100 && !pageDone(reader); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        idle();
        return reader;
    }

    @Test
    public void opensABookAndShowsTheFirstChapterPages() {
        FBReader reader = open("100001");

        // The chapter list of the sample book came from the backend; the first chapter after the
        // cover opens.
        assertTrue(reader.getChapters().size() > 2);
        assertEquals(1, reader.getCurrentChapterIndex());
        // Its content was fetched, parsed and laid out: the page has text and the view shows it.
        ReaderPage page = reader.getPresenter().getCurrentPage();
        assertNotNull("a page shown", page);
        assertEquals(ReaderPage.STATUS_DONE, page.getStatus());
        assertNotNull(page.getEndPosition());
        assertTrue(page.getEndPosition().getParagraphIndex() > 0);
        assertTrue(reader.getViewWidget().getChildCount() > 0);
    }

    /** Turns a page as the reader's tap zones do, and lets the turn's animation run out. */
    private static void turn(FBReader reader, String action) {
        reader.runAction(action);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void turnsPagesIntoTheNextChapterAndBack() {
        FBReader reader = open("100001");
        String first = reader.getCurrentChapter().getChapterId();

        // The sample chapters are a page each: the next page is the next chapter's first page.
        turn(reader, "nextPage");
        assertEquals(2, reader.getCurrentChapterIndex());
        ReaderPage page = reader.getPresenter().getCurrentPage();
        assertEquals(ReaderPage.STATUS_DONE, page.getStatus());
        assertEquals(2, page.getChapterIndex());

        turn(reader, "previousPage");
        assertEquals(1, reader.getCurrentChapterIndex());
        assertEquals(first, reader.getCurrentChapter().getChapterId());
    }
}

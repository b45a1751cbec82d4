package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ReaderPage;

/**
 * Opening a book through the reader's route: the reader loads the chapter list and the first
 * chapter from the backend and shows its pages; pages turn into the next chapter and back.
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

    @Test
    public void opensABookAndShowsTheFirstChapterPages() {
        FBReader reader = ReaderScreens.open("100001");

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
        ReaderScreens.run(20);
    }

    @Test
    public void turnsPagesIntoTheNextChapterAndBack() {
        FBReader reader = ReaderScreens.open("100001");
        String first = reader.getCurrentChapter().getChapterId();

        // The sample chapters are a page each; pages of their own (the author's words, the book
        // store's recommendations) may stand between them.
        for (int i = 0; i < 4 && reader.getCurrentChapterIndex() < 2; i++) {
            turn(reader, "nextPage");
        }
        assertEquals(2, reader.getCurrentChapterIndex());
        ReaderPage page = reader.getPresenter().getCurrentPage();
        assertEquals(ReaderPage.STATUS_DONE, page.getStatus());
        assertEquals(2, page.getChapterIndex());

        for (int i = 0; i < 4 && reader.getCurrentChapterIndex() > 1; i++) {
            turn(reader, "previousPage");
        }
        assertEquals(1, reader.getCurrentChapterIndex());
        assertEquals(first, reader.getCurrentChapter().getChapterId());
    }
}

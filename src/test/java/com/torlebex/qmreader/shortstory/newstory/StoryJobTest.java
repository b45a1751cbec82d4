package com.torlebex.qmreader.shortstory.newstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.story.reader.view.StoryView;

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
import unnamed.ReaderSettings;
import unnamed.UriRouter;

/**
 * A story opened as the store's story tab opens it: the story reader loads the book's chapters
 * from the backend and shows the first chapter's paragraphs.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryJobTest {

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

    private static void idleAWhile() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The text of the paragraph the story list shows first, once the chapter is laid out. */
    private static String firstParagraph(StoryActivity story, int chapterIndex) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup list = (ViewGroup) story.getLoadStatusLayout().mSuccessView;
            if (list.getChildCount() > 0 && ((StoryView) list.getChildAt(0)).paragraphData != null
                    && ((StoryView) list.getChildAt(0)).paragraphData.getChapterIndex() == chapterIndex) {
                StoryView view = (StoryView) list.getChildAt(0);
                assertEquals(2, view.paragraphData.getType());
                assertTrue(view.getHeight() > 0);
                return view.paragraphData.getText();
            }
            idleAWhile();
        }
        throw new AssertionError("no paragraph of chapter " + chapterIndex + " shown");
    }

    /** Starts the story reader as the store's story tab does, for a book of that id. */
    private static StoryActivity open(String bookId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KMBook book = new KMBook();
        book.setBookId(bookId);
        book.setBookType("0");
        UriRouter.getReaderService().startStoryBookActivity(caller, new CommonBook(book, "0"), "bookstore");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
    }

    @Test
    public void opensAStoryAndShowsItsParagraphs() {
        StoryActivity story = open("100001");

        // The backend's first chapter (after the catalog's cover entry): its title, then its
        // paragraphs, one a line, laid out between the page margins.
        assertEquals("第一章 没有亮的灯", firstParagraph(story, 1));
        ViewGroup list = (ViewGroup) story.getLoadStatusLayout().mSuccessView;
        StoryView paragraph = (StoryView) list.getChildAt(1);
        assertEquals("许川到岛上的那天，渡船在雾里绕了两个钟头才找到码头。", paragraph.paragraphData.getText());
        assertEquals(list.getWidth() - ReaderSettings.getPageMarginLeft() - ReaderSettings.getPageMarginRight(),
                paragraph.paragraphData.getLayout().getStaticLayout().getWidth());
    }

    @Test
    public void aBookTheBackendDoesNotHoldShowsTheRetryState() {
        StoryActivity story = open("999999");
        // The stored-book lookup and the chapter list answer off the main thread.
        for (int i = 0; i < 200 && story.viewModel.getErrorLiveData().getValue() == null; i++) {
            idleAWhile();
        }
        idleAWhile();
        assertEquals(View.VISIBLE, story.getLoadStatusLayout().getEmptyDataView().getVisibility());
        assertEquals("重试", story.getLoadStatusLayout().getEmptyDataView().getEmptyDataTextView().getText().toString());
        assertEquals(0, story.adapter.getItemCount());
    }
}

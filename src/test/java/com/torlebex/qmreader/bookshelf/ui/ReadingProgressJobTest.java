/*
 * Checks that the reading position outlasts the reader. A book row is inserted straight into the
 * database, opened from the shelf with a local BackendServer answering the app's requests, read
 * past a chapter boundary, then closed. The stored chapter id and a second open from the same
 * shelf must both match the chapter reached, and the one bookmark from the first session must
 * still be listed. Each test gets a fresh database and server, and its io, computation and single
 * schedulers run inline.
 */
package com.torlebex.qmreader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.ReaderScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Reading progress: a shelf book read on into its next chapter keeps that chapter on the shelf, and
 * the next open from the shelf goes on there with the bookmark set on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingProgressJobTest {

    private static final String TITLE = "雾港灯塔";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ShelfScreens.freshDatabase();
        server = BackendServer.start(0);
        // Points the app's requests at the local server through this property.
        System.setProperty("qreader.server", server.baseUrl());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The single scheduler is also run inline here, unlike in the import tests.
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    /** Taps the book on the shelf; the reader comes up once the reader's start-up is done. */
    private static ActivityController<FBReader> openFromShelf(HomeActivity home, BookshelfFragment shelf)
            throws InterruptedException {
        ShelfScreens.await(() -> ShelfScreens.row(shelf.recyclerView, TITLE) != null);
        ShelfScreens.tap(ShelfScreens.row(shelf.recyclerView, TITLE));
        // The tap starts the reader from home, whose shadow holds the intent; the wait covers any
        // asynchronous work before the start.
        ShelfScreens.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("the reader opened", intent);
        ActivityController<FBReader> controller = Robolectric.buildActivity(FBReader.class, intent).setup();
        ReaderScreens.awaitPage(controller.get());
        return controller;
    }

    @Test
    public void theChapterReadIsKeptAndReopened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KMBook book = new KMBook("100001", "0", TITLE, "林晚舟", "", 1, "", "");
        book.setBookTimestamp(System.currentTimeMillis());
        // Inserted directly, the book is on the shelf without any download or import step.
        DatabaseRoom.getInstance(app).bookDao().insertBook(book);
        HomeActivity home = ShelfScreens.startHome(app);
        BookshelfFragment shelf = ShelfScreens.shelf(home);

        ActivityController<FBReader> first = openFromShelf(home, shelf);
        // A book with no stored position opens at chapter index 1.
        assertEquals(1, first.get().getCurrentChapterIndex());
        // The bookmark is set on the first chapter before paging, so the reopened book must still
        // list it even though it opens elsewhere.
        first.get().getFBReaderApp().addBookmark();
        // Pages of their own (the author's words, recommendations) may stand between chapters.
        for (int i = 0; i < 3 && first.get().getCurrentChapterIndex() < 2; i++) {
            // Up to three page turns, stopping as soon as the index reaches 2.
            first.get().runAction("nextPage");
            ReaderScreens.run(20);
        }
        String second = first.get().getCurrentChapter().getChapterId();
        assertEquals(2, first.get().getCurrentChapterIndex());
        first.get().finish();
        // Tears down the first reader so its leaving work has run before the position is checked.
        first.pause().stop().destroy();

        // The position is checked in the book row first, then by reopening from the same home and
        // shelf.
        assertEquals(second, DatabaseRoom.getInstance(app).bookDao().queryBookById("100001").getBookChapterId());
        FBReader again = openFromShelf(home, shelf).get();
        assertEquals(2, again.getCurrentChapterIndex());
        assertEquals(second, again.getCurrentChapter().getChapterId());
        // Exactly one bookmark: reopening must not add another.
        assertEquals(1, again.getFBReaderApp().getBookmarkList().size());
    }
}

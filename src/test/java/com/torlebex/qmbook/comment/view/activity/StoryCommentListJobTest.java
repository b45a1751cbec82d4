/*
 * Opens the short-story comment list by its route and checks that it shows the backend's comments
 * for book id 100001 in most-liked order, along with the book's title. setUp runs RxJava io and
 * computation work on the trampoline and starts a local backend on a free port, putting its URL
 * into the qreader.server property. tearDown stops the server and resets both plugin classes.
 */
package com.torlebex.qmbook.comment.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.custom.BookAllCommentView;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;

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
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.RouteBuilder;

/**
 * The short story's comment list through its route (qmread://book/comment_story_book): the
 * backend's comments of the story's id show, the most liked first (最热). The sample data hold no short story,
 * so a sample book's id stands for it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryCommentListJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Synchronous schedulers make the list request complete during setup and the idle below
        // rather than on another thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theRouteShowsTheStorysComments() {
        Application app = RuntimeEnvironment.getApplication();
        // RouteBuilder starts from the application context, so the intent is captured on the
        // application's shadow, not an activity's.
        new RouteBuilder(app, "qmread://book/comment_story_book").putString("INTENT_BOOK_ID", "100001").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookStoryCommentListActivity.class.getName(), intent.getComponent().getClassName());

        BookStoryCommentListActivity list = Robolectric.buildActivity(BookStoryCommentListActivity.class, intent).setup().get();
        // One second of main-looper time delivers the list result to the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BookAllCommentView commentView = list.findViewById(R.id.recycler_view);
        List<String> contents = new ArrayList<>();
        for (BookCommentDetailEntity comment : commentView.getListItem().getData()) {
            contents.add(comment.getContent());
        }
        // The order is checked exactly, as the most-liked-first order the page shows.
        assertEquals(List.of("开头的雾夜写得很有画面感，值班日志这个线索埋得好。", "节奏稍慢，但老周的失踪一直吊着胃口。"), contents);
        // The route passed only the id, so the title must come from the loaded data.
        assertEquals("雾港灯塔", list.bookTitle);
    }
}

package com.torlebex.qmbook.comment.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppRouter;
import unnamed.BackgroundExecutor;
import unnamed.BookDetailNavigator;
import unnamed.UserInfoManager;
import unnamed.UserManager;

/**
 * A book's comment list as the book's pages open it (its route): the backend's comments of the
 * book show, newest first; a comment written on the publish page reaches the book's list.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCommentJobTest {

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
        UserManager.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theCommentListShowsTheBooksComments() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openCommentBook(app, "100001", "detail", false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookCommentListActivity.class.getName(), intent.getComponent().getClassName());

        BookCommentListActivity list = Robolectric.buildActivity(BookCommentListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BookAllCommentView commentView = list.findViewById(R.id.recycler_view);
        List<BookCommentDetailEntity> comments = commentView.getListItem().getData();
        assertEquals(2, comments.size());
        assertEquals("节奏稍慢，但老周的失踪一直吊着胃口。", comments.get(0).getContent());
    }

    @Test
    public void publishingACommentAddsItToTheBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setUserId(app, "20001");
        UserManager.getInstance().setTouristMode("0");
        UserInfoManager.getInstance().setUserPhone(app, "13800000000");
        AppRouter.openCommentBook(app, "100001", "detail", false);
        BookCommentListActivity list = Robolectric.buildActivity(BookCommentListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BookDetailNavigator.openPublish(list, "100001", "雾港灯塔", "3");
        shadowOf(Looper.getMainLooper()).idle();
        // The comment rules show the first time; agreeing goes on to the publish page.
        list.findViewById(R.id.dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookCommentPublishActivity.class.getName(), intent.getComponent().getClassName());

        BookCommentPublishActivity publish = Robolectric.buildActivity(BookCommentPublishActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) publish.findViewById(R.id.edit_comment)).setText("守塔人的日志读得我后背发凉");
        publish.findViewById(R.id.publish).performClick();
        BackgroundExecutor.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        try (InputStream in = new URL(server.baseUrl() + "/api/v1/comment/book-comment-list?book_id=100001").openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("守塔人的日志读得我后背发凉"));
        }
    }
}

package com.torlebex.qmbook.comment.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmservice.bookstore.entity.IntentBookFriend;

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
import unnamed.CommentNavigator;
import unnamed.NetworkStateManager;
import unnamed.RouteBuilder;

/**
 * Book friends: a topic's page lists its posts from the backend; a post recommending a book,
 * published on the publish page, joins the topic and the topic's page opens with it; the post's
 * detail page shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookFriendJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        NetworkStateManager.refreshNetworkState();
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static List<BookCommentDetailEntity> posts(Intent intent) {
        assertNotNull(intent);
        assertEquals(BookFriendDetailActivity.class.getName(), intent.getComponent().getClassName());
        BookFriendDetailActivity topic = Robolectric.buildActivity(BookFriendDetailActivity.class, intent).setup().get();
        idle();
        return topic.commentAdapter.getData();
    }

    @Test
    public void aPublishedPostJoinsItsTopicAndOpensInDetail() {
        Application app = RuntimeEnvironment.getApplication();
        new RouteBuilder(app, "qmread://book/book_friend_detail")
                .withString("INTENT_BOOK_FRIEND_ID", "501").withString("INTENT_TAB_TYPE", "1").navigate();
        List<BookCommentDetailEntity> before = posts(shadowOf(app).getNextStartedActivity());
        assertEquals(1, before.size());
        assertEquals("《雾港灯塔》，守塔人失踪那段一口气读完。", before.get(0).getContent());

        ArrayList<IntentBookFriend> books = new ArrayList<>();
        IntentBookFriend book = new IntentBookFriend();
        book.setBook_id("100002");
        books.add(book);
        BookFriendPublishActivity host = Robolectric.buildActivity(BookFriendPublishActivity.class).get();
        CommentNavigator.openBookFriendPublish(host, "1", "1", "501", "求一本悬疑味足的海岛小说", "", books, 1);
        BookFriendPublishActivity publish = Robolectric.buildActivity(BookFriendPublishActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        ((EditText) publish.findViewById(R.id.et_edit_content)).setText("海边小镇的谜案，也很湿漉漉");
        publish.findViewById(R.id.btn_publish).performClick();
        idle();

        List<BookCommentDetailEntity> after = posts(shadowOf(publish).getNextStartedActivity());
        assertEquals(2, after.size());
        BookCommentDetailEntity post = after.get(0);
        assertEquals("海边小镇的谜案，也很湿漉漉", post.getContent());

        CommentNavigator.openPostDetail(app, post.getComment_id(), "100002", "book_friend", "501", post.getTopic_comment_id());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PostDetailActivity.class.getName(), intent.getComponent().getClassName());
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        idle();
        assertEquals("海边小镇的谜案，也很湿漉漉", detail.commentViewModel.getCommentDetail().getContent());
    }
}


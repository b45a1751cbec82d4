package com.torlebex.qmbook.comment.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlebex.qmbook.R;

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
import unnamed.NetworkStateManager;
import unnamed.RouteBuilder;

/**
 * The book-friend square (qmread://book/book_friend): its book-list tab shows the backend's
 * topics, and its follow tab offers the post writers to follow.
 */
@RunWith(RobolectricTestRunner.class)
public class BookFriendSquareJobTest {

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

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> shown(BookFriendActivity square) {
        View root = square.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    @Test
    public void theSquareShowsTopicsAndWritersToFollow() {
        Application app = RuntimeEnvironment.getApplication();
        new RouteBuilder(app, "qmread://book/book_friend").withString("INTENT_TAB_TYPE", "1").navigate();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookFriendActivity.class.getName(), intent.getComponent().getClassName());
        BookFriendActivity square = Robolectric.buildActivity(BookFriendActivity.class, intent).setup().get();
        idle();
        List<String> topics = shown(square);
        assertTrue(topics.toString(), topics.contains("求一本悬疑味足的海岛小说"));

        square.findViewById(R.id.tab_layout).post(() -> ((ViewGroup) square.findViewById(R.id.tab_layout)).getChildAt(0).performClick());
        idle();
        List<String> follow = shown(square);
        assertTrue(follow.toString(), follow.contains("关注的书友还没有动态"));
        assertTrue(follow.toString(), follow.contains("听雾的人"));
    }
}

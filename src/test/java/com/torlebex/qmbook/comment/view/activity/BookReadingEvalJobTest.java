/*
 * Drives two comment screens end to end against a local backend that starts on a free port for
 * each test. setUp runs RxJava's io and computation work on the trampoline and publishes the
 * server's address as the qreader.server property before any screen is built. tearDown signs the
 * user out, stops the server and resets the scheduler hooks, so no test inherits another's state.
 * Each test starts from a plain host activity, lets a navigator fire an intent, checks the target
 * class, then builds that activity from the captured intent. Results are read back either from the
 * backend's HTTP list or from the activity's adapter data.
 */
package com.torlebex.qmbook.comment.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmuser.UserSignIn;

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
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.BookNavigator;
import unnamed.CommentNavigator;
import unnamed.UserManager;

/**
 * The reading evaluation the reader asks for after some chapters: a tapped level reaches the
 * book's evaluation counts and the page closes. A comment's update history (its writer's
 * follow-ups) opens from the comment's menu action with the follow-up above the first text; the
 * history of a comment no longer there shows the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReadingEvalJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The trampoline runs each scheduled task synchronously on the subscribing thread, so
        // requests finish inside setup or the click instead of on a background pool the test would
        // have to wait for.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Port 0 lets the server take any free port, and baseUrl() carries the chosen one, so
        // repeated runs don't collide.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        // Signs out the reader a test may have signed in, so the next test starts signed out.
        UserManager.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        server.stop();
        // Restores the default schedulers so later test classes don't run on the trampoline.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void aTappedLevelCountsInTheBooksEvaluation() throws Exception {
        // Signs in first, so the evaluation is sent as a known reader.
        UserSignIn.signIn("13800000000");
        // The reader asks from its own page.
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        CommentNavigator.openBookReadingEval(reader, "100001", "雾港灯塔", "3", 0);
        // The navigator only starts an activity from the host; getNextStartedActivity takes that
        // intent so it can be checked and replayed into a real activity.
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookReadingEvalActivity.class.getName(), intent.getComponent().getClassName());
        BookReadingEvalActivity eval = Robolectric.buildActivity(BookReadingEvalActivity.class, intent).setup().get();
        // Clears the taps recorded so far, so the click below counts on its own.
        UserSignIn.forgetEarlierTaps();
        eval.findViewById(R.id.book_comment_good_level).performClick();
        // Pumps pending work until the page is finishing, which happens once the tapped level has
        // been handled.
        UserSignIn.settleUntil(eval::isFinishing);

        // Reads the book's list straight from the backend rather than from a screen, so the counts
        // checked are what the server stored.
        JsonObject list = list();
        // A single good level gives 1 evaluator and 100 percent positive, since 1 of 1 evaluations
        // is positive.
        assertEquals("1", list.get("eval_people_count").getAsString());
        assertEquals("100", list.get("positive_percent").getAsString());
        // The evaluation is no comment of the book's list.
        assertEquals(2, list.getAsJsonArray("comment_list").size());
    }

    @Test
    public void theUpdateHistoryShowsTheFollowUpAboveTheComment() {
        // The comment's page opens it from its menu.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BookNavigator.openCommentEditRecord(page, "100001", "1");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(BookCommentUpdateHistoryActivity.class.getName(), intent.getComponent().getClassName());
        BookCommentUpdateHistoryActivity history = Robolectric.buildActivity(BookCommentUpdateHistoryActivity.class, intent).setup().get();
        // One second of main-looper time lets the history request's result be posted to the
        // adapter before its data is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> contents = new ArrayList<>();
        for (BookCommentDetailEntity comment : history.historyItem.getData()) {
            contents.add(comment.getContent());
        }
        // The order is checked exactly: the follow-up comes first and the original comment second.
        assertEquals(List.of("追评：读到第三章，雾港的灯塔原来是老周留下的暗号。", "开头的雾夜写得很有画面感，值班日志这个线索埋得好。"), contents);
    }

    @Test
    public void theHistoryOfACommentNoLongerThereShowsTheEmptyPage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Comment id 9999 is not in the backend's data.
        BookNavigator.openCommentEditRecord(page, "100001", "9999");
        BookCommentUpdateHistoryActivity history = Robolectric.buildActivity(BookCommentUpdateHistoryActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pins the exact load status the view model reports for the missing comment, and the
        // adapter must hold nothing.
        assertEquals(Integer.valueOf(3), history.viewModel.getLoadStatus().getValue());
        assertTrue(history.historyItem.getData().isEmpty());
    }

    private JsonObject list() throws Exception {
        // try-with-resources closes the stream even if parsing fails. The body is decoded as UTF-8
        // so the Chinese text survives, and only the data object is returned.
        try (InputStream in = new URL(server.baseUrl() + "/api/v1/comment/book-comment-list?book_id=100001").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data");
        }
    }
}

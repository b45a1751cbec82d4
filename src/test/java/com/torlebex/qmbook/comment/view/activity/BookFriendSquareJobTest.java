/*
 * Checks the book-friend square against a local test backend: the texts visible on its tabs, a
 * writer's level badge opening the rules page that the delayed config names, and the help flow
 * that first lists a similar topic. shown() lays the window out and gathers the text of every
 * visible TextView, so the checks read what would be on screen. idle() advances the main looper so
 * loads land before any check.
 */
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
import android.widget.EditText;
import android.widget.TextView;

import com.dalsavel.reader.home.viewmodel.HomeViewModel;
import com.dalsavel.reader.webview.ui.BaseWebFragment;
import com.km.app.home.view.LevelDescriptionActivity;
import com.torlebex.qmbook.R;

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

import com.torlebex.qmuser.UserSignIn;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ConfigManager;
import unnamed.NetworkStateManager;
import unnamed.RouteBuilder;

/**
 * The book-friend square (qmread://book/book_friend): its book-list tab shows the backend's
 * topics, and its follow tab offers the post writers to follow, whose level badge opens the level
 * rules at the delayed config's address; its "find me a book" bar opens the
 * help page, where a title like an existing topic first lists that topic, and publishing again
 * adds the new topic to the square.
 */
@RunWith(RobolectricTestRunner.class)
public class BookFriendSquareJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // io and computation work runs on the test thread; main-looper posts are left to idle().
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        // Refreshed after the backend starts and before the square is opened.
        NetworkStateManager.refreshNetworkState();
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Runs the main-looper tasks due within two seconds of the shadow clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Depth-first walk that adds the text of every TextView that isShown, which needs the view and
     * all its ancestors visible. Groups are still entered, but their hidden children fail isShown.
     */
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

    /**
     * Measures and lays out the whole window at 720 by 1280 so list rows exist, then collects the
     * visible texts; a call also leaves the views laid out for later finds.
     */
    private static List<String> shown(BookFriendActivity square) {
        View root = square.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    /**
     * Opens the square by its route with tab type 1 and returns it once its loads are idled.
     */
    private static BookFriendActivity openSquare() {
        Application app = RuntimeEnvironment.getApplication();
        new RouteBuilder(app, "qmread://book/book_friend").withString("INTENT_TAB_TYPE", "1").navigate();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookFriendActivity.class.getName(), intent.getComponent().getClassName());
        BookFriendActivity square = Robolectric.buildActivity(BookFriendActivity.class, intent).setup().get();
        idle();
        return square;
    }

    @Test
    public void theSquareShowsTopicsAndWritersToFollow() {
        BookFriendActivity square = openSquare();
        List<String> topics = shown(square);
        // The visible texts go into the failure message, so a miss shows what was on screen.
        assertTrue(topics.toString(), topics.contains("求一本悬疑味足的海岛小说"));

        ((ViewGroup) square.findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        idle();
        List<String> follow = shown(square);
        assertTrue(follow.toString(), follow.contains("关注的书友还没有动态"));
        assertTrue(follow.toString(), follow.contains("听雾的人"));
    }

    @Test
    public void aWritersLevelBadgeOpensTheLevelRulesTheConfigNames() throws Exception {
        // Requests the delayed config and waits until it has set a level-rules address.
        new HomeViewModel().requestDelayConfig();
        UserSignIn.settleUntil(() -> !ConfigManager.getInstance().getLevelDescUrl().isEmpty());
        BookFriendActivity square = openSquare();
        ((ViewGroup) square.findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        idle();
        // Laid out so the writer rows, and with them the level icon, exist before the tap.
        shown(square);
        UserSignIn.forgetEarlierTaps();
        square.findViewById(R.id.iv_level_icon).performClick();
        Intent intent = shadowOf(square).getNextStartedActivity();
        assertEquals(LevelDescriptionActivity.class.getName(), intent.getComponent().getClassName());

        LevelDescriptionActivity rules = Robolectric.buildActivity(LevelDescriptionActivity.class, intent).setup().get();
        // The rules page hosts its web fragment in base_webview_content, an id from the
        // com.xk.qreader R class.
        BaseWebFragment page = (BaseWebFragment) rules.getSupportFragmentManager()
                .findFragmentById(com.xk.qreader.R.id.base_webview_content);
        // Waits until the fragment's web view exists and has been given a URL to load.
        UserSignIn.settleUntil(() -> page.webView.webView != null && shadowOf(page.webView.webView).getLastLoadedUrl() != null);
        // The page the config names, which the backend serves.
        URL loaded = new URL(shadowOf(page.webView.webView).getLastLoadedUrl());
        // The page loads exactly the address the config holds.
        assertEquals(ConfigManager.getInstance().getLevelDescUrl(), loaded.toString());
        // Only the path is fetched from the test backend; the level heading in the body shows that
        // the page the config names is one this backend serves.
        try (InputStream in = new URL(server.baseUrl() + loaded.getPath()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>等级说明</h1>"));
        }
    }

    @Test
    public void aHelpTopicLikeAnotherListsItFirstThenJoinsTheSquare() throws Exception {
        // Signed in before the square opens, since this flow publishes a topic.
        UserSignIn.signIn("13812345678");
        BookFriendActivity square = openSquare();
        square.findViewById(R.id.rl_help).performClick();
        idle();
        Intent intent = shadowOf(square).getNextStartedActivity();
        assertEquals(HelpBookTopicsActivity.class.getName(), intent.getComponent().getClassName());
        HelpBookTopicsActivity help = Robolectric.buildActivity(HelpBookTopicsActivity.class, intent).setup().get();
        idle();
        assertEquals("one tag a category of the books", 5, ((ViewGroup) help.findViewById(R.id.ll_help_tags)).getChildCount());

        ((EditText) help.findViewById(R.id.et_help_title)).setText("求一本海岛冒险小说");
        idle();
        help.findViewById(R.id.btn_help_publish).performClick();
        idle();
        // The first publish tap only reveals the similar-topic list and starts no page.
        assertEquals(View.VISIBLE, help.findViewById(R.id.help_similar_topic_view).getVisibility());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        UserSignIn.forgetEarlierTaps();
        // The second tap publishes despite the similar topic and opens the new topic's page.
        help.findViewById(R.id.btn_help_publish).performClick();
        idle();
        assertEquals(BookFriendDetailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A freshly opened square lists the new topic among its visible texts.
        assertTrue(shown(openSquare()).contains("求一本海岛冒险小说"));
    }
}

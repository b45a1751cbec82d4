/*
 * Drives the comment pages of book 100001 through their routes and navigators against a local test
 * backend. Each test checks the pages' adapter data and views and, where a tap writes, the
 * backend's own list fetched over HTTP. Every started intent is built into its activity with
 * Robolectric, then the main looper is idled so loads land. Writes handed to the background
 * executor are awaited with an empty task before idling. Teardown signs out the user that some
 * tests sign in, before it stops the backend and resets the Rx handlers.
 */
package com.torlebex.qmbook.comment.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.km.app.home.view.LevelDescriptionActivity;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.custom.BookAllCommentView;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.InteractInfoEntity;
import com.torlebex.qmres.emoticons.emoji.EmojiSpan;
import com.torlebex.qmres.span.WrapDraweeSpan;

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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlebex.qmuser.UserSignIn;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppRouter;
import unnamed.BackgroundExecutor;
import unnamed.BookDetailNavigator;
import unnamed.CommentNavigator;
import unnamed.UserManager;

/**
 * A book's comment list as the book's pages open it (its route): the backend's comments of the
 * book show, each writer's level badge by his name, the most liked first (最热) or the newest first (最新); a row's like counts, and a tap on its name opens its detail; a comment written on the publish page reaches the book's list, and on
 * its detail page its writer likes it and deletes it. A chapter's list and the folded list show
 * their own comments; the book's interaction list ranks its readers by their comments and the
 * likes they got.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCommentJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Trampoline makes io and computation work run on the test thread, so only main-looper
        // posts and the background executor still have to be waited for.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        // A backend is started for each test and stopped in teardown; its address is published
        // before any page opens.
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        // Clears the user signed in by the like and publish tests from the shared UserManager
        // singleton, so later tests start signed out.
        UserManager.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theCommentListShowsTheBooksComments() {
        Application app = RuntimeEnvironment.getApplication();
        // Routed as from the book's detail page; the router only records the start, so the list is
        // built from the recorded intent.
        AppRouter.openCommentBook(app, "100001", "detail", false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookCommentListActivity.class.getName(), intent.getComponent().getClassName());

        BookCommentListActivity list = Robolectric.buildActivity(BookCommentListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // contents idles first, then reads the adapter's entities; the newest-first tab below must
        // give back the same two in reverse.
        assertEquals(List.of("开头的雾夜写得很有画面感，值班日志这个线索埋得好。", "节奏稍慢，但老周的失踪一直吊着胃口。"), contents(list));
        // Laid out so the recycler has row views to search; findViewById then returns the first
        // matching row's views.
        BookAllCommentView commentView = laidOut(list);

        // A row's name carries its writer's level badge (Lv2: he wrote a comment, a paragraph's and
        // a post), whose tap opens the level rules.
        TextView name = commentView.findViewById(R.id.comment_nickname);
        Spanned badged = (Spanned) name.getText();
        // The badge is a WrapDraweeSpan inside the name's Spanned text, so its image is checked
        // through the span rather than through a separate view.
        assertEquals(server.baseUrl() + "/levels/2.png", badged.getSpans(0, badged.length(), WrapDraweeSpan.class)[0].getImageUri());
        // The badge's ClickableSpan is invoked directly, standing in for a tap on the badge.
        badged.getSpans(0, badged.length(), ClickableSpan.class)[0].onClick(name);
        // Started from the list activity, so the list's shadow records it.
        assertEquals(LevelDescriptionActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        commentView.findViewById(R.id.tv_comment_sort_new).performClick();
        assertEquals(List.of("节奏稍慢，但老周的失踪一直吊着胃口。", "开头的雾夜写得很有画面感，值班日志这个线索埋得好。"), contents(list));
    }

    @Test
    public void theChapterFoldedAndInteractionListsShowTheirOwn() {
        Application app = RuntimeEnvironment.getApplication();
        // contents idles the main looper itself, so the chapter list is checked without a separate
        // idle.
        AppRouter.openCommentChapter(app, "100001", "1000010001", "雾港灯塔", true, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChapterCommentListActivity.class.getName(), intent.getComponent().getClassName());
        ChapterCommentListActivity chapter = Robolectric.buildActivity(ChapterCommentListActivity.class, intent).setup().get();
        assertEquals(List.of("值班日志停在十一点那一页，细思极恐。"), contents(chapter));

        // Opened from the chapter page; each list's intent is read back from the shadow of the
        // activity that started it.
        CommentNavigator.openFoldCommentList(chapter, "100001", "");
        intent = shadowOf(chapter).getNextStartedActivity();
        assertEquals(FoldCommentListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(List.of("没看懂。"), contents(Robolectric.buildActivity(FoldCommentListActivity.class, intent).setup().get()));

        CommentNavigator.openBookInteractList(chapter, "100001");
        intent = shadowOf(chapter).getNextStartedActivity();
        BookInteractListActivity interact = Robolectric.buildActivity(BookInteractListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each reader is joined as nickname, a space and score, in the order the month tab's rank
        // adapter holds them, so one comparison checks both the values and the ranking.
        List<String> ranked = new ArrayList<>();
        for (InteractInfoEntity reader : interact.getMonthPagerView().rankItem.getData()) {
            ranked.add(reader.getNickname() + " " + reader.getScore());
        }
        assertEquals(List.of("听雾的人 22", "夜航船 15", "灯下读书 13", "路过 10"), ranked);
    }

    @Test
    public void aRowsLikeCountsAndATapOnItsNameOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Liking needs a signed-in user; teardown signs them out again.
        UserSignIn.signIn("13800000000");
        BookCommentListActivity list = openBookList(app);
        BookAllCommentView commentView = laidOut(list);
        // Taken from the first row, since the like icon and name found below belong to that first
        // row.
        String commentId = commentView.getListItem().getData().get(0).getComment_id();
        // Read from the backend before the tap, so the check is relative and holds for any seed
        // count.
        int likes = likes(commentId);

        commentView.findViewById(R.id.comment_like_icon).performClick();
        // Barrier: get() blocks until an empty task on the shared background executor has run; the
        // idle then lets the result posted to the main thread update the row.
        BackgroundExecutor.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(likes + 1, likes(commentId));
        // The row's label must show the count the backend now holds; a seed of 3 likes, for
        // example, gives 4 in the backend and "4" on the row.
        assertEquals(String.valueOf(likes + 1), ((TextView) commentView.findViewById(R.id.comment_like_count)).getText().toString());

        // A tap on the name, away from its badge, opens the comment as the rest of the row does.
        View name = commentView.findViewById(R.id.comment_nickname);
        // A point 2 px from the name's left edge at half its height, in the name's own
        // coordinates.
        float x = 2, y = name.getHeight() / 2f;
        // Adds each ancestor's left and top up to the list, turning the point into list
        // coordinates. A name at left 40, top 10 in a row at left 0, top 120 gives x 42 and y 130
        // plus half the name's height.
        for (View view = name; view != commentView; view = (View) view.getParent()) {
            x += view.getLeft();
            y += view.getTop();
        }
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, sent through the list itself so that its
        // row touch handling sees a tap, as it would from a finger.
        commentView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        commentView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Tap handling posts to the main looper, so the looper is idled before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(BookCommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail intent carries the tapped comment's id under COMMENT_ID.
        assertEquals(commentId, opened.getStringExtra("COMMENT_ID"));
    }

    /**
     * Looks up a comment's like count in the backend's current list for book 100001, refetching
     * the list on each access. An id that is not in the list fails the test with that id as its
     * message.
     */
    private int likes(String commentId) throws Exception {
        for (int i = 0; i < list().size(); i++) {
            if (commentId.equals(comments(i).get("comment_id").getAsString())) {
                return comments(i).get("like_count").getAsInt();
            }
        }
        throw new AssertionError(commentId);
    }

    /** The book's comment list as its pages open it. */
    private static BookCommentListActivity openBookList(Application app) {
        AppRouter.openCommentBook(app, "100001", "detail", false);
        BookCommentListActivity list = Robolectric.buildActivity(BookCommentListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    /** The list's comments laid out on a tall screen. */
    private static BookAllCommentView laidOut(Activity list) {
        BookAllCommentView commentView = list.findViewById(R.id.recycler_view);
        // Exact 1080 by 4000 px gives the recycler room to bind its rows; without measure and
        // layout it has no children, and the row views searched for by id are absent.
        commentView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        commentView.layout(0, 0, 1080, 4000);
        return commentView;
    }

    /**
     * Reads comment texts from the page's recycler adapter data rather than from views, so no
     * layout is needed; the idle first lets pending loads fill the adapter.
     */
    private static List<String> contents(Activity page) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> contents = new ArrayList<>();
        for (BookCommentDetailEntity comment : ((BookAllCommentView) page.findViewById(R.id.recycler_view)).getListItem().getData()) {
            contents.add(comment.getContent());
        }
        return contents;
    }

    @Test
    public void aPublishedCommentIsLikedAndDeletedOnItsDetailPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSignIn.signIn("13800000000");
        BookCommentListActivity list = openBookList(app);

        // Opened from the list; the first time, a rules dialog shows before the publish page.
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
        ((EditText) publish.findViewById(R.id.edit_comment)).setText("守塔人的日志读得我后背发凉[微笑]");
        publish.findViewById(R.id.publish).performClick();
        // The same executor barrier as for the like, so the publish request has finished before
        // the backend is read.
        BackgroundExecutor.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The new comment comes first in the backend's list, ahead of the two seed comments.
        JsonObject mine = comments(0);
        assertEquals("守塔人的日志读得我后背发凉[微笑]", mine.get("content").getAsString());

        // Opened by the comment id the backend assigned.
        CommentNavigator.openBookCommentDetail(app, mine.get("comment_id").getAsString(), "100001", "", "detail");
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BookCommentDetailActivity.class.getName(), intent.getComponent().getClassName());
        BookCommentDetailActivity detail = Robolectric.buildActivity(BookCommentDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("守塔人的日志读得我后背发凉[微笑]", detail.commentViewModel.getCommentDetail().getContent());
        // The comment itself heads the page, above its replies, its emoji drawn as its picture.
        Spanned shown = (Spanned) ((TextView) detail.findViewById(R.id.comment_content)).getText();
        // The thirteen characters before the bracketed emoji code take indices 0 to 12, so the
        // code's four characters span 13 to 17, where exactly one EmojiSpan must sit.
        assertEquals(1, shown.getSpans(13, 17, EmojiSpan.class).length);
        detail.findViewById(R.id.ll_reply_like).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One tap on the detail's like button shows up as a backend count of 1, read here as a
        // string.
        assertEquals("1", comments(0).get("like_count").getAsString());
        // Two replies, each written in the bar's box after a tap on its reply line.
        for (String reply : List.of("守塔人是谁？", "老周还会回来吗？")) {
            // Tapping the reply line opens the reply bar; its box and its publish button must both
            // be shown before typing.
            detail.findViewById(R.id.ttv_reply_view).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            EditText box = detail.findViewById(R.id.edit_reply_content);
            assertTrue(box.isShown() && detail.findViewById(R.id.publish).isShown());
            box.setText(reply);
            detail.findViewById(R.id.publish).performClick();
            // Each reply is awaited on the background executor and idled before the next tap, so
            // each one lands before the next is written.
            BackgroundExecutor.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Both replies are counted on the comment in the backend.
        assertEquals("2", comments(0).get("reply_count").getAsString());

        // Its writer's more menu deletes it, and the page closes.
        detail.findViewById(R.id.tb_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the delete, the page is finishing and the backend is back to the two seed
        // comments.
        assertTrue(detail.isFinishing());
        assertEquals(2, list().size());
    }

    /**
     * Fetches book 100001's comment list straight from the backend over HTTP and returns
     * data.comment_list. Each call is a fresh request, so it reflects every write made so far;
     * try-with-resources closes the stream.
     */
    private JsonArray list() throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/api/v1/comment/book-comment-list?book_id=100001").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("comment_list");
        }
    }

    /**
     * Returns the entry at index in a freshly fetched list; an index past the end throws.
     */
    private JsonObject comments(int index) throws Exception {
        return list().get(index).getAsJsonObject();
    }
}

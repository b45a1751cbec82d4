/*
 * Walks the book-friend pages against a local test backend: topic 501's page before and after a
 * post is published, choosing a book by catalog search, and the topic picker's result. Pages are
 * started through routes and navigators, and each recorded intent is built into its activity with
 * Robolectric. idle() lets loads land before the adapters or views are read. Host activities that
 * only start another page are built without setup.
 */
package com.torlebex.qmbook.comment.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.BookFriendTopicsEntity;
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
 * detail page shows it. Books for a post are chosen by searching the catalog; the chosen book goes on
 * to the publish page. The topic picker lists the topics a post can join and hands the tapped one back.
 */
@RunWith(RobolectricTestRunner.class)
public class BookFriendJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // io and computation work runs on the test thread; main-looper posts still need idle().
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        // Refreshed once the backend is up and before any page opens.
        NetworkStateManager.refreshNetworkState();
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Runs the main-looper tasks due within two seconds of the shadow clock, long enough for these
     * pages' loads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Checks that the intent opens a topic page, builds and idles that page, and returns the posts
     * its adapter holds; used for the topic both before and after publishing.
     */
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
        // Topic 501 is opened by its route string, with its id and tab type passed as string
        // extras.
        new RouteBuilder(app, "qmread://book/book_friend_detail")
                .withString("INTENT_BOOK_FRIEND_ID", "501").withString("INTENT_TAB_TYPE", "1").navigate();
        List<BookCommentDetailEntity> before = posts(shadowOf(app).getNextStartedActivity());
        assertEquals(1, before.size());
        assertEquals("《雾港灯塔》，守塔人失踪那段一口气读完。", before.get(0).getContent());

        // The book the post recommends: one entry with only its id set.
        ArrayList<IntentBookFriend> books = new ArrayList<>();
        IntentBookFriend book = new IntentBookFriend();
        book.setBook_id("100002");
        books.add(book);
        // Built without setup, since it only serves as the activity that starts the publish page;
        // that page's intent is read from the host's shadow.
        BookFriendPublishActivity host = Robolectric.buildActivity(BookFriendPublishActivity.class).get();
        CommentNavigator.openBookFriendPublish(host, "1", "1", "501", "求一本悬疑味足的海岛小说", "", books, 1);
        BookFriendPublishActivity publish = Robolectric.buildActivity(BookFriendPublishActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        ((EditText) publish.findViewById(R.id.et_edit_content)).setText("海边小镇的谜案，也很湿漉漉");
        // Publishing opens the topic page from the publish activity, and that intent is read
        // below.
        publish.findViewById(R.id.btn_publish).performClick();
        idle();

        List<BookCommentDetailEntity> after = posts(shadowOf(publish).getNextStartedActivity());
        // The new post is added at the head of the topic, ahead of the one seeded post.
        assertEquals(2, after.size());
        BookCommentDetailEntity post = after.get(0);
        assertEquals("海边小镇的谜案，也很湿漉漉", post.getContent());

        // Opened by the new post's own ids, with the book and the topic it was published under.
        CommentNavigator.openPostDetail(app, post.getComment_id(), "100002", "book_friend", "501", post.getTopic_comment_id());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PostDetailActivity.class.getName(), intent.getComponent().getClassName());
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        idle();
        assertEquals("海边小镇的谜案，也很湿漉漉", detail.commentViewModel.getCommentDetail().getContent());
    }

    @Test
    public void aBookFoundBySearchIsChosenForThePost() {
        Application app = RuntimeEnvironment.getApplication();
        CommentNavigator.openBookFriendChoose(app, "1", "1", "501", "求一本悬疑味足的海岛小说");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BookFriendChooseActivity.class.getName(), intent.getComponent().getClassName());
        BookFriendChooseActivity choose = Robolectric.buildActivity(BookFriendChooseActivity.class, intent).setup().get();
        idle();
        EditText search = choose.findViewById(R.id.choose_search_edit);
        search.setText("雾港");
        // Stands in for the keyboard's search key on the search box.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        View root = choose.getWindow().getDecorView();
        // Laid out at 720 by 1280 so the result rows exist as views for findViewsWithText.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "雾港灯塔", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs from the matched title to the row, which is the recycler's direct child and whose
        // click selects the book.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
        assertEquals(1, choose.getSelectedCount());
        // The book found by the search is 100001, not the 100002 used in the publish test.
        assertEquals("100001", choose.getSelectedBooks().get(0).getId());

        choose.findViewById(R.id.choose_next).performClick();
        Intent publish = shadowOf(choose).getNextStartedActivity();
        assertEquals(BookFriendPublishActivity.class.getName(), publish.getComponent().getClassName());
        // Next hands the selection to the publish page as a parcelable list under the module-data
        // extra key.
        ArrayList<IntentBookFriend> books = publish.getParcelableArrayListExtra("INTENT_BOOK_FRIEND_MODULE_DATA");
        assertEquals("100001", books.get(0).getBook_id());
    }

    @Test
    public void theTopicPickerHandsBackTheTappedTopic() {
        // An unstarted host, used only to start the picker for a result.
        BookFriendPublishActivity host = Robolectric.buildActivity(BookFriendPublishActivity.class).get();
        CommentNavigator.openAddTopics(host, "1", new ArrayList<>(), 7);
        BookFriendAddTopicsActivity picker = Robolectric.buildActivity(BookFriendAddTopicsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        View root = picker.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "求一本悬疑味足的海岛小说", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        // The picker sets result code 151 and parcels the tapped topic under the same module-data
        // key.
        assertEquals(151, shadowOf(picker).getResultCode());
        BookFriendTopicsEntity.BookFriendTopicItem topic = (BookFriendTopicsEntity.BookFriendTopicItem)
                shadowOf(picker).getResultIntent().getParcelableExtra("INTENT_BOOK_FRIEND_MODULE_DATA");
        assertEquals("501", topic.getTopic_id());
    }
}

/*
 * Checks the paragraph-comment publish page opened through the reader's router in three ways:
 * publishing text, a back press while a loading view is up, and inserting emoji and kaomoji from
 * the keyboard's panel. Each test starts a fresh local backend on a free port and exposes its URL
 * through the qreader.server property. Teardown signs the user out and stops the server. Unlike
 * the other comment tests here, the RxJava schedulers are left unchanged, so waiting goes through
 * UserSignIn.settle and settleUntil. A published comment is checked twice: by polling the
 * backend's paragraph list over HTTP, and by opening the paragraph's comment list and reading its
 * adapter.
 */
package com.torlebex.qmbook.comment.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.GridView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.custom.BookAllCommentView;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.view.widget.CommentEmoticonsKeyBoard;
import com.torlebex.qmres.emoticons.adapter.PageSetAdapter;
import com.torlebex.qmres.emoticons.data.PageSetEntity;
import com.torlebex.qmres.emoticons.emoji.EmojiSpan;
import com.torlebex.qmres.loading.LoadingViewManager;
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
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import unnamed.ReaderRouter;
import unnamed.UserManager;

/**
 * A paragraph comment as the reader's text selection opens its publish page (the route the
 * reader's page router takes): the text written there reaches the paragraph's comments, and the
 * paragraph's comment list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParagraphCommentPublishJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void aPublishedParagraphCommentReachesTheParagraph() throws Exception {
        UserSignIn.signIn("13800000000");
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        // Book 100001, chapter 1000010001 and the 3 match the query in paragraph(), so the comment
        // is looked for where it was sent; the quoted text is the selected passage.
        ReaderRouter.openCommentPublish(reader, "100001", "1000010001", "", "3", "0", "0", "守塔人的灯一直亮着", 0);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(ParagraphCommentPublishActivity.class.getName(), intent.getComponent().getClassName());
        ParagraphCommentPublishActivity publish = Robolectric.buildActivity(ParagraphCommentPublishActivity.class, intent).setup().get();
        // Lets the page finish its startup work before the keyboard is touched.
        UserSignIn.settle();

        CommentEmoticonsKeyBoard keyBoard = publish.findViewById(R.id.ek_bar);
        // Sets the text in the keyboard's edit field directly, as typing would leave it.
        keyBoard.getEtLayout().setText("这盏灯是老周留下的吧");
        UserSignIn.forgetEarlierTaps();
        keyBoard.findViewById(R.id.publish).performClick();
        // Polls the backend until the paragraph's list holds the new text. If the server can't be
        // reached, paragraph() returns the exception as text, so the loop keeps waiting instead of
        // throwing.
        UserSignIn.settleUntil(() -> paragraph().contains("这盏灯是老周留下的吧"));
        // The response body doubles as the failure message, so a miss shows what the backend
        // returned.
        assertTrue(paragraph(), paragraph().contains("这盏灯是老周留下的吧"));

        // The paragraph's comment list, as its bubble opens it, shows it.
        ReaderRouter.openCommentParagraph(reader, "100001", "1000010001", "", "3", "0", "", 0, "");
        intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(ParagraphCommentListActivity.class.getName(), intent.getComponent().getClassName());
        ParagraphCommentListActivity list = Robolectric.buildActivity(ParagraphCommentListActivity.class, intent).setup().get();
        // The list page shows its comments in the shared comment view under recycler_view. Its
        // adapter data stays empty until the request returns, which the wait below relies on.
        BookAllCommentView comments = list.findViewById(R.id.recycler_view);
        UserSignIn.settleUntil(() -> !comments.getListItem().getData().isEmpty());
        List<String> contents = new ArrayList<>();
        for (BookCommentDetailEntity comment : comments.getListItem().getData()) {
            contents.add(comment.getContent());
        }
        assertTrue(contents.toString(), contents.contains("这盏灯是老周留下的吧"));
    }

    /** A back press while the loading view is up takes only the loading view away. */
    @Test
    public void aBackPressWithTheLoadingViewUpKeepsThePage() throws Exception {
        // There is no sign-in here; the page only needs to open for the back-key check.
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderRouter.openCommentPublish(reader, "100001", "1000010001", "", "3", "0", "0", "守塔人的灯一直亮着", 0);
        ParagraphCommentPublishActivity publish = Robolectric.buildActivity(ParagraphCommentPublishActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        UserSignIn.settle();

        // Shows the loading view directly, as a slow request would.
        LoadingViewManager.addLoadingView(publish);
        // A full back press is a down event followed by an up event. Both go through
        // dispatchKeyEvent so the page's own key handling sees them; afterwards the loading view
        // must be gone while the page stays open.
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(LoadingViewManager.hasLoadingView());
        assertFalse(publish.isFinishing());
    }

    /** The emoji panel lists the shipped emoji and kaomoji; a chosen one goes into the comment. */
    @Test
    public void aChosenEmojiAndKaomojiGoIntoTheComment() throws Exception {
        UserSignIn.signIn("13800000000");
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderRouter.openCommentPublish(reader, "100001", "1000010001", "", "3", "0", "0", "守塔人的灯一直亮着", 0);
        ParagraphCommentPublishActivity publish = Robolectric.buildActivity(ParagraphCommentPublishActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        UserSignIn.settle();

        CommentEmoticonsKeyBoard keyBoard = publish.findViewById(R.id.ek_bar);
        // Opening the emoji panel fills the function view's adapter, and idle runs the work that
        // opening posted.
        keyBoard.findViewById(R.id.btn_emoji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<PageSetEntity> sets = ((PageSetAdapter) keyBoard.emoticonsFuncView.getAdapter()).getPageSetEntityList();
        // There are two page sets, emoji first and kaomoji second, matching the order of the
        // expected text below.
        assertEquals(2, sets.size());
        ((GridView) sets.get(0).getPageViews().get(0)).performItemClick(null, 0, 0);
        ((GridView) sets.get(1).getPageViews().get(0)).performItemClick(null, 0, 0);
        // Clicking position 0 on each set's first page inserts that set's first item, so the text
        // is the emoji's code followed by the kaomoji.
        Editable text = keyBoard.getEtLayout().getText();
        // Only the emoji turns into an EmojiSpan while the kaomoji stays plain text, so exactly
        // one span is expected.
        assertEquals("[微笑](^_^)", text.toString());
        // The emoji shows as its picture.
        assertEquals(1, text.getSpans(0, text.length(), EmojiSpan.class).length);
    }

    private String paragraph() {
        // Returns the raw body unparsed, since callers only search it for the comment text.
        try (InputStream in = new URL(server.baseUrl()
                + "/api/v1/paragraph/list?book_id=100001&chapter_id=1000010001&paragraph_id=3").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Returns the exception as text instead of throwing, so settleUntil keeps polling and
            // the assert message shows the error.
            return e.toString();
        }
    }
}

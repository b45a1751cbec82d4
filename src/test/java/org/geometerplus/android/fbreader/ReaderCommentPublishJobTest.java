package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torlebex.qmbook.comment.view.activity.ParagraphCommentPublishActivity;
import com.torlebex.qmbook.comment.view.widget.CommentEmoticonsKeyBoard;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ui.ParaBubbleView;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import unnamed.UserManager;

/**
 * A signed-in reader comments on a paragraph from the reader: a long press selects it, the
 * selection menu's comment entry passes the host's login and comment checks and opens the
 * paragraph comment publish page on that chapter; the comment published there raises the
 * paragraph's bubble count when the page hands its result back to the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderCommentPublishJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        UserManager.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        System.clearProperty("qreader.server");
        server.stop();
    }

    @Test
    public void aSignedInReaderOpensTheParagraphCommentPage() throws Exception {
        UserSignIn.signIn("13800000000");
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);

        Intent intent = commentOnTheFirstParagraph(reader);
        assertNotNull("the publish page opens", intent);
        assertEquals(ParagraphCommentPublishActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** Long-presses the first paragraph and taps the selection menu's comment entry. */
    private static Intent commentOnTheFirstParagraph(FBReader reader) throws Exception {
        ReaderView view = reader.getViewWidget();
        long now = SystemClock.uptimeMillis();
        assertTrue(view.touchHandler.onFingerLongPress2(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 70, 100, 0)));
        view.getSelectionHelper().clearLongPress();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.getWindow().getDecorView().findViewById(R.id.comment_text));
        UserSignIn.settleUntil(() -> shadowOf(reader).peekNextStartedActivity() != null);
        return shadowOf(reader).getNextStartedActivity();
    }

    private static ParaBubbleView bubble(FBReader reader) {
        return (ParaBubbleView) UserSignIn.find(reader.getWindow().getDecorView(), v -> v instanceof ParaBubbleView);
    }

    @Test
    public void aCommentPublishedFromTheReaderRaisesTheParagraphsBubble() throws Exception {
        UserSignIn.signIn("13800000000");
        FBReader reader = ReaderScreens.open("100001");
        ReaderScreens.run(10);
        // The first paragraph of the first chapter has two comments in the sample data.
        assertEquals(2, bubble(reader).count);

        Intent intent = commentOnTheFirstParagraph(reader);
        ParagraphCommentPublishActivity publish = Robolectric.buildActivity(ParagraphCommentPublishActivity.class, intent).setup().get();
        CommentEmoticonsKeyBoard keyBoard = publish.findViewById(com.torlebex.qmbook.R.id.ek_bar);
        keyBoard.getEtLayout().setText("雾里的船还在绕");
        UserSignIn.forgetEarlierTaps();
        keyBoard.findViewById(com.torlebex.qmbook.R.id.publish).performClick();
        // A published comment closes the page with the paragraph's new count.
        UserSignIn.settleUntil(publish::isFinishing);

        shadowOf(reader).receiveResult(intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        ReaderScreens.run(5);
        assertEquals(3, bubble(reader).count);
    }
}

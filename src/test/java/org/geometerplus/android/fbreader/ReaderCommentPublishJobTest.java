package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torlebex.qmbook.comment.view.activity.ParagraphCommentPublishActivity;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmuser.UserSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import unnamed.UserManager;

/**
 * A signed-in reader comments on a paragraph from the reader: a long press selects it, the
 * selection menu's comment entry passes the host's login and comment checks and opens the
 * paragraph comment publish page on that chapter.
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

        ReaderView view = reader.getViewWidget();
        long now = SystemClock.uptimeMillis();
        assertTrue(view.touchHandler.onFingerLongPress2(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 34, 0)));
        view.getSelectionHelper().clearLongPress();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.getWindow().getDecorView().findViewById(R.id.comment_text));

        UserSignIn.settleUntil(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertNotNull("the publish page opens", intent);
        assertEquals(ParagraphCommentPublishActivity.class.getName(), intent.getComponent().getClassName());
    }
}

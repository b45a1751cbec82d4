package com.torlebex.qmuser.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.feedback.model.FeedbackModel;
import com.torlebex.qmuser.feedback.model.response.FeedbackListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;
import unnamed.AppRouter;
import unnamed.NetworkStateManager;
import unnamed.ClickUtil;

/**
 * Writing feedback on the page its route opens: the text and QQ typed are sent on submit and come
 * back in "my feedback".
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    /**
     * The fast-click guard keeps the last tap time statically; an earlier test's clock would
     * block this test's taps.
     */
    @Before
    public void forgetEarlierTaps() throws Exception {
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qreader.server");
    }

    @Test
    public void submittedFeedbackIsListed() throws Exception {
        // The app's cached network state, refreshed off the main thread as at start.
        NetworkStateManager.isNetworkAvailable();
        Thread.sleep(500);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openFeedback(host, "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.et_edit_feedback_content)).setText("章节加载很慢，请看看");
        ((EditText) page.findViewById(R.id.et_edit_feedback_qq)).setText("123456");
        page.findViewById(R.id.rl_feedback_submit).performClick();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        FeedbackListResponse list = new FeedbackModel().getFeedbackList("").blockingFirst();
        assertEquals(1, list.getData().getList().size());
        assertEquals("章节加载很慢，请看看", list.getData().getList().get(0).getContent());
    }
}

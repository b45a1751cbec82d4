/*
 * Starts a local backend on a free port and points the app at it through the qreader.server
 * property. It then opens the diagnosis screen through its link and taps the diagnose span. It
 * waits on the diagnosis worker thread before checking the log and the feedback button.
 */
package com.km.app.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import unnamed.LinkNavigator;

/**
 * The net diagnosis as its link opens it: the "diagnose" link of the solution page runs the
 * diagnosis against the app's backends, whose lines come on screen, and the copy-and-feedback
 * button shows when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiagnosisJobTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, and baseUrl reports the address the app will
        // read.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void diagnosisReachesTheBackends() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LinkNavigator.create(host, false, false).handle("qmread://user/net-diagnosis"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NetDiagnosisActivity.class.getName(), intent.getComponent().getClassName());
        NetDiagnosisActivity page = Robolectric.buildActivity(NetDiagnosisActivity.class, intent).setup().get();

        Spanned text = (Spanned) page.doDiagnosisButton.getText();
        // The first clickable span of the button's text is clicked directly, as a tap on the link
        // would do.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(page.doDiagnosisButton);
        assertEquals(View.VISIBLE, page.netDiagnosisLayout.getVisibility());
        Thread worker = page.diagnosisTask.engine.worker;
        // Waits at most 20 seconds; if the worker is still running then, the test goes on and the
        // log checks fail. Idling the main looper afterwards runs what the worker posted to it.
        worker.join(20000);
        shadowOf(Looper.getMainLooper()).idle();

        String log = page.diagnosisInfoView.getText().toString();
        assertTrue(log, log.contains("诊断结束"));
        assertTrue(log, log.contains("成功"));
        assertEquals(View.VISIBLE, page.copyAndFeedbackView.getVisibility());
    }
}

/*
 * Opens the author's-words detail page through the app router against a local test backend, then
 * checks that the page's title and its loaded text and nickname come from that backend's sample
 * data. Setup swaps RxJava's io and computation schedulers for the trampoline and publishes the
 * backend's address before any page opens. Teardown stops the backend and restores the Rx
 * defaults.
 */
package com.torlebex.qmbook.comment.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppRouter;

/**
 * The author's words under a chapter open on their detail page (its route), loaded from the
 * backend: the author's text and the chapter it belongs to.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorWordsJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs io and computation work on the calling thread, so backend requests
        // finish on the test thread; results posted to the main looper still need idling.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        // Published before any page opens; the assertions below rely on the page reading this
        // backend's data.
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theAuthorsWordsOpenWithTheirText() {
        Application app = RuntimeEnvironment.getApplication();
        // The third sample comment of book 100001 is its author's words under chapter one.
        AppRouter.openAuthorWordsDetail(app, "100001", "3", "1000010001", false);
        // The router only records the start on the application, so the page is then built from
        // that recorded intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AuthorWordsDetailActivity.class.getName(), intent.getComponent().getClassName());

        AuthorWordsDetailActivity page = Robolectric.buildActivity(AuthorWordsDetailActivity.class, intent).setup().get();
        // Runs the main-looper tasks due within two seconds of the shadow clock, letting the
        // detail load reach the view model before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("作者说", page.getTitleBarName());
        assertEquals("写第一章时窗外正起雾，老周的灯就是那晚想到的。", page.commentViewModel.getCommentDetail().getContent());
        assertEquals("林晚舟", page.commentViewModel.getCommentDetail().getNickname());
    }
}

/*
 * Opens the reader on book 100001 against a local backend and loads its cover, then waits for the
 * cover intro. It then follows the intro's more action into the detail activity and closes it.
 * setUp gives each test a fresh BackendServer on a free port, points the qreader.server property
 * at it and puts RxJava io and computation work on the trampoline scheduler; tearDown undoes all
 * three.
 */
package com.torlebex.qmreader.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.torlebex.qmreader.R;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.ReaderScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The reader's cover page: once the book's cover data comes from the backend, its intro's "more"
 * opens the cover detail page with the whole intro; the close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverProfileDetailJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Runs scheduled Rx work synchronously so the cover request completes within the
        // ReaderScreens steps.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        server.stop();
        // Clears the scheduler overrides so later tests get the default schedulers.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theCoversMoreOpensTheWholeIntro() {
        FBReader reader = ReaderScreens.open("100001");
        reader.getCoverManager().loadCover("100001");
        ReaderCoverDetailPView cover = reader.getCoverManager().getDetailView();
        assertNotNull(cover);
        // Polls at most 100 steps until the intro text arrives; an intro still empty after that
        // fails the next assertion.
        for (int i = 0; i < 100 && TextUtils.isEmpty(cover.profileLayout.profileDes); i++) {
            ReaderScreens.run(1);
        }
        String intro = cover.profileLayout.profileDes;
        assertTrue("intro loaded", !TextUtils.isEmpty(intro));

        ReaderScreens.tap(cover.profileLayout.findViewById(R.id.tv_more));
        // The tap only records the started intent; the detail activity is built from it so it
        // receives the same extras.
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CoverProfileDetailActivity.class.getName(), intent.getComponent().getClassName());

        CoverProfileDetailActivity detail = Robolectric.buildActivity(CoverProfileDetailActivity.class, intent).setup().get();
        // The detail must show exactly the intro text loaded on the cover, compared as a string.
        assertEquals(intro, ((TextView) detail.findViewById(R.id.tv_content_detail)).getText().toString());
        ReaderScreens.tap(detail.findViewById(R.id.tv_close));
        assertTrue(detail.isFinishing());
    }
}
